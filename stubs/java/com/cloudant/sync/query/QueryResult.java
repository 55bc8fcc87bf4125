// Stand-in for cloudant sync 0.15.x (not served at a fitting version): the documents a query
// matched, in datastore order.
package com.cloudant.sync.query;

import com.cloudant.sync.datastore.DocumentRevision;

import java.util.Iterator;
import java.util.List;

public class QueryResult implements Iterable<DocumentRevision> {

    private final List<DocumentRevision> documents;

    QueryResult(List<DocumentRevision> documents) {
        this.documents = documents;
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<DocumentRevision> iterator() {
        return documents.iterator();
    }
}
