/*
 * Runs the login screen. It inflates the form and routes taps to four flows: email and password
 * login, anonymous login, Google sign-in, and password reset or recovery. Each successful flow
 * ends by handing an AuthenticationData to the host activity through
 * ILoginRegistrationHandler.authenticationComplete. Email login checks the fields locally,
 * encrypts the password and runs LoginTask with this fragment as receiver. onLoginResult then
 * either saves the login or shows a dialog, and dismissing that dialog clears the fields tied to
 * the error code. Google sign-in is a chain of callbacks: sign-in, a user info request, a lookup
 * by SocialNetworkUserLoginTask and, when no country comes back, a country picker followed by
 * RegistrationTask. The forgot-password flow must fill passwordResetEmail and then sqModel before
 * the reset or recover dialogs read them, and most steps check getActivity() and isAdded() because
 * they run from asynchronous callbacks that may arrive after the fragment is detached.
 */
package com.gardavik.stocktrainer.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.AuthenticationData;
import com.gardavik.stocktrainer.data.PasswordRecoveryDataModel;
import com.gardavik.stocktrainer.data.SecurityQuestionsModel;
import com.gardavik.stocktrainer.interfaces.IGoogleLoginCallback;
import com.gardavik.stocktrainer.interfaces.IGoogleRequestListener;
import com.gardavik.stocktrainer.interfaces.ILoginRegistrationHandler;
import com.gardavik.stocktrainer.interfaces.ILoginResultReceiver;
import com.gardavik.stocktrainer.interfaces.IPasswordRecoveryListener;
import com.gardavik.stocktrainer.interfaces.IRegistrationResultReceiver;
import com.gardavik.stocktrainer.interfaces.ISecurityQuestionsReceiver;
import com.gardavik.stocktrainer.tasks.LoginTask;
import com.gardavik.stocktrainer.tasks.RegistrationTask;
import com.gardavik.stocktrainer.tasks.SecurityQuestionsTask;
import com.gardavik.stocktrainer.tasks.SocialNetworkUserLoginTask;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.GoogleUtility;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.TextView;

import java.util.Arrays;

/**
 * Implements ILoginResultReceiver so LoginTask and the local field checks report to the same
 * onLoginResult. Its onClick serves the email, anonymous, registration and forgot-password
 * controls, plus the Google button once setupLoginButtonGoogle has registered it.
 */
public class LoginFragment extends BaseHeadlessFragment implements View.OnClickListener, ILoginResultReceiver {
    public EditText edEmail;
    public EditText edPassword;
    public Button btnLogin;
    public Button btnAnonymousLogin;
    public TextView tvRegistration;
    public TextView tvforgotPassword;

    public SignInButton mGoogleSignInButton;

    public final static String FRAGMENT_TAG = LoginFragment.class.getSimpleName();

    /**
     * Filled only when an email login succeeds, just before saveStockTrainerLogin copies it into
     * the saved AuthenticationData as the default country.
     */
    public String usersCountry = "";
    public String stEmail;         // For StockTrainer login email
    /**
     * Hex form of the encrypted password. startLoginTask sets it, LoginTask receives it,
     * saveStockTrainerLogin stores it, and resetLogin blanks it on password and general errors.
     */
    public String encryptedPassword;

    /**
     * Held without any suffix. The "gp" suffix is added at each point of use (lookup, registration
     * and saving), so all three see the same key.
     */
    public String gpUserEmail = "";     // For Google login email
    public String gpUserName = "";
    /**
     * Comes either from the server lookup in startGoogleUserLogin or from the country picker in
     * requestGoogleUserForDefaultCountry; registration and saving then read it.
     */
    public String gpDefaultCountry;
    public long gpUserId;

    /**
     * The same view that onCreateView returns. The forgot-password dialog uses it as the Snackbar
     * anchor and falls back to a Toast when it is null.
     */
    public View rootView = null;
    /**
     * Set from the forgot-password dialog input. It must be set before startSecurityQuestionsTask
     * runs, and resetPassword and recoverPassword reuse it later.
     */
    public String passwordResetEmail = "";
    /**
     * Holds the security question record from the last successful SecurityQuestionsTask;
     * resetPassword and recoverPassword pass it to their dialog.
     */
    public SecurityQuestionsModel sqModel;

    public View view;

    public LoginFragment() {
        super();
        fragmentName = "Login";
    }

