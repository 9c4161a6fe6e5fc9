/*
 * Static entry point that builds the Pritatix and channel services by reflection and picks which
 * one getInstance returns. initService loads properties and creates a fresh PritatixCommon, used
 * by each service as both Observable and CallBackService. It creates each service only once per
 * process, gives the channel service the channel list from the "channels" property with "pritatix"
 * removed, starts the config load, then initializes each service. A service whose creation throws
 * stays null and is skipped. _instance prefers the Pritatix service; getInstance(String) can
 * repoint it and destroy clears it.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Observable;

/**
 * SDK入口类（初始化）
 */
public class PritatixSDK {
    private static String mVersion;

    /**
     * Same filesDir + "/pritatixSdk" path SdkConfigManager uses for its saved config file.
     */
    private static String mSdkDirectory;

    /**
     * Service handed out by getInstance(); set by initService and getInstance(String), cleared by
     * destroy.
     */
    private static IChannelService _instance;
    private static BaseService mPritatixService;
    private static BaseService mChannelService;

    /**
     * Set at the end of initService even if both services are null; destroy does not reset it.
     */
    private static boolean initFlag = false;

    public static synchronized void initSDK(Activity activity) {
        initService(activity, null);
    }

    public static synchronized void initSDK(Activity activity, IPritaTixCallback callback) {
        initService(activity, callback);
    }

    private static void initService(Activity activity, IPritaTixCallback iCallback) {
        PropertiesUtil.defaultProperties(activity);

        mSdkDirectory = activity.getFilesDir().getPath() + "/pritatixSdk";
        mVersion  = PropertiesUtil.getPropertiesValue("hotfixVersion");

        // A new instance on every init, but services made by an earlier init keep the instance
        // they got then.
        PritatixCommon common = new PritatixCommon();

        String channels = PropertiesUtil.getPropertiesValue("channels");
        channels = channels.trim();

        // Any exception during reflective creation leaves this null, so the next init tries again.
        if (mPritatixService == null) {
            try {
                mPritatixService = (BaseService) Class.forName(
                        "com.pritatix.sdk.channel.PritatixService").
                        getConstructor(Observable.class, CallBackService.class).newInstance(common, common);
            } catch (Exception e) {
            }
        }

        String[] channelArr = null;
        // Example: "pritatix,google" becomes ",google" and splits to {"", "google"}; "pritatix"
        // alone becomes empty, so channelArr stays null.
        channels = channels.replace("pritatix","");
        if (!TextUtils.isEmpty(channels)) {
            channelArr = channels.split(",");
        }

        if (mChannelService == null)
            try {
                // channelArr may be null here; it is passed as the String[] argument.
                mChannelService = (BaseService) Class.forName("com.pritatix.sdk.channel.ChannelService").
                        getConstructor(String[].class, Observable.class, CallBackService.class).newInstance(channelArr, common, common);
            } catch (Exception e) {
            }

        //初始化游戏配置
       common.initSDk(activity);

        //初始化各服务
        if (mPritatixService != null) {
            // iCallback is null when the one-argument initSDK was used; the config load started
            // just above is still running in the background.
            mPritatixService.initSDK(activity, iCallback);
        }

        if (mChannelService != null) {
            mChannelService.initSDK(activity, iCallback);
        }

        // The Pritatix service wins whenever it was created.
        _instance = mPritatixService != null ? mPritatixService : mChannelService;
        initFlag = true;
    }

    public static String getVersion() {
        return mVersion;
    }

    public static String getSdkDirectory() {
        return mSdkDirectory;
    }

    /**
     * Returns a boxed Boolean.
     */
    public static Boolean getInitFlag() {
        return initFlag;
    }

    public static IChannelService getInstance() {
        return _instance;
    }

    /**
     * 根据渠道号获取对应的服务
     * @param channel
     * @return
     */
    public static IChannelService getInstance(String channel) {

        // "pritatix" makes the Pritatix service current (it may be null), "channel" returns the
        // channel service without touching _instance or its channel, and any other value sets that
        // channel on the channel service and makes it current.
        if ("pritatix".equals(channel)) {
            _instance = mPritatixService;
        } else if ("channel".equals(channel)) {
            return mChannelService;
        } else {
            if (mChannelService != null) {
                mChannelService.setChannel(channel);
            }
            _instance = mChannelService;
        }

        return _instance;
    }

    /**
     * Only the current service is destroyed; mPritatixService and mChannelService keep their
     * references.
     */
    public static synchronized void destroy() {
        if (_instance != null) {
            _instance.destroy();
            _instance = null;
        }
    }
}
