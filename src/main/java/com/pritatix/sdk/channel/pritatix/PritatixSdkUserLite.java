/*
 * Runs the SDK's account requests: login, auto-login check, guest fast registration, third-party
 * binding, account and channel checks, email registration, guest upgrade, game activation, email
 * sending and privacy-consent reporting. Each method builds its URL as the configured login base
 * URL plus one of the path constants, adds an encrypted cookie or key, and posts on a new
 * background thread with HttpUtil.httpPostJson. Results go back either as Messages on the caller's
 * Handler (MSG_LOGIN_SUCCESS, MSG_LOGIN_FAIL, MSG_ACTION, MSG_NOTIFY) or through a Callable run on
 * the worker thread. The caller's UserBean is changed in place and shared with the worker thread.
 * Successful logins are saved through PritatixUserManagerLite.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ChannelUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields of its own, only constants and static methods, so every call starts its own
 * thread and keeps its state in the beans, maps and Bundles passed in.
 */
public class PritatixSdkUserLite {
    /**
     * Paths relative to SdkConfigManager's login URL; each method joins one of them to that base
     * when it builds its request URL.
     */
    public static final String PRITATIX_LOGIN = "/login/mobileLogin.do";
    public static final String PRITATIX_CHECKLOGIN = "/login/mobileCheckLogin.do";
    public static final String PRITATIX_BIND_THIRED = "/login/bindAccount.do";
    public static final String PRITATIX_FAST_REGISTER = "/login/fastRegister.do";
    public static final String PRITATIX_CHECK_CHANNEL_BIND = "/login/checkChannelBindStatus.do";
    public static final String PRITATIX_CHECK_EXIST = "/login/checkAccountExist.do";
    public static final String PRITATIX_EMAIL_REGISTER = "/login/emailRegister.do"; // 邮箱注册
    public static final String PRITATIX_GUEST_ACCOUNT_UPGRADE = "/login/upgradeAccount.do"; // 游客账号升级
    public static final String PRITATIX_ACTIVATE_GAME = "/login/activateGame.do"; // 游戏激活接口
    public static final String PRITATIX_SEND_FINDPWD_EMAIL = "/login/sendFindPwdEmail.do"; // 发送找回密码邮件

    public static final String PRITATIX_SEND_ACTIVATE_EMAIL = "/login/resendActivateEmail.do"; // 重新发送激活邮件

    /**
     * Values for sendEmail's actionType; any other value makes sendEmail return before sending
     * anything or calling its callback.
     */
    public static final int EMAIL_ACTIVATE = 0; //邮箱激活
    public static final int EMAIL_FINDPWD = 1; // 发送找回密码


