/*
 * Holds process-wide settings for the rest module in one lazily created instance: an enabled flag,
 * a global sample rate, per-event sample rates, a message count and a data size. Setters never
 * reject input; out-of-range values are replaced by the default. Getters check the range again
 * before returning.
 */
package com.alibaba.motu.tbrest.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this is the configuration of rest module.
 * 
 */
public final class RestConfig {

    private static final int MAX_MESSAGE_COUNT = 500;
    private static final int DEFAULT_MESSAGE_COUNT = 50;

    private final static int DEFAULT_DATA_SIZE = 40 * 1024;
    private final static int MAX_DATA_SIZE = 1024 * 1024;

    private final static float DEFAULT_SAMPLE = 1F;

    private int dataSize = DEFAULT_DATA_SIZE;

    private float sampleRate = DEFAULT_SAMPLE;

    /**
     * A ConcurrentHashMap, so a null eventId in get or put throws NullPointerException.
     */
    private final Map<String, Float> sampleRates = new ConcurrentHashMap<String, Float>();

    /**
     * Starts disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    private int messageCount = DEFAULT_MESSAGE_COUNT;

    /**
     * The holder class is initialised only on the first call, and the JVM's class initialisation
     * ensures one instance is built even under concurrent first calls.
     */
    public static RestConfig getInstance(){
        return RestConfigInstanceHolder.INSTANCE;
    }

    private static class RestConfigInstanceHolder{
        static final RestConfig INSTANCE = new RestConfig();
    }

    /**
     * Returns the smaller of the event's rate and the global rate: with global 0.5, an event set
     * to 0.8 gets 0.5, and an unknown event gets min(1, 0.5) = 0.5.
     */
    public float getSampleRate(String eventId) {
        Float sample = sampleRates.get(eventId);
        if(sample != null){
            return Math.min(sample, sampleRate);
        }
        return Math.min(DEFAULT_SAMPLE, sampleRate);
    }

    public float getGlobalSampleRate() {
        if (sampleRate >= 0.0f && sampleRate <= 1.0f) {
            return sampleRate;
        }
        return DEFAULT_SAMPLE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMessageCount() {
        // Accepts 1 to 500; otherwise 50 is returned.
        if(this.messageCount > 0 && this.messageCount <= MAX_MESSAGE_COUNT){
            return this.messageCount;
        }
        return DEFAULT_MESSAGE_COUNT;
    }

    public void setMessageCount(int count){
        // For example, 0, -3 or 501 all reset the count to 50, while 200 is kept.
        if(count > 0 && count <= MAX_MESSAGE_COUNT){
            this.messageCount = count;
        }else {
            this.messageCount = DEFAULT_MESSAGE_COUNT;
        }
    }

    public void setGlobalSampleRate(float sampleRate) {
        // NaN fails both comparisons, so it resets the rate to 1 just like 1.5 or -0.1.
        if (sampleRate >= 0.0f && sampleRate <= 1.0f) {
            this.sampleRate = sampleRate;
            return;
        }
        this.sampleRate = DEFAULT_SAMPLE;
    }

    public void setEventSampleRate(String eventId,float sampleRate){
        // Out-of-range values, including NaN, store 1 for the event rather than removing its
        // entry.
        if (sampleRate >= 0.0f && sampleRate <= 1.0f) {
            sampleRates.put(eventId,sampleRate);
            return;
        }
        sampleRates.put(eventId,DEFAULT_SAMPLE);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public int getDataSize(){
        // Accepts 1 to 1048576; anything else yields 40960.
        if(dataSize > 0  && dataSize <= MAX_DATA_SIZE){
            return dataSize;
        }
        return DEFAULT_DATA_SIZE;
    }

    public void setDataSize(int size){
        // For example, 2000000 or 0 stores 40960, while 8192 is kept.
        if(size > 0 && size <= MAX_DATA_SIZE){
            this.dataSize = size;
        }else {
            this.dataSize = DEFAULT_DATA_SIZE;
        }
    }

    private RestConfig(){}

}
