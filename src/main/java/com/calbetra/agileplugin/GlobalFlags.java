/*
 * Holds the process-wide debug switch set by AgilePluginManager.setDebugMode.
 */
package com.calbetra.agileplugin;

public class GlobalFlags {
    public static boolean debugMode = false;
}
