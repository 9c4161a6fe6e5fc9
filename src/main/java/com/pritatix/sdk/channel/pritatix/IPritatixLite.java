/*
 * Declares the operations an SDK front end offers: setup with a host activity and callbacks, then
 * login, logout, account center, login-state queries and channel binding checks, plus wiring of a
 * handler, channel map and connection callback.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.os.Handler;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;

import java.util.Map;

/**
 * 处理逻辑调用leiting接口
 *
 */

public interface IPritatixLite {
    void init(Activity activity, IPritaTixCallback callBack, CallBackService callBackService);
    void openSdkActivity(String pageType);

    boolean isUserLogin();

    UserBean getLoginUser();

    void fastLogin();

    void pritatixLogin();

    void logout();

    void accountCenter();

    void checkChannelBindStatus(final UserBean user);

    public Handler getHandler();

    /**
     * Channel SDKs are supplied keyed by string.
     */
    public void setChannelMap(final Map<String, ChannelSdkBase> channelMap);

    /**
     * The connection callback is typed to deliver an Integer value.
     */
    public void setConnectCallback(Callable<Integer> callback);
}
