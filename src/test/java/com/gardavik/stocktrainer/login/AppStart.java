package com.gardavik.stocktrainer.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AccountRoutes;
import standin.StandInServer;

/**
 * Shared setup of the start and login tests: the stand-in server with the account routes (its start
 * also sets the MCrypt settings to test values), the host parts Robolectric leaves out (the cookie WebView loading its page) and
 * screenshots under target/screenshots/.
 */
public final class AppStart {

    public static StandInServer server;
    public static AccountRoutes accounts;

    private AppStart() {
    }

    /** Starts the stand-in server once per JVM; call before the Application is created (@BeforeClass). */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            accounts = AccountRoutes.register(server);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (background tasks post their results to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The host part of a WebView loading url: fetches the page through the stand-in (as the
     * WebView's network stack would), keeps its cookies in the CookieManager, reports the load as
     * complete and calls the WebView's client.
     */
    public static void loadPage(WebView webView, String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            for (String cookie : response.headers("Set-Cookie")) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
        }
        LoadedWebViewShadow.loaded(webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** Saves a PNG of the activity's window under target/screenshots/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Saves a PNG of a window's decor view (e.g. a dialog's) under target/screenshots/. */
    public static void screenshot(View decor, String name) throws Exception {
        idle();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }


    /**
     * Runs action with System.exit refused (host part), as exiting would end the test JVM: the
     * app's restart and shutdown (ApplicationManager) set their alarm and finish first, then catch
     * the refusal.
     */
    @SuppressWarnings("removal")
    public static void withoutExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ") refused in tests");
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
    }
}
