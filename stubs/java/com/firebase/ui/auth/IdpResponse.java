// Stand-in for firebase-ui-auth 8.0.x (com.firebase.ui.auth.IdpResponse), which is not usable here (it
// needs firebase-auth, which is not served). Sign-in never completes, so there is no response.
package com.firebase.ui.auth;

public class IdpResponse {

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
