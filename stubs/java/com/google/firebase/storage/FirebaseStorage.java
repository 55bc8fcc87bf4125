// Stand-in for firebase-storage (com.google.firebase.storage.FirebaseStorage), which is not served.
// Nothing leaves the device: stored objects are files under a local folder, the one named by the
// system property firebase.storage.dir, else <app files dir>/firebase-storage.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final String STORAGE_DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the stored objects. Needs the property or an initialised FirebaseApp. */
    public StorageReference getReference() {
        String dir = System.getProperty(STORAGE_DIR_PROPERTY);
        File root = dir != null
                ? new File(dir)
                : new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
        return new StorageReference(root, "");
    }
}
