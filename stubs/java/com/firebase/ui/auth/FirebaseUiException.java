// Stand-in for firebase-ui-auth 8.0.x (com.firebase.ui.auth.FirebaseUiException), which is not usable here
// (it needs firebase-auth, which is not served).
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    public FirebaseUiException(String message) {
        super(message);
    }
}
