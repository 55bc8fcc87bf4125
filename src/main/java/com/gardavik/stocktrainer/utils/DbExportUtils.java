/*
 * Copies the app's SQLite database files into a folder on external storage as backup copies. The
 * file list holds the main database plus one per active country, each carrying the stored database
 * prefix. A toast reports success, or failure when an exception occurs.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * The Class DbExportUtils.
 */
public class DbExportUtils {

    /**
     * Export the databases to SD card.
     */
    public void exportDatabsesToSdCard(Context context) {
        // Every file name starts with this prefix, so the export matches the set of databases the
        // prefix selects.
        final String prefix = new PreferenceStore(context).getDbPrefix();
        ArrayList<String> dbNames = new ArrayList<>();
        dbNames.add(prefix + "stocktrainerapp.db");

        //Add the country specific DB
        PreferenceStore prefStore = new PreferenceStore(context);
        ArrayList<String> supportedCountries = prefStore.getActiveCountries();
        for(String country: supportedCountries) {
            // Country names are lower-cased and stripped of spaces to form the file name; for
            // example, prefix "x" and country "United States" give
            // "xunitedstatesstocktrainerapp.db".
            dbNames.add((prefix + country + "stocktrainerapp.db").toLowerCase().replace(" ", ""));
        }

        try {
            Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            FileChannel source;
            FileChannel destination;
            String currentDBPath;
            String backupDBPath;
            String packageName = context.getPackageName();
            String root = Environment.getExternalStorageDirectory().toString();
            // Backups are placed under stocktrainer/database on external storage, and missing
            // folders are created.
            File myDir = new File(root + "/stocktrainer/database");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // If the folder is not writable, nothing is copied and no toast appears.
            if (myDir.canWrite())
            {
                //Feed this list from preferences stored
                for(String dbname : dbNames) {
                    // The path is resolved under the data directory, pointing at this package's
                    // databases folder.
                    currentDBPath = "//data//" + packageName + "//databases//" + dbname;
                    backupDBPath = "backup_" + dbname;

                    File currentDB = new File(data, currentDBPath);
                    File backupDB = new File(myDir, backupDBPath);

                    // Databases that do not exist yet are skipped. Existing files are copied
                    // whole, overwriting any earlier backup of the same name.
                    if (currentDB.exists()) {
                        source = new FileInputStream(currentDB).getChannel();
                        destination = new FileOutputStream(backupDB).getChannel();
                        destination.transferFrom(source, 0, source.size());
                        source.close();
                        destination.close();
                    }
                }
                Toast.makeText(context, "Database Exported to SD Card", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error Exporting Database to SD Card", Toast.LENGTH_SHORT).show();
        }
    }
}
