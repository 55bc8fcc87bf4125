// Stand-in for cloudant sync 0.15.x (not served at a fitting version): a stored revision (id,
// CouchDB-style revision id "N-hash", body, deleted flag).
package com.cloudant.sync.datastore;

import java.util.Collections;
import java.util.List;

public class BasicDocumentRevision implements DocumentRevision {

    private final String id;
    private final String revision;
    private final DocumentBody body;
    private final boolean deleted;
    // Revision hashes, newest first; the first one is this revision's own hash.
    private final List<String> history;
    final long sequence;

    BasicDocumentRevision(String id, String revision, DocumentBody body, boolean deleted,
                          List<String> history, long sequence) {
        this.id = id;
        this.revision = revision;
        this.body = body;
        this.deleted = deleted;
        this.history = Collections.unmodifiableList(history);
        this.sequence = sequence;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getRevision() {
        return revision;
    }

    @Override
    public DocumentBody getBody() {
        return body;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** Hashes of this revision and its ancestors, newest first (as CouchDB's _revisions.ids). */
    public List<String> getRevisionHistory() {
        return history;
    }

    public byte[] asBytes() {
        return body.asBytes();
    }

    /** A copy for updating this document; the update must be applied on top of this revision. */
    public MutableDocumentRevision mutableCopy() {
        MutableDocumentRevision copy = new MutableDocumentRevision();
        copy.docId = id;
        copy.body = body;
        copy.sourceRevisionId = revision;
        return copy;
    }

    @Override
    public String toString() {
        return "BasicDocumentRevision{id=" + id + ", rev=" + revision + ", deleted=" + deleted + "}";
    }
}
