package com.alibaba.cloudgame.base.global;

import com.alibaba.cloudgame.service.model.CGServiceClusterType;

/**
 * Process-wide engine settings. The cluster type starts as CO_CONSTRUCTION_CLUSTER, the value
 * initSdk sets when it is given no extra params.
 */
public class CGConfig {
    private static final CGConfig INSTANCE = new CGConfig();

    private volatile CGServiceClusterType serviceClusterType = CGServiceClusterType.CO_CONSTRUCTION_CLUSTER;

    public static CGConfig getInstance() {
        return INSTANCE;
    }

    public CGServiceClusterType getServiceClusterType() {
        return serviceClusterType;
    }

    public void setServiceClusterType(CGServiceClusterType serviceClusterType) {
        this.serviceClusterType = serviceClusterType;
    }
}
