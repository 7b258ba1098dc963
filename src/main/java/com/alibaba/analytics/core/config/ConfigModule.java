/*
 * A handler names its namespaces and receives each one's key-value map; clearing a namespace does
 * nothing by default.
 */
package com.alibaba.analytics.core.config;

import java.util.Map;

/**
 * 参数配置协议，用于统一参数的处理
 *
 */
public abstract class ConfigModule {
    public abstract String[] getNamespaces();

    public abstract void onUpdate(String namespace, Map<String, String> config);

    public void onNamespaceCleared(String namespace) {

    }

}
