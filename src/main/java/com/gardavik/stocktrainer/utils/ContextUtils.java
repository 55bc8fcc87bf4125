package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * The Class ContextUtils.
 */
public class ContextUtils {

    /**
     * Gets the string from resources.
     *
     * @param resourceId the resource id
     * @param context the context
     * @return the string from res
     */
    public static String getStringFromRes(@StringRes int resourceId, Context context) {
        // An id that is not a string resource throws Resources.NotFoundException.
        return context.getString(resourceId);
    }

    /**
     * Gets the color from resources.
     *
     * @param resourceId the resource id
     * @param context the context
     * @return the color from res
     */
    public static int getColorFromRes(@ColorRes int resourceId, Context context) {
        // ContextCompat picks the lookup suited to the API level, so this also works below API 23.
        return ContextCompat.getColor(context, resourceId);
    }

    /**
     * Gets the drawable from resources.
     *
     * @param resourceId the resource id
     * @param context the context
     * @return the drawable from res
     */
    public static Drawable getDrawableFromRes(@DrawableRes int resourceId, Context context) {
        // ContextCompat.getDrawable may return null.
        return ContextCompat.getDrawable(context, resourceId);
    }
}
