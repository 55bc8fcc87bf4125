// Stand-in for firebase-ui-auth 8.0.x (com.firebase.ui.auth.FirebaseAuthUIActivityResultContract), which
// is not usable here (it needs firebase-auth, which is not served). No sign-in service is rebuilt:
// launching a sign-in intent answers at once as if the user cancelled (RESULT_CANCELED, no
// response, no user).
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract
        extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
        return new FirebaseAuthUIAuthenticationResult(resultCode, null);
    }

    @Override
    public SynchronousResult<FirebaseAuthUIAuthenticationResult> getSynchronousResult(Context context,
                                                                                      Intent input) {
        return new SynchronousResult<>(new FirebaseAuthUIAuthenticationResult(Activity.RESULT_CANCELED, null));
    }
}
