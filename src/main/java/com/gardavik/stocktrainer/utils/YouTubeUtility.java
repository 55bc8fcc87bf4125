/*
 * Opens a video by id, first through the vnd.youtube URI that a registered app may handle, then,
 * only if no activity handles it, through the web watch URL. If that fallback fails, or the first
 * attempt throws anything other than ActivityNotFoundException, it shows an error dialog instead
 * of letting the exception escape.
 */
package com.gardavik.stocktrainer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;

public class YouTubeUtility {

    public static void launchYouTubeVideo(String videoId, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
        } catch (ActivityNotFoundException ex) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId)));
            } catch (Exception e) {
                new MaterialDialog.Builder(context)
                        .title(context.getResources().getString(R.string.preview_error_title))
                        .content(context.getResources().getString(R.string.preview_error_title))
                        .positiveText(context.getResources().getString(R.string.bummer))
                        .show();
            }
        } catch (Exception ex) {
            // Reached without trying the web URL, since only ActivityNotFoundException leads to
            // the fallback.
            new MaterialDialog.Builder(context)
                    .title(context.getResources().getString(R.string.preview_error_title))
                    .content(context.getResources().getString(R.string.preview_error_title))
                    .positiveText(context.getResources().getString(R.string.bummer))
                    .show();
        }
    }
}
