/*
 * Told the available byte count when ensureSpace finds too little room.
 */
package com.calbetra.agileplugin.storage;

/**
 * 存储空间监听器
 */
public interface SpaceListener {

    void onSpaceAvailable(long available);
}
