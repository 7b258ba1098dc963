/*
 * Stand-in for the Aliyun log-service producer SDK (com.aliyun.sls.android.producer, a JNI
 * library that cannot run here): a small working replacement. See LogProducerClient.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
