// Stand-in for cloudant sync 0.15.x (not served at a fitting version): thrown when no live
// document has the requested id.
package com.cloudant.sync.datastore;

public class DocumentNotFoundException extends DocumentException {

    public DocumentNotFoundException(String message) {
        super(message);
    }
}
