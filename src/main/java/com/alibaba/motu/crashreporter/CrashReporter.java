/*
 * Holds the app's identity and device properties and turns each reported crash into one text file.
 * enable builds a CatcherManager wired back to this object, so crashes flow from
 * CatcherManager.uncaughtException into report. report needs enable to have run first, because
 * setup is created there. While a report is written, CrashSetup is disabled, and it is enabled
 * again afterwards.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.alibaba.motu.crashreporter.filter.NonSystemThreadFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports the app's uncaught Java crashes. enable sets up the catcher (CatcherManager, with its
 * thread filters), CrashSetup and the remote switches (CrashReportSwitcher). Each crash that no
 * filter ignores is written as a report to files/crashreporter/<time>_<stack hash>_java.log.
 */
public class CrashReporter {
    /**
     * The application context is used when there is one, so the reporter does not keep a reference
     * to the caller's Activity.
     */
    final Context mContext;
    final ReporterConfigure configure;
    final DeviceProperties properties;
    final Config<Config.Entry> config = new Config<Config.Entry>();
    /**
     * Stacks already written; guarded by its own lock because crashes can arrive on several
     * threads at once.
     */
    private final Set<String> reportedStacks = new HashSet<String>();
    private CrashSetup setup;

    CrashReporter(Context context, String appId, String appKey, String appVersion, String channel,
                  String userNick, ReporterConfigure configure) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.configure = configure;
        properties = new DeviceProperties(mContext);
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.APP_ID, appId));
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.APP_KEY, appKey));
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.APP_VERSION, appVersion));
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.CHANNEL, channel));
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.USERNICK, userNick));
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.PACKAGE_NAME, mContext.getPackageName()));
    }

    void enable() {
        CatcherManager catcherManager = new CatcherManager();
        setup = new CrashSetup(mContext, config, catcherManager);
        // The only effect of this option here is to add NonSystemThreadFilter to the catcher.
        if (configure.enableANRMainThreadOnly) {
            catcherManager.addFilter(new NonSystemThreadFilter());
        }
        catcherManager.init(this);
        // The first argument says whether enable runs on the main looper's thread.
        catcherManager.setEnabled(Looper.myLooper() == Looper.getMainLooper(), this);
        new CrashReportSwitcher().register(mContext, null);
    }

    void setUserNick(String userNick) {
        properties.addEntry(new StringConfig.StringEntry(ReportKeys.USERNICK, userNick));
    }

    /**
     * Writes the report of thread's crash; with deduplication, a stack already reported is not
     * written again.
     */
    void report(Thread thread, Throwable ex) {
        // The full stack text is both the deduplication key and, through its hash, part of the
        // file name.
        String stack = Log.getStackTraceString(ex);
        synchronized (reportedStacks) {
            // Set.add returns false for a stack already seen, so with deduplication on, a repeated
            // crash returns before any file is written; with it off, every crash is written.
            if (configure.enableDeduplication && !reportedStacks.add(stack)) {
                return;
            }
        }
        // setup stays off for the whole write and is switched back on in the finally block, even
        // when writing fails.
        setup.disable();
        long now = System.currentTimeMillis();
        StringBuilder report = new StringBuilder();
        for (String key : new String[] {ReportKeys.APP_ID, ReportKeys.APP_KEY, ReportKeys.APP_VERSION,
                ReportKeys.CHANNEL, ReportKeys.USERNICK, ReportKeys.PACKAGE_NAME}) {
            report.append(key).append(": ").append(properties.getProperty(key)).append('\n');
        }
        report.append(ReportKeys.UTDID).append(": ").append(properties.lookupValue(ReportKeys.UTDID)).append('\n');
        // Each line is "key: value", followed by the thread name and then the stack trace.
        report.append(ReportKeys.PID).append(": ").append(Process.myPid()).append('\n')
                .append(ReportKeys.REPORT_CREATE_TIMESTAMP).append(": ").append(now).append('\n')
                .append(ReportKeys.REPORT_TYPE).append(": java\n")
                .append("THREAD: ").append(thread.getName()).append('\n')
                .append(stack);
        File dir = new File(mContext.getFilesDir(), "crashreporter");
        FileOutputStream out = null;
        try {
            // The result of mkdirs is not checked; if the directory cannot be made, the stream
            // constructor throws and the error is only logged.
            dir.mkdirs();
            // Example: now = 1234 and a stack hash of 6699 give 1234_1a2b_java.log; a negative
            // hash such as -6700 gives eight hex digits, ffffe5d4.
            out = new FileOutputStream(new File(dir, now + "_" + Integer.toHexString(stack.hashCode()) + "_java.log"));
            out.write(report.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            CrashLog.e("write crash report", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // nothing more to save
            }
            setup.enable();
        }
        // The full report is logged after the write attempt, whether or not the file was written.
        CrashLog.e(report.toString());
    }
}
