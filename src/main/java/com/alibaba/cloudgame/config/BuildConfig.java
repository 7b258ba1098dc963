package com.alibaba.cloudgame.config;

public final class BuildConfig {
    /** This build ships native.html in its assets and fetches no update of it. */
    public static final boolean ENABLE_JS_UPDATE = false;
}
