/*
 * Runs a CouchDB replication of one user's document between the remote server and a local Cloudant
 * Sync datastore on a background thread, then hands the outcome to a result receiver. The
 * constructor resolves the document id, server URI and datastore from the updater singleton that
 * matches the document kind, and builds a progress dialog unless the task is silent.
 * doInBackground picks push, pull or both. Each of these starts replicators, blocks on a
 * CountDownLatch handed to CouchDBReplicationReceiver, and turns the final replicator state into a
 * ReplicationResult. onPostExecute and onCancelled dismiss the dialog and pass that result,
 * possibly null, to onReplicationFinished.
 */
package com.gardavik.stocktrainer.couchdb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.cloudant.sync.datastore.Datastore;
import com.cloudant.sync.replication.ErrorInfo;
import com.cloudant.sync.replication.PullFilter;
import com.cloudant.sync.replication.Replicator;
import com.cloudant.sync.replication.ReplicatorBuilder;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This class determines the replication type and launches the replication operation
 */
public class CouchDBReplicationTask extends AsyncTask<Void, Void, CouchDBReplicationTask.ReplicationResult> {

    public static final String TAG = "CouchDBReplication";

    /**
     * Direction of the run: PUSH sends the whole local datastore unfiltered, PULL fetches only
     * docId, and PUSHPULL runs both at the same time.
     */
    public enum ReplicationType {
        PUSH,
        PULL,
        PUSHPULL
    }

    /**
     * Selects which updater singleton the constructor asks for the server URI and datastore.
     */
    public enum ReplicationDocument {
        PORTFOLIO,
        WATCHLIST,
        TRANSACTIONS
    }

    public Context activityContext;
    /**
     * Stays null when bSilent is true or activityContext is null; the show and dismiss calls in
     * the callbacks are guarded by that same test.
     */
    public Dialog progress = null;
    public ICouchDBReplicationResultReceiver replicationResultReceiver;
    public ReplicationType replicationType;
    public String country;
    public String userName;
    public String progressDlgMessage;
    public ReplicationDocument documentType;
    /**
     * Id of the single remote document that the pull filter lets through, resolved from userName
     * and country.
     */
    public String docId;
    public Context applicationContext;
    // If we don't have an updater then we do not have a datastore.
    public URI uri;
    /**
     * Both this and uri must be non-null for doInBackground to replicate anything; otherwise the
     * task finishes with a null result.
     */
    public Datastore dataStore;
    
    /**
     * When true, no progress dialog is built, shown or dismissed.
     */
    public boolean bSilent = true;

    /**
     * This class stores the result of the replication operation.
     * Since there are two type of replications - push and pull, any of the push
     * or pull replications each has an errorInfo object.  We provide this object
     * to the caller, so that the caller option to decide whether to consider an
     * error as a failure for the whole process
     */
    public static class ReplicationResult {

        /**
         * Merged push-pull results carry PUSHPULL here, single runs carry PUSH or PULL.
         */
        public ReplicationType type;
        /**
         * Null when the push ended in the COMPLETE state or no push was run.
         */
        public ErrorInfo pushReplicationError;
        public ErrorInfo pullReplicationError;

        public ReplicationResult(ReplicationType type, ErrorInfo pushError, ErrorInfo pullError) {
            this.type = type;
            this.pushReplicationError = pushError;
            this.pullReplicationError = pullError;
        }

        public ErrorInfo getPullReplicationError() {
            return this.pullReplicationError;
        }

        public ErrorInfo getPushReplicationError() {
            return this.pushReplicationError;
        }

        public ReplicationType getReplicationType() {
            return this.type;
        }
    }

