/*
 * Backs up and restores the app's databases as one zip file in Firebase Cloud Storage under the
 * databases/ folder, through a lazily created shared instance. Upload asks StorageUtils to zip all
 * database files, sends the zip with putFile, clears the backup-required preference and deletes
 * the local zip. Download writes the remote zip to the local path StorageUtils gives, unzips it
 * beside itself with ZipUtils and then deletes it. The existence check and deletion use the same
 * remote name, built by getCloudStorageRefForBackupFile from the local file name. Results arrive
 * asynchronously through the listener interfaces, and outcomes are also sent as backup_restore
 * analytics events.
 */
package com.gardavik.stocktrainer.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ZipUtils;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

public class FBCloudStorage {

    /**
     * Receives null when the backup was downloaded and unzipped, or the exception that stopped it.
     */
    public interface DownloadCompleteListener {
        void onDownloadComplete(Exception exception);
    }

    /**
     * Receives null after a completed upload, or the exception that stopped it.
     */
    public interface UploadCompleteListener {
        void onUploadComplete(Exception exception);
    }

    /**
     * Receives true if the remote backup's download URL could be obtained, false otherwise.
     */
    public interface BackupExistsListener {
        void onBackupExists(boolean exists);
    }

    public static FBCloudStorage instance;
    /**
     * Remote folder prefix; the trailing slash lets a file name be appended directly, giving paths
     * like databases/backup.zip.
     */
    public static final String REMOTE_DATABASES_DIR_NAME = "databases/";
    public static final String TAG = "FBCloudStorage";

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FBCloudStorage getInstance() {

        if (instance == null) {
            instance = new FBCloudStorage();
        }

        return instance;
    }

    /**
     * Unzips a downloaded backup into the directory that holds it and returns whether ZipUtils
     * reported success. A null or missing file returns false without attempting the unzip.
     */
    private boolean processBackupFile(File backupZipFile) {

        ALog.i(TAG, "processBackupFile called");

        if (backupZipFile == null) {

            ALog.w(TAG, "processBackupFile - backupZipFile is null");
            return false;

        }

        if (!backupZipFile.exists()) {

            ALog.w(TAG, "processBackupFile - backupZipFile does not exist");
            return false;

        }

        String absolutePathToBackupZipFile = backupZipFile.getAbsolutePath();

        ALog.i(TAG, "processBackupFile - absolutePathToBackupZipFile = " + absolutePathToBackupZipFile);

        // Keeps everything up to and including the last '/', so /a/b/backup.zip is extracted into
        // /a/b/.
        String pathToExtract = absolutePathToBackupZipFile.substring(0, absolutePathToBackupZipFile.lastIndexOf('/') + 1);

        ALog.i(TAG, "processBackupFile - pathToExtract = " + pathToExtract);

        ZipUtils zipUtils = new ZipUtils();
        boolean unzipSuccessful = zipUtils.unzip(absolutePathToBackupZipFile, pathToExtract);

        if (unzipSuccessful) {

            ALog.i(TAG, "processBackupFile - Files unzipped successfully");
            return true;

        } else {

            ALog.w(TAG, "processBackupFile - Files unzip failed");
            return false;

        }
    }

    /**
     * Analytics failures are printed and dropped so they never break a backup callback.
     */
    private void sendAnalytics(Context context, String action, String label) {

        try {

            AnalyticsTracker.sendEventToAnalytics(
                    context, "backup_restore", action, label, null);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Maps a backup file name to its object under databases/ in the default Firebase bucket, or
     * returns null for an empty name. For upload the name may be a path and only its last segment
     * is kept, so /x/y/backup.zip and backup.zip both give databases/backup.zip; for download the
     * name is used as given. Callers here pass zipFile.getName() in both cases, so both branches
     * yield the same reference.
     */
    private StorageReference getCloudStorageRefForBackupFile(@NonNull String backupFileName,
                                                             boolean upload) {

        ALog.i(TAG, "getCloudStorageRefForBackupFile called");

        if (TextUtils.isEmpty(backupFileName)) {

            ALog.i(TAG, "getCloudStorageRefForBackupFile - Backup file name null or empty");
            return null;

        }

        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference databaseStorageRef = firebaseStorage.getReference();

        StorageReference databaseRef;

        if (upload) {

            File backupZipFile = new File(backupFileName);
            ALog.i(TAG, "getCloudStorageRefForBackupFile - Upload for " + backupZipFile.getName());

            databaseRef = databaseStorageRef.child(REMOTE_DATABASES_DIR_NAME + backupZipFile.getName());
            ALog.i(TAG, "getCloudStorageRefForBackupFile - Upload - Database Ref on Cloud: " + databaseRef);

        } else {

            ALog.i(TAG, "getCloudStorageRefForBackupFile - Download for " + backupFileName);
            databaseRef = databaseStorageRef.child(REMOTE_DATABASES_DIR_NAME + backupFileName);
            ALog.i(TAG, "getCloudStorageRefForBackupFile - Download - Database Ref on Cloud: " + databaseRef);

        }

        return databaseRef;

    }

    /**
     * Probes for the remote backup by requesting its download URL: success means the object
     * exists, and any failure, whether a missing object or a network error, is reported as false.
     * When StorageUtils gives no local backup path, the method returns without calling the
     * listener.
     */
    public void checkBackupExists(@NonNull Context context,
                                  @NonNull BackupExistsListener backupExistsListener) {

        ALog.i(TAG, "checkBackupExists called");

        if (context == null) {

            ALog.w(TAG, "checkBackupExists - Context is null");
            return;

        }

        StorageUtils storageUtils = new StorageUtils();
        File zipFile = storageUtils.getBackupZipFilePath(context);

        if (zipFile == null) {

            ALog.i(TAG, "checkBackupExists - Zip file reference is null");
            return;

        }

        try {

            StorageReference storageReference = getCloudStorageRefForBackupFile(
                    zipFile.getName(), false);

            ALog.i(TAG, "checkBackupExists - Calling check backup API");

            storageReference
                    .getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {

                            ALog.i(TAG, "checkBackupExists - onSuccess");
                            backupExistsListener.onBackupExists(true);

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                            ALog.i(TAG, "checkBackupExists - onFailure with " + exception);
                            backupExistsListener.onBackupExists(false);

                        }
                    });

        } catch (Exception e) {

            // A failure thrown while the request is being set up also reports false, so the
            // listener hears back in that case too.
            ALog.e(TAG, "checkBackupExists - Exception - " + e);
            backupExistsListener.onBackupExists(false);

        }
    }

