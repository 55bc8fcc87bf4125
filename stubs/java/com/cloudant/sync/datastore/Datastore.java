// Stand-in for cloudant sync 0.15.x (not served at a fitting version): a local document store.
package com.cloudant.sync.datastore;

import java.util.List;

public interface Datastore {

    BasicDocumentRevision getDocument(String documentId) throws DocumentNotFoundException;

    /** Live documents in the order they were last written (reversed when descending). */
    List<BasicDocumentRevision> getAllDocuments(int offset, int limit, boolean descending);

    int getDocumentCount();

    BasicDocumentRevision createDocumentFromRevision(MutableDocumentRevision rev) throws DocumentException;

    BasicDocumentRevision updateDocumentFromRevision(MutableDocumentRevision rev) throws DocumentException;

    BasicDocumentRevision deleteDocumentFromRevision(BasicDocumentRevision rev) throws ConflictException;
}