    /**
     * A null args leaves the arguments unset, so getArguments() returns null just as it does for
     * the no-argument factory.
     */
    public static LoginFragment newInstance(Bundle args) {
        LoginFragment fragment = new LoginFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Builds the Google account record with an empty password and blank security fields, and
     * passes authType through. LOGIN comes from a successful lookup and REGISTRATION from a
     * completed or connection-failed registration. The email gets the same "gp" suffix used for
     * the server calls. If the activity does not implement ILoginRegistrationHandler, the record
     * is dropped silently.
     */
    private void saveGoogleUserLogin(Constants.AuthenticationType authenticationType) {
        if ((getActivity() != null) && isAdded()) {
            AuthenticationData authenticationData = new AuthenticationData();
            authenticationData.setUserName(gpUserName);
            authenticationData.setUserEmail(gpUserEmail + "gp");
            authenticationData.setEncryptedPassword("");

            authenticationData.setSuccess(true);
            authenticationData.setDefaultCountry(gpDefaultCountry);
            authenticationData.setSelectedQuestionIDs("");
            authenticationData.setSecurityAnswers("");
            authenticationData.setLoginType(LoginManager.LoginType.GOOGLE);
            authenticationData.setAuthType(authenticationType);

            if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
                ((ILoginRegistrationHandler) getActivity()).authenticationComplete(authenticationData, false);
            }
        }
    }

