/*
 * Static counterparts of the four android.view.LayoutInflater.inflate overloads, each taking the
 * framework inflater as an extra first argument. All are native.
 */
package com.calbetra.agileplugin.redirect;

import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

/**
 * 视图加载拦截
 */
public class LayoutInflater {
    public native static View inflate(android.view.LayoutInflater inflater, XmlPullParser parser, ViewGroup root);

    public native static View inflate(android.view.LayoutInflater inflater, int resource, ViewGroup root);

    public native static View inflate(android.view.LayoutInflater inflater, int resource, ViewGroup root, boolean attachToRoot);

    public native static View inflate(android.view.LayoutInflater inflater, XmlPullParser parser, ViewGroup root, boolean attachToRoot);

    private native static boolean isForceReplaceInflater(android.view.LayoutInflater inflater, int resource);

    static {
        // Loads the library when the class first initializes, before any native method here can be
        // linked.
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
    }
}
