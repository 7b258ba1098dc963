/*
 * Holds process-wide analytics context for the cloud-game SDK and builds identifiers and common
 * argument maps for events, while subclasses deliver events through commitEvent. getInstance
 * lazily creates one implementation based on the configured cluster type. init must then fill the
 * access key, versions, utdid and listener before ids and arguments carry real values. Setters
 * store session fields such as game id and guid, which clearCache blanks again. Record, request
 * and chain ids each join the utdid, a 17-digit millisecond timestamp and a counter or random
 * suffix, and getNormalArgs merges global fields with per-chain-type fields for each event.
 */
package com.alibaba.cloudgame.base.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RestrictTo;

import com.alibaba.cloudgame.base.analytics.alicloud.AlicloudAnalyticsService;
import com.alibaba.cloudgame.base.analytics.impl.sls.SlsAnalyticsService;
import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.utils.NetworkUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.ut.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CGAnalyticsService {

    /**
     * Chain-type codes are the keys of mChainIdMap and are sent as chainType; PaasUtTrackerAdapter
     * passes its int through String.valueOf, so 10 becomes "10".
     */
    public static final String CHAIN_TYPE_GAMING = "10";
    public static final String CHAIN_TYPE_INIT = "0";
    public static final String CHAIN_TYPE_REGION = "20";
    /**
     * Yields 17 digits from year to millisecond with no separators, so ids built from it grow with
     * time for the same utdid.
     */
    private static final String CONST_TIME_STAMP_FORMAT = "yyyyMMddHHmmssSSS";
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static CGAnalyticsService mCGAnalyticsService = null;
    protected String mAccessKey;
    protected String mBizId;
    protected String mContainerId;
    protected Context mContext;
    protected String mGameId;
    protected String mGameISV;
    protected String mGameType;
    protected String mGameVersionId;
    protected String mGuid;
    protected String mISV;
    protected String mInstanceId;
    public InitListener mOnInitListener;
    /**
     * Stays "unknown" until init or setSdkVersion replaces it.
     */
    protected String mSdkVersion = "unknown";
    protected String mUserId;
    protected String mVmId;
    protected String mAppVersion = "unknown";
    protected String mUtdid = "unknown";
    /**
     * Starts at -1 so that the first generated record id ends in 0.
     */
    private int mRecordIdIndex = -1;
    /**
     * Holds one chain id per chain type; putChainId overwrites any earlier entry for the same
     * type.
     */
    private Map<String, String> mChainIdMap = new HashMap<>();
    private SimpleDateFormat mSimpleDateFormat;
    protected String mPluginVersion = "unknown";
    private long mTimestampOffset;

    /**
     * Starts at 1 and advances atomically, so concurrent callers never get the same suffix.
     */
    private final AtomicInteger mRequestIdIndexAtomicInteger = new AtomicInteger(1);

    private String get4RandomNum() {
        // nextInt(9000) gives 0 to 8999, so the result is always 1000 to 9999, exactly four
        // digits.
        return String.valueOf(new Random().nextInt(9000) + 1000);
    }

    /**
     * Returns the installed package's versionName, or str when the context, package manager or
     * package info is missing or the lookup throws; a null versionName becomes "null" through
     * String.valueOf.
     */
    private String getAppVersion(Context context, String str) {
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        return String.valueOf(packageInfo.versionName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static CGAnalyticsService getInstance() {
        if (null == mCGAnalyticsService) {
            // The implementation is chosen on the first call only; later changes to the cluster
            // type do not replace the cached instance.
            switch (CGConfig.getInstance().getServiceClusterType()) {
                case SELF_BUILT_CLUSTER:
                    mCGAnalyticsService = new SlsAnalyticsService();
                    break;
                default:
                    mCGAnalyticsService = new AlicloudAnalyticsService();
                    break;
            }
        }
        return mCGAnalyticsService;
    }

    /**
     * Blanks the per-session game and instance fields; the access key, versions, utdid, user id,
     * biz id and chain ids are kept.
     */
    public void clearCache() {
        this.mGuid = "";
        this.mGameId = "";
        this.mGameISV = "";
        this.mGameType = "";
        this.mGameVersionId = "";
        this.mContainerId = "";
        this.mInstanceId = "";
        this.mISV = "";
        this.mVmId = "";
    }

    public abstract void commitEvent(String str, String str2, Map<String, Object> map);

    public String getChainId(String str) {
        // An unknown chain type yields "" rather than null, so getNormalArgs always has a string
        // for chainId.
        return (this.mChainIdMap.isEmpty() || !this.mChainIdMap.containsKey(str)) ? "" : this.mChainIdMap.get(str);
    }

    /**
     * Each call advances the counter, so every getNormalArgs call uses up one index; with utdid U
     * and timestamp T, the third call returns U + T + "2".
     */
    String getGenerateRecordId() {
        this.mRecordIdIndex++;
        return this.mUtdid + getTimeStampFormatTimeString() + this.mRecordIdIndex;
    }

    public String getGenerateRequestId() {
        return this.mUtdid + getTimeStampFormatTimeString() + this.mRequestIdIndexAtomicInteger.getAndIncrement();
    }

    public Map<String, String> getGloabalNormalArgs() {
        HashMap hashMap = new HashMap();
        hashMap.put("sdkVersion", this.mSdkVersion);
        hashMap.put("accessKey", this.mAccessKey);
        hashMap.put("appVersion", this.mAppVersion);
        hashMap.put("pluginVersion", this.mPluginVersion);
        return hashMap;
    }

    /**
     * Global fields come first, then per-chain fields; isv, gameId and guid are "" after
     * clearCache and null if never set.
     */
    public Map<String, String> getNormalArgs(String str) {
        HashMap hashMap = new HashMap();
        hashMap.putAll(getGloabalNormalArgs());
        hashMap.put("chainType", str);
        hashMap.put("chainId", getChainId(str));
        hashMap.put("recordId", getGenerateRecordId());
        hashMap.put("isv", this.mISV);
        hashMap.put("gameId", this.mGameId);
        hashMap.put("guid", this.mGuid);
        return hashMap;
    }

    String getTimeStampFormatTimeString() {
        // Created here as well, so ids can be formed even if init has not run yet.
        if (this.mSimpleDateFormat == null) {
            this.mSimpleDateFormat = new SimpleDateFormat(CONST_TIME_STAMP_FORMAT, Locale.CHINA);
        }
        // Uses the corrected clock of the registered HTTP service when one exists, and falls back
        // to the device clock.
        CGHttpRequestProtocol service = CloudGameService.getService(CGHttpRequestProtocol.class);
        return service != null ? this.mSimpleDateFormat.format(Long.valueOf(service.getCorrectionTimeMillis())) : this.mSimpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
    }

    public long getTimestampOffset() {
        return this.mTimestampOffset;
    }

    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Arguments in order are access key, biz id, SDK version and plugin version; subclasses call
     * this first, then build their backend and report through mOnInitListener.
     */
    public void init(Context context, String str, String str2, String str3, String str4, InitListener initListener) {
        this.mContext = context;
        this.mAccessKey = str;
        this.mSdkVersion = str3;
        this.mUtdid = UTDevice.getUtdid(context);
        this.mBizId = str2;
        this.mPluginVersion = str4;
        this.mAppVersion = getAppVersion(context, "unknown");
        this.mSimpleDateFormat = new SimpleDateFormat(CONST_TIME_STAMP_FORMAT, Locale.CHINA);
        this.mOnInitListener = initListener;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public boolean isNetworkConnectedWithoutPing() {
        // Reports connected when no context is set yet, so calls before init are not treated as
        // offline.
        return this.mContext == null || NetworkUtil.isNetworkConnectedWithoutPing(this.mContext);
    }

    public void putChainId(String str) {
        // The chain id is utdid + 17-digit timestamp + four random digits; calling again for the
        // same type changes the chainId seen by later getNormalArgs calls.
        this.mChainIdMap.put(str, this.mUtdid + getTimeStampFormatTimeString() + get4RandomNum());
    }

    public void setBizId(String str) {
        this.mBizId = str;
    }

    public void setContainerId(String str) {
        this.mContainerId = str;
    }

    public void setGameISV(String str) {
        this.mGameISV = str;
    }

    public void setGameId(String str) {
        this.mGameId = str;
    }

    public void setGameType(String str) {
        this.mGameType = str;
    }

    public void setGameVersionId(String str) {
        this.mGameVersionId = str;
    }

    public void setGuid(String str) {
        this.mGuid = str;
    }

    public void setISV(String str) {
        this.mISV = str;
    }

    public void setInstanceId(String str) {
        this.mInstanceId = str;
    }

    public void setSdkVersion(String str) {
        this.mSdkVersion = str;
    }

    public void setTimestampOffset(long j) {
        this.mTimestampOffset = j;
    }

    public void setUserId(String str) {
        this.mUserId = str;
    }

    public void setUtdid(String str) {
        this.mUtdid = str;
    }

    public void setVmId(String str) {
        this.mVmId = str;
    }

    /**
     * Passed to init and kept in mOnInitListener so subclasses can report how their setup ended.
     */
    public interface InitListener {
        void onError(int i, String str);

        void onSuccess();
    }
}
