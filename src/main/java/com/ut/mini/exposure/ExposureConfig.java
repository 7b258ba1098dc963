package com.ut.mini.exposure;

/**
 * How long a target must stay seen, in ms, for its exposure to count.
 */
class ExposureConfig {
    static long minDuration = 500;
    static long maxDuration = 60 * 60 * 1000;
}
