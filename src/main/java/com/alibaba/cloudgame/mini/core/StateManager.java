/*
 * Holds one process-wide snapshot of the game stage and four statuses (network, server, download,
 * access). Each starts in a non-error value. The setters are synchronized. When a status is set to
 * ERROR, its setter posts the matching error event on the shared EventBus and logs it. The game
 * stage setter only stores its value. The getters read the fields without taking the lock.
 */
package com.alibaba.cloudgame.mini.core;

import com.alibaba.cloudgame.mini.eventbus.EventBus;
import com.alibaba.cloudgame.mini.eventbus.events.AccessErrorEvent;
import com.alibaba.cloudgame.mini.eventbus.events.DownloadErrorEvent;
import com.alibaba.cloudgame.mini.eventbus.events.NetErrorEvent;
import com.alibaba.cloudgame.mini.eventbus.events.ServerErrorEvent;
import com.alibaba.cloudgame.mini.state.constant.AccessStatus;
import com.alibaba.cloudgame.mini.state.constant.DownloadStatus;
import com.alibaba.cloudgame.mini.state.constant.GameStage;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.state.constant.ServerStatus;
import com.alibaba.cloudgame.mini.utils.LogUtils;

public class StateManager {

    public static final String TAG = "cgb";

    private GameStage mGameStage = GameStage.LOADING;
    private NetStatus mNetStatus = NetStatus.NORMAL;
    private ServerStatus mServerStatus = ServerStatus.NORMAL;
    private DownloadStatus mDownloadStatus = DownloadStatus.STOP;
    private AccessStatus mAccessStatus = AccessStatus.NORMAL;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes sure it is built exactly once.
     */
    private static final class InstanceHolder {
        private static final StateManager INSTANCE = new StateManager();
    }

    public static StateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so the holder's INSTANCE is the only StateManager.
     */
    private StateManager() {
    }

    public synchronized void setGameStage(GameStage gameStage) {
        mGameStage = gameStage;

    }

    public synchronized void setNetStatus(NetStatus netStatus) {
        mNetStatus = netStatus;
        // The event is posted on every set to ERROR, not only on a change into ERROR. Setting
        // ERROR twice posts two NetErrorEvents. The post runs while the lock is held.
        if (mNetStatus == NetStatus.ERROR) {
            EventBus.getInstance().post(new NetErrorEvent());
            LogUtils.i(TAG, "NetErrorEvent post");
        }
    }

    public synchronized void setServerStatus(ServerStatus serverStatus) {
        mServerStatus = serverStatus;
        // Same rule as the network setter: each ERROR set posts one ServerErrorEvent under the
        // lock.
        if (mServerStatus == ServerStatus.ERROR) {
            EventBus.getInstance().post(new ServerErrorEvent());
            LogUtils.i(TAG, "ServerErrorEvent post");
        }
    }

    public synchronized void setDownloadStatus(DownloadStatus downloadStatus) {
        mDownloadStatus = downloadStatus;
        // A DownloadErrorEvent goes out on every ERROR set, including repeats.
        if (mDownloadStatus == DownloadStatus.ERROR) {
            EventBus.getInstance().post(new DownloadErrorEvent());
            LogUtils.i(TAG, "DownloadErrorEvent post");
        }
    }

    public synchronized void setAccessStatus(AccessStatus accessStatus) {
        mAccessStatus = accessStatus;
        // An AccessErrorEvent goes out on every ERROR set, including repeats.
        if (mAccessStatus == AccessStatus.ERROR) {
            EventBus.getInstance().post(new AccessErrorEvent());
            LogUtils.i(TAG, "AccessErrorEvent post");
        }
    }


    public GameStage getGameStage() {
        return mGameStage;
    }

    public NetStatus getNetStatus() {
        return mNetStatus;
    }

    public ServerStatus getServerStatus() {
        return mServerStatus;
    }

    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    public AccessStatus getAccessStatus() {
        return mAccessStatus;
    }

    @Override
    public String toString() {
        // Lists the download status last, after the access status.
        return "StateManager{" +
                "mGameStage=" + mGameStage +
                ", mNetStatus=" + mNetStatus +
                ", mServerStatus=" + mServerStatus +
                ", mAccessStatus=" + mAccessStatus +
                ", mDownloadStatus=" + mDownloadStatus +
                '}';
    }
}
