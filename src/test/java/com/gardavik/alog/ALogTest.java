/*
 * Checks ALog under Robolectric. Each test calls initLogger on the same log file under the
 * application's files dir, writes statements, and then reads the file or the zip made from it. The
 * cases are: lines start with a "Log of" header and a level letter before the tag; the size limit
 * makes the file restart; a zero limit is rejected; and LogFileRetriever zips the log and posts
 * the zip's path on the default EventBus. tearDown shuts the logger down after every test, so no
 * logger state carries into the next one.
 */
package com.gardavik.alog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ALogTest {

    /**
     * Every test uses this path. The retriever test expects its zip in the same logs folder,
     * beside this file.
     */
    private final File logFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/stocktrainer.log");

    @After
    public void tearDown() {
        // Runs even when the test has already shut the logger down itself, as
        // writesStatementsToLogFile does, or when init threw, as in rejectsNonPositiveSizeLimit.
        ALog.shutdownLogger();
    }

    private String readLog() throws Exception {
        return new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesStatementsToLogFile() throws Exception {
        ALog.initLogger(ALogTest.class, logFile.getAbsolutePath(), true, null, 8 * 1024 * 1024);
        ALog.i("Tag", "hello info");
        ALog.e("Tag", "hello error");
        // The file is read only after shutdown, so the assertions see everything the logger wrote
        // before it closed.
        ALog.shutdownLogger();

        String log = readLog();
        assertTrue(log.startsWith("Log of ALogTest\n"));
        assertTrue(log.contains(" I/Tag: hello info\n"));
        assertTrue(log.contains(" E/Tag: hello error\n"));
    }

    @Test
    public void fileStaysWithinSizeLimit() throws Exception {
        // With a limit of 1000 bytes and 200 lines of at least 22 bytes each (" D/Tag: line number
        // 0" plus its newline), at least 4400 bytes are written, so the file must restart at least
        // once.
        ALog.initLogger(ALogTest.class, logFile.getAbsolutePath(), false, "header", 1000);
        for (int i = 0; i < 200; i++) {
            ALog.d("Tag", "line number " + i);
        }
        // flush rather than shutdown, so the file is checked while the logger is still open.
        // tearDown closes it afterwards.
        ALog.flush();

        assertTrue(logFile.length() <= 1000);
        String log = readLog();
        // The file was started again, so the newest line is kept and the oldest is gone.
        assertTrue(log.startsWith("Log of ALogTest\nheader\n"));
        // The restarted file still begins with both header lines, followed by the newest lines
        // only.
        assertTrue(log.contains("line number 199\n"));
        assertTrue(!log.contains("line number 0\n"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsNonPositiveSizeLimit() throws Exception {
        // A limit of 0 is the edge case. The test passes only if initLogger throws
        // IllegalArgumentException; nothing is logged.
        ALog.initLogger(ALogTest.class, logFile.getAbsolutePath(), true, null, 0);
    }

    /**
     * EventBus finds onMessageEvent through its Subscribe annotation. The latch counts down once,
     * so the test thread can block until the event arrives from whichever thread posts it.
     */
    public static class LogFileReceiver {
        final CountDownLatch received = new CountDownLatch(1);
        String path;

        @Subscribe
        public void onMessageEvent(LogFileEvent event) {
            path = event.getFilePath();
            received.countDown();
        }
    }

    @Test
    public void retrieverHandsZippedLogsThroughEventBus() throws Exception {
        ALog.initLogger(ALogTest.class, logFile.getAbsolutePath(), true, null, 8 * 1024 * 1024);
        ALog.w("Tag", "to be sent");
        LogFileReceiver receiver = new LogFileReceiver();
        // Registered before the request is made, so a quick post cannot go out with no subscriber
        // on the bus.
        EventBus.getDefault().register(receiver);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new LogFileRetriever().requestLogFileInternalStorage(activity, "stocktrainer_logs.zip",
                    new String[] { logFile.getAbsolutePath() });
            // await returns false after 10 seconds with no event, which fails the assertion.
            assertTrue(receiver.received.await(10, TimeUnit.SECONDS));
        } finally {
            // Unregistered in finally, so a timeout does not leave this receiver on the shared
            // default bus for later tests.
            EventBus.getDefault().unregister(receiver);
        }

        // The zip name passed to the retriever is resolved in the folder of the log file.
        assertEquals(new File(logFile.getParentFile(), "stocktrainer_logs.zip").getAbsolutePath(), receiver.path);
        try (ZipFile zip = new ZipFile(receiver.path)) {
            // The entry is named after the last path segment of the log file. Its text must
            // include the warning written before the request.
            String zipped = new String(zip.getInputStream(zip.getEntry("stocktrainer.log")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(zipped.contains(" W/Tag: to be sent\n"));
        }
    }
}
