/*
 * Reads the poor-network toast settings from app resources at construction: an RTT check period,
 * an RTT baseline, a toast period, and the tip strings for fixed and automatic bitrate.
 */
package com.alibaba.cloudgame.mini.config;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.ContextUtils;

public class PoorNetToastConfig {
    /**
     * The integer resource is multiplied by 1000, so a resource value of 3 is stored as 3000;
     * toastPeriod is derived the same way.
     */
    public long checkRttPeriod = 1000 * ContextUtils.getInt(R.integer.minigame_check_rtt_period);
    public int rttBaseline = ContextUtils.getInt(R.integer.minigame_rtt_baseline);
    public long toastPeriod = 1000 * ContextUtils.getInt(R.integer.minigame_toast_period);
    public String specifiedBitrateTips = ContextUtils.getString(R.string.minigame_specified_bitrate_tips);
    public String automaticBitrateTips = ContextUtils.getString(R.string.minigame_automatic_bitrate_tips);

    @Override
    public String toString() {
        return "PoorNetToastConfig{" +
                "mCheckRttPeriod=" + checkRttPeriod +
                ", mRttBaseline=" + rttBaseline +
                ", mToastPeriod=" + toastPeriod +
                ", mSpecifiedBitrateTips='" + specifiedBitrateTips + '\'' +
                ", mAutomaticBitrateTips='" + automaticBitrateTips + '\'' +
                '}';
    }
}
