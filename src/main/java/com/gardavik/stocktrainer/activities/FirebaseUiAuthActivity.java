/*
 * Opens the FirebaseUI sign-in screen as soon as the activity is created and logs whether sign-in
 * succeeded. Each sign-in variant builds an AuthUI sign-in intent from a provider list plus
 * optional settings and launches it through the single signInLauncher, so every result arrives in
 * onSignInResult. onCreate calls only createSignInIntent. The other builders cover email-link
 * sign-in, completing sign-in from an incoming email link, terms and privacy links, and a custom
 * theme and logo. delete and signOut act on the current account and attach empty completion
 * listeners.
 */
package com.gardavik.stocktrainer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gardavik.stocktrainer.R;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirebaseUiAuthActivity extends AppCompatActivity {

    /**
     * Created as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED. The contract turns the sign-in screen's result
     * into a FirebaseAuthUIAuthenticationResult for onSignInResult.
     */
    public final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new FirebaseAuthUIActivityResultContract(),
            new ActivityResultCallback<FirebaseAuthUIAuthenticationResult>() {
                @Override
                public void onActivityResult(FirebaseAuthUIAuthenticationResult result) {
                    onSignInResult(result);
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firebase_ui);

        // Launching here means every creation of the activity starts a new sign-in flow, including
        // a re-creation after a configuration change.
        createSignInIntent();
    }

    public void createSignInIntent() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.TwitterBuilder().build());

        // The returned instance is not kept.
        FirebaseAuth.getInstance();

        // Create and launch sign-in intent
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .build();
        // The launch offers four providers: email, phone and two identity providers.
        signInLauncher.launch(signInIntent);
    }


    public void emailLink() {
        // Build a Actionable signInIntent using the FirebaseUI widget
        Intent signinIntent;

        String packageName = "...";

        // Email links name the app package, ask for the app to be installed if it is missing (no
        // minimum version) and are handled inside the app; setUrl supplies the continue URL.
        ActionCodeSettings actionCodeSettings = ActionCodeSettings.newBuilder()
                .setAndroidPackageName(
                        packageName,
                        true, /* installIfNotAvailable */
                        null    /* minimumVersion */)
                .setHandleCodeInApp(true)
                .setUrl("https://google.com")
                .build();

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder()
                        .enableEmailLinkSignIn()
                        .setActionCodeSettings(actionCodeSettings)
                        .build());

        signinIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .build();

        signInLauncher.launch(signinIntent);
    }

    public void catchEmailLink() {
        List<AuthUI.IdpConfig> providers = Collections.emptyList();
        Intent signinIntent;

        // Link can be obtained in a variety of ways, but for purposes of snippet, grabbing from extras
        if (AuthUI.canHandleIntent(getIntent())) {
            // A matching intent with no extras, or with extras lacking the link, starts no
            // sign-in.
            if (getIntent().getExtras() == null) {
                return;
            }
            String link = getIntent().getExtras().getString("email_link_sign_in");
            if (link != null) {
                signinIntent = AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setEmailLink(link)
                        .setAvailableProviders(providers)
                        .build();
                // The provider list is empty, so the link set on the builder is the only sign-in
                // input passed in.
                signInLauncher.launch(signinIntent);
            }
        }
    }

    public void privacyAndTerms() {
        List<AuthUI.IdpConfig> providers = Collections.emptyList();

        // The two URLs are passed to AuthUI for its terms and privacy links.
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setTosAndPrivacyPolicyUrls(
                        "https://example.com/terms.html",
                        "https://example.com/privacy.html")
                .build();
        signInLauncher.launch(signInIntent);
    }


    public void themeAndLogo() {
        List<AuthUI.IdpConfig> providers = Collections.emptyList();

        // Logo and theme are resource ids applied to the sign-in screen.
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.drawable.ic_launcher) // Set logo drawable
                .setTheme(R.style.MyTheme) // Set theme
                .build();
        signInLauncher.launch(signInIntent);
    }

    public void delete() {
        // delete and signOut each return a Task whose listener is empty, so nothing happens here
        // when they finish, whether they succeed or fail.
        AuthUI.getInstance()
                .delete(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    public void signOut() {
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    private void onSignInResult(FirebaseAuthUIAuthenticationResult result) {
        IdpResponse response = result.getIdpResponse();
        // Only RESULT_OK counts as success; the current user is fetched but not used, and the
        // activity stays open in both branches.
        if (result.getResultCode() == RESULT_OK) {
            // Successfully signed in
            FirebaseAuth.getInstance().getCurrentUser();
            Log.i("JDOE", "JDOE LOGIN SUCCESSFUL");
        } else {
            Log.i("JDOE", "JDOE LOGIN FAILED");
            // Sign in failed. If response is null the user canceled the
            // sign-in flow using the back button. Otherwise check
            // response.getError().getErrorCode() and handle the error.
            if (response != null && response.getError() != null) {
                Log.i("JDOE", "JDOE LOGIN ERROR CODE = " + response.getError().getMessage());
            }
        }
    }
}
