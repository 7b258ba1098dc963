/*
 * Runs the HTTP request on the calling thread, then posts the outcome to MainHandler, where the
 * handler callback runs. Headers added beforehand go on every request this client makes, and POST
 * bodies are form-encoded. A non-2xx status becomes an IOException and reaches onFailure just like
 * a network error.
 */
package com.zensatra.sdk.JZHttp;

import com.zensatra.sdk.core.MainHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP client: GET, or POST of a UTF-8 form, with the headers added. The answer is handed
 * to the handler on the main thread, since every caller updates the screen.
 */
public class SyncHttpClient {

    public static final int TIMEOUT_MILLIS = 15000;

    /**
     * Keeps insertion order; adding the same name again replaces the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public SyncHttpClient() {
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void get(String url, ResponseHandler responseHandler) {
        request(url, Method.GET, null, responseHandler);
    }

    public void post(String url, Map<String, String> requestParams, ResponseHandler responseHandler) {
        request(url, Method.POST, requestParams, responseHandler);
    }

    /**
     * Blocks the caller until the body is fully read or a timeout fires.
     */
    public void request(String url, Method method, Map<String, String> requestParams, final ResponseHandler responseHandler) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            // Both the connect and each read give up after 15 s, which bounds how long a stalled
            // server can hold the caller.
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == Method.POST) {
                // A null params map yields an empty body of length 0.
                byte[] body = encodeForm(requestParams).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Sends Content-Length up front instead of buffering, so exactly body.length bytes
                // must be written.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299, such as 404 or 304, is thrown here and caught below, so
            // onSuccess only ever sees 2xx bodies.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            // The body is read fully before posting, so the callback works on the array after the
            // connection is gone.
            final byte[] response = readAll(connection.getInputStream());
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onSuccess(response);
                }
            });
        } catch (final IOException e) {
            // MalformedURLException from a bad URL is an IOException and ends here too; other
            // exceptions propagate to the caller and no callback is posted.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onFailure(e);
                }
            });
        } finally {
            if (connection != null) {
                // Runs after the body was read or the failure caught, so it never cuts off a
                // pending read.
                connection.disconnect();
            }
        }
    }

    private static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns spaces into '+', so {q="a b", n="1"} gives "q=a+b&n=1";
                // String.valueOf writes a null value as "null".
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Stops only at -1; a read of 0 bytes just writes nothing and loops.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
