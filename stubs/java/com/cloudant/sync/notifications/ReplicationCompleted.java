// Stand-in for cloudant sync 0.15.x (not served at a fitting version): posted on a replicator's
// event bus when a replication has finished (or was stopped) without error.
package com.cloudant.sync.notifications;

public class ReplicationCompleted {

    public final int documentsReplicated;
    public final int batchesReplicated;

    public ReplicationCompleted(int documentsReplicated, int batchesReplicated) {
        this.documentsReplicated = documentsReplicated;
        this.batchesReplicated = batchesReplicated;
    }
}
