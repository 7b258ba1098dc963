/*
 * Receives the CGHttpResponse of one asynchronous request through callBack.
 */
package com.alibaba.cloudgame.service.model;

public interface CGHttpCallBack {
    void callBack(CGHttpResponse response);
}
