/*
 * Base class for tracker listeners. Every callback is an empty no-op, so subclasses override only
 * what they need. Only getListenerKey must be supplied.
 */
package com.ut.mini.module.trackerlistener;

import com.ut.mini.ParamBlocklist;

import java.util.Map;

/**
 * 跟踪监听器基类，所有回调默认为空实现，按需覆盖。
 */
public abstract class TrackerListenerAdapter
{

    /**
     * Key under which TrackerListenerManager stores this listener. A null or empty key makes
     * addListener ignore it, and a key that is already registered keeps the earlier listener.
     */
    public abstract String getListenerKey();

    public void dispatchError(Object aim, String message)
    {
    }

    public void dispatchMessage(String message)
    {
    }

    public void dispatchEvent(ParamBlocklist blocklist, Object item)
    {
    }

    public void dispatchEventName(ParamBlocklist blocklist, Object item, String message)
    {
    }

    public void dispatchEventFlag(ParamBlocklist blocklist, Object item, String message, boolean b)
    {
    }

    public void dispatchEventParams(ParamBlocklist blocklist, Object item, Map<String, String> params)
    {
    }

    public void dispatchPageParams(ParamBlocklist blocklist, Map<String, String> message)
    {
    }

    public void dispatchUpdate(ParamBlocklist blocklist, Map<String, String> message)
    {
    }

    public void dispatchRecord(String func, String page, String keyCode, String arg1, Map<String, String> args)
    {
    }
}
