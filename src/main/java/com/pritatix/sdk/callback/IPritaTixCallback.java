package com.pritatix.sdk.callback;

/**
 * Implemented by the game: receives the SDK's results as JSON strings.
 */
public interface IPritaTixCallback {

    /** 登录结果 */
    void loginCallBack(String result);

    /** 支付结果 */
    void payCallBack(String result);

    /** 登出结果 */
    void loginOutCallBack(String result);

    /** 退出游戏结果 */
    void quitCallBack(String result);
}
