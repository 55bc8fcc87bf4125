// Stand-in for cloudant sync 0.15.x (not served at a fitting version): thrown when an update or
// delete names a revision that is no longer the current one.
package com.cloudant.sync.datastore;

public class ConflictException extends DocumentException {

    public ConflictException(String message) {
        super(message);
    }
}
