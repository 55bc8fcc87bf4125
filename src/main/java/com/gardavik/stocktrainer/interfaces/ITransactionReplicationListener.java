/*
 * Receives Cloudant sync replication events for transactions: one callback on completion, one on
 * error.
 */
package com.gardavik.stocktrainer.interfaces;

import com.cloudant.sync.notifications.ReplicationCompleted;
import com.cloudant.sync.notifications.ReplicationErrored;

public interface ITransactionReplicationListener {
    void replicationComplete(ReplicationCompleted event);
    void replicationError(ReplicationErrored event);
}
