/*
 * Serializable holder for the tryAccess model, filled by fastjson from the response. code decides
 * how TryAccessCallback proceeds, and planId, microId and projectId are saved and reported.
 * sessionId goes with the uploaded token, and extension is a JSON string read for umid and tags.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import java.io.Serializable;

public class MiniAccessInfo implements Serializable {
    public String code;
    public String message;
    public String appKey;
    public String gameId;
    public String planId;
    public String microId;
    public String projectId;
    public String accountId;
    public String sessionId;
    public String extension;

    @Override
    public String toString() {
        return "MiniAccessInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", appKey='" + appKey + '\'' +
                ", gameId='" + gameId + '\'' +
                ", planId='" + planId + '\'' +
                ", microId='" + microId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