    /**
     * Resolves everything doInBackground needs up front. If the updater is null, or
     * createServerURI or getDataStore throws, the stack trace is printed and uri or dataStore
     * stays null, which turns the task into a no-op.
     */
    public CouchDBReplicationTask(Context applicationContext, Context activityContext, ReplicationType type, ReplicationDocument documentType, String userName, String country, String messageString,
            ICouchDBReplicationResultReceiver replicationResultReceiver, boolean bSilent) {
        this.applicationContext = applicationContext;
        this.activityContext = activityContext;
        this.replicationType = type;
        this.replicationResultReceiver = replicationResultReceiver;
        this.country = country;
        this.userName = userName;
        this.progressDlgMessage = messageString;
        this.documentType = documentType;
        this.bSilent = bSilent;
        docId = CouchDBDocumentManager.getInstance().getCouchDbDocumentIdForUser(userName, country);
        switch (documentType) {
            case TRANSACTIONS: {
                TransactionsUpdater updater = TransactionsUpdater.getInstance(applicationContext);
                if (updater != null) {
                    try {
                        uri = updater.createServerURI();
                        dataStore = updater.getDataStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case PORTFOLIO: {
                PortfolioUpdater updater = PortfolioUpdater.getInstance(applicationContext);
                if (updater != null) {
                    try {
                        uri = updater.createServerURI();
                        dataStore = updater.getDataStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case WATCHLIST: {
                WatchlistUpdater updater = WatchlistUpdater.getInstance(applicationContext);
                if (updater != null) {
                    try {
                        uri = updater.createServerURI();
                        dataStore = updater.getDataStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

        // The RETRO flavor builds a spinner StockTrainerProgressBar with the retro launcher icon;
        // other flavors get their dialog from MaterialDialogUtils.showProgress.
        if (this.activityContext != null && !this.bSilent) {
            PreferenceStore ps = new PreferenceStore(activityContext);
            if (ps.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
                ProgressDialog pd = new StockTrainerProgressBar(this.activityContext);
                pd.setIndeterminate(true);
                pd.setTitle(this.activityContext.getString(R.string.please_wait));
                pd.setIcon(ContextCompat.getDrawable(this.activityContext, R.drawable.ic_launcher_retro));
                pd.setMessage(this.progressDlgMessage);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress = pd;

            } else {
                progress = MaterialDialogUtils.showProgress(this.activityContext,
                        true,
                        this.activityContext.getResources().getString(R.string.please_wait),
                        this.progressDlgMessage,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Dismissing the material dialog routes back through
                                // dismissProgress.
                                CouchDBReplicationTask.this.dismissProgress();
                            }
                        });
            }
        }
    }

    /**
     * Synchronized, and any exception from dismiss is only printed, so a failed dismiss never
     * stops the caller.
     */
    private synchronized void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the push error from one result and the pull error from the other; a null argument
     * contributes a null error. For example, a push failed with error E and a completed pull give
     * PUSHPULL(E, null).
     */
    private ReplicationResult getMergedPushPullResult(ReplicationResult pushResult, ReplicationResult pullResult) {

        ErrorInfo pushError = null;
        ErrorInfo pullError = null;

        if (pushResult != null) {
            pushError = pushResult.getPushReplicationError();
        }

        if (pullResult != null) {
            pullError = pullResult.getPullReplicationError();
        }

        return new ReplicationResult(ReplicationType.PUSHPULL, pushError, pullError);
    }

    /**
     * Blocks the background thread until the receiver releases the one-count latch, then reports
     * the pulled outcome as a PULL result.
     */
    private ReplicationResult performPullReplication() {

        Map<String, String> replicationOptions = new HashMap<String, String>();
        replicationOptions.put("_id", this.docId);
        // The server-side filter named allow/docid receives the _id option, so only the user's
        // document is pulled.
        PullFilter filter = new PullFilter("allow/docid", replicationOptions);

        Replicator replicator = ReplicatorBuilder.pull()
                .from(this.uri)
                .to(this.dataStore)
                .filter(filter)
                .build();

        final CountDownLatch latch = new CountDownLatch(1);

        CouchDBReplicationReceiver receiver = new CouchDBReplicationReceiver(latch);
        replicator.getEventBus().register(receiver);

        // Now start replication
        replicator.start();

        // An interrupted wait is only printed; the state check below still decides the outcome.
        try {
            // Wait until replication is complete
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregistering stops the receiver from getting further events from this replicator.
        replicator.getEventBus().unregister(receiver);

        // Any final state other than COMPLETE is reported as a pull failure carrying the
        // receiver's error.
        if (replicator.getState() != Replicator.State.COMPLETE) {
            Log.e(TAG, "Error replicating from remote");
            Log.e(TAG, receiver.error.toString());
            return new ReplicationResult(ReplicationType.PULL, null, receiver.error);
        } else {
            Log.i(TAG, String.format("Replicated %d documents in %d batches", receiver.documentsReplicated,
                    receiver.batchesReplicated));
            return new ReplicationResult(ReplicationType.PULL, null, null);
        }
    }

    /**
     * Starts a filtered pull and an unfiltered push together and waits for both. result holds each
     * side's outcome, index 0 for push and 1 for pull, before they are merged into one PUSHPULL
     * result.
     */
    private ReplicationResult performPushPullReplication() {

        ReplicationResult result[] = new ReplicationResult[2];
        result[0] = null;
        result[1] = null;

        Map<String, String> replicationOptions = new HashMap<String, String>();
        replicationOptions.put("_id", this.docId);
        PullFilter filter = new PullFilter("allow/docid", replicationOptions);

        Replicator pullReplicator = ReplicatorBuilder.pull()
                .from(this.uri)
                .to(this.dataStore)
                .filter(filter)
                .build();

        Replicator pushReplicator = ReplicatorBuilder.push()
                .to(this.uri)
                .from(this.dataStore)
                .build();

        // A count of 2 means await returns only after two count-downs, one expected from each
        // replicator, both delivered to the same receiver.
        final CountDownLatch latch = new CountDownLatch(2);

        // One receiver listens to both replicators
        CouchDBReplicationReceiver receiver = new CouchDBReplicationReceiver(latch);
        pullReplicator.getEventBus().register(receiver);
        // Now start replication
        pullReplicator.start();

        pushReplicator.getEventBus().register(receiver);
        // Now start replication
        pushReplicator.start();

        try {
            // Wait until replication is complete
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pullReplicator.getEventBus().unregister(receiver);
        pushReplicator.getEventBus().unregister(receiver);

        // Push is checked first, and result[1] is still null here, so the flow always continues to
        // the pull check.
        if (pushReplicator.getState() != Replicator.State.COMPLETE) {
            Log.e(TAG, "PushPull - Push - Error replicating to remote");
            Log.e(TAG, receiver.error.toString());
            result[0] = new ReplicationResult(ReplicationType.PUSH, receiver.error, null);
            if (result[1] != null) {
                return getMergedPushPullResult(result[0], null);
            }
        } else {
            // The document and batch counts come from the one receiver that both replicators
            // share.
            Log.i(TAG, String.format("PushPull - Push - Replicated %d documents in %d batches", receiver.documentsReplicated,
                    receiver.batchesReplicated));
            result[0] = new ReplicationResult(ReplicationType.PUSH, null, null);
            if (result[1] != null) {
                return getMergedPushPullResult(result[0], null);
            }
        }

        // With result[0] already set, each branch returns the merged pair. For example, a
        // completed push and a pull failed with E give PUSHPULL(null, E).
        if (pullReplicator.getState() != Replicator.State.COMPLETE) {
            Log.e(TAG, "PushPull - Pull - Error replicating from remote");
            Log.e(TAG, receiver.error.toString());
            result[1] = new ReplicationResult(ReplicationType.PULL, null, receiver.error);
            if (result[0] != null) {
                return getMergedPushPullResult(result[0], result[1]);
            }
        } else {
            Log.i(TAG, String.format("PushPull - Pull - Replicated %d documents in %d batches", receiver.documentsReplicated,
                    receiver.batchesReplicated));
            result[1] = new ReplicationResult(ReplicationType.PULL, null, null);
            if (result[0] != null) {
                return getMergedPushPullResult(result[0], result[1]);
            }
        }

        return getMergedPushPullResult(result[0], result[1]);
    }


    /**
     * Pushes all of dataStore to uri without a filter, using the same latch, state check and
     * result shape as the pull.
     */
    private ReplicationResult performPushReplication() {

        Replicator replicator = ReplicatorBuilder.push()
                .to(this.uri)
                .from(this.dataStore)
                .build();

        final CountDownLatch latch = new CountDownLatch(1);

        CouchDBReplicationReceiver receiver = new CouchDBReplicationReceiver(latch);

        replicator.getEventBus().register(receiver);

        // Now start replication
        replicator.start();

        try {
            // Wait until replication is complete
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        replicator.getEventBus().unregister(receiver);

        // Any non-COMPLETE state is reported as a push failure carrying the receiver's error.
        if (replicator.getState() != Replicator.State.COMPLETE) {
            Log.e(TAG, "Error replicating to remote");
            Log.e(TAG, receiver.error.toString());
            return new ReplicationResult(ReplicationType.PUSH, receiver.error, null);
        } else {
            Log.i(TAG, String.format("Replicated %d documents in %d batches", receiver.documentsReplicated,
                    receiver.batchesReplicated));
            return new ReplicationResult(ReplicationType.PUSH, null, null);
        }
    }

//
// ASYNCTASK Callbacks
//


    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground and shows the dialog under the same
        // condition that created it.
        super.onPreExecute();
        if (this.activityContext != null && !this.bSilent) {
            this.progress.show();
        }
    }

    @Override
    public ReplicationResult doInBackground(Void... v) {
        ReplicationResult replicationResult = null;
        if (this.uri != null && this.dataStore != null) {
            switch (this.replicationType) {
                case PUSH:
                    replicationResult = performPushReplication();
                    break;
                case PULL:
                    replicationResult = performPullReplication();
                    break;
                case PUSHPULL:
                    replicationResult = performPushPullReplication();
                    break;
            }
        }
        return replicationResult;
    }

    @Override
    public void onCancelled(ReplicationResult result) {
        ReplicationResult cancelled = null;

        if (result != null) {
            cancelled = result;
        }

        if (this.activityContext != null && !this.bSilent) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.replicationResultReceiver != null) {
            this.replicationResultReceiver.onReplicationFinished(cancelled);
        }

    }

    @Override
    public void onPostExecute(ReplicationResult result) {
        // Calls progress.dismiss directly rather than through dismissProgress; any exception is
        // printed and the receiver is still notified.
        if (this.activityContext != null && !this.bSilent) {
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The receiver is optional; when it is set, it always gets the result, which may be null.
        if (this.replicationResultReceiver != null) {
            this.replicationResultReceiver.onReplicationFinished(result);
        }
    }
}
