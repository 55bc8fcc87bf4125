/*
 * Runs the survey sign-up flow and derives the identifier appended to the registration URL. The
 * opt-in dialog leads, on the positive button, to a reminder dialog; dismissing that reminder
 * saves the encrypted identifier in PreferenceStore, sends an analytics event and starts
 * WebViewActivity. The identifier is the stored email in URL-safe Base64; saveExtMid keeps it
 * encrypted with MCrypt under SURVEY_EXTM_ID_KEY, and getExtMid decrypts it or, when nothing is
 * stored, derives it again. A separate helper rasterizes a vector drawable into a Bitmap.
 */
package com.gardavik.stocktrainer.surveys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.WebViewActivity;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.MCrypt;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.common.base.Strings;

/**
 * Builds the survey registration URL and handles launching it in a WebView-based activity.
 */
public final class PrecisionSampleSurvey {

    public static final boolean USE_CUSTOM_TABS = false;

    public static final String BASE_REGISTRATION_URL = " https://www.opinionetwork.com/reg/signup?rid=YOUR_RID&extmid=";

    /**
     * Preference key for the MCrypt-encrypted identifier; hasSurveyRegistrationKey reports only
     * whether it holds a non-empty value.
     */
    public static final String SURVEY_EXTM_ID_KEY = "surveyRegistrationKey";

    public static boolean hasSurveyRegistrationKey(@NonNull Activity activity) {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        String surveyRegistrationKey = preferenceStore.getStringKey(SURVEY_EXTM_ID_KEY, "");
        return !Strings.isNullOrEmpty(surveyRegistrationKey);
    }

    public static void showSurveyRegistrationDialog(@NonNull Activity activity) {

        new MaterialDialog.Builder(activity)
                .title(R.string.survey_registration_title)
                .content(R.string.survey_registration_message)
                .positiveText(R.string.positive_survey)
                .negativeText(R.string.negative_survey)
                .positiveColorRes(R.color.rhgain)
                .negativeColorRes(R.color.rhloss)
                .linkColor(activity.getResources().getColor(R.color.link_color))
                .onPositive((MaterialDialog inputDialog, DialogAction which) -> {
                    // Only the positive button continues; the negative handler is empty, so
                    // declining stores nothing and opens no page.
                    PrecisionSampleSurvey.showProfileCompletionReminder(activity);
                })
                .onNegative((MaterialDialog inputDialog, DialogAction which) -> {
                })
                .show();
    }

    /**
     * The work runs in the dismiss listener, so it fires however the dialog closes, including back
     * press or an outside touch, not only on the button.
     */
    public static void showProfileCompletionReminder(@NonNull Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(R.string.survey_important_title)
                .content(R.string.survey_important_message)
                .positiveText(R.string.got_it)
                .dismissListener(dialogInterface -> {
                    // Saving first means a later getExtMid call finds the stored value instead of
                    // deriving a fresh one.
                    PrecisionSampleSurvey.saveExtMid(activity);
                    PrecisionSampleSurvey.registerUserForSurveys(activity);
                })
                .show();
    }

    public static void handleSurveyAction(@NonNull Activity activity) {
        Log.i("SurveyIcon", "Do not handle survey activity, flag is false");
    }

    public static void launchSurveyInWebView(@NonNull Activity activity) {
        Log.i("SurveyIcon", "Do not launch survey activity, flag is false");
        Log.i("SurveyIcon", "Launch survey activity, flag is true");
        // A failure to start the activity is logged and swallowed, so callers continue either way.
        try {
            Intent startLegacyWebViewIntent = new Intent(activity, WebViewActivity.class);
            activity.startActivity(startLegacyWebViewIntent);
        } catch (Exception e) {
            Log.d("PrecisionSampleSurvey", "Cannot launch WebViewActivity because of Error - " + e);
        }
    }

    public static void registerUserForSurveys(@NonNull Activity activity) {
        AnalyticsTracker.sendEventToAnalytics(activity, "survey", "register_for_survey", "PrecisionSampleRegister", null);
        launchSurveyInWebView(activity);
    }

    /**
     * Overwrites any earlier value with the encryption of whatever generatesExtMid returns,
     * including an empty or null result.
     */
    public static void saveExtMid(@NonNull Context context) {
        String extMid = generatesExtMid(context);

        // Encrypt the string and store it in the shared preferences.
        MCrypt mCrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());
        String encryptedExtMidString = mCrypt.encryptString(extMid);
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.setStringKey(SURVEY_EXTM_ID_KEY, encryptedExtMidString);
    }

    /**
     * Appends the plain identifier from getExtMid, not the encrypted stored form.
     */
    public static String getUrlToLoad(@NonNull Context context) {
        String extm = getExtMid(context);
        return BASE_REGISTRATION_URL + extm;
    }

    /**
     * Without a stored value the identifier is derived from the current email and not saved, so
     * each such call recomputes it.
     */
    public static String getExtMid(@NonNull Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String extm = preferenceStore.getStringKey(SURVEY_EXTM_ID_KEY, "");
        if (!Strings.isNullOrEmpty(extm)) {
            // Return Base64-encoded, decrypted email.
            MCrypt mCrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());
            return mCrypt.decryptString(extm);
        } else {
            // Create a new extmId from email.
            return generatesExtMid(context);
        }
    }

    public static String generatesExtMid(@NonNull Context context) {
        String s = "";
        try {
            // Pick the email address as the unique id.
            PreferenceStore preferenceStore = new PreferenceStore(context);
            s = preferenceStore.getEmail();
            // Base64 Encode it.
            s = Base64.encodeToString(s.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
            // Strings longer than 50 characters are cut to 49 characters.
            if (s.length() > 50) {
                // Base64 turns every 3 bytes into 4 characters, so an email of 36 bytes gives 48
                // characters and is kept, while one of 37 bytes or more gives 52 or more and ends
                // up 49.
                s = s.substring(0, 49);
            }
        } catch (Exception e) {
            // No-op
        }
        return s;
    }

    // Utility method.
    public static Bitmap getBitmapFromVectorDrawable(int drawableResource, @NonNull Context context) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableResource);
        if (drawable == null) {
            return null;
        }
        // Below API 21 the drawable is wrapped and mutated so state changes affect this copy, not
        // the shared resource instance.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so without this draw would paint nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
