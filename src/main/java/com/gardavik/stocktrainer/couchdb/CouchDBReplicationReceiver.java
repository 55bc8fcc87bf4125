package com.gardavik.stocktrainer.couchdb;

import com.cloudant.sync.notifications.ReplicationCompleted;
import com.cloudant.sync.notifications.ReplicationErrored;
import com.cloudant.sync.replication.ErrorInfo;
import com.google.common.eventbus.Subscribe;

import java.util.concurrent.CountDownLatch;

/**
 * ReplicationReceiver
 * <p/>
 * This class receives messages when replications are done and counts down
 * the latch, so it's easier to track when replication has ended.
 */
public class CouchDBReplicationReceiver {
    /**
     * Stays null after a successful replication; a non-null value marks failure.
     */
    public ErrorInfo error = null;
    public int documentsReplicated = 0;
    public int batchesReplicated = 0;
    /**
     * Each event counts down once, so a latch of 1 is released by either completion or error.
     */
    public final CountDownLatch latch;

    public CouchDBReplicationReceiver(CountDownLatch latch) {
        this.latch = latch;
    }

    @Subscribe
    public void complete(ReplicationCompleted rc) {
        // These writes happen before countDown, so a thread returning from latch.await() sees
        // them.
        documentsReplicated = rc.documentsReplicated;
        batchesReplicated = rc.batchesReplicated;
        latch.countDown();
    }

    @Subscribe
    public void error(ReplicationErrored re) {
        error = re.errorInfo;
        latch.countDown();
    }
}
