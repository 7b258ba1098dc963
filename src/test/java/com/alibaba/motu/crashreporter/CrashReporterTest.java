/*
 * Installs a CrashReporter over a recording default handler, then feeds the reporter's
 * uncaught-exception handler crashes from several threads. Crashes from a Thread-N thread, a
 * daemon thread and the finalizer watchdog must leave no report file. Two identical crashes on a
 * named thread must leave exactly one file, holding the app key, version, user nick, thread name
 * and stack trace. Every crash, reported or not, must still reach the previous handler in call
 * order. The original default handler is restored in finally so later tests keep theirs.
 */
package com.alibaba.motu.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReporterTest {

    /**
     * Reports live under files/crashreporter; listFiles gives null when that directory does not
     * exist yet, and this counts as no reports.
     */
    private static File[] reports(Application app) {
        File[] files = new File(app.getFilesDir(), "crashreporter").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void reportsTheCrashesNoThreadFilterIgnores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> passedOn = new ArrayList<String>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                passedOn.add(thread.getName());
            }
        });
        try {
            ReporterConfigure configure = new ReporterConfigure();
            configure.setEnableANRMainThreadOnly(true);
            // Deduplication is on, which is why the second identical GLThread crash adds no file.
            configure.enableDeduplication = true;
            // a reporter of its own: the app's MotuCrashReporter may already run from another test's start
            CrashReporter reporter = new CrashReporter(app, "key@android", "key", "2.0", "", "", configure);
            reporter.enable();
            reporter.setUserNick("player_1");
            // enable() replaced the default handler, so this reads the reporter's handler; the
            // recording handler set above must still receive each crash through it.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

            Thread daemon = new Thread("worker");
            daemon.setDaemon(true);
            handler.uncaughtException(new Thread("Thread-7"), new RuntimeException("pool"));
            handler.uncaughtException(daemon, new RuntimeException("daemon"));
            handler.uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException("finalize"));
            assertEquals(0, reports(app).length);

            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(new Thread("GLThread"), crash);
            // The very same Throwable instance is passed twice.
            handler.uncaughtException(new Thread("GLThread"), crash);
            assertEquals(1, reports(app).length);
            String report = new String(Files.readAllBytes(reports(app)[0].toPath()), "UTF-8");
            assertTrue(report, report.contains("APP_KEY: key\n"));
            assertTrue(report, report.contains("APP_VERSION: 2.0\n"));
            assertTrue(report, report.contains("USERNICK: player_1\n"));
            assertTrue(report, report.contains("THREAD: GLThread\n"));
            assertTrue(report, report.contains("java.lang.RuntimeException: boom"));
            assertEquals("[Thread-7, worker, FinalizerWatchdogDaemon, GLThread, GLThread]", passedOn.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
