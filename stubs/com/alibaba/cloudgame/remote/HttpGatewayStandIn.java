/*
 * Stand-in for the cloud-game service's HTTP gateway plugin ("mtop"); see RemotePluginHost.
 * A request goes as a JSON POST {api, v, appKey, accountId, params} to
 * http://<host>/gw/<apiName>/<version>, host being system property "cloudgame.gateway.host"
 * (default 127.0.0.1:18082, where GatewayServer answers). The answer {retCode, retMsg, data}
 * reaches the callback on the main thread.
 */
package com.alibaba.cloudgame.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpRequest;
import com.alibaba.cloudgame.service.model.CGHttpResponse;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpGatewayStandIn implements CGHttpRequestProtocol {
    private final SessionConfigStandIn session;

    HttpGatewayStandIn(SessionConfigStandIn session) {
        this.session = session;
    }

    @Override
    public void initDefaultMtop(Context context, String accessKey, String appSecret) {
        session.setAppContext(accessKey, appSecret);
    }

    @Override
    public long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void asyncRequest(final CGHttpRequest request, final CGHttpCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CGHttpResponse response = send(request);
                if (callBack != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(response);
                        }
                    });
                }
            }
        }, "HttpGatewayStandIn").start();
    }

    private CGHttpResponse send(CGHttpRequest request) {
        CGHttpResponse response = new CGHttpResponse();
        try {
            JSONObject body = new JSONObject();
            body.put("api", request.apiName);
            body.put("v", request.version);
            body.put("appKey", session.accessKey);
            body.put("accountId", session.accountId);
            body.put("params", request.parameters);
            String host = System.getProperty("cloudgame.gateway.host", "127.0.0.1:18082");
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/gw/"
                    + request.apiName + "/" + request.version).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    text.write(buffer, 0, read);
                }
                in.close();
            }
            connection.disconnect();
            JSONObject answer = JSONObject.parseObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
            response.retCode = answer == null ? String.valueOf(status) : answer.getString("retCode");
            response.retMsg = answer == null ? "" : answer.getString("retMsg");
            JSONObject data = answer == null ? null : answer.getJSONObject("data");
            if (data != null) {
                response.dataJson = data.toJSONString();
                response.mData = new org.json.JSONObject(response.dataJson);
            }
        } catch (Exception e) {
            response.retCode = "-1";
            response.retMsg = String.valueOf(e);
        }
        return response;
    }
}
