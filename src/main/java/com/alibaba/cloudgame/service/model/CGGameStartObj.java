/*
 * Parameters for starting a stream session: codec method, server address and port, game token and
 * user id, plus the view or surface that receives the video.
 */
package com.alibaba.cloudgame.service.model;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.Serializable;

public class CGGameStartObj implements Serializable {

    public int codecMethod;
    public String ip;
    public int port;
    public String gameToken;
    public String mixUserId;

    // 需要输入其中一个surface
    public SurfaceView surfaceView;
    public SurfaceTexture mSurfaceTexture;
    public Surface surface;
    public FrameLayout containerView;
}
