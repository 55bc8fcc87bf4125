package com.gardavik.alog;

import android.util.Log;

import com.gardavik.alog.utils.DeviceUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Application logger. Every statement goes to android.util.Log (unless switched off in initLogger)
 * and, once initLogger has run, to a log file. The file is written on one background thread, so
 * callers never wait for the disk. When the next line would take the file past its size limit,
 * the file is started again with its header.
 */
public class ALog {

    // ---------------------
    // CONSTANTS
    // ---------------------

    public static final String TAG = "ALog";

    // ---------------------
    // STATIC VARIABLES
    // ---------------------

    private static final Object lock = new Object();
    private static ExecutorService writerThread = null;
    private static BufferedWriter writer = null;
    private static File logFile = null;
    private static long maxFileSize = 0;
    private static long currentFileSize = 0;
    private static String header = "";
    private static volatile boolean logToLogcat = true;

    // ---------------------
    // STATIC METHODS
    // ---------------------

    /**
     * Opens the log file (appending to what is there) and starts writing statements to it.
     *
     * @param appClass          The class of the application, named in the header of the file
     * @param logFileAbsolutePath The full path of the log file; missing folders are created
     * @param logToAndroidLog   true to also send every statement to android.util.Log
     * @param logHeader         Text written at the top of a new file; null writes the device info
     * @param maxFileSizeBytes  The size limit of the log file in bytes
     * @throws IllegalArgumentException if the path is empty or the size limit is not positive
     * @throws IllegalAccessException   if the log file cannot be created or opened for writing
     */
    public static void initLogger(Class<?> appClass, String logFileAbsolutePath, boolean logToAndroidLog,
                                  String logHeader, long maxFileSizeBytes)
            throws IllegalArgumentException, IllegalAccessException {
        if (logFileAbsolutePath == null || logFileAbsolutePath.isEmpty()) {
            throw new IllegalArgumentException("Log file path is empty");
        }
        if (maxFileSizeBytes <= 0) {
            throw new IllegalArgumentException("Log file size limit must be positive: " + maxFileSizeBytes);
        }

        // A second call replaces the first logger.
        shutdownLogger();

        synchronized (lock) {
            File file = new File(logFileAbsolutePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalAccessException("Cannot create log folder " + dir.getAbsolutePath());
            }

            logFile = file;
            maxFileSize = maxFileSizeBytes;
            logToLogcat = logToAndroidLog;
            header = "Log of " + (appClass != null ? appClass.getSimpleName() : "application") + "\n"
                    + (logHeader != null ? logHeader + "\n" : new DeviceUtils().getDeviceInfo());
            try {
                openWriter(file.length() > 0);
            } catch (IOException e) {
                logFile = null;
                throw new IllegalAccessException("Cannot open log file " + logFileAbsolutePath + ". " + e);
            }
            // From here on the writer is only used on this thread. It does not keep the process
            // alive on its own.
            writerThread = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "ALog");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * Writes what is still queued, closes the log file and stops writing to it. Later statements
     * only go to android.util.Log.
     */
    public static void shutdownLogger() {
        ExecutorService thread;
        synchronized (lock) {
            thread = writerThread;
            writerThread = null;
        }
        if (thread == null) {
            return;
        }
        // Runs after every line queued before it.
        thread.execute(() -> {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w(TAG, "shutdownLogger - Exception when closing log file. " + e);
            }
            writer = null;
        });
        thread.shutdown();
        try {
            thread.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.w(TAG, "shutdownLogger - Interrupted while closing log file. " + e);
        }
    }

    /**
     * Waits until every statement logged so far is written to the log file.
     */
    public static void flush() {
        ExecutorService thread;
        synchronized (lock) {
            thread = writerThread;
        }
        if (thread == null) {
            return;
        }
        try {
            thread.submit(() -> {
                try {
                    writer.flush();
                } catch (IOException e) {
                    Log.w(TAG, "flush - Exception when flushing log file. " + e);
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "flush - Exception when waiting for log file. " + e);
        }
    }

    public static void d(String tag, String msg) {
        if (logToLogcat) {
            Log.d(tag, msg);
        }
        writeToFile("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logToLogcat) {
            Log.i(tag, msg);
        }
        writeToFile("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logToLogcat) {
            Log.w(tag, msg);
        }
        writeToFile("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logToLogcat) {
            Log.e(tag, msg);
        }
        writeToFile("E", tag, msg);
    }

    // ---------------------
    // PRIVATE METHODS
    // ---------------------

    private static void writeToFile(String level, String tag, String msg) {
        // The time is taken here, so queued lines keep the time they were logged at.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n";
        synchronized (lock) {
            if (writerThread == null) {
                return;
            }
            writerThread.execute(() -> writeLine(line));
        }
    }

    /**
     * Runs on the writer thread.
     */
    private static void writeLine(String line) {
        try {
            long lineSize = line.getBytes(StandardCharsets.UTF_8).length;
            if (currentFileSize + lineSize > maxFileSize) {
                // Size limit reached: the file starts again with its header.
                writer.close();
                openWriter(false);
            }
            // A single line larger than the limit is cut to fit.
            if (currentFileSize + lineSize > maxFileSize) {
                line = cutToSize(line, maxFileSize - currentFileSize);
                lineSize = line.getBytes(StandardCharsets.UTF_8).length;
            }
            writer.write(line);
            currentFileSize += lineSize;
        } catch (IOException e) {
            Log.w(TAG, "writeLine - Exception when writing log file. " + e);
        }
    }

    /**
     * Opens the writer on logFile, either appending or starting an empty file with the header.
     * Called from initLogger and then only on the writer thread.
     */
    private static void openWriter(boolean append) throws IOException {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, append), StandardCharsets.UTF_8));
        if (append) {
            currentFileSize = logFile.length();
        } else {
            String text = cutToSize(header, maxFileSize);
            writer.write(text);
            currentFileSize = text.getBytes(StandardCharsets.UTF_8).length;
        }
    }

    private static String cutToSize(String text, long maxBytes) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= maxBytes) {
            return text;
        }
        String cut = new String(bytes, 0, (int) Math.max(0, maxBytes), StandardCharsets.UTF_8);
        // A multi-byte character split at the end decodes to a longer replacement character.
        while (cut.getBytes(StandardCharsets.UTF_8).length > maxBytes) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut;
    }
}
