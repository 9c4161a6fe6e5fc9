package com.pritatix.sdk.callback;

/**
 * Told of the user's login and logout, with the user's login JSON.
 */
public interface IOnLoginListener {

    /** 登录 */
    void onLogin(String userInfo);

    /** 登出 */
    void onLogout(String userInfo);
}
