/*
 * Keeps one process-wide map of per-event sample rates, created on the first getInstance call. An
 * unknown event reads as 1, and setting a rate outside 0 to 1, or NaN, stores 1.
 */
package com.alibaba.motu.tbrest.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SampleRateHolder {

    /**
     * ConcurrentHashMap rejects null keys, so a null eventId throws NullPointerException on get or
     * put.
     */
    private final Map<String, Float> sampleRates = new ConcurrentHashMap<String, Float>();

    private final static float DEFAULT_SAMPLE = 1F;

    public static SampleRateHolder getInstance(){
        return SampleRateInstanceHolder.INSTANCE;
    }

    private static class SampleRateInstanceHolder{
        static final SampleRateHolder INSTANCE = new SampleRateHolder();
    }

    public float getSampleRate(String eventId) {
        Float sample = sampleRates.get(eventId);
        if(sample != null){
            // setSampleRate only stores values from 0 to 1, so the min with 1 returns the stored
            // rate unchanged, for example 0.3.
            return Math.min(sample, DEFAULT_SAMPLE);
        }
        return DEFAULT_SAMPLE;
    }

    public void setSampleRate(String eventId,float sampleRate){
        if (sampleRate >= 0.0f && sampleRate <= 1.0f) {
            sampleRates.put(eventId, sampleRate);
            return;
        }
        sampleRates.put(eventId,DEFAULT_SAMPLE);
    }

    private SampleRateHolder(){}

}
