package com.calbetra.agileplugin.download;

import android.content.Context;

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
        System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");
        TAG = NativeStrings.Bb("Downloader");
        requester = new HttpRequesterImpl();
        downloader = new DownloaderImpl();
    }


    /**
     * 获取 http Requester
     *
     * @return HttpRequester
     */
    public static native HttpRequester Yd();
    private static native boolean Ic(String url);

    public static native Downloader Xd();

    public static native URI cga(URI baseUri, String query);

    public static native String cgam(Map<String, String> queryMap);
    /**
     * 设置自定义 http Requester
     *
     * @param requester HttpRequester
     */
    public static native void cga(HttpRequester requester);


    public static native void cga(Downloader downloader);

    public static native boolean x(Context context);

    public static class PluginHostnameVerifier implements HostnameVerifier {

        private String host;

        private String resolvedHost;

        static {
            System.loadLibrary("minigame-sdk-all-1.2.1-ax_alijtca_plus");

        }

        public PluginHostnameVerifier(String host) {
            this.host = host;
            if (host != null && UpdateManager.Zd() != null) {
                resolvedHost = UpdateManager.Zd().resolveHost(host);
            }
        }


        @Override
        public native boolean verify(String hostname, SSLSession session);
    }
}
