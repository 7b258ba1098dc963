/*
 * Issues three access RPCs, tryAccess, getPlan and upToken, through the CGHttpRequestProtocol
 * service. Each request wraps its JSON parameters with buildRequest, and a dedicated callback
 * class handles the asynchronous answer. If the service is missing, getPlan and tryAccess fail
 * their callback with -1, while upToken only logs. tryAccess can start a chain: its callback may
 * fetch a device token and send it back through upToken. On failure it passes the code to
 * handleAccessError, which updates the shared StateManager.
 */
package com.alibaba.cloudgame.mini.game.rpc;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.cloudgame.mini.core.StateManager;
import com.alibaba.cloudgame.mini.protocol.ResultCallback;
import com.alibaba.cloudgame.mini.protocol.ServiceLocator;
import com.alibaba.cloudgame.mini.protocol.game.AcgGamePrepareParams;
import com.alibaba.cloudgame.mini.protocol.game.CloudGameClient;
import com.alibaba.cloudgame.mini.security.SecurityDeviceManager;
import com.alibaba.cloudgame.mini.state.constant.AccessStatus;
import com.alibaba.cloudgame.mini.state.constant.NetStatus;
import com.alibaba.cloudgame.mini.utils.CallbackUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHttpRequest;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MiniGameApi {

    private static final String TAG = "MiniGameApi";

    /**
     * Sent as apiName; all three requests use the version 2.0 set in buildRequest.
     */
    public static final String TRY_ACCESS_API = "eams.cloudgame.micro.access.tryAccess";

    public static final String GET_PLAN_API = "eams.cloudgame.micro.access.getPlan";

    public static final String UP_TOKEN_API = "eams.cloudgame.micro.access.upToken";

    /**
     * Called by GetTokenCallback once the device token arrives. The answer goes to
     * UpTokenCallback, which may set the access state to ERROR.
     */
    void upToken(Context context, String sessionId, String token) {
        TraceUtils.i(TAG, "upToken " + sessionId);
        CGHttpRequestProtocol requestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
        if (requestProtocol == null) {
            TraceUtils.i(TAG, "upToken failed, requestProtocol null!");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("sessionId", sessionId);
        params.put("token", token);
        requestProtocol.asyncRequest(buildRequest(UP_TOKEN_API, params), new UpTokenCallback(this, context));
    }

    /**
     * Every API sends a single parameter named params that holds the JSON text. For getPlan with
     * game g1 this is params={"gameId":"g1"}.
     */
    private CGHttpRequest buildRequest(String apiName, JSONObject params) {
        CGHttpRequest cgHttpRequest = new CGHttpRequest();
        cgHttpRequest.apiName = apiName;
        cgHttpRequest.version = "2.0";
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("params", params.toString());
        cgHttpRequest.parameters = parameters;
        return cgHttpRequest;
    }

    public void getPlan(String gameId, ResultCallback<MiniPlanInfo> callback) {
        TraceUtils.i(TAG, "getPlan,gameId=" + gameId);
        CGHttpRequestProtocol requestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
        if (requestProtocol == null) {
            CallbackUtils.onFail(callback, "-1", "requestProtocol null");
            TraceUtils.i(TAG, "getPlan failed, requestProtocol null!");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("gameId", gameId);
        requestProtocol.asyncRequest(buildRequest(GET_PLAN_API, params), new GetPlanCallback(this, callback));

    }

    //默认6.0及之下走264
    private boolean resolveForce264(Boolean force264) {
        // A null choice falls back to the SDK check: SDK 23 gives true and SDK 24 gives false. A
        // non-null value wins on any version.
        if (force264 == null) {
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
        } else {
            return force264;
        }
    }

    public void tryAccess(Context context, @NonNull AcgGamePrepareParams params, ResultCallback<MiniAccessInfo> callback) {
        TraceUtils.e(TAG, "tryAccess");
        CGHttpRequestProtocol requestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
        if (requestProtocol == null) {
            CallbackUtils.onFail(callback, "-1", "requestProtocol null");
            TraceUtils.i(TAG, "tryAccess failed, requestProtocol null!");
            return;
        }
        JSONObject param = new JSONObject();
        param.put("gameId", params.gameId);
        param.put("accountId", params.userId);
        param.put("reConnect", params.autoReconnect);
        // bitRate is sent only when positive; 0 or a negative value leaves the key out.
        if (params.bitrate > 0) {
            param.put("bitRate", params.bitrate);
        }
        // codec is 1 when H.264 is forced and 2 otherwise.
        param.put("codec", resolveForce264(params.force264) ? 1 : 2);
        param.put("token", SecurityDeviceManager.getInstance().getToken());
        // This log is written before bizParam is added, so it never shows that field.
        TraceUtils.i(TAG, "tryAccess request: " + param);
        // bizParam carries the CloudGameClient session id only when such a client is registered.
        if (ServiceLocator.get(CloudGameClient.class) != null) {
            param.put("bizParam", ServiceLocator.get(CloudGameClient.class).getSessionId());
        }
        // The callback keeps the context and params so it can save results and pass them on to
        // handleAccessError.
        requestProtocol.asyncRequest(buildRequest(TRY_ACCESS_API, param), new TryAccessCallback(this, callback, context, params));
    }

    void handleAccessError(Context context, String code, AcgGamePrepareParams params) {
        // 101080 sets the network state to ERROR, every other code the access state. A null
        // code sets the access state as well.
        switch (String.valueOf(code)) {
            case "101080":
                StateManager.getInstance().setNetStatus(NetStatus.ERROR);
                break;
            default:
                StateManager.getInstance().setAccessStatus(AccessStatus.ERROR);
                break;
        }
    }

}
