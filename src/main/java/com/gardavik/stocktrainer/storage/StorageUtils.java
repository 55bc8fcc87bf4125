/*
 * Finds the app's private databases directory, picks the files whose names contain the database
 * prefix from PreferenceStore, and zips them into one archive named <prefix>_bak.zip in that same
 * directory. zipAllDatabaseFiles drives the flow: it checks the prefix, asks
 * getDatabasesAsFileList for matching files, builds the archive path from the first file's folder
 * and passes the absolute paths to ZipUtils. getBackupZipFilePath computes the same archive
 * location from the data directory without touching the file system. Failures are logged and end
 * in null or an empty list rather than an exception.
 */
package com.gardavik.stocktrainer.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static final String TAG = StorageUtils.class.getSimpleName();
    public static final String DATABASES_PATH = "/databases";
    /**
     * Appended to the prefix to name the archive, so prefix "st" gives "st_bak.zip"; that exact
     * name is also excluded when database files are collected.
     */
    public static final String BACKUP_FILE_SUFFIX = "_bak.zip";

    /**
     * File converts the absolute child "/databases" into a relative one, so this resolves to <data
     * dir>/databases rather than the root-level /databases.
     */
    private File getDatabaseDirectory(@NonNull Context context) {
        String appDataDir = ContextCompat.getDataDir(context).getAbsolutePath();
        return new File(appDataDir, DATABASES_PATH);
    }

    /**
     * Returns an empty list, never null, when the directory is invalid, empty or unreadable, or
     * the prefix is empty; otherwise returns the matching entries in listFiles order. Only names
     * are tested, so journal files or subdirectories whose names contain the prefix are included
     * too.
     */
    private List<File> getDatabasesAsFileList(@NonNull Context context) {
        ALog.d(TAG, "getDatabasesAsFileList called");
        File databaseDirectory = getDatabaseDirectory(context);
        List<File> databasesAsFileList = new ArrayList<>();

        if (!validateDatabaseDirectory(databaseDirectory)) {
            ALog.w(TAG, "getDatabasesAsFileList - returning empty list because database directory is invalid");
            return databasesAsFileList;
        }

        File[] files = databaseDirectory.listFiles();
        // listFiles returns null on an I/O error, so that case is treated like an empty directory.
        if (files == null || files.length == 0) {
            ALog.w(TAG, "getDatabasesAsFileList - returning empty list because database directory is empty");
            return databasesAsFileList;
        }

        // Process the list of database files, if the list is not empty.
        PreferenceStore preferenceStore = new PreferenceStore(context);
        String dbPrefix = preferenceStore.getDbPrefix();
        if (!TextUtils.isEmpty(dbPrefix)) {
            ALog.i(TAG, "getDatabasesAsFileList - DB Prefix = " + dbPrefix);
            for (File file : files) {
                String fileName = file.getName();
                // The prefix can appear anywhere in the name and case is ignored. For example,
                // prefix "st" matches "ST_main.db" and also "test.db". A backup left from an
                // earlier run, <prefix>_bak.zip, also contains the prefix, so it is skipped here.
                if (fileName.equals(dbPrefix + BACKUP_FILE_SUFFIX)) {
                    continue;
                }
                if (fileName.toLowerCase().contains(dbPrefix.toLowerCase())) {
                    ALog.i(TAG, "getDatabasesAsFileList - DB File found - " + file.getName());
                    databasesAsFileList.add(file);
                }
            }
        } else {
            ALog.w(TAG, "getDatabasesAsFileList - DB Prefix is null or empty. Return empty list");
            databasesAsFileList.clear();
        }

        return databasesAsFileList;
    }

    /**
     * Returns the written archive, or null when the context or prefix is missing, no files match,
     * or ZipUtils reports failure; the prefix is read here too because it names the archive.
     */
    public File zipAllDatabaseFiles(@NonNull Context context) {
        ALog.i(TAG, "getAllDatabaseFilesAsZip called");

        if (context == null) {
            ALog.e(TAG, "getAllDatabaseFilesAsZip - Context is null");
            return null;
        }

        PreferenceStore preferenceStore = new PreferenceStore(context);
        String dbPrefix = preferenceStore.getDbPrefix();
        if (TextUtils.isEmpty(dbPrefix)) {
            ALog.e(TAG, "getAllDatabaseFilesAsZip - DB Prefix is null or empty, return.");
            return null;
        }

        List<File> dbFileList = getDatabasesAsFileList(context);
        if (dbFileList == null || dbFileList.isEmpty()) {
            ALog.w(TAG, "getAllDatabaseFilesAsZip - Database file list is empty or null");
            return null;
        }
        ALog.i(TAG, "getAllDatabaseFilesAsZip - Number of DB files - " + dbFileList.size());

        // Keeps everything up to and including the last '/', so for
        // /data/user/0/pkg/databases/st.db the archive becomes
        // /data/user/0/pkg/databases/st_bak.zip.
        String containingFolderPath =
                dbFileList.get(0).getAbsolutePath().substring(0, dbFileList.get(0).getAbsolutePath().lastIndexOf('/') + 1);
        String zipFileName = containingFolderPath + dbPrefix + BACKUP_FILE_SUFFIX;
        ALog.i(TAG, "getAllDatabaseFilesAsZip - Zip file path is " + zipFileName);

        // ZipUtils takes path strings, so the list is copied into an array of absolute paths in
        // the same order.
        String[] dbFilesArray = new String[dbFileList.size()];
        for (int fileIndex = 0; fileIndex < dbFileList.size(); fileIndex++) {
            dbFilesArray[fileIndex] = dbFileList.get(fileIndex).getAbsolutePath();
        }

        ZipUtils zipUtils = new ZipUtils();
        if (zipUtils.zip(dbFilesArray, zipFileName)) {
            ALog.i(TAG, "getAllDatabaseFilesAsZip - Zip operation successful");
            return new File(zipFileName);
        } else {
            ALog.w(TAG, "getAllDatabaseFilesAsZip - Zip operation failed");
            return null;
        }
    }

    /**
     * True only for a non-null path that exists and is a directory.
     */
    private boolean validateDatabaseDirectory(@NonNull File databaseDirectory) {
        // Check database directory.
        if (databaseDirectory == null) {
            ALog.w(TAG, "validateDatabaseDirectory - Database directory is null");
            return false;
        }
        if (!databaseDirectory.exists()) {
            ALog.w(TAG, "validateDatabaseDirectory - Database directory does not exist");
            return false;
        }
        if (!databaseDirectory.isDirectory()) {
            ALog.w(TAG, "validateDatabaseDirectory - Database directory is not a directory");
            return false;
        }
        ALog.i(TAG, "validateDatabaseDirectory - Database directory is valid");
        return true;
    }

    /**
     * Returns <data dir>/databases/<prefix>_bak.zip without checking that it exists, or null when
     * the context is null or the prefix is empty.
     */
    public File getBackupZipFilePath(@NonNull Context context) {
        ALog.i(TAG, "getPathToZipFileToBeCreated called");

        if (context == null) {
            ALog.e(TAG, "getPathToZipFileToBeCreated - Context is null");
            return null;
        }

        PreferenceStore preferenceStore = new PreferenceStore(context);
        String dbPrefix = preferenceStore.getDbPrefix();
        if (TextUtils.isEmpty(dbPrefix)) {
            ALog.e(TAG, "getPathToZipFileToBeCreated - DB Prefix is null or empty, return.");
            return null;
        }

        String databaseFilePath = ContextCompat.getDataDir(context) + "/databases/";
        ALog.i(TAG, "getPathToZipFileToBeCreated - Database path on Device - " + databaseFilePath);

        String backupFilePath = databaseFilePath + dbPrefix + BACKUP_FILE_SUFFIX;
        ALog.i(TAG, "getPathToZipFileToBeCreated - Backup file path on Device - " + backupFilePath);

        return new File(backupFilePath);
    }

}
