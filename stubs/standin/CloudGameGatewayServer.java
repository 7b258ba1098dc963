/*
 * Stand-in for the cloud-game service's servers behind its HTTP gateway (the access API of the
 * mini game: tryAccess, getPlan, upToken; the SLS token query) and the log-service endpoint that
 * token names. Not rebuilt: a plain HTTP server on 127.0.0.1:18082. The gateway stand-in
 * (com.alibaba.cloudgame.remote.HttpGatewayStandIn) posts {api, v, appKey, accountId, params}
 * to /gw/<api>/<version>; the answer is {retCode, retMsg, data}, built from the request: access
 * is granted (code 30000) with a session made here, the plan is one plan per game whose micro
 * config names the full APK on the loopback file server (standin.fullapk.url), a token
 * upload is accepted, and SLS tokens last one hour and point at /logstores/ on this server,
 * which keeps the log groups it is sent.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudGameGatewayServer {
    public static final int PORT = 18082;
    private static HttpServer server;
    /** Sessions granted by tryAccess, by session id: the account they were granted to. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final List<String> logGroups = new ArrayList<>();

    private CloudGameGatewayServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = Loopback.bind(PORT, "cloudgame.gateway.host");
        server.createContext("/gw/", CloudGameGatewayServer::gateway);
        server.createContext("/logstores/", CloudGameGatewayServer::logs);
        server.start();
    }

    /** The log groups received so far. */
    public static synchronized List<String> logGroups() {
        return new ArrayList<>(logGroups);
    }

    private static void gateway(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(read(exchange));
        JSONObject answer = new JSONObject();
        String api = request == null ? "" : request.getString("api");
        JSONObject params = new JSONObject();
        if (request != null && request.getJSONObject("params") != null) {
            JSONObject wrapped = JSON.parseObject(request.getJSONObject("params").getString("params"));
            if (wrapped != null) {
                params = wrapped;
            }
        }
        JSONObject data = new JSONObject();
        answer.put("retCode", "SUCCESS");
        answer.put("retMsg", "");
        if ("eams.cloudgame.micro.access.tryAccess".equals(api)) {
            String sessionId = UUID.randomUUID().toString();
            String accountId = params.getString("accountId");
            sessions.put(sessionId, accountId == null ? "" : accountId);
            JSONObject model = plan(params.getString("gameId"));
            model.put("code", "30000");
            model.put("message", "success");
            model.put("appKey", request.getString("appKey"));
            model.put("gameId", params.getString("gameId"));
            model.put("accountId", accountId);
            model.put("sessionId", sessionId);
            model.put("extension", extension(accountId).toJSONString());
            data.put("model", model);
        } else if ("eams.cloudgame.micro.access.getPlan".equals(api)) {
            JSONObject model = plan(params.getString("gameId"));
            JSONObject microConfig = new JSONObject();
            microConfig.put("pkgDownloadUrl", System.getProperty("standin.fullapk.url", "http://127.0.0.1:18080/full.apk"));
            model.put("microConfig", microConfig.toJSONString());
            data.put("model", model);
        } else if ("eams.cloudgame.micro.access.upToken".equals(api)) {
            JSONObject model = new JSONObject();
            boolean known = sessions.containsKey(String.valueOf(params.getString("sessionId")));
            model.put("code", known ? "30000" : "30001");
            model.put("extension", extension(sessions.get(String.valueOf(params.getString("sessionId")))));
            data.put("model", model);
        } else if ("emas.cloudgame.gaming.cgconfig.sls.querytoken".equals(api)) {
            long now = System.currentTimeMillis();
            data.put("token", UUID.randomUUID().toString());
            data.put("accessKeyId", request.getString("appKey"));
            data.put("accessKeySecret", UUID.randomUUID().toString());
            data.put("logEndpoint", "127.0.0.1:" + server.getAddress().getPort());
            data.put("logProject", "cloudgame");
            data.put("logStore", "paas_sdk");
            data.put("bizSig", request.getString("appKey"));
            data.put("currentTime", now);
            data.put("expireTime", now + 3600 * 1000L);
        } else {
            answer.put("retCode", "FAIL_SYS_API_NOT_FOUNDED");
            answer.put("retMsg", "unknown api " + api);
        }
        answer.put("data", data);
        write(exchange, 200, answer.toJSONString());
    }

    private static JSONObject plan(String gameId) {
        JSONObject plan = new JSONObject();
        plan.put("planId", "plan-" + gameId);
        plan.put("microId", "micro-" + gameId);
        plan.put("projectId", "project-" + gameId);
        return plan;
    }

    private static JSONObject extension(String accountId) {
        JSONObject extension = new JSONObject();
        extension.put("umid", accountId == null ? "" : UUID.nameUUIDFromBytes(accountId.getBytes(StandardCharsets.UTF_8)).toString());
        extension.put("tags", "");
        return extension;
    }

    private static void logs(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        synchronized (CloudGameGatewayServer.class) {
            logGroups.add(body);
        }
        write(exchange, 200, "{}");
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
