/*
 * Enum of three cluster kinds, each pairing a numeric index with a description string that getDesc
 * returns.
 */
package com.alibaba.cloudgame.service.model;

public enum  CGServiceClusterType {

    CO_CONSTRUCTION_CLUSTER(1, "coopCluster"), //共建集群
    SELF_BUILT_CLUSTER(2, "selfCluster"),   //自建单集群
    CO_CONSTRUCTION_MUL_CLUSTER(3, "coopMulCluster"); //共建多集群

    private String mDesc;
    private int mIndex;

    CGServiceClusterType(int index, String desc) {
        mDesc = desc;
        mIndex = index;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * Returns the same fixed key for every constant.
     */
    public static String getServiceCulsterKey() {
        return "serverClusterType";
    }
}
