/*
 * Appends timestamped lines to a log file on external storage through one static PrintWriter.
 * write opens the file lazily through initialize whenever no writer exists, and shutdown closes
 * it. Every caller in the process writes to the same file.
 */
package com.gardavik.stocktrainer.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class SdLogger {
    public static PrintWriter logWriter;

    public static void initialize() {
        File sdCard;
        try {
            sdCard = Environment.getExternalStorageDirectory();
        // When storage is not writable nothing is opened and logWriter stays null, so each later
        // write calls initialize again and otherwise ends in its catch.
        if (sdCard.canWrite()) {
            Calendar now = Calendar.getInstance();
            // timestamp used in the log file name
            StringBuilder name = new StringBuilder();
            // The name is day of year, hour, minute and second, unpadded: day 45 at 9:05:03 gives
            // stocktrainer_45-9-5-3.log, so names repeat from year to year.
            name.append(now.get(Calendar.DAY_OF_YEAR));
            name.append("-");
            name.append(now.get(Calendar.HOUR_OF_DAY));
            name.append("-");
            name.append(now.get(Calendar.MINUTE));
            name.append("-");
            name.append(now.get(Calendar.SECOND));
            File logDirectory = sdCard;

            File logFile = new File(logDirectory, "stocktrainer_" + name + ".log");

            // This local shadows the static field, which is why the following lines name
            // SdLogger.logWriter explicitly.
            FileWriter logWriter = new FileWriter(logFile);
            SdLogger.logWriter = new PrintWriter(logWriter);
            SdLogger.logWriter.write("\n\n----- Initiating LogToSD Session -----\n");
            SdLogger.logWriter.write("----- Start Time: " + name + " -----\n\n");
        }
        } catch (IOException e) {
            Log.e("LogToSD", "Could not write to file: " + e.getMessage());
        }
    }

    /**
     * Write a log message to the file.
     *
     * @param tag The tag resembles the tag you use when using the normal
     *            Log.*-method
     * @param msg The message you would like to log.
     */
    public static void write(final String tag, final String msg) {
        try {
            if (logWriter == null) {
                initialize();
            }
            Calendar now = Calendar.getInstance();
            StringBuilder time = new StringBuilder();
            // Each line carries only minute:second.millis, unpadded, such as 5:7.42; the hour and
            // day appear only in the file name and the session header.
            time.append(now.get(Calendar.MINUTE)).append(":")
                    .append(now.get(Calendar.SECOND)).append(".")
                    .append(now.get(Calendar.MILLISECOND));
            logWriter.write(time + "\t" + tag + " " + msg + "\n");
            // Flushing after every line keeps the file current even if the process ends without
            // shutdown.
            logWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shutdown()
    {
        if(logWriter != null) {
            // Closes the file if one was opened; the field keeps the closed writer, so a later
            // write does not open a new file.
            logWriter.close();
        }
    }
}
