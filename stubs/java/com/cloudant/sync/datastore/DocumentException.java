// Stand-in for cloudant sync 0.15.x (not served at a fitting version): base of the document errors.
package com.cloudant.sync.datastore;

public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }
}
