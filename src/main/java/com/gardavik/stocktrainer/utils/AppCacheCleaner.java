/*
 * Frees storage by deleting files whose paths end in dex, odex, vdex or flock under the app's
 * files directory. clearCache runs two passes in a fixed order. logAllFiles first walks the whole
 * tree breadth-first, logging and deleting as it goes. deleteFiles then scans only the top level
 * and, for child directories whose path ends in "oat", their arm64 subdirectory. The two passes
 * share nothing but the file system, and any exception from either is caught in clearCache.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * Cleans up app dex, odex, vdex and flock files to release space
 */
public class AppCacheCleaner {
    /**
     * Log tag for every message from this class, so the walk can be followed in logcat.
     */
    public final static String TAG = "AppCacheCleaner";

    /**
     * Acts only when given a directory; a plain file or a missing path falls through and nothing
     * happens. It deletes direct children ending in .dex, .flock, .odex or .vdex, and it recurses
     * only into the arm64 subdirectory of a child directory ending in "oat".
     */
    private void deleteFiles(File object) {
        Log.i(TAG, "deleteFiles called for " + object.getAbsolutePath());

        if (object.isDirectory()) {
            Log.i(TAG, "Given path is a directory, iterate over unwanted files and delete");
            String [] list = object.list();

            // list() returns null when the directory cannot be read or an I/O error occurs, so in
            // that case this only logs.
            if (list != null) {
                Log.i(TAG, "Children files array size is " + list.length);

                for (int i = 0; i < list.length; i++) {
                    File tempFile = new File(object, list[i]);

                    if (tempFile.isFile()) {
                        String fileName = tempFile.getAbsolutePath();
                        Log.i(TAG, "tempFile is a file with name " + fileName);

                        if(fileName.endsWith(".dex") ||
                                fileName.endsWith(".flock") ||
                                fileName.endsWith(".odex") ||
                                fileName.endsWith(".vdex")) {
                            Log.i(TAG, "Attempt to delete because it ends with .dex or with .flock or with .vdex or with .odex");
                            boolean deleted = tempFile.delete();
                            Log.i(TAG, "Result of delete " + tempFile + " is " + deleted);
                        }
                        else {
                            Log.i(TAG, "Do not delete file because the name is " + tempFile);
                        }
                    }
                    else if (tempFile.isDirectory()) {
                        String tempDirName = tempFile.getAbsolutePath();
                        Log.i(TAG, "tempFile is a directory with name " + tempDirName);

                        // This is a plain suffix test, so any directory path ending in those three
                        // letters qualifies. For example, files/oat passes and
                        // files/oat/arm64/base.vdex is then deleted by the recursive call, while
                        // files/oat/x86 is never visited.
                        boolean endsWithOat = tempDirName.endsWith("oat");

                        if (endsWithOat == true)
                        {
                            File oatArm64Dir = new File(tempDirName + "/arm64");
                            Log.i(TAG, "arm64 Directory name is " + oatArm64Dir.getAbsolutePath());

                            if (oatArm64Dir.exists() == true && oatArm64Dir.isDirectory() == true) {
                                Log.i(TAG, "Call deleteFiles on " + oatArm64Dir.getAbsolutePath());
                                deleteFiles(oatArm64Dir);
                            }
                            else {
                                Log.i(TAG, "arm64 Directory does not exist or it is not a directory");
                            }
                        }
                    }
                }
            }
            else {
                Log.i(TAG, "Children files array is null");
            }
        }
    }

    /**
     * Despite the name, this also deletes files. It walks the whole tree breadth-first with a
     * queue and removes every file whose path ends in ".dex", ".odex", ".vdex" or "flock". A name
     * such as "myindex", with no dot before "dex", is kept.
     */
    private void logAllFiles(File rootFile) {
        Log.i(TAG, "logAllFiles called");

        Queue<File> files = new LinkedList<>();

        //Start with the toplevel directory
        files.add(rootFile);

        // Counts directories as they are dequeued, so the root is number 1 and the numbers follow
        // breadth-first order.
        int count = 0;

        // The FIFO queue makes the walk go level by level. Each directory is enqueued when it is
        // found as a child, and its own children are read only when it is polled.
        while(files.size() > 0) {
            File tempFile =  files.poll();

            if (tempFile.isDirectory()) {
                count++;
                // File.length on a directory returns a platform-dependent value, so the Size shown
                // here is informational only.
                String output = String.format(Locale.US,
                                              "Directory Number: %d, Path: %s, Size: %d",
                                               count,
                                               tempFile.getAbsolutePath(),
                                               tempFile.length());
                Log.i(TAG, output);

                File[] children = tempFile.listFiles();

                // listFiles returns null for a directory it cannot read; both the null case and
                // the empty case fall through to the "No files found" log.
                if (children != null && children.length > 0) {
                    String output_2 = String.format(Locale.US,
                            "Directory %s has %d children",
                            tempFile.getAbsolutePath(),
                            children.length);
                    Log.i(TAG, output_2);

                    for (File tempChild : children) {
                        if (tempChild.isDirectory()) {
                            String output_3 = String.format(Locale.US,
                                    "%s is a Directory. Add it.",
                                    tempChild.getAbsolutePath());
                            Log.i(TAG, output_3);

                            files.add(tempChild);
                        } else if (tempChild.isFile()) {
                            String output_4 = String.format(Locale.US,
                                                            "File Found: %s, File Size: %d",
                                                            tempChild.getAbsolutePath(),
                                                            tempChild.length());

                            String fileName = tempChild.getAbsolutePath();

                            if (fileName.endsWith(".vdex") || fileName.endsWith(".odex") ||
                                    fileName.endsWith("flock") || fileName.endsWith(".dex")) {
                                // delete() runs as an argument of String.format, so the file is
                                // removed while the message is being built and its boolean result
                                // goes into the text. output_5 then replaces the size message, so
                                // exactly one line is logged per file.
                                String output_5 = String.format(Locale.US,
                                                                "Deleting: %s, Result: %b",
                                                                fileName,
                                                                tempChild.delete());
                                output_4 = output_5;
                            }

                            Log.i(TAG, output_4);
                        } else {
                            String output_6 = String.format(Locale.US,
                                    "Unknown Found: %s",
                                    tempChild.getAbsolutePath());
                            Log.i(TAG, output_6);
                        }
                    }
                }
                else {
                    Log.i(TAG, "No files found in directory " + tempFile.getAbsolutePath());
                }
            }
            else {
                // Reached only for the root, when it is a file or a missing path, because children
                // are enqueued only when isDirectory is true.
                String output = String.format(Locale.US,
                        "File Path: %s",
                        tempFile.getAbsolutePath());
                Log.i(TAG, output);
            }
        }
    }

    public void clearCache(Context context) {
        try {
            Log.i(TAG, "clearCache called");

            // Resolving "/" against getFilesDir gives the files directory itself, which both
            // passes use as their root.
            File cacheDir = new File(context.getFilesDir(), "/");

            // The breadth-first pass runs first over the whole tree; deleteFiles then checks the
            // top level and any oat/arm64 directory.
            logAllFiles(cacheDir);

            deleteFiles(cacheDir);
        }
        catch (Exception e) {
            // Any exception, such as one from a null context or a SecurityException from the file
            // calls, is logged as a warning and not rethrown.
            Log.w(TAG, "Exception in clearCache " + e);
        }
    }
}
