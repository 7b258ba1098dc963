/*
 * Mutable holder for one order's fields, filled through setters and read through getters with no
 * checks of its own. It is Serializable and has only String and int fields, so the whole object
 * can be written out as it stands.
 */
package com.zensatra.sdk.service;

import java.io.Serializable;

/**
 * One recharge order: what the game asked for and who pays. Passed to PayActivity in a Bundle.
 */
public class OrderInfo implements Serializable {

    private String appId;
    private String channel;
    /**
     * Unset int fields read as 0 and unset String fields as null, so a 0 here cannot be told apart
     * from a value never set.
     */
    private int gameId;
    private String userId;
    /**
     * The amount is kept as text, so no number format or range is enforced here; whatever string
     * the caller sets is passed on unchanged.
     */
    private String amount;
    private int serverId;
    private String title;
    private String cpOrder;
    private String ext1;
    private String ext2;
    private String ext3;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }
}
