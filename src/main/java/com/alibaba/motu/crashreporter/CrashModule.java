/*
 * Contract for pluggable modules initialised with, and toggled by, a CrashReporter.
 */
package com.alibaba.motu.crashreporter;

public interface CrashModule {

    void init(CrashReporter crashReporter);

    void setEnabled(boolean isUiThread, CrashReporter crashReporter);

    String getName();

}
