package com.gardavik.alog;

import android.app.Activity;

import com.gardavik.alog.utils.ZipManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Packs log files into one zip file and hands it over through EventBus as a LogFileEvent.
 */
public class LogFileRetriever {

    public static final String TAG = "LogFileRetriever";

    /**
     * Writes out the pending log statements, then zips the given log files on a background thread
     * into zipFileName in the internal storage folder of the first log file (e.g. files/logs/). When
     * done, a LogFileEvent with the full path of the zip file is posted on the default EventBus.
     * Nothing is posted if zipping fails.
     *
     * @param activity     The activity asking for the logs
     * @param zipFileName  The name of the zip file to create
     * @param logFilePaths The full paths of the log files to pack
     */
    public void requestLogFileInternalStorage(Activity activity, String zipFileName, String[] logFilePaths) {
        ALog.i(TAG, "requestLogFileInternalStorage called from " + activity.getClass().getSimpleName());
        Thread thread = new Thread(new Runnable() {
            public void run() {
                ALog.flush();

                File zipFile = new File(new File(logFilePaths[0]).getParentFile(), zipFileName);
                // An earlier zip of the same name is overwritten.
                if (new ZipManager().zip(logFilePaths, zipFile.getAbsolutePath())) {
                    EventBus.getDefault().post(new LogFileEvent(zipFile.getAbsolutePath()));
                } else {
                    ALog.w(TAG, "requestLogFileInternalStorage - Could not zip log files into " + zipFile.getAbsolutePath());
                }
            }
        });
        thread.start();
    }
}
