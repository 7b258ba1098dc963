/*
 * Lazily builds one shared Ipv6Manager that owns the close-detect and sample switches and the host
 * provider, and combines them in isDetectEnabled. registerConfigListeners must be called to attach
 * the switches to ConfigManager under their keys. onDetectResult records each probe and, when a
 * non-IPv6 result arrives while the switch is on, sets disabled and turns the switch off, after
 * which isDetectEnabled returns false for the life of the instance.
 */
package com.alibaba.analytics.core.ipv6;

import com.alibaba.analytics.core.config.ConfigManager;

/**
 * Decides whether IPv6 detection is used
 */
public class Ipv6Manager {

    public static Ipv6Manager instance;
    private CloseDetectSwitch closeDetect;
    private SampleSwitch sampleSwitch;
    private Ipv6HostProvider hostProvider;

    private boolean disabled;
    private boolean switchOn = false;

    private Ipv6Manager() {
        disabled = false;
        closeDetect = new CloseDetectSwitch();
        sampleSwitch = new SampleSwitch();
        hostProvider = new Ipv6HostProvider();
    }

    public synchronized static Ipv6Manager getInstance() {
        if (instance == null) {
            instance = new Ipv6Manager();
        }

        return instance;
    }

    public Ipv6HostProvider.Endpoint getEndpoint() {
        return hostProvider.getEndpoint();
    }

    public void registerConfigListeners() {
        ConfigManager.getInstance().addListener(Ipv6Keys.CLOSE_DETECT_IPV6, closeDetect);
        ConfigManager.getInstance().addListener(Ipv6Keys.SAMPLE_IPV6, sampleSwitch);
    }

    public boolean isDetectEnabled() {
        if (disabled) {
            return false;
        }

        // 检查开关参数
        if (closeDetect.isClosed()) {
            return false;
        }

        if (getEndpoint() == null) {
            return false;
        }

        // Stack type 3 defers to the sample switch, 2 always enables detection, and any other
        // value disables it.
        int sampleValue = IpStackHelper.getStackType();
        if (sampleValue == 3) {
            return sampleSwitch.isSampled();
        } else if (sampleValue == 2) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public void onDetectResult(boolean isIPv6, int rttMs, long packetLoss) {

        Ipv6Stats.recordResult(isIPv6, rttMs, packetLoss);
        if (!isIPv6 && switchOn) {
            disabled = true;
            this.setSwitchOn(false);
            Ipv6Stats.recordDisabled(rttMs, packetLoss);
        }
    }
}
