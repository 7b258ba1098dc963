package com.quicksdk.apiadapter.jizhigame05;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 游戏角色信息.
 * Keeps the last role the game submitted through UserAdapter.setGameRoleInfo.
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }
}
