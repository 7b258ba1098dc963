package com.ut.mini.crashhandler;

/**
 * The type of the crash listener an app may hand the tracker hub; the app hands none.
 */
public interface cga_2 {
}
