/*
 * Maps one row of the onlineconfig table, which holds a group name, its content string and a
 * timestamp, each with a getter and setter. The consumed flag is marked @Ignore, so it lives only
 * in memory and starts false on each row. Once markConsumed sets it, nothing here clears it.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.db.BaseEntity;
import com.alibaba.analytics.core.db.cga.Column;
import com.alibaba.analytics.core.db.cga.Ignore;
import com.alibaba.analytics.core.db.cga.Table;

/**
 * 表示一个在线参数组的实体entry
 */
@Table(value = "onlineconfig")
public class OnlineConfigEntry extends BaseEntity {

    @Column(value = "groupname")
    private String groupName = null;

    @Column(value = "content")
    private String content = null;

    @Column(value = "timestamp")
    private long timestamp = 0L;

    @Ignore
    private boolean consumed = false;

    public String getGroupName() {
        return groupName;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void markConsumed() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
