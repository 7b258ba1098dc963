/*
 * Holds the plan data returned by the plan request; fastjson maps each JSON key of the same name
 * onto a public field, and toString prints all four fields for trace logs.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import com.alibaba.fastjson.annotation.JSONField;

public class MiniPlanInfo {
    @JSONField(name = "planId")
    public String planId;
    @JSONField(name = "microId")
    public String microId;
    @JSONField(name = "projectId")
    public String projectId;
    @JSONField(name = "microConfig")
    public String microConfig;

    @Override
    public String toString() {
        return "MiniPlanInfo{" +
                "planId='" + planId + '\'' +
                ", microId='" + microId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", microConfig='" + microConfig + '\'' +
                '}';
    }
}
