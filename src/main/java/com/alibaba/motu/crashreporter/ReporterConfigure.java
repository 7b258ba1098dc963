package com.alibaba.motu.crashreporter;

/**
 * The app's crash-reporting options, handed to MotuCrashReporter.enable. The reporter acts on
 * enableANRMainThreadOnly (crashes of threads other than the app's own named ones are ignored)
 * and enableDeduplication (one report per distinct stack). The other options name catchers (ANR,
 * log dumps) the tree does not hold, so they are only kept.
 */
public class ReporterConfigure {
    public boolean enableDebug = false;
    public boolean enableDumpSysLog = false;
    public boolean enableDumpRadioLog = false;
    public boolean enableDumpEventsLog = false;
    public boolean enableCatchANRException = false;
    public boolean enableANRMainThreadOnly = false;
    public boolean enableDumpAllThread = false;
    public boolean enableDeduplication = true;

    public void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    public void setEnableDumpSysLog(boolean enable) {
        enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        enableDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        enableDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        enableCatchANRException = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        enableANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        enableDumpAllThread = enable;
    }
}
