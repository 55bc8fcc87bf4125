/*
 * Turns a job tag handed over by the job library into a new instance of the matching job class, so
 * scheduled stop-limit and backup requests can be rebuilt when they are due to run.
 */
package com.gardavik.stocktrainer.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardavik.alog.ALog;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class StockTrainerJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag)
    {
        ALog.i("StockTrainerJobCreator", "create called");
        // Case labels are the job classes' own TAG constants, so they always match what those
        // classes schedule; any other tag returns null, meaning this creator does not handle it.
        switch (tag) {
            case StopLimitJob.TAG:
                ALog.i("StockTrainerJobCreator", "Creating StopLimitJob - " + StopLimitJob.TAG);
                return new StopLimitJob();
            case BackupJob.TAG:
                ALog.i("StockTrainerJobCreator", "Creating BackupJob - " + BackupJob.TAG);
                return new BackupJob();
            default:
                return null;
        }
    }
}
