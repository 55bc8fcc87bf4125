package com.gardavik.stocktrainer.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared setup of the main-screen tests: the stand-in server (market routes), the MCrypt settings
 * the Application reads at start, looper helpers and screenshots under target/screenshots/.
 */
public final class MainScreen {

    public static StandInServer server;

    private MainScreen() {
    }

    /** Starts the stand-in server once per JVM; call before the Application is created (@BeforeClass). */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            // MCrypt settings: test values of the right lengths (AES-128 key, 16-byte IV)
            System.setProperty("nativeGetSecretKey", "test-key-16bytes");
            System.setProperty("nativeGetSecretKeySpec", "AES");
            System.setProperty("nativeGetIV", "test-iv-16-bytes");
            System.setProperty("nativeGetCipher", "AES/CBC/NoPadding");
        } else {
            server.useAsProxy();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (background tasks post their results to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** Saves a PNG of the activity's window under target/screenshots/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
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
}
