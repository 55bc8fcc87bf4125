/*
 * Runs a once-a-day background check that uploads the user's backup file to cloud storage, but
 * only for a signed-in, non-anonymous, premium user whose stored backup-required flag is set.
 * schedule registers the daily window and keeps the returned id in a static field that cancelJob
 * later reads. The job library calls onRunDailyJob, which asks shouldRunBackup and, on true, calls
 * requestDataBackup. The job reports success whether or not a backup ran, so the daily run stays
 * scheduled.
 */
package com.gardavik.stocktrainer.jobs;

import android.app.Application;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.inapp.InAppPurchasesManager;
import com.gardavik.stocktrainer.storage.FBCloudStorage;
import com.gardavik.stocktrainer.utils.LoginManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class BackupJob extends DailyJob
{
    public static final String LOG = "BackupJob";
    public static final String TAG = "daily_data_backup_job";
    /**
     * Id from the last schedule call in this process; -1 means schedule has not been called since
     * the class was loaded, and cancelJob skips cancelling in that case.
     */
    public static int currentJobId = -1;

    public static void schedule()
    {
        // The two values are the start and end of the daily window as offsets from midnight, 2 and
        // 4 hours here, so the job runs between 02:00 and 04:00; setUpdateCurrent replaces a
        // request already scheduled under the same tag instead of adding a second one.
        currentJobId = DailyJob.schedule(new JobRequest.Builder(TAG).setUpdateCurrent(true),
                TimeUnit.HOURS.toMillis(2), TimeUnit.HOURS.toMillis(4));
        ALog.i(LOG, "schedule - Scheduled job ID = " + currentJobId);
    }

    @NonNull
    @Override
    public DailyJobResult onRunDailyJob(@NonNull Job.Params params)
    {
        ALog.i(LOG, "onRunDailyJob - Check if a backup is required");
        if (shouldRunBackup())
        {
            ALog.i(LOG, "onRunDailyJob - Run a backup");
            requestDataBackup();
        }
        else{
            ALog.i(LOG, "onRunDailyJob - There is no need to run a backup.");
        }
        return DailyJobResult.SUCCESS;
    }

    public static void cancelJob()
    {
        ALog.i(LOG, "cancelJob called - Job ID: " + currentJobId);
        if (currentJobId != -1) {
            // Only the id recorded by schedule is cancelled.
            JobManager.instance().cancel(currentJobId);
        }
    }


    /*
     ** Private functions
     */
    private void requestDataBackup() {
        ALog.i(LOG, "requestDataBackup called");
        // Uses the application object as the context because a background job has no activity.
        FBCloudStorage.getInstance().uploadBackupFile(StockTrainerApplication.getApplicationInstance(), null);
    }

    /**
     * Checks run in the order anonymous, premium, backup flag, and the first failing check returns
     * false, so later lookups are skipped. Only when all three pass is a backup run. The
     * backup-required flag is read here but not cleared.
     */
    private boolean shouldRunBackup() {
        ALog.i(LOG, "shouldRunBackup called");
        Application app = StockTrainerApplication.getApplicationInstance();
        boolean isAnon = LoginManager.getInstance().isAnonymous(app);
        ALog.i(LOG, "shouldRunBackup - Anonymous user status = " + isAnon);
        if (isAnon) {
            ALog.i(LOG, "shouldRunBackup - No need to run backup for Anonymous user");
            return false;
        }

        boolean isPremium = InAppPurchasesManager.isPremium();
        ALog.i(LOG, "shouldRunBackup - Premium user status = " + isPremium);
        if (isPremium == false) {
            ALog.i(LOG, "shouldRunBackup - No need to run backup for non-premium user");
            return false;
        }

        PreferenceStore preferenceStore = new PreferenceStore(app);
        boolean backupRequired = preferenceStore.getBackupRequired();
        ALog.i(LOG, "shouldRunBackup - Backup required flag = " + backupRequired);
        if (backupRequired == false)
        {
            ALog.i(LOG, "shouldRunBackup - No need to run backup as data hasn't changed");
            return false;
        }

        return true;
    }
}
