package com.gardavik.stocktrainer.utils;

import com.gardavik.alog.ALog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips files into one archive and unzips an archive into a folder. Used by the local backup, the
 * cloud backup of the database files and their restore.
 */
public class ZipUtils {

    public static final String TAG = "ZipUtils";
    public static final int BUFFER = 8192;

    /**
     * Zips files into one archive. Each entry is named after the last segment of its path, so the
     * archive has no folders.
     *
     * @param filePaths    The full paths of the files to compress
     * @param fullPathDest The full path including the file name of the zip file to create
     * @return true if successful
     */
    public boolean zip(String[] filePaths, String fullPathDest) {
        ALog.d(TAG, "zip called");
        boolean status = true;
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fullPathDest)))) {
            for (String filePath : filePaths) {
                ALog.d(TAG, "zip - Adding: " + filePath);
                try (InputStream in = new BufferedInputStream(new FileInputStream(filePath), BUFFER)) {
                    out.putNextEntry(new ZipEntry(filePath.substring(filePath.lastIndexOf('/') + 1)));
                    copy(in, out);
                    out.closeEntry();
                }
            }
        } catch (Exception e) {
            ALog.e(TAG, "zip - Exception when zipping files. " + e);
            status = false;
        }
        return status;
    }

    /**
     * Unzips an archive. Existing files of the same name are overwritten.
     *
     * @param absoluteZipFilePath     The full path including the file name of the zip file
     * @param targetDirectoryFullPath The target folder, a full path ending with '/'
     * @return true if successful
     */
    public boolean unzip(String absoluteZipFilePath, String targetDirectoryFullPath) {
        ALog.d(TAG, "unzip called");
        boolean status = true;
        File targetDirectory = new File(targetDirectoryFullPath);
        targetDirectory.mkdirs();

        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(absoluteZipFilePath)))) {
            String basePath = targetDirectory.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File entryFile = new File(targetDirectory, entry.getName());
                // Entries such as "../x" would land outside the target folder.
                if (!entryFile.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    entryFile.getParentFile().mkdirs();
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(entryFile))) {
                        copy(zin, out);
                    }
                }
                zin.closeEntry();
            }
        } catch (Exception e) {
            ALog.w(TAG, "unzip - Exception when unzipping. " + e);
            status = false;
        }
        return status;
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] data = new byte[BUFFER];
        int count;
        while ((count = in.read(data, 0, BUFFER)) != -1) {
            out.write(data, 0, count);
        }
    }
}
