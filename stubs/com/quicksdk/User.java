// Stand-in for QuickSDK (the aggregator host, not rebuilt): login, logout and the game role, handed
// to the channel's UserAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        IUserAdapter adapter = (IUserAdapter) QuickSDK.getAdapter("UserAdapter");
        if (adapter != null) {
            adapter.login(activity);
        } else if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed("no channel UserAdapter", "");
        }
    }

    public void logout(Activity activity) {
        IUserAdapter adapter = (IUserAdapter) QuickSDK.getAdapter("UserAdapter");
        if (adapter != null) {
            adapter.logout(activity);
        } else if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed("no channel UserAdapter", "");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean createRole) {
        IUserAdapter adapter = (IUserAdapter) QuickSDK.getAdapter("UserAdapter");
        if (adapter != null) {
            adapter.setGameRoleInfo(activity, gameRoleInfo, createRole);
        }
    }
}
