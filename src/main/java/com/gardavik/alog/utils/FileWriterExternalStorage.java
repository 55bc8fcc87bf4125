/*
 * Writes a PNG image or a text string into a directory under the shared external storage root,
 * creating that directory when it is absent. Both writers first check that storage is mounted,
 * then build the target as root + "/" + dirName with filename inside it. They report success as a
 * boolean instead of throwing, and log failures under TAG. A separate helper returns the storage
 * root as a string.
 */
package com.gardavik.alog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileWriterExternalStorage {

    // ---------------------
    // CONSTANTS
    // ---------------------

    public static final String TAG = "FileWriterExternal";

    // ---------------------
    // STATIC METHOD
    // ---------------------

    public static boolean writeBitmapToSdCard(Context ctx, Bitmap bitmap, String dirName, String filename) {
        boolean result = false;
        String mediaState = Environment.getExternalStorageState();
        // When storage is not mounted, nothing is written and the method returns false.
        if (!Environment.MEDIA_MOUNTED.equals(mediaState)) {
            Log.w(TAG, "writeFileToSdCard - External SD card not mounted");
        }
        else {
            try {

                // get file
                File path = Environment.getExternalStorageDirectory();
                File file = new File(path + "/" + dirName);
                // mkdirs also creates missing parent directories; its result is not checked, so a
                // failure shows up as an exception when the stream is opened below.
                if (!file.exists())
                    file.mkdirs();
                file = new File(file, filename);

                // write content to file
                FileOutputStream fos;
                // Opening the stream this way replaces any existing content of the file.
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 75 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
                fos.flush();
                fos.close();
                result = true;
            } catch(Exception ex) {
                // Any exception lands here and leaves result false, including a null bitmap
                // reaching compress.
                Log.w(TAG, "writeBitmapToSdCard - Exception when writing file. " + ex);
            }
        }
        return result;
    }

    // ---------------------
    // INSTANCE METHOD
    // ---------------------

    public String getSDCardPathAbsolute() {

        // Stays "" when looking up the storage root throws.
        String sdCardPathAbsolute = "";
        try {
            sdCardPathAbsolute = Environment.getExternalStorageDirectory().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sdCardPathAbsolute;
    }

    public boolean writeTextFileToSdCard(Context ctx, String content, String dirName, String filename) {
        boolean result = false;
        String mediaState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(mediaState)) {
            Log.w(TAG, "writeFileToSdCard - External SD card not mounted");
        }
        else {
            try {

                // get file
                File path = Environment.getExternalStorageDirectory();
                File file = new File(path + "/" + dirName);
                if (!file.exists())
                    file.mkdirs();
                file = new File(file, filename);

                // write content to file
                FileOutputStream fos;
                fos = new FileOutputStream(file);
                // The writer encodes with the platform default charset.
                OutputStreamWriter out = new OutputStreamWriter(fos);
                out.append(content);

                // Closing the writer flushes its buffered characters into fos; without this the
                // content could be lost.
                out.close();
                fos.flush();
                fos.close();
                result = true;
            } catch(Exception ex) {
                Log.w(TAG, "writeTextFileToSdCard - Exception when writing file. " + ex);
            }
        }
        return result;
    }

}
