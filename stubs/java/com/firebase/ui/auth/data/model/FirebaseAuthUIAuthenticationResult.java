// Stand-in for firebase-ui-auth 8.0.x (com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult),
// which is not usable here (it needs firebase-auth, which is not served).
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.IdpResponse;

public class FirebaseAuthUIAuthenticationResult {

    private final Integer resultCode;
    private final IdpResponse idpResponse;

    public FirebaseAuthUIAuthenticationResult(Integer resultCode, IdpResponse idpResponse) {
        this.resultCode = resultCode;
        this.idpResponse = idpResponse;
    }

    /** Null when the user cancelled. */
    public IdpResponse getIdpResponse() {
        return idpResponse;
    }

    public Integer getResultCode() {
        return resultCode;
    }
}
