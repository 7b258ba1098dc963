package com.alibaba.analytics.core.model;

/**
 * The fixed fields of a log record; toString gives the field's key in the log map.
 */
public enum LogField {
    PAGE, EVENTID, ARG1, ARG2, ARG3, ARGS
}
