// Stand-in for firebase-auth (com.google.firebase.auth.ActionCodeSettings), which is not served.
// Settings of an email-link sign-in, built and handed to FirebaseUI.
package com.google.firebase.auth;

public class ActionCodeSettings {

    /**
     * The settings are stored but this stub has no getters, so nothing can read them back; the
     * Firebase class exposes them, for example through getUrl().
     */
    private final String url;
    private final boolean handleCodeInApp;
    private final String androidPackageName;
    private final boolean androidInstallApp;
    private final String androidMinimumVersion;

    private ActionCodeSettings(Builder builder) {
        this.url = builder.url;
        this.handleCodeInApp = builder.handleCodeInApp;
        this.androidPackageName = builder.androidPackageName;
        this.androidInstallApp = builder.androidInstallApp;
        this.androidMinimumVersion = builder.androidMinimumVersion;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String url;
        private boolean handleCodeInApp;
        private String androidPackageName;
        private boolean androidInstallApp;
        private String androidMinimumVersion;

        private Builder() {
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable,
                                             String minimumVersion) {
            this.androidPackageName = packageName;
            this.androidInstallApp = installIfNotAvailable;
            this.androidMinimumVersion = minimumVersion;
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            this.handleCodeInApp = handleCodeInApp;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ActionCodeSettings build() {
            if (url == null) {
                throw new IllegalArgumentException("setUrl(..) is required");
            }
            return new ActionCodeSettings(this);
        }
    }
}
