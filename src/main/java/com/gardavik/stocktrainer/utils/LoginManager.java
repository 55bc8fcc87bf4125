/*
 * Works out which account type the user is signed in with. It reads the saved login type, email,
 * password and login-success flag through PreferenceStore on every call rather than caching them.
 * isLoggedIn trusts a stored non-app login type as is; otherwise it checks the saved app
 * credentials and records STOCKTRAINER when they pass. isAnonymous builds on that result. The
 * class is used through a lazily created shared instance, and static helpers convert LoginType to
 * and from the lowercase names used in storage.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.cylarex.materialdesignlibrary.activities.Activity;
import com.google.common.base.Strings;

public class LoginManager {
    public static final String TAG = LoginManager.class.getName();

    public static enum LoginType {
        STOCKTRAINER,
        FACEBOOK,
        GOOGLE,
        TWITTER,
        NOT_LOGGEDIN
    }

    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    public static LoginManager instance;
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Cloning is refused, so the instance from getInstance stays the only one.
     */
    @Override
    public LoginManager clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Exception when cloning a Singleton - LoginManager");
    }

    private LoginType getLoginType(Context context) {
        PreferenceStore preference = new PreferenceStore(context);
        return preference.getLoginType();
    }

    private LoginType getLoginTypeFromEmailSuffix(Context context) {
        PreferenceStore preference = new PreferenceStore(context);
        String email = preference.getEmail();

        if (Strings.isNullOrEmpty(email)) {
            return LoginType.NOT_LOGGEDIN;
        } else if (email.endsWith("fb")) {
            return LoginType.FACEBOOK;
        } else if (email.endsWith("gp")) {
            return LoginType.GOOGLE;
        } else if (email.endsWith("@tw")) {
            return LoginType.TWITTER;
        } else {
            return LoginType.STOCKTRAINER;
        }
    }

    private LoginType isLoggedInGoogle(Activity context) {
        GoogleUtility googleUtility = GoogleUtility.getInstance(context);
        boolean googleLoggedIn = googleUtility.isGoogleLoggedIn();
        if (googleLoggedIn) {
            return LoginType.GOOGLE;
        } else {
            return LoginType.NOT_LOGGEDIN;
        }
    }

    /**
     * Counts as logged in only when the email and password are both non-empty and the stored
     * login-success flag is true; if any one is missing, the result is NOT_LOGGEDIN.
     */
    private LoginType isLoggedInStockTrainer(Context context) {
        PreferenceStore preference = new PreferenceStore(context);
        String email = preference.getEmail();
        String password = preference.getPassword();
        boolean loginSuccess = preference.getLoginSuccess ();

        if (email != null && password != null && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && loginSuccess) {
            return LoginType.STOCKTRAINER;
        } else {
            return LoginType.NOT_LOGGEDIN;
        }
    }

    /**
     * Anonymous means one of two cases: there is no saved email at all, or there is a STOCKTRAINER
     * login whose lowercased email starts with "a" and contains a fixed domain string. Lowercasing
     * first means an email starting with "A" also matches. Any other signed-in email, including
     * social logins, is not anonymous.
     */
    public boolean isAnonymous(@NonNull Context context) {
        ALog.d(TAG, "isAnonymous called");
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String email = preferenceStore.getEmail();

        if (TextUtils.isEmpty(email)) {
            return true;
        } else {
            // isLoggedIn may write STOCKTRAINER into preferences as a side effect.
            LoginType currentUserAccount = isLoggedIn(context);

            if (currentUserAccount == LoginType.STOCKTRAINER) {
                String lowercaseAccountName = email.toLowerCase();
                if (lowercaseAccountName.toLowerCase().startsWith("a") && lowercaseAccountName.contains("@user.com")) {
                    ALog.i(TAG, "isAnonymous - returning true");
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * A stored type other than NOT_LOGGEDIN wins. Otherwise the saved credentials are checked, and
     * if they pass, STOCKTRAINER is persisted so that later calls take the first branch.
     */
    public LoginType isLoggedIn(Context context) {
        LoginType type = getLoginType(context);

        if (type != null && type != LoginType.NOT_LOGGEDIN) {
            // Stored login type is used as is
        } else {
            type = isLoggedInStockTrainer(context);
            if (type != null && type != LoginType.NOT_LOGGEDIN) {
                if (type == LoginType.STOCKTRAINER) {
                    PreferenceStore preference = new PreferenceStore(context);
                    preference.setLoginType(type);
                }
            }
            else {
                // No stored type and no valid credentials, so this returns early and skips the
                // switch.
                return LoginType.NOT_LOGGEDIN;
            }
        }

        // Social types are returned as stored with no further check. STOCKTRAINER is checked again
        // against the credentials, so a stored STOCKTRAINER whose password was cleared yields
        // NOT_LOGGEDIN.
        switch (type) {
            case STOCKTRAINER:
                return isLoggedInStockTrainer(context);
            case FACEBOOK:
                return LoginType.FACEBOOK;
            case GOOGLE:
                return LoginType.GOOGLE;
            case TWITTER:
                return LoginType.TWITTER;
            case NOT_LOGGEDIN:
            default:
                return LoginType.NOT_LOGGEDIN;
        }
    }

    // Utility functions
    public static LoginType loginTypeFromString(String sLoginName) {
        // Matching ignores case, so "Google+" gives GOOGLE. Null or empty input gives
        // NOT_LOGGEDIN, while an unrecognised non-empty name leaves this null, so callers must
        // handle a null result.
        LoginType loginType = null;

        if (sLoginName != null && !sLoginName.isEmpty()) {
            if (sLoginName.equalsIgnoreCase("stocktrainer")) {
                loginType = LoginType.STOCKTRAINER;
            } else if (sLoginName.equalsIgnoreCase("facebook")) {
                loginType = LoginType.FACEBOOK;
            } else if (sLoginName.equalsIgnoreCase("google+")) {
                loginType = LoginType.GOOGLE;
            } else if (sLoginName.equalsIgnoreCase("twitter")) {
                loginType = LoginType.TWITTER;
            }
        }
        else {
            loginType = LoginType.NOT_LOGGEDIN;
        }

        return loginType;
    }

    /**
     * Inverse of loginTypeFromString. Null maps to null, and NOT_LOGGEDIN falls through the switch
     * leaving the empty string, which loginTypeFromString reads back as NOT_LOGGEDIN.
     */
    public static String loginTypeToString(LoginType loginType) {
        String sLoginName = null;

        if (loginType == null) {
            return sLoginName;
        }
        else {
            sLoginName = "";
        }

        switch(loginType) {
            case STOCKTRAINER:
                sLoginName = "stocktrainer";
                break;
            case FACEBOOK:
                sLoginName = "facebook";
                break;
            case GOOGLE:
                sLoginName = "google+";
                break;
            case TWITTER:
                sLoginName = "twitter";
                break;
        }

        return sLoginName;
    }
}
