// Stand-in for cloudant sync 0.15.x (not served at a fitting version): a revision being written.
// A null docId lets the datastore choose one on create.
package com.cloudant.sync.datastore;

public class MutableDocumentRevision {

    public String docId;
    public DocumentBody body;

    /** The revision this one replaces; set by BasicDocumentRevision.mutableCopy(). */
    String sourceRevisionId;

    public MutableDocumentRevision() {
    }
}
