package com.gardavik.alog.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class ShareActionLauncher {
    public Context appContext = null;
    public String pathToFile = "";
    public String mimeType = "*/*";
    public String message = "";

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The chosen app's activity is cleared from this task when the task is reset.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType(this.mimeType);

        // A content URI of the app's log FileProvider, which the chosen app may read.
        Uri uri = FileProvider.getUriForFile(this.appContext, this.appContext.getPackageName() + ".LogFileProvider",
                new File(this.pathToFile));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return shareIntent;
    }

    /**
     * Launches an "Open with" dialog to select a compatible application to share file
     *
     * @param context    The application context
     * @param filePath   The full path to the file to share
     * @param mimetype   The file's mime type
     * @param chooserMsg A message to display on the Intent chooser
     */
    public void launchShareActionForExternalFile(@NonNull Context context, @NonNull String filePath, @Nullable String mimetype, @NonNull String chooserMsg) {
        if (null != mimetype && !mimetype.isEmpty()) {
            this.mimeType = mimetype;
        }
        this.appContext = context;
        this.pathToFile = filePath;
        this.message = chooserMsg;

        try {

            Intent shareIntent = createShareIntent();
            // Any failure to start the chooser is only printed; the caller gets no signal.
            this.appContext.startActivity(Intent.createChooser(shareIntent, chooserMsg));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches an "Open with" dialog to select a compatible application to share file
     *
     * @param activity   The activity used to launch the chooser
     * @param mimetype   The file's mime type
     * @param uriToFile  The full Uri to the file to share
     */
    public void launchShareActionForInternalFile(@NonNull Activity activity, @Nullable String mimetype, @NonNull Uri uriToFile) {

        if (null != mimetype && !mimetype.isEmpty()) {
            this.mimeType = mimetype;
        }

        try {
            // Only mimeType is updated here; appContext, pathToFile and message keep their earlier
            // values.
            activity.startActivity(ShareCompat.IntentBuilder
                    .from(activity)
                    .setType(this.mimeType)
                    .addStream(uriToFile)
                    .createChooserIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
