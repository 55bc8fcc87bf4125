// Stand-in for cloudant sync 0.15.x (not served at a fitting version): opens named datastores
// below a directory; each datastore is a sub-directory holding one JSON file per document.
package com.cloudant.sync.datastore;

import java.io.File;

public class DatastoreManager {

    private final File directory;

    public DatastoreManager(String directoryPath) {
        this.directory = new File(directoryPath);
    }

    public Datastore openDatastore(String dbName) throws DatastoreNotCreatedException {
        File dir = new File(directory, dbName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new DatastoreNotCreatedException("Cannot create datastore directory " + dir);
        }
        return new BasicDatastore(dir);
    }
}
