// Stand-in for firebase-ui-auth 8.0.x (com.firebase.ui.auth.AuthUI), which is not usable here (it needs
// firebase-auth, which is not served). The sign-in intent only carries the chosen settings;
// FirebaseAuthUIActivityResultContract answers it as cancelled, since no sign-in service exists.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ActionCodeSettings;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";

    private static AuthUI instance;

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    /** False: the stand-in completes no email-link sign-in. */
    public static boolean canHandleIntent(Intent intent) {
        return false;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Nobody is signed in, so signing out succeeds at once. */
    public Task<Void> signOut(Context context) {
        return Tasks.forResult(null);
    }

    /** Fails: there is no signed-in account to delete. */
    public Task<Void> delete(Context context) {
        return Tasks.forException(new FirebaseUiException("No user is signed in"));
    }

    public static final class IdpConfig {

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static final class EmailBuilder {

            private boolean emailLinkSignIn;
            private ActionCodeSettings actionCodeSettings;

            public EmailBuilder enableEmailLinkSignIn() {
                this.emailLinkSignIn = true;
                return this;
            }

            public EmailBuilder setActionCodeSettings(ActionCodeSettings actionCodeSettings) {
                this.actionCodeSettings = actionCodeSettings;
                return this;
            }

            public IdpConfig build() {
                if (emailLinkSignIn && actionCodeSettings == null) {
                    throw new IllegalStateException("Email link sign-in needs ActionCodeSettings");
                }
                return new IdpConfig("password");
            }
        }

        public static final class PhoneBuilder {

            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }

        public static final class GoogleBuilder {

            /**
             * The library's GoogleBuilder fails when the default_web_client_id string resource is
             * missing; this one checks nothing.
             */
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static final class TwitterBuilder {

            public IdpConfig build() {
                return new IdpConfig("twitter.com");
            }
        }
    }

    public final class SignInIntentBuilder {

        private final List<IdpConfig> providers = new ArrayList<>();
        private String emailLink;
        private String tosUrl;
        private String privacyPolicyUrl;
        private int logo;
        private int theme;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setEmailLink(String emailLink) {
            this.emailLink = emailLink;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            // Duplicate providers are kept, where the library throws IllegalArgumentException for
            // a provider set twice.
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            // An empty provider list stays empty, where the library falls back to email sign-in.
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig provider : providers) {
                providerIds.add(provider.providerId);
            }
            // The intent names no activity, unlike the library's, which starts its own sign-in
            // screen.
            return new Intent(ACTION_SIGN_IN)
                    .putStringArrayListExtra("providers", providerIds)
                    .putExtra("emailLink", emailLink)
                    .putExtra("tosUrl", tosUrl)
                    .putExtra("privacyPolicyUrl", privacyPolicyUrl)
                    .putExtra("logo", logo)
                    .putExtra("theme", theme);
        }
    }
}
