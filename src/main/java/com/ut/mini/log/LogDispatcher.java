/*
 * Routes log maps through one shared instance. sendLog ignores null maps and asks DispatchGate
 * about each map. Accepted maps go to LogStore and rejected ones are written to the debug log. It
 * catches every Throwable, so callers never see a failure.
 */
package com.ut.mini.log;

import com.alibaba.analytics.utils.AnalyticsLogger;
import com.alibaba.analytics.core.LogStore;
import com.alibaba.analytics.core.config.DispatchGate;
import com.alibaba.analytics.core.selfmonitor.SelfMonitor;

import java.util.Map;

public class LogDispatcher {
	private static LogDispatcher instance = new LogDispatcher();
	public SelfMonitor selfMonitor = new SelfMonitor();
	
	private LogDispatcher(){
		
	}
	
	public static LogDispatcher getInstance() {
		return instance;
	}
	
	public void sendLog(Map<String, String> aLogMap) {
		if (null == aLogMap) {
			return;
		}
		try{
			if(DispatchGate.getInstance().canDispatch(aLogMap)){
				LogStore.add(aLogMap);
			}else{
				AnalyticsLogger.d("log discard", "aLogMap", aLogMap);
			}
			
		} catch (Throwable e) {
			AnalyticsLogger.error(null, e);
		}
	}
}
