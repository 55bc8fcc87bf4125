package com.gardavik.stocktrainer.export;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.gardavik.alog.ALog;

/**
 * Draws a view, as it is laid out on screen, into a Bitmap. ExportScreenshotTask writes the result
 * to a PNG file.
 */
public class ScreenshotCreator {

    public static final String TAG = "ScreenshotCreator";

    /**
     * @param view The view to capture, e.g. the view of the current fragment
     * @return A bitmap of the size of the view, or null when the view is not laid out yet
     */
    public static Bitmap captureScreenshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            ALog.w(TAG, "captureScreenshot - View has no size yet: " + width + "x" + height);
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Views without a background of their own show the window behind them, which is not part
        // of the view, so the picture gets the window's background (the theme's) under it.
        if (view.getBackground() == null) {
            TypedArray attributes = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable windowBackground = attributes.getDrawable(0);
            attributes.recycle();
            windowBackground.setBounds(0, 0, width, height);
            windowBackground.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }
}
