package com.gardavik.alog;

/**
 * EventBus event posted by LogFileRetriever when the requested log file is ready to be shared.
 */
public class LogFileEvent {

    private final String filePath;

    /**
     * @param filePath The full path of the file holding the logs
     */
    public LogFileEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
