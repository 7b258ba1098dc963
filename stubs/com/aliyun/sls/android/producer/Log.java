/*
 * Stand-in for the Aliyun log-service producer SDK (com.aliyun.sls.android.producer, a JNI
 * library that cannot run here): a small working replacement. See LogProducerClient.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }
}
