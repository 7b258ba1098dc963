/*
 * Shows a full-screen loading overlay for a cloud game: a progress bar with percent text, a
 * one-line status tip and a rotating RepeatTextView. injectPlayerContainerView supplies the root
 * layout and subscribes to PrepareGameEvent. onActivityCreate, also run for each PrepareGameEvent,
 * builds the overlay, starts the progress creep and the rotating text, and listens for game
 * events. Each state code given to updteGameEvent jumps the bar to a fixed percent, records
 * mCurrentState and queues a tip. mProgressRunnable then moves the bar up one point every 200 ms
 * inside the band allowed for mCurrentState. All this work shares one main-thread Handler that
 * carries both the tip messages and the progress runnable.
 */
package com.alibaba.cloudgame.mini.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.alibaba.cloudgame.base.utils.LogMessageBuilder;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.eventbus.EventBus;
import com.alibaba.cloudgame.mini.eventbus.events.PrepareGameEvent;
import com.alibaba.cloudgame.mini.game.event.GameEventDispatcher;
import com.alibaba.cloudgame.mini.game.event.IGameEventListener;
import com.alibaba.cloudgame.mini.game.model.GameEvent;
import com.alibaba.cloudgame.service.model.CGSlotObj;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class GameLoaderView implements IGameLoader {
    private static final String TAG = "GameLoader";
    /**
     * 状态码-游戏实例启动中
     */
    private static final String CODE_START_GAME = "201010";
    /**
     * 状态码-游戏实例加载
     */
    private static final String CODE_LOAD_GAME = "2701010";
    /**
     * 状态码-服务器连接成功
     */
    private static final String CODE_CONNECT_DISPATCH = "2701011";
    /**
     * 状态码-鉴权成功
     */
    private static final String CODE_CONNECT_SEVER = "2701012";
    /**
     * 状态码-游戏画面加载
     */
    private static final String CODE_FIRST_GAME_VIEW = "2701040";

    /**
     * One shared 200 ms step: it is the tick period of the progress creep and the amount each
     * queued tip's delay grows by.
     */
    private static final int DEFAULT_TIME_INTERVAL = 200;
    private static final int MSG_UPDATE_LOADING_TIPS = 0x3E9;
    protected FrameLayout mRootLayout;
    private ProgressBar mLoadingProgressView;
    private TextView mTxtProgress;
    private TextView mTxtState;
    private RepeatTextView mRepeatTextView;

    private Handler mHandler;

    /**
     * Width of one progress band: 100 / 5 codes = 20, so band edges fall at 20, 40, 60, 80 and
     * 100.
     */
    private int mPercentStep;

    /**
     * 游戏状态
     */
    private String mCurrentState;
    /**
     * Delay in ms for the next queued tip. delayUpdateLoadingTips raises it, and it goes back to
     * 200 when the queue drains or is cancelled.
     */
    private int updateTipsTimeInterval = DEFAULT_TIME_INTERVAL;

    protected View mGameStatusContainer;

    /**
     * Only these five codes count as load states, and the list's size sets mPercentStep.
     */
    private final ArrayList<String> mDisPlayArray = new ArrayList<>(5);

    public GameLoaderView() {
        mDisPlayArray.add(CODE_START_GAME);
        mDisPlayArray.add(CODE_LOAD_GAME);
        mDisPlayArray.add(CODE_CONNECT_DISPATCH);
        mDisPlayArray.add(CODE_CONNECT_SEVER);
        mDisPlayArray.add(CODE_FIRST_GAME_VIEW);

        // Bound to the main looper, so queued tips and progress ticks run on the UI thread
        // whichever thread queues them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_UPDATE_LOADING_TIPS && mTxtState != null) {
                    String message = (String) msg.obj;
                    mTxtState.setText(message);
                }
                // With no tip left in the queue, the next one waits the first delay again.
                if (msg.what == MSG_UPDATE_LOADING_TIPS && !hasMessages(MSG_UPDATE_LOADING_TIPS)) {
                    updateTipsTimeInterval = DEFAULT_TIME_INTERVAL;
                }
            }
        };

        mPercentStep = 100 / mDisPlayArray.size();
    }

    private void delayUpdateLoadingTips(String message) {
        // The delay grows while earlier tips are queued, so tips appear in call order and spread
        // further apart: 400 ms, then 600 ms, and so on.
        updateTipsTimeInterval += DEFAULT_TIME_INTERVAL;
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_LOADING_TIPS;
        msg.obj = message;
        mHandler.sendMessageDelayed(msg, updateTipsTimeInterval);
    }

    /**
     * Passing null removes every pending tip message and the progress runnable in one call.
     */
    private void cancelActionEvent() {
        mHandler.removeCallbacksAndMessages(null);
        updateTipsTimeInterval = DEFAULT_TIME_INTERVAL;
    }

    private void loadAbort() {
        cancelActionEvent();
        stopTextRepeat();
    }

    /**
     * Also clears mCurrentState, so the trailing check in updteGameEvent no longer matches and the
     * creep stays stopped.
     */
    private void loadFinish() {
        cancelActionEvent();
        if (mGameStatusContainer != null) {
            mGameStatusContainer.setVisibility(View.GONE);
        }
        stopTextRepeat();
        mCurrentState = null;
    }

    private void startTextRepeat() {
        if (mRepeatTextView != null) {
            mRepeatTextView.startRepeat();
        }
    }

    private void stopTextRepeat() {
        if (mRepeatTextView != null) {
            mRepeatTextView.stopRepeat();
        }
    }

    @Override
    public void gameLoadAbort() {
        loadAbort();
    }

    @Override
    public void gameLoadFinish() {
        loadFinish();
    }

    @Override
    public void gameLoadProgress(@IntRange(from = 0, to = 100) int percent) {
        // Skips the update when the bar already shows this percent. The views stay null until
        // initView runs, so calls made before then do nothing.
        if (mLoadingProgressView != null
                && percent != mLoadingProgressView.getProgress()) {
            mLoadingProgressView.setProgress(percent);
            mTxtProgress.setText(percent + "%");
        }
    }

    protected void initView() {
        // Needs mRootLayout from injectPlayerContainerView; without it nothing is built, and every
        // later view update is skipped by the null checks.
        if (mRootLayout == null || mRootLayout.getContext() == null) {
            return;
        }
        // A restart (PrepareGameEvent) replaces the previous overlay instead of leaving it behind.
        if (mGameStatusContainer != null) {
            removeViewFromParent(mGameStatusContainer);
        }
        // Inflated without a parent and added with explicit MATCH_PARENT params, so the overlay
        // covers the whole root layout.
        mGameStatusContainer = LayoutInflater.from(mRootLayout.getContext()).inflate(R.layout.alicg_game_status_layout, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRootLayout.addView(mGameStatusContainer, lp);
        mTxtProgress = mGameStatusContainer.findViewById(R.id.txt_progress);
        mTxtState = mGameStatusContainer.findViewById(R.id.txt_state);
        mLoadingProgressView = mGameStatusContainer.findViewById(R.id.load_view);
        mRepeatTextView = mGameStatusContainer.findViewById(R.id.repeat_textview);
    }

    @Override
    public void injectPlayerContainerView(FrameLayout rootLayout) {
        this.mRootLayout = rootLayout;
        // This registration routes PrepareGameEvent to onEvent; onActivityDestroy undoes it.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onActivityCreate() {
        mCurrentState = null;
        updateTipsTimeInterval = DEFAULT_TIME_INTERVAL;
        // Each call, including those from PrepareGameEvent, replaces the status container; the
        // event listener is added once, as the dispatcher skips one it already holds.
        initView();
        postDelayActionEvent();
        startTextRepeat();
        GameEventDispatcher.getInstance().addListener(mGameEventListener);
    }

    /**
     * Passes dispatcher callbacks on to updteGameEvent. The data is turned into text with
     * String.valueOf, so a null payload arrives as the string "null".
     */
    private final IGameEventListener mGameEventListener = new IGameEventListener() {
        @Override
        public void onGameEvent(int code, String msg, Object data) {
            updteGameEvent(new GameEvent(code, msg, String.valueOf(data)));
        }

        @Override
        public void onGameScreenReady() {

        }

        @Override
        public void onReceiveRemoteData(byte[] buffer) {

        }

        @Override
        public void readyToStartGame() {

        }
    };

    @Override
    public void onActivityDestroy() {
        // Drops pending tips, stops the progress creep and the rotating text, and unregisters from
        // the EventBus.
        mCurrentState = null;
        cancelActionEvent();
        stopTextRepeat();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {

    }

    /**
     * Treats a prepare request as a fresh start: state, tip delay and progress chain are reset and
     * the overlay is rebuilt.
     */
    public void onEvent(PrepareGameEvent e) {
        onActivityCreate();
    }

    protected void postDelayActionEvent() {

        // Clears anything still queued before posting the creep, so only one progress chain runs
        // at a time.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mProgressRunnable);
    }

    protected void removeViewFromParent(View view) {
        // Removes the view only when its parent is mRootLayout, leaving views attached elsewhere
        // alone.
        if (view.getParent() != null && view.getParent() == mRootLayout) {
            mRootLayout.removeView(view);
        }
    }

    @Override
    public void updteGameEvent(GameEvent event) {
        // Codes outside mDisPlayArray only queue a tip and leave progress and mCurrentState alone.
        // Codes not listed here have no effect.
        switch (event.code) {
            case "501010":
                delayUpdateLoadingTips("正在启动游戏...");
                break;
            case "401020":
                if (TextUtils.isEmpty(event.message)) {
                    return;
                }
                // The slot state picks the tip; any other slot state queues nothing.
                CGSlotObj slot = JSONObject.parseObject(event.message, CGSlotObj.class);
                if (slot != null) {
                    int slotState = slot.slotstate;

                    if (slotState == CGSlotObj.STATE_WAITING) {
                        // timeToWait / 60 / 1000 is integer division by 60000, so 150000 shows as
                        // 2 minutes, with the remainder dropped.
                        delayUpdateLoadingTips(LogMessageBuilder.newBuilder("游戏排队中，前面还有")
                                .append(slot.usersBefore)
                                .append("人，预计等待")
                                .append(slot.timeToWait / 60 / 1000).append("分钟").toString());
                    } else if (slotState == CGSlotObj.STATE__CANCEL) {//取消排队
                        delayUpdateLoadingTips("取消排队");
                    } else if (slotState == CGSlotObj.STATE_DISPATCHEDG) {//排队完成
                        delayUpdateLoadingTips("排队完成，游戏启动中...");
                    }
                }
                break;
            case CODE_START_GAME: //201010
                // The fixed percents follow the order of this switch, so CODE_CONNECT_SEVER maps
                // to 60 and CODE_CONNECT_DISPATCH to 80.
                gameLoadProgress(20);
                mCurrentState = event.code;
                delayUpdateLoadingTips("启动游戏");
                break;
            case CODE_LOAD_GAME://2701010
                gameLoadProgress(40);
                mCurrentState = event.code;
                delayUpdateLoadingTips("加载游戏实例");
                break;
            case CODE_CONNECT_SEVER://2701012
                gameLoadProgress(60);
                mCurrentState = event.code;
                delayUpdateLoadingTips("启动鉴权成功");
                break;
            case CODE_CONNECT_DISPATCH://2701011
                gameLoadProgress(80);
                mCurrentState = event.code;
                delayUpdateLoadingTips("服务器连接成功");
                break;
            case CODE_FIRST_GAME_VIEW://2701040
                gameLoadProgress(100);
                // gameLoadFinish cancels the pending tips and the creep and hides the overlay. The
                // tip queued after it starts again from the reset delay, 400 ms.
                gameLoadFinish();
                delayUpdateLoadingTips("加载游戏画面");
                break;
            case "401070":
                delayUpdateLoadingTips("游戏测速完成");
                break;
            case "2801030":
                break;
        }
        // The creep stops at the top of a band, so a new state starts it again for its own band.
        if (TextUtils.equals(event.code, mCurrentState)) {
            mHandler.removeCallbacks(mProgressRunnable);
            mHandler.post(mProgressRunnable);
        }
    }

    /**
     * Each tick raises the progress by one only while it lies inside the band for mCurrentState,
     * then reposts itself. Once the top of a band is reached the value stops changing and the
     * chain ends. For example, after CODE_START_GAME sets 20, the ticks move it through 21, 22 and
     * on to 40 over about 4 s, then stop.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingProgressView != null) {
                int oldProgress = mLoadingProgressView.getProgress();
                int progress = oldProgress;
                if (TextUtils.isEmpty(mCurrentState)) {
                    // Before any state arrives, the bar creeps from 0 up to the first band edge,
                    // 20.
                    if (progress < mPercentStep) {
                        progress++;
                    }
                    gameLoadProgress(progress);
                } else {
                    if (TextUtils.equals(mCurrentState, CODE_START_GAME)) {
                        if (mPercentStep <= progress && progress < mPercentStep * 2) {
                            progress++;
                        }
                        gameLoadProgress(progress);
                    } else if (TextUtils.equals(mCurrentState, CODE_LOAD_GAME)) {
                        // For CODE_LOAD_GAME, entered at 40, the allowed band is 20 to 60, so the
                        // bar creeps on to 60.
                        if (mPercentStep <= progress && progress < mPercentStep * 3) {
                            progress++;
                        }
                        gameLoadProgress(progress);
                    } else if (TextUtils.equals(mCurrentState, CODE_CONNECT_DISPATCH)) {
                        // For CODE_CONNECT_DISPATCH, entered at 80, the band 40 to 80 leaves no
                        // room, so the bar holds at 80.
                        if (mPercentStep * 2 <= progress && progress < mPercentStep * 4) {
                            progress++;
                        }
                        gameLoadProgress(progress);
                    } else if (TextUtils.equals(mCurrentState, CODE_CONNECT_SEVER)) {
                        // For CODE_CONNECT_SEVER, entered at 60, the bar creeps toward 100 but is
                        // capped at 99, so 100 comes only from CODE_FIRST_GAME_VIEW.
                        if (mPercentStep * 3 <= progress && progress < mPercentStep * 5) {
                            progress++;
                            if (progress >= 100) {
                                progress = 99;
                            }
                        }
                        gameLoadProgress(progress);
                    } else if (TextUtils.equals(mCurrentState, CODE_FIRST_GAME_VIEW)) {
                        if (mPercentStep * 5 - 1 <= progress) {
                            progress++;
                            if (progress >= 100) {
                                progress = 100;
                            }
                        }
                        gameLoadProgress(progress);
                    }
                }

                // keep ticking while the progress is still advancing
                if (progress != oldProgress) {
                    mHandler.postDelayed(this, DEFAULT_TIME_INTERVAL);
                }
            }
        }
    };
}
