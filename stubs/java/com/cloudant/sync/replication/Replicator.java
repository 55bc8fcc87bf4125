// Stand-in for cloudant sync 0.15.x (not served at a fitting version): one pull or push
// replication between a local datastore and a remote CouchDB database.
package com.cloudant.sync.replication;

import com.google.common.eventbus.EventBus;

public interface Replicator {

    enum State {
        PENDING,
        STARTED,
        STOPPING,
        STOPPED,
        COMPLETE,
        ERROR
    }

    /** Runs the replication on a background thread; does nothing while one is running. */
    void start();

    /** Asks a running replication to stop after its current step. */
    void stop();

    State getState();

    /** Receives ReplicationCompleted or ReplicationErrored when a run ends. */
    EventBus getEventBus();
}
