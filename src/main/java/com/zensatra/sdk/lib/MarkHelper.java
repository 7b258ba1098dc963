/*
 * Keeps one shared FIFO queue of tracking events. mark builds an StSdkMarkBean for an event type,
 * adds the stored user id when a user is logged in, and appends the bean at the tail; deQueue
 * takes from the head. getInstance uses double-checked locking on a volatile field so that only
 * one instance is created.
 */
package com.zensatra.sdk.lib;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.model.StSdkMarkBean;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import java.util.LinkedList;

public class MarkHelper {
    public final LinkedList<Object> markList = new LinkedList<Object>();
    public static volatile MarkHelper markHelper = null;

    public static MarkHelper getInstance() {
        if (markHelper == null) {
            synchronized (MarkHelper.class) {
                if (markHelper == null) {
                    markHelper = new MarkHelper();
                }
            }
        }
        return markHelper;
    }

    /**
     * 链表为空
     */
    public boolean QueueEmpty() {
        return markList.isEmpty();
    }

    /**
     * 返回队列长度
     */
    public int QueueLength() {
        return markList.size();
    }

    /**
     * 获取队列头元素
     */
    public Object QueuePeek() {
        // Throws NoSuchElementException on an empty queue, whereas deQueue returns null, so check
        // QueueEmpty first.
        return markList.getFirst();
    }

    /**
     * 清空队列
     */
    public void clear() {
        markList.clear();
    }

    /**
     * 队列中移除一个数据元素
     */
    public Object deQueue() {
        Object data = null;
        if (!markList.isEmpty()) {
            data = markList.removeFirst();
        }
        return data;
    }

    /**
     * 插入元素e为队列新的队尾元素
     */
    public void enQueue(Object e) {
        markList.addLast(e);
    }

    /**
     * 打点方法
     *
     * @param eventType 打点事件的类型
     */
    public void mark(String eventType) {
        StSdkMarkBean stSdkMarkBean = new StSdkMarkBean();
        stSdkMarkBean.setEvent_type(eventType);
        if (JZUser.hasLogin()) {
            String userId = new JZStoreToken(JZYXSDK.getInstance().context).getUserId();
            // A logged-in user with no stored id leaves user_id at the bean's default empty
            // string.
            if (Util.isNotBlank(userId)) {
                stSdkMarkBean.setUser_id(userId);
            }
        }
        enQueue(stSdkMarkBean);
    }
}
