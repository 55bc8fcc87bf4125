// Stand-in for cloudant sync 0.15.x (not served at a fitting version): thrown when a datastore
// directory cannot be created.
package com.cloudant.sync.datastore;

public class DatastoreNotCreatedException extends Exception {

    public DatastoreNotCreatedException(String message) {
        super(message);
    }
}
