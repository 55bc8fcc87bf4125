// Stand-in for firebase-storage (com.google.firebase.storage.OnProgressListener), which is not served.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
