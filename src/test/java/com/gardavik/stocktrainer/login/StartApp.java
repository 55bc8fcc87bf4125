/*
 * Follows one start of the app by chaining activities: each step takes the intent the previous
 * activity started (nextStarted) and builds it with launch. The login result has to be handed back
 * to the splash through receiveResult with the same intent, after which the what's-new dialog
 * appears. The server and AppStart.accounts are static and shared with the routes registered in
 * startServer, so they must be set up before the first activity is built. The WebView shadow lets
 * AppStart.loadPage complete the cookie page so the splash can go on to the main screen.
 */
package com.gardavik.stocktrainer.login;

import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.launch;
import static com.gardavik.stocktrainer.login.AppStart.nextStarted;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.ApplicationFlavorSelectorActivity;
import com.gardavik.stocktrainer.activities.LoginRegistrationActivity;
import com.gardavik.stocktrainer.activities.SplashScreenMaterialActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.fragments.LoginFragment;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.StockTrainerApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.MainRoutes;
import standin.QuoteRoutes;
import standin.TabRoutes;

/**
 * Starts the app as a device does, from its launcher, against the stand-in server: the
 * Application, the flavor selector, the splash screen, the login screen (an account of the
 * stand-in backend logs in), the what's-new dialog, the cookie/crumb session and the main screen.
 * Saves a screenshot of each screen under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedWebViewShadow.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // The routes registered below attach to AppStart.server, so the server must exist first.
        AppStart.startServer();
        // the rest of the stand-in backend the running app reaches: quotes, the tabs' feeds, geolocation
        QuoteRoutes.register(AppStart.server);
        TabRoutes.register(AppStart.server);
        MainRoutes.register(AppStart.server);
    }

    @Test
    public void startsFromTheLauncherToTheMainScreen() throws Exception {
        StockTrainerApplication app = StockTrainerApplication.getTheApp();
        MCrypt mCrypt = new MCrypt(app);
        // The account must exist on the server before the login click sends its request.
        AppStart.accounts.give("trader@example.com", mCrypt.encryptString("secret1"), "United States", null);

        // The selector is built only so that it starts the splash. Its activity is not kept.
        Robolectric.buildActivity(ApplicationFlavorSelectorActivity.class).setup();
        SplashScreenMaterialActivity splash = launch(nextStarted());
        screenshot(splash, "1-splash");

        Intent loginIntent = nextStarted();
        LoginRegistrationActivity login = launch(loginIntent);
        LoginFragment fragment = (LoginFragment) login.currentFragment;
        screenshot(login, "2-login");
        fragment.edEmail.setText("trader@example.com");
        fragment.edPassword.setText("secret1");
        fragment.btnLogin.performClick();
        // The login screen finishes only after a successful reply.
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The login activity and the splash were built separately, so its result is delivered by
        // hand, with no data.
        shadowOf(splash).receiveResult(loginIntent, Activity.RESULT_OK, null);
        // The splash shows the what's-new dialog in response to that result.
        MaterialDialog whatsNew = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.whatsnewTitle), whatsNew.getTitleView().getText().toString());
        screenshot(whatsNew.getWindow().getDecorView(), "3-whats-new");
        whatsNew.dismiss();
        AppStart.idle();

        WebView cookieLoader = splash.cookieLoaderWebView;
        // After the dialog is dismissed, the splash asks its WebView to load cookieLoaderUrl.
        assertEquals(splash.cookieLoaderUrl, shadowOf(cookieLoader).getLastLoadedUrl());
        // Finishing that page load is what lets the splash start the main screen.
        AppStart.loadPage(cookieLoader, splash.cookieLoaderUrl);

        Intent mainIntent = nextStarted();
        assertEquals(StockTrainerMaterialActivity.class.getName(), mainIntent.getComponent().getClassName());
        StockTrainerMaterialActivity main = launch(mainIntent);
        screenshot(main, "4-main");
        // Once the main screen has been started, the splash is finishing.
        assertTrue(splash.isFinishing());
    }
}
