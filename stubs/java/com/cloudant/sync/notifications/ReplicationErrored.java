// Stand-in for cloudant sync 0.15.x (not served at a fitting version): posted on a replicator's
// event bus when a replication failed.
package com.cloudant.sync.notifications;

import com.cloudant.sync.replication.ErrorInfo;

public class ReplicationErrored {

    public final ErrorInfo errorInfo;

    public ReplicationErrored(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
