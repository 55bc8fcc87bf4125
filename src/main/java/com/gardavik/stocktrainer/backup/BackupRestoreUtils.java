/*
 * Builds the backup locations and looks up which country databases exist. Paths are the external
 * storage directory plus stocktrainer/backup, and file names take the database prefix in place of
 * %s. Every path builder returns "" when the storage path can't be found, and the existence checks
 * treat "" as no file. getAllDatabaseCountries maps the app's database file names back to the
 * countries they belong to.
 */
package com.gardavik.stocktrainer.backup;

import android.content.Context;
import android.os.Environment;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;

public class BackupRestoreUtils {

    public final static String KEY_RESULT_SET_NAME = "backup";
    public final static String KEY_PORTFOLIO_SET_NAME = "portfolio";
    public final static String KEY_TRANSACTION_SET_NAME = "transaction";
    public final static String KEY_BALANCE_SET_NAME = "balance";
    public final static String KEY_WATCHLIST_SET_NAME = "watchlist";
    public static final String BACKUP_DIRECTORY = "stocktrainer/backup";
    /**
     * Filled in with String.replace, not String.format; with an empty prefix the name becomes
     * "backup_.zip".
     */
    public static final String ZIPPED_BACKUP_FILE = "backup_%s.zip";
    public static final String PLAIN_TEXT_BACKUP_FILE = "backup_%s.json";

    public static boolean fileExists( String fullPathToFileName ) {
        if(      fullPathToFileName == null ||
                fullPathToFileName.isEmpty() )
            return false;
        File f = new File( fullPathToFileName );
        return f.exists();
    }

    /**
     * Reports empty when there is no path, the file is missing, or its length is 0, so a zero-byte
     * zip counts the same as no backup.
     */
    public static boolean backupFileEmpty( StockTrainerApplication applicationObject ) {
        String backupFile = getDestinationZipFile( applicationObject );
        if(     backupFile == null ||
                backupFile.isEmpty() )
            return true;
        File f = new File( backupFile );
        if(    f.exists() &&
                f.length() > 0 )
            return false;
        return true;
    }

    public static boolean backupFileExists( StockTrainerApplication applicationObject ) {
        String backupFile = getDestinationZipFile( applicationObject );
        if(     backupFile == null ||
                backupFile.isEmpty() )
            return false;
        File f = new File( backupFile );
        return f.exists();
    }

    /**
     * Gives the same result as backupFileExists, by way of fileExists.
     */
    public static boolean zippedBackupExists( StockTrainerApplication applicationObject ) {
        String backupFile = getDestinationZipFile( applicationObject );
        return fileExists( backupFile );
    }

    public static boolean plainTextBackupExists( StockTrainerApplication applicationObject ) {
        String backupFile = getPlainTextBackupFile( applicationObject );
        return fileExists( backupFile );
    }

    /**
     * The default database, prefix + "stocktrainerapp.db" compared ignoring case, maps to the
     * preferred country. Any other name must start with the same prefix (case-sensitive) and end
     * in the suffix, and the text between them goes to getCountryFromDbPrefix. For example, prefix
     * "p" and file "pcastocktrainerapp.db" give "ca" for lookup, and lookups that return null or
     * empty are dropped.
     */
    public static ArrayList<String> getAllDatabaseCountries( StockTrainerApplication applicationObject ) {
        Context context = applicationObject.getApplicationContext();
        String[] allDBs = context.databaseList();
        ArrayList<String> allCountries = new ArrayList<String>();

        String defaultCountry = new PreferenceStore( applicationObject ).getStockExchangeCountry();

        String dbPrefix = applicationObject.getDbPrefix();
        String defaultDBName = dbPrefix + "stocktrainerapp.db";

        if( allDBs != null && allDBs.length > 0 ) {
            for( String dbName : allDBs ) {
                if( dbName.equalsIgnoreCase(defaultDBName) ) {
                    allCountries.add( defaultCountry );
                } else if( dbName.startsWith(dbPrefix) && dbName.endsWith("stocktrainerapp.db") ) {
                    String tempStr = dbName.substring( dbPrefix.length() );
                    tempStr = tempStr.replace( "stocktrainerapp.db", "" );
                    tempStr = new MultiCountrySupportUtils( applicationObject ).getCountryFromDbPrefix( tempStr );
                    if( tempStr != null && tempStr.length() > 0 )
                        allCountries.add( tempStr );
                }
            }
        }
        return allCountries;
    }

    public static String getBackupPathAbsolute() {
        String backupPath = "";
        try {
            // If this throws, the "/" + directory suffix is never added and "" is returned, which
            // the path builders below pass on as "".
            backupPath = Environment.getExternalStorageDirectory().toString();
            backupPath += "/" + BACKUP_DIRECTORY;
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return backupPath;
    }

    public static String getPlainTextBackupFileName( StockTrainerApplication applicationObject ) {
        String backupFileName;
        String dbPrefix = new PreferenceStore( applicationObject ).getDbPrefix();
        if( dbPrefix != null && !dbPrefix.isEmpty() )
            backupFileName = PLAIN_TEXT_BACKUP_FILE.replace( "%s", dbPrefix );
        else
            backupFileName = PLAIN_TEXT_BACKUP_FILE.replace( "%s", "" );
        return backupFileName;
    }

    public static String getZippedBackupFileName( StockTrainerApplication applicationObject ) {
        String backupFileName;
        String dbPrefix = new PreferenceStore( applicationObject ).getDbPrefix();
        if( dbPrefix != null && !dbPrefix.isEmpty() )
            backupFileName = ZIPPED_BACKUP_FILE.replace( "%s", dbPrefix );
        else
            backupFileName = ZIPPED_BACKUP_FILE.replace( "%s", "" );
        return backupFileName;
    }

    public static String getPlainTextBackupFile( StockTrainerApplication applicationObject ) {
        String fullPathToBackupFile;
        String backupPath = getBackupPathAbsolute();
        if( backupPath != null && !backupPath.isEmpty() )
            fullPathToBackupFile = backupPath + "/" + getPlainTextBackupFileName( applicationObject );
        else
            fullPathToBackupFile = "";
        return fullPathToBackupFile;
    }

    public static String getDestinationZipFile( StockTrainerApplication applicationObject ) {
        String fullPathToBackupFile;
        String backupPath = getBackupPathAbsolute();
        if( backupPath != null && !backupPath.isEmpty() )
            fullPathToBackupFile = backupPath + "/" + getZippedBackupFileName( applicationObject );
        else
            fullPathToBackupFile = "";
        return fullPathToBackupFile;
    }

    /**
     * Always a one-element array, whose element stays null when no backup path is available.
     */
    public static String[] getSourceFilesToZip( StockTrainerApplication applicationObject ) {
        String backupPath = getBackupPathAbsolute();
        String[] sourceFileNames = new String[1];
        if( backupPath != null && !backupPath.isEmpty() )
            sourceFileNames[0] = backupPath + "/" + getPlainTextBackupFileName( applicationObject );
        return sourceFileNames;
    }
}
