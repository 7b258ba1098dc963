package jzyx.com.statistics.sdk.JZHttp;

import com.zensatra.sdk.JZHttp.Method;
import com.zensatra.sdk.JZHttp.SyncHttpClient;

/**
 * Statistics HTTP client: a GET of the full URL it is given, answered on the main thread. Unlike
 * the account SDK's client it adds no base address.
 */
public class AsyncHttpClient extends SyncHttpClient {

    public void get(final String url, final JsonObjectResponseHandler responseHandler) {
        request(url, Method.GET, null, responseHandler);
    }
}
