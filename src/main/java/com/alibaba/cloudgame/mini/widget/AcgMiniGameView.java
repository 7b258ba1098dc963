/*
 * Wraps a layout that holds a container FrameLayout and a SurfaceView for the game picture, and
 * gives callers both. Every constructor chains to the three-argument one, which inflates the
 * layout into this view and looks up the two children. The surface callback only logs lifecycle
 * events, so the code that takes the SurfaceView from getGameView must handle the surface itself.
 */
package com.alibaba.cloudgame.mini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.cloudgame.mini.R;
import com.alibaba.cloudgame.mini.utils.LogUtils;

public class AcgMiniGameView extends FrameLayout {

    private static final String TAG = "AcgGameView";

    private final FrameLayout mContainerView;
    private final SurfaceView mGameView;

    public AcgMiniGameView(@NonNull Context context) {
        this(context, null);
    }

    public FrameLayout getContainerView() {
        return mContainerView;
    }

    public SurfaceView getGameView() {
        return mGameView;
    }

    public AcgMiniGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgMiniGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this with attachToRoot true adds the inflated views as children of this view,
        // which is why the findViewById calls on the next lines find them.
        LayoutInflater.from(context).inflate(R.layout.lyt_mini_game_view, this, true);
        mContainerView = findViewById(R.id.acg_container_view);
        mGameView = findViewById(R.id.acg_game_view);

        mGameView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtils.i(TAG, "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                LogUtils.i(TAG, "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtils.i(TAG, "surfaceDestroyed");
            }
        });
    }
}
