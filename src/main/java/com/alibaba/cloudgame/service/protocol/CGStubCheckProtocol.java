/*
 * Generic entry point taking a method name and any number of arguments.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGStubCheckProtocol {
    void proxy(String method, Object... args);
}
