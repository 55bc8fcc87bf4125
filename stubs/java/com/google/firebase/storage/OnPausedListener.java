// Stand-in for firebase-storage (com.google.firebase.storage.OnPausedListener), which is not served.
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {

    void onPaused(ProgressT snapshot);
}
