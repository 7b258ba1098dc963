package com.ut.mini.module.trackerlistener;

import java.util.List;

/**
 * The remote "trackerListener" config: listener keys to open, to close, and "close" in other to
 * close every listener not named.
 */
public class UTTrackerListenerConfig {
    private List<String> open;
    private List<String> close;
    private String other;

    public List<String> getOpen() {
        return open;
    }

    public void setOpen(List<String> open) {
        this.open = open;
    }

    public List<String> getClose() {
        return close;
    }

    public void setClose(List<String> close) {
        this.close = close;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
