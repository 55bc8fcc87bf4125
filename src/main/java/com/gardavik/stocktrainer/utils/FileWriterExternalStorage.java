package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Static helpers that write under the external storage root. Every failure is reported with a long
 * Toast and a false return, so callers need a context that can show one.
 */
public class FileWriterExternalStorage {

  /**
   * A method to save a Bitmap to a directory and file name with the given Context
   *
   * @param context    Application context from the calling Activity
   * @param bitmap     The Bitmap to save to the SD card
   * @param directory  Name of the directory on the SD card to save the file to
   * @param filename   File name to write the Bitmap to
   * @return true if the Bitmap was written, false otherwise
   */
  public static boolean writeBitmapToSdCard(Context context, Bitmap bitmap, String directory,
                                    String filename) {
    // Only MEDIA_MOUNTED counts as writable; a read-only mount also ends in the "not mounted"
    // toast and false.
    boolean sdCardIsAvailable = Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState ());
    if (sdCardIsAvailable) {
      try {
        String sdCardPath = Environment.getExternalStorageDirectory ().toString ();
        File myDir = new File (sdCardPath + "/" + directory);
        if (!myDir.exists ()) {
          // The result of mkdirs is ignored. If the folder can't be made, opening the stream
          // throws and the catch reports it.
          myDir.mkdirs ();
        }
        File file = new File(myDir, filename);
        // Opening without append truncates an existing file of the same name.
        FileOutputStream stream = new FileOutputStream(file);
        // PNG is lossless, so Bitmap.compress ignores the quality value 75 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
        stream.flush ();
        stream.close ();

        return true;
      } catch (Exception e) {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show ();
      }
    } else {
      Toast.makeText (context,
          "External SD card not mounted",
          Toast.LENGTH_LONG).show ();
    }
    return false;
  }

  /**
   * A method to save a String to a directory and file name with the given Context
   *
   * @param context    Application context from the calling Activity
   * @param data       The text to write to the SD card
   * @param directory  Name of the directory on the SD card to save the file to
   * @param filename   File name to write the text to
   * @return true if the text was written, false otherwise
   */
  public static boolean writeFileToSdCard(Context context, String data, String directory,
                                          String filename) {
    boolean sdCardIsAvailable = Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState ());
    if (sdCardIsAvailable) {
      try {
        String sdCardPath = Environment.getExternalStorageDirectory ().toString ();
        File myDir = new File (sdCardPath + "/" + directory);
        if (!myDir.exists ()) {
          myDir.mkdirs ();
        }

        File file = new File (myDir, filename);
        FileOutputStream stream = new FileOutputStream (file);
        // Encodes with the platform default charset.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter (stream);
        outputStreamWriter.append (data);
        // Closing the writer flushes its buffered characters into the stream and closes the stream
        // as well.
        outputStreamWriter.close ();
        stream.flush ();
        stream.close ();

        return true;
      } catch (Exception e) {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show ();
      }
    } else {
      Toast.makeText (context,
          "External SD card not mounted",
          Toast.LENGTH_LONG).show ();
    }
    return false;
  }
}
