/*
 * Callback receiving a replication task's result, which may be null.
 */
package com.gardavik.stocktrainer.couchdb;

public interface ICouchDBReplicationResultReceiver {
    public void onReplicationFinished(CouchDBReplicationTask.ReplicationResult result);
}
