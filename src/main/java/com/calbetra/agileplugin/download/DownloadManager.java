/*
 * Holds the process-wide HttpRequester and Downloader that update checks and downloads go through,
 * plus helpers that build an update URL's query. The static block creates the defaults, and the
 * setters replace them for every later caller, since UpdateManager and DownloaderImpl fetch them
 * on each use. The nested verifier captures a host and, when a resolver is registered, its
 * resolved form.
 */
package com.calbetra.agileplugin.download;

import android.content.Context;
import android.net.Uri;

import com.calbetra.agileplugin.listener.UpdateManager;
import com.calbetra.agileplugin.utils.NativeStrings;

import java.net.URI;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class DownloadManager {

    private static final String TAG;

    private static HttpRequester requester;

    private static Downloader downloader;


    static {
        TAG = NativeStrings.Bb("Downloader");
        requester = new HttpRequesterImpl();
        downloader = new DownloaderImpl();
    }


    /**
     * 获取 http Requester
     *
     * @return HttpRequester
     */
    public static HttpRequester getHttpRequester() {
        return requester;
    }

    private static native boolean Ic(String url);

    public static Downloader getDownloader() {
        return downloader;
    }

    /**
     * baseUri with query added to its own query.
     */
    public static URI appendQuery(URI baseUri, String query) {
        // A null or empty query returns baseUri unchanged, so an empty toQuery result adds no
        // stray '?'.
        if (query == null || query.length() == 0) {
            return baseUri;
        }
        return URI.create(baseUri + (baseUri.getRawQuery() == null ? "?" : "&") + query);
    }

    /**
     * The map as an encoded query: k1=v1&k2=v2.
     */
    public static String toQuery(Map<String, String> queryMap) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are percent-encoded by Uri.encode, so my plugin becomes my%20plugin.
            // Pair order follows the map's iteration.
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * 设置自定义 http Requester
     *
     * @param requester HttpRequester
     */
    public static void setHttpRequester(HttpRequester requester) {
        DownloadManager.requester = requester;
    }

    public static void setDownloader(Downloader downloader) {
        DownloadManager.downloader = downloader;
    }

    public static native boolean x(Context context);

    public static class PluginHostnameVerifier implements HostnameVerifier {

        private String host;

        private String resolvedHost;

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");

        }

        public PluginHostnameVerifier(String host) {
            this.host = host;
            // resolvedHost stays null when host is null or no resolver was set through
            // UpdateManager.setHostResolver.
            if (host != null && UpdateManager.getHostResolver() != null) {
                resolvedHost = UpdateManager.getHostResolver().resolveHost(host);
            }
        }


        @Override
        public native boolean verify(String hostname, SSLSession session);
    }
}