    // 执行登录
    public static void doSdkLogin(final Activity activity, final UserBean userBean, final Handler handler, boolean isCheck) {

        // The cancel listener sends a login failure with status "-2". It does not stop the request
        // thread started below, so the handler can still get a success or failure message after
        // the cancel.
        ProgressUtil.show(activity, ResUtil.getString(activity, "lt_wait_login_msg"), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                loginFailNotify(String.valueOf(-2), ResUtil.getString(activity, "lt_user_cancel_login_msg"), null, handler);
            }
        });

        // Auto-login sends no password, only a cookie made from the saved sid, and it goes to the
        // check endpoint.
        if (isCheck) {// 自动登录时验证逻辑
            userBean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_CHECKLOGIN);
            String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "YOUR_COOKIE_KEY");
            userBean.setCookie(cookie);
        } else {// 直接登录的处理流程
            // Direct login sends a key built from the joined "username|userpwd|game" string. For
            // example user "a", password "p" and game "g" give "a|p|g" before encryption. It also
            // sends the device serial.
            userBean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_LOGIN);
            userBean.setSerial(PhoneUtil.getUniqueSerial(activity));
            String keyContent = userBean.getUsername() + "|" + userBean.getUserpwd() + "|" + userBean.getGame();
            String key = CookieUtil.encryptMsg(keyContent, "YOUR_COOKIE_KEY");
            userBean.setKey(key);
        }
        // The network call runs off the calling thread, so every outcome below reaches the caller
        // only through the handler.
        new Thread(new Runnable() {
            public void run() {
                // A null result covers both a failed request and a body that could not be parsed,
                // and both are reported as "-3".
                BaseBean loginRsp = HttpUtil.httpPostJson(BaseBean.class, userBean.getUrl(), userBean.toString(), BaseConstantUtil.TIMEOUT_LOGIN);
                if (loginRsp == null) {
                    loginFailNotify(String.valueOf(-3), ResUtil.getString(activity, "lt_data_format_msg"), null, handler);
                    return;
                }
                // The server marks success with either "success" or "1", and both are accepted
                // here.
                if ("success".equals(loginRsp.getStatus()) || "1".equals(loginRsp.getStatus())) {

                    // On success the message field is itself a JSON string holding the login
                    // details. If it parses to null the login fails with "-4".
                    HttpReturnBean httpReturnBean = new Gson().fromJson(loginRsp.getMessage(), HttpReturnBean.class);
                    if (httpReturnBean == null) {
                        loginFailNotify(String.valueOf(-4), ResUtil.getString(activity, "lt_login_fail_msg"), null, handler);
                        return;
                    }
                    userBean.setCookie(httpReturnBean.getCookie());
                    userBean.setWarnEndDate(httpReturnBean.getWarnEndDate());
                    // For a direct login the server token replaces userpwd and the typed password
                    // moves to pwd, so the Bundle carries both. An auto-login sent only the sid,
                    // so the username comes from the response.
                    if (!isCheck) {// 直接登录流程
                        userBean.setSid(httpReturnBean.getSid());
                        userBean.setPwd(userBean.getUserpwd());
                        userBean.setUserpwd(httpReturnBean.getToken());
                    } else {//自动登录
                        userBean.setUsername(httpReturnBean.getUsername());
                    }
                    userBean.setBind(httpReturnBean.getBind());
                    // An empty response type makes the status "1".
                    userBean.setStatus(TextUtils.isEmpty(loginRsp.getType()) ? "1" : loginRsp.getType());
                    Bundle data = getLoginUserInfo(userBean);
                    data.putString("timestamp", httpReturnBean.getTimestamp());
                    data.putString("priority", httpReturnBean.getPriority());
                    // The success message is sent before the user is saved, so the handler can act
                    // while this thread is still writing the record.
                    loginSuccessNotify(data, null, handler);

                    // 非自动登录流程则存储leiting登录信息
                    if (!isCheck && !PritatixUserManagerLite.getInstance().isGuestUser(userBean.getUsername())) {
                        userBean.setUserpwd(userBean.getPwd());
                        PritatixUserManagerLite.getInstance().savePritatixUser(activity, userBean);
                    }
                } else if ("10018".equals(loginRsp.getStatus())) { //用户未激活
                    UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
                    Bundle data = null;
                    if (loginUser != null && "1".equals(loginUser.getIsFast())) { //游客升级激活
                        data = new Bundle();
                        data.putString("action", "upgradeAccount");
                        data.putString("username", userBean.getUsername());
                        data.putString("userpwd", userBean.getUserpwd());
                        data.putString("sid", loginUser.getSid());
                    } else { //激活游戏
                        data = new Bundle();
                        data.putString("action", "activateGame");
                        data.putString("username", userBean.getUsername());
                        data.putString("userpwd", userBean.getUserpwd());
                    }
                    // MSG_ACTION messages carry only a Bundle whose "action" names the next step;
                    // upgradeAccount and activateGame below run those steps.
                    Message msg = handler.obtainMessage();
                    msg.what = BaseConstantUtil.MSG_ACTION;
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    // Status "10001" during auto-login sends a guestLogin action and still falls
                    // through to the failure message below, so the handler gets two messages.
                    if (isCheck && "10001".equals(loginRsp.getStatus())) { // 游客登录流程
                        Bundle data = new Bundle();
                        data.putString("action", "guestLogin");
                        Message msg = handler.obtainMessage();
                        msg.what = BaseConstantUtil.MSG_ACTION;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                    // 登陆失败 错误码处理
                    String memo = ResUtil.getErrorcodeString(activity, loginRsp.getStatus());

                    if (TextUtils.isEmpty(memo)) {
                        loginFailNotify(loginRsp.getType(), loginRsp.getMessage(), null, handler);
                    } else {
                        memo = memo.replace("XXX", ResUtil.getString(activity, "lt_login_text")) + "(" + loginRsp.getMessage() + ")";
                        loginFailNotify("", memo, null, handler);
                    }

                }
            }
        }).start();
    }

    /**
     * Copies nine user fields into a Bundle under keys that match the Bundle overload below, so
     * the two convert back and forth. Callers add extra keys such as timestamp and priority
     * afterwards, and the reverse conversion does not read those keys.
     */
    public static Bundle getLoginUserInfo(UserBean user) {
        Bundle userInfo = new Bundle();
        userInfo.putString("username", user.getUsername());
        userInfo.putString("userpwd", user.getUserpwd());
        userInfo.putString("pwd", user.getPwd());
        userInfo.putString("cookie", user.getCookie());
        userInfo.putString("status", user.getStatus());
        userInfo.putString("sid", user.getSid());
        userInfo.putString("bind", user.getBind());
        userInfo.putString("warnEndDate", user.getWarnEndDate());
        userInfo.putString("privacyEndDate", user.getPrivacyEndDate());
        return userInfo;
    }

    /**
     * Rebuilds a UserBean from the same keys. A missing key leaves that field null, and fields
     * outside the nine are left unset.
     */
    public static UserBean getLoginUserInfo(Bundle userInfo) {
        UserBean user = new UserBean();
        user.setUsername(userInfo.getString("username"));
        user.setUserpwd(userInfo.getString("userpwd"));
        user.setPwd(userInfo.getString("pwd"));
        user.setCookie(userInfo.getString("cookie"));
        user.setStatus(userInfo.getString("status"));
        user.setSid(userInfo.getString("sid"));
        user.setBind(userInfo.getString("bind"));
        user.setWarnEndDate(userInfo.getString("warnEndDate"));
        user.setPrivacyEndDate(userInfo.getString("privacyEndDate"));
        return user;
    }

    /**
     * msg.obj carries the channel name. Plain account flows pass null, and bind flows pass the
     * name of the third-party channel.
     */
    public static void loginSuccessNotify(Bundle data, String channelName, Handler mHandler) {
        Message msg = mHandler.obtainMessage();
        msg.setData(data);
        msg.obj = channelName;
        msg.what = BaseConstantUtil.MSG_LOGIN_SUCCESS;
        mHandler.sendMessage(msg);
    }

    /**
     * The failure Bundle has "status" and "memo". Statuses used in this class include "-2" for a
     * cancel, "-3" for no response, "-4" for an unreadable body, "2", "" and the server's type.
     */
    public static void loginFailNotify(String code, String memo, String channelName, Handler handler) {
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("status", code);
        data.putString("memo", memo);
        msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
        msg.obj = channelName;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    // 快速注册
    public static void fastRegister(final Activity activity, final UserBean userbean, final Handler handler, final boolean isBind) {
        // The URL is stored on the bean because userbean.toString() below becomes the request body
        // and the worker thread reads getUrl() again.
        userbean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_FAST_REGISTER);
        // When isBind is true, channelType must be a decimal integer string, or Integer.valueOf
        // throws on the calling thread before any request starts.
        final String channelName = isBind ? ChannelUtil.getChannelName(Integer.valueOf(userbean.getChannelType())) : null;
        new Thread(new Runnable() {
            public void run() {
                HttpReturnBean httpReturnBean = null;
                // Here the response is read straight into HttpReturnBean, and its message field
                // holds a second JSON HttpReturnBean with the account data.
                HttpReturnBean registerRsp = HttpUtil.httpPostJson(HttpReturnBean.class, userbean.getUrl(), userbean.toString(), BaseConstantUtil.TIMEOUT_DEFAULT);
                if (registerRsp == null) {
                    loginFailNotify(String.valueOf(-3), ResUtil.getString(activity, "lt_data_format_msg"), channelName, handler);
                    return;
                }
                HttpReturnBean.getReturnMessage(registerRsp.getStatus());// code处理报错
                // Registration counts as successful on HTTP_RESULT_SUC or "1".
                if (BaseConstantUtil.HTTP_RESULT_SUC.equals(registerRsp.getStatus()) || "1".equals(registerRsp.getStatus())) { //注册成功
                    httpReturnBean = new Gson().fromJson(registerRsp.getMessage(), HttpReturnBean.class);
                    UserBean user = new UserBean();
                    user.setUsername(httpReturnBean.getUsername());
                    user.setSid(httpReturnBean.getSid());
                    user.setBind(httpReturnBean.getBind());
                    user.setCookie(httpReturnBean.getCookie());
                    // isFast "1" marks a guest account. doSdkLogin's 10018 branch checks this flag
                    // on the current login user to choose between upgradeAccount and activateGame.
                    user.setIsFast("1");
                    user.setStatus("1");
                    // The saved guest record keeps the server's userpwd. Then the token overwrites
                    // it, so only the handler's Bundle carries the token. When isBind is true
                    // nothing is saved.
                    user.setUserpwd(httpReturnBean.getUserpwd());
                    if (!isBind) {
                        // 快速注册用户信息存储
                        PritatixUserManagerLite.getInstance().saveGuestUser(activity, user);
                    }
                    user.setUserpwd(httpReturnBean.getToken());
                    Bundle data = getLoginUserInfo(user);
                    data.putString("timestamp", httpReturnBean.getTimestamp());
                    // isRegister true and priority "0" let the handler tell a fresh registration
                    // apart from an ordinary login.
                    data.putBoolean("isRegister", true);
                    data.putString("priority", "0");
                    loginSuccessNotify(data, channelName, handler);
                } else { // 注册失败
                    // 错误码处理
                    String memo = ResUtil.getErrorcodeString(activity, registerRsp.getStatus());
                    if (TextUtils.isEmpty(memo)) {
                        loginFailNotify(registerRsp.getType(), registerRsp.getMessage(), channelName, handler);
                    } else {
                        memo = memo.replace("XXX", ResUtil.getString(activity, "lt_login_text"));
                        memo = memo + "(" + registerRsp.getMessage() + ")";
                        // When a local error template exists the status is "2". Otherwise the
                        // server's type is used, as in doSdkLogin.
                        loginFailNotify("2", memo, channelName, handler);
                    }
                }
            }
        }).start();
    }


    // 执行绑定
    public static void doSdkBindAccount(final Activity activity, final UserBean userBean, final Handler handler) {

        // Cancelling reports "-2" through commonNotify with type "bind", not as a login failure.
        // The request thread keeps running.
        ProgressUtil.show(activity, ResUtil.getString(activity, "lt_hint_text"), ResUtil.getString(activity, "lt_wait_login_msg"), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                commonNotify(String.valueOf(-2), "bind", ResUtil.getString(activity, "lt_user_cancel_login_msg"), handler);
            }
        });

        userBean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_BIND_THIRED);
        // The bind cookie is made from the username and the third-party cid together.
        String cookie = CookieUtil.encryptMobileCookie(userBean.getUsername(), userBean.getCid(), "YOUR_COOKIE_KEY");
        userBean.setCookie(cookie);
        new Thread(new Runnable() {
            public void run() {
                // Binding uses a fixed 25000 ms timeout instead of a BaseConstantUtil value.
                BaseBean bindRsp = HttpUtil.httpPostJson(BaseBean.class, userBean.getUrl(), userBean.toString(), 25000);
                if (bindRsp == null) {
                    commonNotify(String.valueOf(-3), "bind", ResUtil.getString(activity, "lt_data_format_msg"), handler);
                    return;
                }
                if ("success".equals(bindRsp.getStatus()) || "1".equals(bindRsp.getStatus())) {

                    // The stored bind state is updated before the handler hears of the success.
                    // The notify status is the server's own value, "success" or "1".
                    PritatixUserManagerLite.getInstance().updateBindStatus(userBean.getChannelType());
                    commonNotify(bindRsp.getStatus(), "bind", ResUtil.getString(activity, "lt_bind_success_msg"), handler);
                } else {

                    // 绑定失败 错误码处理
                    String memo = ResUtil.getErrorcodeString(activity, bindRsp.getStatus());
                    if (TextUtils.isEmpty(memo)) {
                        commonNotify(bindRsp.getStatus(), "bind", bindRsp.getMessage(), handler);
                    } else {
                        // "XXX" in the error template becomes the bind label, and the server
                        // message is added in parentheses. The server status goes through
                        // unchanged in both error branches.
                        memo = memo.replace("XXX", ResUtil.getString(activity, "lt_bind_text"));
                        memo = memo + "(" + bindRsp.getMessage() + ")";
                        commonNotify(bindRsp.getStatus(), "bind", memo, handler);
                    }

                }
            }
        }).start();
    }

    /**
     * Sends MSG_NOTIFY with status, type (the action name, such as "bind") and message. Unlike the
     * login notifiers it sets no msg.obj.
     */
    public static void commonNotify(String status, String action, String content, Handler mHandler) {
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("status", status);
        data.putString("type", action);
        data.putString("message", content);
        msg.what = BaseConstantUtil.MSG_NOTIFY;
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Sends MSG_LOGIN_FAIL with only a "memo" and the channel name in msg.obj. There is no
     * "status" key, unlike loginFailNotify.
     */
    public static void channelCheckFailNotify(String channelName, String memo, Handler handler) {
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("memo", memo);
        msg.obj = channelName;
        msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public static void checkChannelBindStatus(final Activity activity, final UserBean bean, final Handler mHandler) {
        // The cookie is made from the cid alone. The channel name is resolved on the calling
        // thread, so a channelType that is not numeric throws there.
        bean.setCookie(CookieUtil.encryptMsg(bean.getCid(), "YOUR_COOKIE_KEY"));
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_CHECK_CHANNEL_BIND;
        final String channelName = ChannelUtil.getChannelName(Integer.valueOf(bean.getChannelType()));
        new Thread(new Runnable() {
            public void run() {
                // A short 3000 ms timeout, and only status "1" counts as success here; "success"
                // does not.
                BaseBean rsp = HttpUtil.httpPostJson(BaseBean.class, url, bean.toString(), 3000);
                if (rsp == null) {
                    channelCheckFailNotify(channelName, ResUtil.getString(activity, "lt_network_abnormal_msg"), mHandler);
                    return;
                }
                if ("1".equals(rsp.getStatus())) {
                    // bindStatus "1" means the channel account is already bound, so the action is
                    // "switch". Otherwise "bind" carries the cid and channelType that
                    // doSdkBindAccount and updateBindStatus use. Every failure path shows the same
                    // network-abnormal text.
                    Map<String, String> map = new Gson().fromJson(rsp.getMessage(), Map.class);
                    if (map != null) {
                        Bundle data = new Bundle();
                        if ("1".equals(map.get("bindStatus"))) {
                            data.putString("action", "switch");
                        } else {
                            data.putString("action", "bind");
                            data.putString("cid", bean.getCid());
                            data.putString("channelType", bean.getChannelType());
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = BaseConstantUtil.MSG_ACTION;
                        msg.obj = channelName;
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    } else {
                        channelCheckFailNotify(channelName, ResUtil.getString(activity, "lt_network_abnormal_msg"), mHandler);
                    }
                } else {
                    channelCheckFailNotify(channelName, ResUtil.getString(activity, "lt_network_abnormal_msg"), mHandler);
                }
            }
        }).start();
    }

    public static void checkAccountExist(String username, final Callable<Map> callback) {
        // The username and cookie go into "username=...&cookie=..." exactly as they are. The
        // callback, called on the worker thread, gets the parsed map only for status "1" and null
        // otherwise.
        final String cookie = CookieUtil.encryptMsg(username, "YOUR_COOKIE_KEY");
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_CHECK_EXIST;
        final String params = String.format("username=%s&cookie=%s", username, cookie);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean rsp = HttpUtil.httpPostJson(BaseBean.class, url, params, 3000);
                if (rsp == null) {
                    if (callback != null) {
                        callback.call(null);
                    }
                    return;
                }
                if ("1".equals(rsp.getStatus())) {
                    Map<String, String> map = new Gson().fromJson(rsp.getMessage(), Map.class);
                    if (callback != null) {
                        callback.call(map);
                    }
                } else {
                    if (callback != null) {
                        callback.call(null);
                    }
                }
            }
        }).start();
    }

    /**
     * The body comes from the bean's fields through ObjectUtil.obj2HttpParams. The callback gets a
     * map holding only "status", or null when there is no response.
     */
    public static void emailRegister(final UserBean userBean, final Callable<Map> callback) {
        CookieUtil.encryptMsg(userBean.getUsername(), "YOUR_COOKIE_KEY");
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_EMAIL_REGISTER;
        final String params = ObjectUtil.obj2HttpParams(userBean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean rsp = HttpUtil.httpPostJson(BaseBean.class, url, params, 10000);
                if (rsp == null) {
                    if (callback != null) {
                        callback.call(null);
                    }
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", rsp.getStatus());
                if (callback != null) {
                    callback.call(map);
                }
            }
        }).start();
    }

    public static void upgradeAccount(final Activity activity, final UserBean bean, final Handler handler) {
        // The upgrade cookie encrypts "username|sid|game", so the bean must already hold the
        // guest's sid, as doSdkLogin's upgradeAccount action supplies.
        bean.setCookie(CookieUtil.encryptMsg(bean.getUsername() + "|" + bean.getSid() + "|" + bean.getGame(), "YOUR_COOKIE_KEY"));
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_GUEST_ACCOUNT_UPGRADE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts with a 3000 ms timeout. Only status "1" with a message that parses to a
                // map counts as success; every failure is reported with status "2".
                BaseBean rsp = HttpUtil.httpPostJson(BaseBean.class, url, bean.toString(), 3000);
                if (rsp == null) {
                    loginFailNotify("2", ResUtil.getString(activity, "lt_guest_upgrade_fail_msg"), null, handler);
                    return;
                }
                if ("1".equals(rsp.getStatus())) {
                    Map map = new Gson().fromJson(rsp.getMessage(), Map.class);
                    if (map != null) {
                        bean.setStatus(TextUtils.isEmpty(rsp.getType()) ? "1" : rsp.getType());
                        // The Bundle starts from the bean, then takes timestamp, cookie and the
                        // token (as userpwd) from the response. Gson reads JSON numbers in a raw
                        // Map as Double, so a numeric priority of 1 becomes "1.0", and a missing
                        // one becomes "null".
                        Bundle data = getLoginUserInfo(bean);
                        data.putString("timestamp", (String) map.get("timestamp"));
                        data.putString("cookie", (String) map.get("cookie"));
                        data.putString("userpwd", (String) map.get("token"));
                        data.putString("priority", String.valueOf(map.get("priority")));
                        loginSuccessNotify(data, null, handler);
                        // The saved bean still holds the caller's userpwd, because the token went
                        // only into the Bundle.
                        PritatixUserManagerLite.getInstance().savePritatixUser(activity, bean);
                    } else {
                        loginFailNotify("2", ResUtil.getString(activity, "lt_network_abnormal_msg"), null, handler);
                    }
                } else {
                    loginFailNotify("2", rsp.getMessage(), null, handler);
                }
            }
        }).start();
    }

    public static void activateGame(final Activity activity, final UserBean bean, final Handler handler) {
        // The activation cookie encrypts "username|game", with no sid, because the account has no
        // sid yet.
        bean.setCookie(CookieUtil.encryptMsg(bean.getUsername() + "|" + bean.getGame(), "YOUR_COOKIE_KEY"));
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_ACTIVATE_GAME;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean rsp = HttpUtil.httpPostJson(BaseBean.class, url, bean.toString(), 3000);
                if (rsp == null) {
                    loginFailNotify("2", ResUtil.getString(activity, "lt_activate_game_fail_msg"), null, handler);
                    return;
                }
                if ("1".equals(rsp.getStatus())) {
                    Map map = new Gson().fromJson(rsp.getMessage(), Map.class);
                    if (map != null) {
                        bean.setStatus(TextUtils.isEmpty(rsp.getType()) ? "1" : rsp.getType());
                        Bundle data = getLoginUserInfo(bean);
                        // The sid comes from the response and is copied back into the bean after
                        // the notify, so the saved record holds the server sid.
                        data.putString("sid", (String) map.get("sid"));
                        data.putString("timestamp", (String) map.get("timestamp"));
                        data.putString("cookie", (String) map.get("cookie"));
                        data.putString("userpwd", (String) map.get("token"));
                        data.putString("priority", String.valueOf(map.get("priority")));
                        loginSuccessNotify(data, null, handler);
                        bean.setSid(data.getString("sid"));
                        PritatixUserManagerLite.getInstance().savePritatixUser(activity, bean);
                    } else {
                        loginFailNotify("2", ResUtil.getString(activity, "lt_network_abnormal_msg"), null, handler);
                    }
                } else {
                    loginFailNotify("2", rsp.getMessage(), null, handler);
                }
            }
        }).start();
    }

    public static void sendEmail(final Activity activity, final String username, int actionType, final Callable<Map> callback) {
        // A fresh bean carries only username, cookie and device language, so the email endpoints
        // receive just those fields.
        final UserBean bean = new UserBean();
        bean.setUsername(username);
        bean.setCookie(CookieUtil.encryptMsg(username, "YOUR_COOKIE_KEY"));
        bean.setLang(PhoneUtil.getLanguage(activity));
        String path = null;
        if (actionType == EMAIL_ACTIVATE) {
            path = PRITATIX_SEND_ACTIVATE_EMAIL;
        } else if (actionType == EMAIL_FINDPWD) {
            path = PRITATIX_SEND_FINDPWD_EMAIL;
        } else {
            return;
        }
        // The path chosen above is joined to the login base URL, and the bean becomes form
        // parameters on the calling thread.
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + path;
        final String params = ObjectUtil.obj2HttpParams(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses a 10000 ms timeout. The callback has the same shape as in emailRegister: a
                // one-entry status map, or null with no response.
                BaseBean rsp = HttpUtil.httpPostJson(BaseBean.class, url, params, 10000);
                if (rsp == null) {
                    if (callback != null) {
                        callback.call(null);
                    }
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", rsp.getStatus());
                if (callback != null) {
                    callback.call(map);
                }
            }
        }).start();
    }

    /**
     * 上报用户同步隐私政策授权状态
     */
    public static void reportPrivacyPolicyPermission(final Map<String, String> keyMap) {
        // Adds updateTime, version and sign to the caller's map, so the caller sees those keys
        // afterwards. sign is the MD5 of updateTime followed by a fixed suffix, so it changes each
        // second.
        String updateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        keyMap.put("updateTime", updateTime);
        keyMap.put("version", "1.0");
        keyMap.put("sign", MD5Util.getMD5(updateTime + "YOUR_SIGN_SALT"));

        // The whole map is sent as JSON in a single "params" form field.
        final String params = String.format("params=%s", ObjectUtil.toJson(keyMap));
        new Thread(new Runnable() {
            public void run() {
                BaseBean bean = HttpUtil.httpPostJson(BaseBean.class, "http://logmonitor.example/api/log_report!gdprAgreeLog.action",
                        params, BaseConstantUtil.TIMEOUT_DEFAULT);
                // Only status "success" counts. The result is only logged, and the caller gets no
                // callback.
                if (bean == null || !"success".equals(bean.getStatus())) { //失败打点
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                } else {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
                }
            }
        }).start();
    }

}
