package com.ut.mini;

import com.ut.mini.log.auth.RequestAuthentication;

/**
 * The app's settings for the tracker hub, handed to TrackerHub.setAppApplicationInstance. The hub
 * reads the app version (ta) and the request authentication (Fa).
 */
public interface cga_2 {

    boolean Ga();

    boolean La();

    String ta();

    String Aa();

    boolean la();

    RequestAuthentication Fa();

    com.ut.mini.crashhandler.cga_2 ja();
}