    /**
     * Blocks cloning so the shared instance cannot be duplicated.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        throw new CloneNotSupportedException("Cannot clone a singleton");
    }

    /**
     * Deletes the remote backup named after the local backup zip. The outcome goes only to the log
     * and to analytics, since there is no listener.
     */
    public void deleteBackupFile(@NonNull Context context) {

        ALog.i(TAG, "deleteBackupFile called");

        if (context == null) {

            ALog.w(TAG, "deleteBackupFile - Context is null");
            return;

        }

        StorageUtils storageUtils = new StorageUtils();
        File zipFile = storageUtils.getBackupZipFilePath(context);

        if (zipFile == null) {

            ALog.i(TAG, "deleteBackupFile - Zip file reference is null");
            return;

        }

        try {

            StorageReference storageReference = getCloudStorageRefForBackupFile(
                    zipFile.getName(), false);

            ALog.i(TAG, "deleteBackupFile - Calling delete API");

            storageReference
                    .delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            ALog.i(TAG, "deleteBackupFile - Delete operation successful");
                            sendAnalytics(context, "backup_delete_success",
                                    "BackupDeleteSuccess");

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                            ALog.i(TAG, "deleteBackupFile - Delete operation failed. Exception - " + exception);
                            sendAnalytics(context, "backup_delete_failed",
                                    "BackupDeleteFailed");

                        }
                    });
        } catch (Exception e) {

            ALog.e(TAG, "deleteBackupFile - Exception - " + e);

        }
    }

    /**
     * Downloads the remote backup into the local zip path, restores it by unzipping, and removes
     * the zip. The listener is not called when context or the local path is null. Several
     * listeners are chained on one FileDownloadTask; only the failure and success ones affect the
     * result, and the rest only log.
     */
    public void downloadBackupFile(@NonNull Context context,
                                   @Nullable DownloadCompleteListener downloadCompleteListener) {

        ALog.i(TAG, "downloadBackupFile called");

        if (context == null) {

            ALog.w(TAG, "downloadBackupFile - Context is null");
            return;

        }

        StorageUtils storageUtils = new StorageUtils();
        File zipFile = storageUtils.getBackupZipFilePath(context);

        if (zipFile == null) {

            ALog.i(TAG, "downloadBackupFile - Zip file reference is null");
            return;

        }

        try {

            StorageReference storageReference = getCloudStorageRefForBackupFile(
                    zipFile.getName(), false);

            storageReference.getFile(zipFile)
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {

                            ALog.i(TAG, "downloadBackupFile - FileDownloadTask onPaused");

                        }
                    })
                    .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

                            // Computed in double, so 512 of 2048 bytes logs 25.0; the value is
                            // used only for logging.
                            double progress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                            ALog.i(TAG, "downloadBackupFile - FileDownloadTask onProgress - " + progress + "% done");

                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<FileDownloadTask.TaskSnapshot> task) {

                            ALog.i(TAG, "downloadBackupFile - FileDownloadTask onComplete");

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                            ALog.i(TAG, "downloadBackupFile - FileDownloadTask onFailure - Exception " + exception);
                            sendAnalytics(context, "backup_restore_failed",
                                    "BackupRestoreFailed");

                            if (downloadCompleteListener != null) {

                                downloadCompleteListener.onDownloadComplete(exception);

                            }
                        }
                    })
                    .addOnPausedListener(new OnPausedListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onPaused(FileDownloadTask.TaskSnapshot taskSnapshot) {

                            ALog.i(TAG, "downloadBackupFile - FileDownloadTask onPaused");

                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        // The success event is sent as soon as the download finishes and before
                        // the unzip, so it reflects the download alone.
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                            ALog.i(TAG, "downloadBackupFile - FileDownloadTask onSuccess");
                            sendAnalytics(context, "backup_restore_success",
                                    "BackupRestoreSuccess");

                            // Unzips into the zip's own directory. Only a successful unzip leads
                            // to deleting the zip, so a failed restore leaves the downloaded file
                            // in place.
                            boolean restoreStatus = processBackupFile(zipFile);

                            if (restoreStatus) {

                                ALog.i(TAG, "downloadBackupFile - Backup restored. Delete backup file");

                                try {

                                    if (zipFile != null) {

                                        if (zipFile.exists()) {

                                            zipFile.delete();
                                            ALog.i(TAG, "downloadBackupFile - Backup file deleted");

                                        }
                                    }
                                } catch (Exception e) {

                                    ALog.w(TAG, "downloadBackupFile - Failed to delete backup file - " + e);

                                } finally {

                                    // Runs even if deleting throws, so the listener still hears
                                    // success once the unzip has worked; a failed delete is only
                                    // logged.
                                    if (downloadCompleteListener != null) {

                                        downloadCompleteListener.onDownloadComplete(null);

                                    }
                                }
                            } else {

                                ALog.i(TAG, "downloadBackupFile - Backup failed to restore");

                                if (downloadCompleteListener != null) {

                                    // ZipUtils reports only a boolean, so a generic exception
                                    // carries the failure to the listener.
                                    Exception exception = new Exception("Backup failed to restore");
                                    downloadCompleteListener.onDownloadComplete(exception);

                                }
                            }
                        }
                    });
        } catch (Exception e) {

            // Exceptions thrown while setting up the request, before any task callbacks can fire,
            // reach the listener here.
            ALog.e(TAG, "downloadBackupFile - Exception - " + e);

            if (downloadCompleteListener != null) {

                downloadCompleteListener.onDownloadComplete(e);

            }
        }
    }

    /**
     * Zips all database files, uploads the zip under its file name, and on success marks the
     * backup as no longer required and deletes the local zip. The listener is not called when
     * context is null or when no zip could be made.
     */
    public void uploadBackupFile(@NonNull Context context, @Nullable UploadCompleteListener uploadCompleteListener) {

        ALog.i(TAG, "uploadFiles called");

        if (context == null) {

            ALog.w(TAG, "uploadFiles - Context is null");
            return;

        }

        StorageUtils storageUtils = new StorageUtils();
        File zipFile = storageUtils.zipAllDatabaseFiles(context);

        if ((zipFile == null) || (!zipFile.exists())) {

            ALog.i(TAG, "uploadBackupFile - Zip file is null or does not exist. Return");
            return;

        }

        try {

            ALog.i(TAG, "uploadBackupFile - Upload task for " + zipFile.getName());

            StorageReference storageReference = getCloudStorageRefForBackupFile(
                    zipFile.getName(), true);

            // putFile starts the upload at once, and the listeners below attach to the running
            // task.
            UploadTask uploadTask = storageReference.putFile(Uri.fromFile(zipFile));

            uploadTask
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            // Same double-based percentage as the download progress, used only for
                            // logging.
                            double progress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                            ALog.i(TAG, "uploadBackupFile - UploadTask onProgress - " + progress + "% done");

                        }
                    })
                    .addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {

                            ALog.i(TAG, "uploadBackupFile - UploadTask onPaused");

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                            ALog.e(TAG, "uploadBackupFile - UploadTask onFailure - " + exception);
                            sendAnalytics(context, "backup_failed",
                                    "BackupFailed");

                            if (uploadCompleteListener != null) {

                                uploadCompleteListener.onUploadComplete(exception);

                            }
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            ALog.i(TAG, "uploadBackupFile - UploadTask onSuccess");
                            sendAnalytics(context, "backup_successful",
                                    "BackupSuccess");
                            ALog.i(TAG, "uploadBackupFile - UploadTask onSuccess - Set backup required to false");
                            // Cleared only after the server has accepted the upload, so a failed
                            // upload leaves the backup marked as required.
                            new PreferenceStore(context).setBackupRequired(false);

                            try {

                                if (zipFile.delete()) {

                                    ALog.i(TAG, "uploadBackupFile - UploadTask onSuccess - Backup file deleted after upload");

                                } else {

                                    ALog.w(TAG, "uploadBackupFile - UploadTask onSuccess - Failed to delete backup file");

                                }
                            } catch (Exception e) {

                                ALog.e(TAG, "uploadBackupFile - UploadTask onSuccess - Exception when deleting backup file - " + e);

                            } finally {

                                // Reports success even when the local zip could not be deleted,
                                // because the upload itself has completed.
                                if (uploadCompleteListener != null) {

                                    uploadCompleteListener.onUploadComplete(null);

                                }
                            }
                        }
                    });
        } catch (Exception e) {

            ALog.e(TAG, "uploadBackupFile - Exception - " + e);

            if (uploadCompleteListener != null) {

                uploadCompleteListener.onUploadComplete(e);

            }
        }
    }
}
