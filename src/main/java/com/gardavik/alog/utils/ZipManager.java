package com.gardavik.alog.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {

    public static final String TAG = "ZipManager";
    public static final int BUFFER = 80000;

    /**
     * The mkdirs result is ignored; a failure surfaces when a file is opened inside.
     */
    private void dirChecker(String dirName) {
        File dir = new File(dirName);

        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    private File entryFile(String targetDirectoryFullPath, String entryName) throws IOException {
        File base = new File(targetDirectoryFullPath).getCanonicalFile();
        // The target path must end with a separator. "dir" plus "a.txt" gives "dira.txt", a
        // sibling that the check below rejects.
        File file = new File(targetDirectoryFullPath + entryName);
        String filePath = file.getCanonicalPath();
        String basePath = base.getPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // The trailing separator stops "/x/dir2" from counting as inside "/x/dir". Entries like
        // "../x" resolve outside and throw.
        if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return file;
    }

    /**
     * Unzips zip files
     *
     * @param absoluteZipFilePath The full path including filename to the source zip file
     * @param targetDirectoryFullPath         The target directory which is a full path ending with '/'
     * @return true if successful
     */
    public boolean unzip(String absoluteZipFilePath, String targetDirectoryFullPath) {
        boolean status = true;
        Log.d(TAG, "unzip called");
        dirChecker(targetDirectoryFullPath);//make sure the working dir exists before attempting to unzip

        try {

            FileInputStream fin = new FileInputStream(absoluteZipFilePath);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;

            while ((ze = zin.getNextEntry()) != null) {

                // A rejected entry makes the whole call return false; entries already written stay
                // on disk.
                File entryFile = entryFile(targetDirectoryFullPath, ze.getName());
                if (ze.isDirectory()) {
                    dirChecker(entryFile.getPath());

                } else {
                    // Parent folders are created here in case no directory entry created them.
                    dirChecker(entryFile.getParent());
                    FileOutputStream fout = new FileOutputStream(entryFile);
                    // read() returns -1 at the end of the current entry, not the archive.
                    for (int c = zin.read(); c != -1; c = zin.read()) {
                        fout.write(c);
                    }

                    zin.closeEntry();
                    fout.close();
                }
            }
            zin.close();

        } catch (Exception e) {
            Log.w(TAG, "unzip - Exception when unzipping. " + e);
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    /**
     * Zips multiple files into a zip package
     *
     * @param filePaths    is a String array containing the full paths to the files to compress
     * @param fullPathDest is the full absolute path including filename for the target zip file
     * @return true if successful
     */
    public boolean zip(String[] filePaths, String fullPathDest) {
        Log.d(TAG, "zip called");
        boolean status = true;
        BufferedInputStream origin = null;
        try {

            FileOutputStream dest = new FileOutputStream(fullPathDest);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < filePaths.length; i++) {

                Log.v(TAG, "Compress - Adding: " + filePaths[i]);

                FileInputStream fi = new FileInputStream(filePaths[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // The entry name is the last path segment only. Two files with the same name make
                // putNextEntry throw a duplicate-entry ZipException, so zip returns false.
                ZipEntry entry = new ZipEntry(filePaths[i].substring(filePaths[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            // Closing writes the archive directory and closes dest. An empty array produces an
            // empty archive, and a null array fails after the destination file is created.
            out.close();

        } catch (Exception e) {
            Log.e(TAG, "zip - Exception when zipping files. " + e);
            e.printStackTrace();
            status = false;
        }
        return status;
    }
}
