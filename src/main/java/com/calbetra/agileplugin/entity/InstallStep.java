package com.calbetra.agileplugin.entity;

/**
 * The steps of a plugin install, in the order AgilePlugin runs them. An install asked to stop at
 * a step runs up to and including it.
 */
public enum InstallStep {
    INSTALL_APK,
    INSTALL_SO_LIB,
    INSTALL_PACKAGE_INFO,
    INSTALL_DEX,
    INSTALL_LOADED_APK,
    INSTALL_CONTEXT,
    INSTALL_RESOURCES,
    INSTALL_APPLICATION
}
