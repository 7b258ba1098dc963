package com.ut.mini;

import com.ut.mini.log.auth.RequestAuthentication;

/**
 * The app's settings for the tracker hub, handed to TrackerHub.setAppApplicationInstance. The hub
 * reads the app version and the request authentication.
 */
public interface cga_2 {

    boolean Ga();

    boolean La();

    String getAppVersion();

    String Aa();

    boolean la();

    RequestAuthentication getRequestAuthentication();

    com.ut.mini.crashhandler.cga_2 ja();
}
