/*
 * Process-wide current page name; volatile so a name set on one thread is seen by readers on
 * others. Null until first set.
 */
package com.ut.mini.core;

/**
 * Holds the name of the page last shown.
 */
public class PageStateManager {
    private static final PageStateManager instance = new PageStateManager();
    private volatile String currentPageName;

    public static PageStateManager getInstance() {
        return instance;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void setCurrentPageName(String pageName) {
        currentPageName = pageName;
    }
}
