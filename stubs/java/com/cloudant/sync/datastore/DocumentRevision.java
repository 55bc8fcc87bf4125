// Stand-in for cloudant sync 0.15.x (not served at a fitting version): one revision of a document.
package com.cloudant.sync.datastore;

public interface DocumentRevision {

    String getId();

    DocumentBody getBody();
}
