/*
 * Global volatile switches, all on by default, whose changes other threads can see.
 */
package com.ut.mini.track;

public class TrackFlags {
	public static volatile boolean enablePageTrack = true;
	
	public static volatile boolean enableSdkLog = true;
	
	public static volatile boolean enableTrackCollect = true;
}
