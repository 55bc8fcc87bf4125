package com.gardavik.stocktrainer.export;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.gardavik.stocktrainer.StockTrainerApplication;

import java.io.File;

/**
 * <b>ShareActionLauncher</b> is a purpose built class for sharing a file of a given MIME type using the phones share action.
 *
 */
public class ShareActionLauncher
{
    public Context appContext = null;
    public String pathToFile = "";
    public String mimeType = "text/*";
    public String message = "";

    public ShareActionLauncher(Context context, String path, String type, String msg) {
        appContext = context;
        pathToFile = path;
        mimeType = type;
        message = msg;
    }

    // Build the intent for the default Android Share chooser dialog.
    private Intent createShareIntent()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The chosen share target is removed from this task when the task is reset, for example on
        // a relaunch from the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType(mimeType);
        // The file is passed as a content URI of the app's FileProvider, which the chosen app may read.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext,
                StockTrainerApplication.FILE_PROVIDER_AUTHORITY, new File(pathToFile)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    public void launchShareAction()
    {
        // Build the share intent and start the chooser activity.
        try {
            Intent sharingIntent = createShareIntent();
            // Create a chooser for the share before starting the activity.
            Intent chooser = Intent.createChooser(sharingIntent,
                message);
            // Any failure to start, such as no app handling the type, is printed and swallowed,
            // and the caller is not told.
            appContext.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