    private void saveStockTrainerAnonymousLogin(String country) {
        if ((getActivity() != null) && isAdded()) {
            Long ts = System.currentTimeMillis();
            AuthenticationData authenticationData = new AuthenticationData();
            authenticationData.setUserName("Anonymous User");
            authenticationData.setUserEmail("a"+ts+"@user.com");
            authenticationData.setEncryptedPassword("nopassword");

            authenticationData.setSuccess(true);
            authenticationData.setDefaultCountry(country);
            authenticationData.setSelectedQuestionIDs("");
            authenticationData.setSecurityAnswers("");
            authenticationData.setLoginType(LoginManager.LoginType.STOCKTRAINER);
            // Anonymous users are saved as STOCKTRAINER logins with a fixed password string, so
            // later code sees them like an email account.
            authenticationData.setAuthType(Constants.AuthenticationType.LOGIN);

            if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
                ((ILoginRegistrationHandler) getActivity()).authenticationComplete(authenticationData, false);
            }
        }
    }

    /**
     * Relies on startLoginTask having set stEmail and encryptedPassword before LoginTask ran, and
     * on onLoginResult having set usersCountry just before this call. The user name is left empty
     * because email login never collects one.
     */
    private void saveStockTrainerLogin() {
        if ((getActivity() != null) && isAdded()) {
            AuthenticationData authenticationData = new AuthenticationData();
            authenticationData.setUserName("");
            authenticationData.setUserEmail(stEmail);
            authenticationData.setEncryptedPassword(encryptedPassword);

            authenticationData.setSuccess(true);
            authenticationData.setDefaultCountry(usersCountry);
            authenticationData.setSelectedQuestionIDs("");
            authenticationData.setSecurityAnswers("");
            authenticationData.setLoginType(LoginManager.LoginType.STOCKTRAINER);
            authenticationData.setAuthType(Constants.AuthenticationType.LOGIN);

            if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
                ((ILoginRegistrationHandler) getActivity()).authenticationComplete(authenticationData, false);
            }
        }
    }

    /**
     * Start Login
     */
    private void startLoginTask() {
        // Checks the fields in a fixed order: empty email, email shorter than 5 characters, email
        // missing "@" or ".", empty password, then password below
        // Constants.MINIMUM_PASSWORD_LENGTH. Each failure is reported through onLoginResult(false,
        // ...), so local errors get the same dialog and field reset as server errors. For example,
        // "a@b" has length 3 and stops as LOGIN_EMAIL_SHORT, while "abcdef" passes the length
        // check and stops as LOGIN_EMAIL_INVALID.
        if ((getActivity() != null) && isAdded()) {
            String email = edEmail.getText().toString();
            String password = edPassword.getText().toString();

            if ((email != null) && (email.length() > 0)) {
                if (email.length() < 5) {
                    onLoginResult(false, getResources().getString(R.string.email_length_minimum), Constants.LOGIN_EMAIL_SHORT, "");
                } else if (!email.contains("@") || !email.contains(".")) {
                    onLoginResult(false, getResources().getString(R.string.email_invalid), Constants.LOGIN_EMAIL_INVALID, "");
                } else {
                    if ((password != null) && (password.length() != 0)) {
                        if (password.length() < Constants.MINIMUM_PASSWORD_LENGTH) {
                            onLoginResult(false, getResources().getString(R.string.password_length_minimum), Constants.LOGIN_PASSWORD_SHORT, "");
                        } else {
                            // The email is stored in a field before the task starts because
                            // saveStockTrainerLogin reads it later from the asynchronous result.
                            stEmail = email;
                            MCrypt mcrypt = new MCrypt((StockTrainerApplication) getActivity().getApplication());
                            try {
                                // The encrypted bytes are turned into a hex string, and that
                                // string is what travels to the server and into the saved record.
                                encryptedPassword = MCrypt.bytesToHex(mcrypt.encrypt(password));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LoginTask loginTask = new LoginTask(getActivity(), this);
                            // The task receives the email, the hex password and the STOCKTRAINER
                            // type ordinal as strings. Because this fragment is the receiver, the
                            // outcome lands in onLoginResult.
                            loginTask.execute(stEmail, encryptedPassword, String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal()));
                        }
                    } else {
                        onLoginResult(false, getResources().getString(R.string.password_length_zero), Constants.LOGIN_PASSWORD_EMPTY, "");
                    }
                }
            } else {
                onLoginResult(false, getResources().getString(R.string.email_length_zero), Constants.LOGIN_EMPTY_EMAIL, "");
            }
        }
    }

    /**
     * Reset the login page on error
     *
     * @param resultCode
     */
    private void resetLogin(int resultCode) {

        // Sorts the error code into three groups. Email errors clear only the email, password
        // errors clear only the password, and any other code, including server codes not listed
        // here, clears both. The matching field values are cleared too, so a later save cannot
        // reuse stale credentials.
        if ((resultCode == Constants.LOGIN_EMAIL_INVALID) ||
                (resultCode == Constants.LOGIN_EMAIL_SHORT) ||
                (resultCode == Constants.LOGIN_EMPTY_EMAIL) ||
                (resultCode == Constants.LOGIN_NO_SUCH_USER)) {

            // Email related error: clear the email field
            edEmail.setText("");
            stEmail = "";
            edEmail.setSelected(true);

        } else if ((resultCode == Constants.LOGIN_PASSWORD_EMPTY) ||
                (resultCode == Constants.LOGIN_PASSWORD_INCORRECT) ||
                (resultCode == Constants.LOGIN_PASSWORD_SHORT)) {

            // Password related error: clear the password field
            edPassword.setText("");
            encryptedPassword = "";
            edPassword.setSelected(true);

        } else {
            // Any other error: clear both fields
            edEmail.setText("");
            edPassword.setText("");
            stEmail = "";
            encryptedPassword = "";
            // In the clear-both case the password field is the one selected, not the email field.
            edPassword.setSelected(true);
        }
    }

    /**
     * Start Google login
     */
    private void startGoogleUserLogin() {
        // Uses its own receiver rather than this fragment, so the Google lookup result never
        // reaches the email-login onLoginResult or its field reset. A success only counts when the
        // server also returns a non-empty country. Any other outcome, including a plain failure,
        // leads to the country picker and then registration.
        if ((getActivity() != null) && isAdded()) {
            SocialNetworkUserLoginTask snUserLoginTask = new SocialNetworkUserLoginTask(getActivity(), new ILoginResultReceiver() {
                @Override
                public void onLoginResult(boolean isSuccess, String message, int errorCode, String usersCountry) {
                    // we need to act on isSuccess field
                    if (isSuccess && (usersCountry != null) && (usersCountry.length() > 0)) {
                        // Success
                        gpDefaultCountry = usersCountry;
                        saveGoogleUserLogin(Constants.AuthenticationType.LOGIN);
                    } else {
                        // Google user not found. Ask for the defaultCountry to register
                        requestGoogleUserForDefaultCountry();
                    }
                }
            });
            // Authenticate for Google login
            snUserLoginTask.execute(gpUserEmail + "gp", String.valueOf(LoginManager.LoginType.GOOGLE.ordinal()));
        }
    }

    /**
     * Request Google user for his default country
     */
    private void requestGoogleUserForDefaultCountry() {
        // Offers every supported country except the last list entry, in list order with the first
        // entry preselected. For example, a list of five entries shows indices 0 to 3. Choosing an
        // entry continues to registration, and the negative button undoes the Google sign-in.
        if ((getActivity() != null) && isAdded()) {
            /**
             * Get the list of supported countries
             */
            String[] supportedCountries = new String[ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length - 1];

            for (int x=0; x < ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length - 1; x++) {
                // The last entry of the list is left out
                supportedCountries[x] = ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[x];
            }

            /**
             * Setup material dialog to select default country
             */
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.select_default_country)
                    .items(supportedCountries)
                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                        // With this library, returning true accepts the tapped choice. The
                        // registration chain has already started from within this callback by
                        // then.
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Get the default country selected by the user
                            if ((text != null) && (text.length() > 0)) {
                                gpDefaultCountry = text.toString();
                                if ((gpDefaultCountry != null) && (gpDefaultCountry.length() > 0)) {
                                    // Continue with Google login process
                                    requestGoogleUserInfoAndStartRegistration();
                                }
                            }
                            return true;
                        }
                    })
                    .positiveText(R.string.make_selection)
                    .negativeText(R.string.cancel_button)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            // Cancelling logs the Google account out and stores NOT_LOGGEDIN, so a
                            // Google user with no country chosen is not left half signed in.
                            super.onNegative(dialog);
                            // Logout
                            GoogleUtility.getInstance(getActivity()).logout();
                            // Set Login type
                            PreferenceStore ps = new PreferenceStore(getActivity());
                            ps.setLoginType(LoginManager.LoginType.NOT_LOGGEDIN);
                        }
                    })
                    .show();
        }
    }

    /**
     * Get Google User info and start registration with Google params
     */
    private void requestGoogleUserInfoAndStartRegistration() {
        // Nothing happens when GoogleUtility reports no Google login, and the selected country
        // then goes unused. When logged in, the user info is fetched again and gpUserEmail and
        // gpUserName are refreshed before registering.
        if ((getActivity() != null) && isAdded()) {
            GoogleUtility googleUtility = GoogleUtility.getInstance(getActivity());
            if (googleUtility.isGoogleLoggedIn()) {
                // Get user info
                final GoogleUtility finalGoogleUtility = googleUtility;
                googleUtility.requestGoogleUserInfo(new IGoogleRequestListener() {
                    @Override
                    public void onRequestComplete(boolean result) {
                        // This runs asynchronously, so the fragment may have been detached by the
                        // time it fires; the check keeps getActivity() from being used while null.
                        if (isAdded() && (getActivity() != null)) {
                            // Result of async call
                            if (result) {
                                // Get user name and display name
                                gpUserEmail = finalGoogleUtility.getUsersEmail();
                                gpUserName = finalGoogleUtility.getUsersName();
                                // A successful request that still returns an empty email is
                                // treated like a failed request: an error dialog is shown and
                                // Google is logged out when it is dismissed.
                                if ((gpUserEmail != null) && (gpUserEmail.length() > 0)) {
                                    // Start registration process
                                    startRegistrationForGoogleUser();
                                } else {
                                    // Failed to get Google user info
                                    new MaterialDialog.Builder(getActivity())
                                            .title(getActivity().getResources().getString(R.string.failed_to_get_gp_user_info_title))
                                            .content(getActivity().getResources().getString(R.string.failed_to_get_gp_user_info_message))
                                            .positiveText(getActivity().getResources().getString(R.string.bummer))
                                            .dismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    // Logout
                                                    finalGoogleUtility.logout();
                                                }
                                            }).show();
                                }
                            } else {
                                // Failed to get Google user info
                                new MaterialDialog.Builder(getActivity())
                                        .title(getActivity().getResources().getString(R.string.failed_to_get_gp_user_info_title))
                                        .content(getActivity().getResources().getString(R.string.failed_to_get_gp_user_info_message))
                                        .positiveText(getActivity().getResources().getString(R.string.bummer))
                                        .dismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                // Logout
                                                finalGoogleUtility.logout();
                                            }
                                        }).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Start registration for the Google user
     */
    private void startRegistrationForGoogleUser() {
        // Registers the Google user with the suffixed email, an empty password, the Google display
        // name, the chosen country and the GOOGLE type ordinal. Success or a lost server
        // connection saves the login as a REGISTRATION; any other error shows the server message,
        // or an empty string when the message is null.
        if ((getActivity() != null) && (isAdded())) {
            IRegistrationResultReceiver i = new IRegistrationResultReceiver() {
                @Override
                public void onRegistrationResult(boolean isSuccess, String message, int errorCode, String encryptedPassword) {
                    // As in RegistrationFragment, a lost connection (225) still lets the user in.
                    if (isSuccess || errorCode == Constants.REGISTRATION_SERVER_CONNECTION_FAILED) {
                        // Save Google User info
                        saveGoogleUserLogin(Constants.AuthenticationType.REGISTRATION);
                    } else if ((getActivity() != null) && isAdded()) {
                        new MaterialDialog.Builder(getActivity())
                                .title(getResources().getString(R.string.login_failed_title))
                                .content(message != null ? message : "")
                                .positiveText(getResources().getString(R.string.bummer))
                                .show();
                    }
                }
            };
            RegistrationTask rt = new RegistrationTask((StockTrainerApplication) getActivity().getApplication(), getActivity(), i);
            rt.execute(gpUserEmail + "gp", "", gpUserName, gpDefaultCountry, "", "", String.valueOf(LoginManager.LoginType.GOOGLE.ordinal()));
        }
    }

    /**
     * Called only from onViewCreated when getGDPR() is not 1, so in that mode the Google button
     * never gets a click listener.
     */
    private void setupLoginButtonGoogle(View rootView) {
        if (rootView != null) {
            mGoogleSignInButton = (SignInButton) rootView.findViewById(R.id.sign_in_button);

            if (mGoogleSignInButton != null) {
                mGoogleSignInButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Callback for Google SignIn
     */
    private void requestGoogleSignin() {
        // Starts Google sign-in with googleLoginCallback as the completion handler. A true result
        // there begins the user info, lookup and optional registration chain.
        if ((getActivity() != null) && (isAdded())) {
            GoogleUtility.getInstance(getActivity()).signIn(googleLoginCallback);
        }
    }

    /**
     * Google sign in callback
     */
    public final IGoogleLoginCallback googleLoginCallback = new IGoogleLoginCallback() {
        // A false sign-in result does nothing. A true result fetches the Google email and name,
        // and only a non-empty email moves on to startGoogleUserLogin. Unlike the registration
        // path, an empty email or a failed request here shows no dialog.
        @Override
        public void loginResult(boolean isResult) {
            if ((getActivity() != null) && isAdded() && isResult) {
                final GoogleUtility gpUtility = GoogleUtility.getInstance(getActivity());
                /**
                 * Request user info
                 */
                gpUtility.requestGoogleUserInfo(new IGoogleRequestListener() {
                    @Override
                    public void onRequestComplete(boolean result) {
                        if (isAdded() && (getActivity() != null)) {
                            if (result) {
                                // Get user name and display name
                                gpUserEmail = gpUtility.getUsersEmail();
                                gpUserName = gpUtility.getUsersName();

                                if ((gpUserEmail != null) && (gpUserEmail.length() > 0)) {
                                    // Start Google user login
                                    startGoogleUserLogin();
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Offers three choices after the security questions have loaded: positive runs resetPassword,
     * negative runs recoverPassword, and the neutral cancel button has no callback.
     */
    private void askForSecurityAnswers() {
        // Ask whether the password should be reset or recovered
        new MaterialDialog.Builder(getActivity())
                .title(R.string.make_selection_reset_or_recover_title)
                .content(R.string.make_selection_reset_or_recover_content)
                .positiveText(R.string.reset_text)
                .negativeText(R.string.recover_text)
                .neutralText(R.string.cancel_button)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);   // reset
                        resetPassword();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNeutral(dialog);    // recover
                        recoverPassword();
                    }
                })
                .show();
    }

    /**
     * Start Anonymous user account login
     */
    private void startAnonymousLoginTask() {
        // Uses a sorted copy of the country list without its last entry. The original array stays
        // in the order used by the Google picker because copyOfRange returns a new array. The -1
        // preselection means no country starts checked.
        if ((getActivity() != null) && isAdded()) {
            /**
             * Get the list of supported countries
             */
            String[] supportedCountries = Arrays.copyOfRange(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST, 0, ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST.length-1);
            Arrays.sort(supportedCountries);

            /**
             * Setup material dialog to select default country
             */
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.select_default_country)
                    .content(R.string.select_default_country_message)
                    .items(supportedCountries)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Get the default country selected by the user
                            String country = "United States";

                            // An empty selection shows a Snackbar and returns false, so the choice
                            // is rejected and no login is saved. Any non-empty text is saved as
                            // the country.
                            if ((text != null) && (text.length() != 0 )) {
                                // Selected
                                country = text.toString();
                                if ((country == null) || (country.isEmpty())) {
                                    // No selection, go with "United States"
                                    country = "United States";    // Default
                                }
                            } else {
                                Snackbar.make(view, "Please select a country from the list.", Snackbar.LENGTH_SHORT).show();
                                return false;
                            }
                            // A single tap both picks the country and completes the anonymous
                            // login through the host activity, without waiting for the positive
                            // button.
                            saveStockTrainerAnonymousLogin(country);
                            return true;
                        }
                    })
                    .positiveText(R.string.make_selection)
                    .show();
        }
    }

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the dark or the light layout from the night-theme flag. It then binds the controls,
     * tints them with the theme's primary color when a theme is set, and shows or hides the form
     * depending on getGDPR().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment, using the dark layout in night theme
        if (StockTrainerApplication.isNightTheme())
            view = inflater.inflate(R.layout.login_layout_material_dark, container, false);
        else
            view = inflater.inflate(R.layout.login_layout_material, container, false);

        if (view != null) {

            edEmail = view.findViewById(R.id.emailValue);
            edPassword = view.findViewById(R.id.passwordValue);
            btnLogin = view.findViewById(R.id.loginButton);
            btnAnonymousLogin = view.findViewById(R.id.anonymousLoginButton);
            tvRegistration = view.findViewById(R.id.registrationLink);
            tvforgotPassword = view.findViewById(R.id.forgotPasswordLink);

            // Every control uses this fragment as listener, so onClick tells them apart by
            // identity, or by id for the Google button.
            btnLogin.setOnClickListener(this);
            btnAnonymousLogin.setOnClickListener(this);
            tvRegistration.setOnClickListener(this);
            tvforgotPassword.setOnClickListener(this);

            if (StockTrainerApplication.theme != null){
                btnLogin.setBackgroundColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                tvRegistration.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                tvforgotPassword.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edEmail.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                edPassword.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
            }

            PreferenceStore preferenceStore = new PreferenceStore(getActivity());
            // When getGDPR() returns 1, the whole form is hidden and the anonymous button is
            // clicked in code. The anonymous country picker therefore opens right away, and that
            // country choice is the only input offered.
            if(preferenceStore.getGDPR() == 1) {
                edEmail.setVisibility(View.INVISIBLE);
                edPassword.setVisibility(View.INVISIBLE);
                btnLogin.setVisibility(View.INVISIBLE);
                btnAnonymousLogin.setVisibility(View.INVISIBLE);
                tvRegistration.setVisibility(View.INVISIBLE);
                tvforgotPassword.setVisibility(View.INVISIBLE);
                // findViewById returns null when a layout lacks one of these ids, so the catch
                // keeps a missing view from aborting the visibility change.
                try {
                    view.findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.textOr).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // performClick works on the hidden button because visibility does not block a
                // click made in code, so onClick still routes it to startAnonymousLoginTask.
                btnAnonymousLogin.performClick();
            } else {
                edEmail.setVisibility(View.VISIBLE);
                edPassword.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);
                btnAnonymousLogin.setVisibility(View.VISIBLE);
                tvRegistration.setVisibility(View.VISIBLE);
                tvforgotPassword.setVisibility(View.VISIBLE);
                try {
                    view.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.textOr).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Kept as the anchor for the forgot-password Snackbar.
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PreferenceStore preferenceStore = new PreferenceStore(getActivity());
        // Mirrors the check in onCreateView. When getGDPR() returns 1 the Google button is hidden
        // and left without a listener.
        if (preferenceStore.getGDPR() != 1)
            setupLoginButtonGoogle(view);
    }

    /**
     * Receives both server results from LoginTask and the local check failures from
     * startLoginTask. On success it stores the country and saves the login. On failure the message
     * dialog is shown first, and resetLogin runs only on dismissal, so the fields stay visible
     * while the user reads the error.
     */
    @Override
    public void onLoginResult(boolean isSuccess, String message, int errorCode, String usersCountry) {
        if (isSuccess) {
            this.usersCountry = usersCountry;
            saveStockTrainerLogin();    // success
        } else {
            if ((getActivity() != null) && isAdded()) {
                // Failed login
                new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.login_failed_title))
                        .content(message)
                        .positiveText(getResources().getString(R.string.bummer))
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // errorCode is captured by the listener, so the reset uses the
                                // code of this particular failure even if another result arrives
                                // meanwhile.
                                resetLogin(errorCode);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its flow and then sends an analytics event naming the login method.
        // The event is sent even when local checks reject the email login.
        if (v == btnLogin){
            startLoginTask();
            /****************************************************************************
             * Send Login ( email ) event to Analytics
             ****************************************************************************/
            AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(),
                                "login_event", "email", "EmailLogin", null);
            /****************************************************************************/
        } else if (v == btnAnonymousLogin){
            startAnonymousLoginTask();
            /****************************************************************************
             * Send anonymous login event to Analytics
             ****************************************************************************/
            AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(),
                    "login_event", "anonymous", "AnonymousLogin", null);
            /****************************************************************************/
        } else if (v.getId() == R.id.sign_in_button) {
            if (getActivity() != null) {
                /****************************************************************************
                 * Send Google login event to Analytics
                 ****************************************************************************/
                AnalyticsTracker.sendEventToAnalytics(StockTrainerApplication.getApplicationInstance(),
                        "login_event", "google", "GoogleLogin", null);
                /****************************************************************************/
                if (getAppCompatActivity() != null) {
                    requestGoogleSignin();
                }
            }
        } else if (v == tvRegistration){
            // Leaves the screen change to the host activity. Nothing happens if the activity does
            // not implement ILoginRegistrationHandler.
            if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
                ((ILoginRegistrationHandler) getActivity()).showRegistrationFragment();
            }
        } else if (v == tvforgotPassword){
            startMaterialDialogResetRecoverPasswordFlow();
        }
    }

    /**
     * Only request code 0 is handled here. Its result code and Intent are forwarded unchanged to
     * GoogleUtility.handleGoogleSignInComplete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((getActivity() != null) && isAdded()) {
            if (requestCode == 0) {
                // Handle Google login result
                if ((getActivity() != null) && isAdded()) {
                    GoogleUtility gpUtility = GoogleUtility.getInstance(getActivity());
                    gpUtility.handleGoogleSignInComplete(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Returns the application object supplied by the host activity, or null when the activity does
     * not implement ILoginRegistrationHandler. resetPassword and recoverPassword pass this value
     * to their dialog and to MCrypt.
     */
    @Override
    public StockTrainerApplication getApplication() {
        if (ILoginRegistrationHandler.class.isAssignableFrom(getActivity().getClass())) {
            return ((ILoginRegistrationHandler) getActivity()).getStockTrainerApplication();
        }
        return null;
    }

    /**
     * Material Dialog flow to recover or reset password
     */
    private void startMaterialDialogResetRecoverPasswordFlow() {
        // Asks for the account email in a dialog that cannot be cancelled by tapping outside, with
        // email input type and at most 64 characters. Non-empty input is stored in
        // passwordResetEmail and starts the security question fetch.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.reset_recover_password)
                .cancelable(false)
                .content(R.string.please_enter_email_to_recover_password)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .inputMaxLength(64)
                .positiveText(R.string.start_account_recover)
                .negativeText(R.string.cancel_account_recover)
                .input(R.string.reset_recover_hint, R.string.reset_recover_hint, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Check email address
                        if ((input != null) && (input.length() > 0 )) {
                            // Set email address
                            passwordResetEmail = input.toString();

                            // Start getting security questions
                            startSecurityQuestionsTask();

                        } else {
                            // Show error
                            if (rootView != null) {
                                // Snackbar.make throws when it finds no suitable parent for the
                                // anchor view, so the catch falls back to a Toast with the same
                                // message.
                                try {
                                    Snackbar.make(rootView,
                                            getResources().getString(R.string.reset_password_email_cannot_be_empty),
                                            Snackbar.LENGTH_LONG)
                                            .setAction(R.string.dismiss_text, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Do nothing
                                                }
                                            })
                                            .show();
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.reset_password_email_cannot_be_empty),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.reset_password_email_cannot_be_empty),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Fetches the security questions for passwordResetEmail as a STOCKTRAINER account. Only a
     * response whose code equals SecurityQuestionsModel.successCode is stored in sqModel and opens
     * the reset or recover choice. A failure code shows the server message, and a null response
     * shows a generic error.
     */
    private void startSecurityQuestionsTask() {
        SecurityQuestionsTask sqTask = new SecurityQuestionsTask(getActivity(), new ISecurityQuestionsReceiver() {
            @Override
            public void onSecurityQuestionResponse(SecurityQuestionsModel response) {
                if (response != null) {
                    if (response.getCode() == SecurityQuestionsModel.successCode) {
                        // Looks like we got the security question record for user
                        sqModel = response;
                        askForSecurityAnswers();

                    } else {
                        // Failed to get security questions, show the server message
                        if ((getActivity() != null) && isAdded()) {
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.failed_to_get_security_questions)
                                    .content(response.getMessage())
                                    .positiveText(R.string.dismiss_text)
                                    .show();
                        }
                    }
                } else {
                    // No response
                    if ((getActivity() != null) && isAdded()) {
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.failed_to_get_security_questions)
                                .content(R.string.unable_to_get_security_questions)
                                .positiveText(R.string.dismiss_text)
                                .show();
                    }
                }
            }
        }, false);
        // Reads passwordResetEmail at execution time, so it must already be set by the
        // forgot-password dialog.
        sqTask.execute(new String[]{passwordResetEmail, String.valueOf(LoginManager.LoginType.STOCKTRAINER.ordinal())});
    }

    /**
     * Opens the RESET dialog with sqModel and passwordResetEmail from the earlier steps. The
     * outcome is judged from the status string of dataModel, ignoring case, so "SUCCESS" and
     * "success" both count. A null dataModel shows the error dialog with empty content.
     */
    private void resetPassword() {
        ResetRecoverPasswordDialog dialog = new ResetRecoverPasswordDialog(getApplication(),  getActivity(), sqModel,
                passwordResetEmail, Constants.PasswordRetrievalType.RESET, new IPasswordRecoveryListener() {
            @Override
            public void onPasswordRecoveryCompleted(boolean isSuccess, PasswordRecoveryDataModel dataModel) {
                if ((dataModel != null) && (dataModel.getStatus().equalsIgnoreCase("success"))) {
                    // Success. Show success message
                    new MaterialDialog.Builder(getActivity())
                            .title(getResources().getString(R.string.password_recovery_success_title))
                            .content(getResources().getString(R.string.password_reset_success))
                            .positiveText(getResources().getString(R.string.awesome))
                            .show();
                } else {
                    // Failed. Let the user know about the issue.
                    new MaterialDialog.Builder(getActivity())
                            .title(getResources().getString(R.string.password_recovery_error_title))
                            .content(dataModel != null ? dataModel.getMessage() : "")
                            .positiveText(getResources().getString(R.string.dismiss_text))
                            .show();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Same flow as resetPassword but in RECOVER mode. On success the password returned by the
     * server is decrypted with MCrypt and formatted into the password_recovery_success string
     * shown to the user.
     */
    private void recoverPassword() {
        ResetRecoverPasswordDialog dialog = new ResetRecoverPasswordDialog(getApplication(), getActivity(), sqModel,
                passwordResetEmail, Constants.PasswordRetrievalType.RECOVER, new IPasswordRecoveryListener() {
            @Override
            public void onPasswordRecoveryCompleted(boolean isSuccess, PasswordRecoveryDataModel dataModel) {
                if ((dataModel != null) && (dataModel.getStatus().equalsIgnoreCase("success"))) {
                    // Success. Show success message with the decrypted password
                    String message = String.format(getResources().getString(R.string.password_recovery_success),
                            new MCrypt(getApplication()).decryptString(dataModel.getEncryptedPassword()));

                    new MaterialDialog.Builder(getActivity())
                                .title(getResources().getString(R.string.password_recovery_success_title))
                                .content(message)
                                .positiveText(getResources().getString(R.string.awesome))
                                .show();
                } else {
                    // Failed. Let the user know about the issue.
                    new MaterialDialog.Builder(getActivity())
                            .title(getResources().getString(R.string.password_recovery_error_title))
                            .content(dataModel != null ? dataModel.getMessage() : "")
                            .positiveText(getResources().getString(R.string.dismiss_text))
                            .show();
                }
            }
        });
        dialog.showDialog();
    }
}
