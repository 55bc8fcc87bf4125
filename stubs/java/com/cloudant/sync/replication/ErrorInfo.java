// Stand-in for cloudant sync 0.15.x (not served at a fitting version): the cause of a failed
// replication.
package com.cloudant.sync.replication;

public class ErrorInfo {

    private final Throwable exception;

    public ErrorInfo(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "ErrorInfo{exception=" + exception + "}";
    }
}
