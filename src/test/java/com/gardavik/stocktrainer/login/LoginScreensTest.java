/*
 * Drives the login, registration, recovery, security-question, splash and sign-in screens under
 * Robolectric against the server that AppStart.startServer starts once per class, with accounts
 * seeded through AppStart.accounts.give. setUp builds a fresh LoginRegistrationActivity for each
 * test. The helpers type into its current fragment, wait with idleUntil for a MaterialDialog whose
 * title matches, then press a button and call idle so the reply is handled. Seeded passwords and
 * answers are MCrypt-encrypted, and the checks after registration compare the stored values
 * against the same encryption.
 */
package com.gardavik.stocktrainer.login;

import static com.gardavik.stocktrainer.login.AppStart.accounts;
import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.FirebaseUiAuthActivity;
import com.gardavik.stocktrainer.activities.LoginRegistrationActivity;
import com.gardavik.stocktrainer.activities.SecurityQuestionsActivity;
import com.gardavik.stocktrainer.activities.SplashScreenMaterialActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.fragments.LoginFragment;
import com.gardavik.stocktrainer.fragments.RegistrationFragment;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.SessionUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.rey.material.widget.EditText;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The login screens against the account routes of the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Rebuilt in setUp for every test, so no test sees fragments or dialogs another test left on
     * it.
     */
    private LoginRegistrationActivity activity;
    private MCrypt mCrypt;

    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    @Before
    public void setUp() {
        // Used both to seed encrypted values and to compute the values the server is expected to
        // hold.
        mCrypt = new MCrypt(StockTrainerApplication.getTheApp());
        // setup() takes the activity through create, start and resume, and idle() runs before any
        // test reads currentFragment.
        activity = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        idle();
    }

    private LoginFragment login() {
        // Only valid while the login fragment is shown. After tvRegistration is clicked,
        // currentFragment is a RegistrationFragment and this cast would throw ClassCastException.
        return (LoginFragment) activity.currentFragment;
    }

    private static MaterialDialog dialog() {
        // Returns the most recently shown dialog, or null before any has been shown, hence the
        // null check in dialogTitled.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static MaterialDialog dialogTitled(int titleRes) {
        String title = StockTrainerApplication.getTheApp().getString(titleRes);
        // Matching the title, not just any showing dialog, keeps an earlier dialog of the same
        // flow from being taken. contentEquals is needed because the title view returns a
        // CharSequence.
        idleUntil(() -> dialog() != null && dialog().isShowing() && title.contentEquals(dialog().getTitleView().getText()));
        return dialog();
    }

    private static void click(MaterialDialog dialog, DialogAction action) {
        // idle() afterwards lets the button's handler and whatever it queues run before the caller
        // checks the next state.
        dialog.getActionButton(action).performClick();
        idle();
    }

    private void logIn(String email, String password) {
        login().edEmail.setText(email);
        login().edPassword.setText(password);
        // The reply arrives asynchronously, so callers wait with dialogTitled or idleUntil instead
        // of asserting right away.
        login().btnLogin.performClick();
    }

    private void assertLoggedInAs(String email) {
        // The activity only finishes on success, so waiting for isFinishing comes before the
        // result code and the saved e-mail are read.
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(email, new PreferenceStore(activity).getEmail());
    }

    @Test
    public void logInWithAStoredAccount() {
        // The account is seeded with the encrypted password while logIn types the plain one. The
        // fourth argument is null here and in the other single-account tests.
        accounts.give("ann@example.com", mCrypt.encryptString("secret1"), "Canada", null);
        logIn("ann@example.com", "secret1");
        assertLoggedInAs("ann@example.com");
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        accounts.give("bob@example.com", mCrypt.encryptString("secret1"), "Canada", null);
        logIn("bob@example.com", "secret2");
        // The dialog text is the server's message as shown, not a string from resources.
        MaterialDialog failed = dialogTitled(R.string.login_failed_title);
        assertEquals("The password is not correct.", failed.getContentView().getText().toString());
        // The dialog has its own window, so the screenshot is taken of its decor view rather than
        // the activity.
        screenshot(failed.getWindow().getDecorView(), "login-wrong-password");
        failed.dismiss();
        idle();
        // After the failure the password field is emptied and the login screen stays open.
        assertEquals("", login().edPassword.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyEmailIsRefusedWithoutAsking() {
        // Counting the server's requests before and after shows that an empty e-mail is refused on
        // the device, with no request sent.
        int requests = AppStart.server.requests().size();
        logIn("", "secret1");
        MaterialDialog failed = dialogTitled(R.string.login_failed_title);
        // The message comes from the app's resources, unlike the server-side messages in the other
        // refusals.
        assertEquals(activity.getString(R.string.email_length_zero), failed.getContentView().getText().toString());
        assertEquals(requests, AppStart.server.requests().size());
    }

    private RegistrationFragment fillRegistration(String email) {
        // The click swaps the fragment. idle() lets the swap complete before currentFragment is
        // cast.
        login().tvRegistration.performClick();
        idle();
        RegistrationFragment form = (RegistrationFragment) activity.currentFragment;
        form.edFullNameValue.setText("Cy Trader");
        form.edEmailValue.setText(email);
        form.edPasswordValue.setText("secret1");
        form.edConfirmPasswordValue.setText("secret1");
        // Picks the spinner's second entry. The checks use form.selectedCountry instead of a fixed
        // country name.
        form.countrySpinner.setSelection(1);
        form.edSecurityAnswerOne.setText("Smith");
        form.edSecurityAnswerTwo.setText("Oslo");
        form.edSecurityAnswerThree.setText("Tintin");
        return form;
    }

    @Test
    public void registerANewAccount() throws Exception {
        RegistrationFragment form = fillRegistration("cy@example.com");
        screenshot(activity, "registration");
        form.registerButton.performClick();
        click(dialogTitled(R.string.registeration_success_title), DialogAction.POSITIVE);
        assertLoggedInAs("cy@example.com");
        // The server must have received the MCrypt form of the typed password and the country the
        // form selected.
        assertEquals(mCrypt.encryptString("secret1"), accounts.account("cy@example.com").password);
        assertEquals(form.selectedCountry, accounts.account("cy@example.com").country);
    }

    @Test
    public void registeredEmailCannotRegisterAgain() {
        accounts.give("dee@example.com", mCrypt.encryptString("secret1"), "Canada", null);
        fillRegistration("dee@example.com").registerButton.performClick();
        MaterialDialog failed = dialogTitled(R.string.unable_to_register);
        // Registering an e-mail that is already stored is refused with the server's message, and
        // the screen stays open.
        assertEquals("This e-mail is already registered.", failed.getContentView().getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anonymousLoginWithACountry() {
        login().btnAnonymousLogin.performClick();
        MaterialDialog countries = dialogTitled(R.string.select_default_country);
        countries.setSelectedIndex(2);
        click(countries, DialogAction.POSITIVE);
        idleUntil(activity::isFinishing);
        PreferenceStore store = new PreferenceStore(activity);
        assertTrue(store.getEmail().endsWith("@user.com"));
        // The expected list drops the last supported country and sorts the rest. For a list C, A,
        // B, D, E this gives A, B, C, D, so index 2 is C.
        String[] offered = Arrays.copyOf(SUPPORTED_COUNTRY_LIST, SUPPORTED_COUNTRY_LIST.length - 1);
        Arrays.sort(offered);
        assertEquals(offered[2], store.getStockExchangeCountry());
    }

    @Test
    public void googleLoginRegistersANewGoogleUser() {
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The intent is kept because receiveResult must be given the same intent that was started
        // for a result.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // host part: the sign-in service answers with the chosen account and keeps it signed in
        GoogleSignInAccount account = GoogleSignInAccount.zaa("42", null, "gus@example.com", "Gus",
                null, null, null, Long.MAX_VALUE / 2000, "42", new HashSet<>());
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Hands the account back as the sign-in activity's RESULT_OK result, under the extra key
        // "googleSignInAccount".
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // The country dialog is accepted with its default selection.
        click(dialogTitled(R.string.select_default_country), DialogAction.POSITIVE);
        // The stored login is the Google e-mail with "gp" appended, and the server records the
        // account type as "2".
        assertLoggedInAs("gus@example.comgp");
        assertEquals("2", accounts.account("gus@example.comgp").type);
    }

    @Test
    public void forgottenPasswordIsRecoveredWithTheSecurityAnswers() {
        // Seeds an encrypted recovery e-mail and three question-id and encrypted-answer pairs: ids
        // 1, 6 and 9.
        accounts.give("eve@example.com", mCrypt.encryptString("secret9"), "Canada", mCrypt.encryptString("eve@example.com"),
                1, mCrypt.encryptString("Smith"), 6, mCrypt.encryptString("Oslo"), 9, mCrypt.encryptString("Tintin"));
        login().tvforgotPassword.performClick();
        MaterialDialog ask = dialogTitled(R.string.reset_recover_password);
        ask.getInputEditText().setText("eve@example.com");
        click(ask, DialogAction.POSITIVE);
        // NEGATIVE on the reset-or-recover choice leads to the recovery dialog.
        click(dialogTitled(R.string.make_selection_reset_or_recover_title), DialogAction.NEGATIVE);
        MaterialDialog answers = dialogTitled(R.string.recover_password_title);
        // The third question's title is the text the app shows for the third seeded question, id
        // 9.
        assertEquals("Your childhood nickname?", ((TextView) answers.findViewById(R.id.questionThreeTitle)).getText().toString());
        ((EditText) answers.findViewById(R.id.securityAnswerOne)).setText("smith");
        ((EditText) answers.findViewById(R.id.securityAnswerTwo)).setText("Oslo");
        ((EditText) answers.findViewById(R.id.securityAnswerThree)).setText("Tintin");
        // Answer one was typed as "smith" against the stored "Smith" and recovery still succeeds.
        // The test therefore expects that answer to match regardless of case.
        click(answers, DialogAction.POSITIVE);
        MaterialDialog done = dialogTitled(R.string.password_recovery_success_title);
        // The success dialog shows the recovered password in plain form.
        assertTrue(done.getContentView().getText().toString().contains("secret9"));
    }

    @Test
    public void securityQuestionsAreUpdated() {
        accounts.give("fay@example.com", mCrypt.encryptString("secret1"), "Canada", null);
        // Saved credentials make fay the logged-in user whose answers SecurityQuestionsActivity
        // submits.
        new PreferenceStore(activity).setCredentials("fay@example.com", mCrypt.encryptString("secret1"), true, "Canada");
        SecurityQuestionsActivity screen = Robolectric.buildActivity(SecurityQuestionsActivity.class).setup().get();
        screen.edSecurityAnswerOne.setText("Smith");
        screen.edSecurityAnswerTwo.setText("Oslo");
        screen.edSecurityAnswerThree.setText("Tintin");
        screen.submitResponseNutton.performClick();
        click(dialogTitled(R.string.success_security_questions_update_title), DialogAction.POSITIVE);
        // 1901 is the result code this test expects the screen to set after the success dialog is
        // confirmed.
        assertEquals(1901, shadowOf(screen).getResultCode());
        // The server holds the three answers joined by commas, in question order, as one
        // MCrypt-encrypted string.
        assertEquals(mCrypt.encryptString("Smith,Oslo,Tintin"), accounts.account("fay@example.com").answers);
    }

    @Test
    public void startWithASavedSessionLeavesTheSplashScreen() {
        new PreferenceStore(activity).setCredentials("ann@example.com", mCrypt.encryptString("secret1"), true, "Canada");
        // With cookies and a crumb already saved, the test expects the splash to move on after the
        // what's-new dialog without the page load of the next test.
        SessionUtils.saveSessionCookies(Collections.singleton("A3=d=x"), "https://finance.yahoo.com/");
        SessionUtils.saveSessionCrumb("crumb");
        SplashScreenMaterialActivity splash = Robolectric.buildActivity(SplashScreenMaterialActivity.class).setup().get();
        dialogTitled(R.string.whatsnewTitle).dismiss();
        idle();
        assertEquals(StockTrainerMaterialActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(shadows = LoadedWebViewShadow.class)
    public void aRefusedCrumbStillLeavesTheSplashScreen() throws Exception {
        new PreferenceStore(activity).setCredentials("ann@example.com", mCrypt.encryptString("secret1"), true, "Canada");
        SplashScreenMaterialActivity splash = Robolectric.buildActivity(SplashScreenMaterialActivity.class).setup().get();
        dialogTitled(R.string.whatsnewTitle).dismiss();
        idle();
        // The splash has asked its WebView to load cookieLoaderUrl once the last loaded URL equals
        // it.
        idleUntil(() -> splash.cookieLoaderUrl.equals(shadowOf(splash.cookieLoaderWebView).getLastLoadedUrl()));
        // Points the crumb request at a URL this test expects to be refused.
        splash.getCrumbUrl = "https://query2.finance.yahoo.com/v1/test/nocrumb";
        // Per LoadedWebViewShadow, which this test installs through @Config, the WebView then
        // reports progress 100 as a loaded page would.
        AppStart.loadPage(splash.cookieLoaderWebView, splash.cookieLoaderUrl);
        idleUntil(splash::isFinishing);
        assertEquals(StockTrainerMaterialActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Even without a crumb the splash starts the main screen, and the saved crumb is an empty
        // string.
        assertEquals("", SessionUtils.getSessionCrumb());
    }

    @Test
    public void firebaseUiSignInIsCancelledWithoutAService() {
        FirebaseUiAuthActivity screen = Robolectric.buildActivity(FirebaseUiAuthActivity.class).setup().get();
        assertNotNull(screen);
        // Startup of this screen is expected to log "JDOE LOGIN FAILED" under the tag "JDOE" and
        // leave the screen open.
        assertTrue(ShadowLog.getLogsForTag("JDOE").stream().anyMatch(log -> log.msg.equals("JDOE LOGIN FAILED")));
        assertFalse(screen.isFinishing());
    }
}
