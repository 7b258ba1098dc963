// Stand-in for QuickSDK (the aggregator host, not rebuilt): where in the adapter an error happened.
package com.quicksdk.ex;

public enum ExNode {
    INIT, EXIT, LOGIN, LOGOUT, PAY
}
