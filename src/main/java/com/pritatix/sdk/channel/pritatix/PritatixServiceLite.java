/*
 * Coordinates Pritatix account login, third-party channel login, payment and quit results. It
 * works through one main-thread Handler that receives MSG_* messages from the login dialog, from
 * the user-request helpers and from channel SDKs. Each message becomes a dialog, a call into a
 * channel SDK, or a JSON string from objToStr that goes to the game's IPritaTixCallback and, for
 * login, register and payment, to the CallBackService. Messages from a channel carry its name in
 * msg.obj, which is looked up in mChannelMap. init must run first, and setChannelMap must run
 * before any channel message arrives, because the handler reads mActivity and mChannelMap without
 * checking them.
 */
package com.pritatix.sdk.channel.pritatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.activity.SdkFragmentActivity;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.view.ForgetPasswordFragment;
import com.pritatix.sdk.channel.pritatix.view.LoginDialogLite;
import com.pritatix.sdk.channel.pritatix.view.PrivacyPolicyDialog;
import com.pritatix.sdk.channel.pritatix.view.RegisterFragment;
import com.pritatix.sdk.channel.view.ChannelButton;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class PritatixServiceLite implements IPritatixLite {

    /**
     * Host activity set in init; every dialog, toast, resource lookup, permission request and
     * activity start goes through it.
     */
    private Activity mActivity;
    /**
     * Game code, game name, channel number and media are read once from properties in init and
     * copied onto each UserBean sent to the server.
     */
    private String mGame;
    private String mGameName;
    private String mChannelNo;
    private String mMedia;
    /**
     * Game-facing callback; every handler branch checks it for null before use, so a null passed
     * to init only silences the results.
     */
    private IPritaTixCallback mIPritaTixCallback;
    /**
     * Receives ChannelButton status codes: SWITCH_CONNECT_STATUS after a channel login is
     * accepted, BIND_CONNECT_STATUS after a successful bind notice.
     */
    private Callable<Integer> mConnectCallback;
    /**
     * Reporting service; it gets login, register and payment-success results together with the
     * game callback.
     */
    private CallBackService mCallBackService;
    /**
     * Channel name of the most recent message that carried one in obj; each such message
     * overwrites it.
     */
    private String mChannelName;
    /**
     * Built in init around mHandler, so its login results come back through the same handleMessage
     * switch.
     */
    private LoginDialogLite mLoginDialog;

    /**
     * Keyed by the channel names that messages carry in obj; a channel's pay proxy name is looked
     * up in the same map.
     */
    private Map<String, ChannelSdkBase> mChannelMap;
    /**
     * Scratch reference that each branch reassigns from mChannelMap just before use; no branch
     * relies on its earlier value.
     */
    private ChannelSdkBase mChannelSdkBase;

    /**
     * Created in a field initializer with the no-argument constructor, so it binds to the Looper
     * of the thread that constructs this object, and all branches below run one at a time on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message codes not listed here are ignored.
            switch (msg.what) {
                // A non-null obj marks a login that came through a channel SDK; a null obj marks a
                // Pritatix account login, which may come from the login dialog.
                case BaseConstantUtil.MSG_LOGIN_SUCCESS: {//登录成功
                    ProgressUtil.dismiss();
                    Bundle data = msg.getData();
                    // A missing flag counts as a plain login; the flag picks registerCallBack or
                    // loginCallBack and the privacy report node.
                    boolean isRegister = data.getBoolean("isRegister", false);
                    if (msg.obj != null) {//第三方渠道登录
                        // The confirm dialog appears only when a user is already logged in, the
                        // incoming username differs, this is not a fresh registration, and the
                        // current user's bind string contains this channel type. For example, a
                        // bind string "a,b" with channelType "b" asks first, while channelType "c"
                        // goes straight on.
                        UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
                        //第三方用户登录,如存在同渠道号已经绑定其他用户
                        if (user != null && !data.get("username").equals(user.getUsername()) && !isRegister
                                && !TextUtils.isEmpty(user.getBind()) && user.getBind().contains(data.getString("channelType"))) {
                            mChannelName = String.valueOf(msg.obj);
                            final String channelName = mChannelName;
                            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
                            builder.setCancelable(false);
                            builder.setMessage(ResUtil.getString(mActivity, "lt_switch_remind_msg"));
                            // The negative button carries the confirm text: it tells the channel
                            // button to switch status, then finishes the login with the captured
                            // bundle.
                            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mConnectCallback != null) {
                                                mConnectCallback.call(ChannelButton.SWITCH_CONNECT_STATUS);
                                            }
                                            doAfterLoginSuccess(data, isRegister);
                                        }
                                    });
                            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling the switch logs out the channel that
                                            // asked for it, even if a later message changed
                                            // mChannelName meanwhile.
                                            mChannelSdkBase = mChannelMap.get(channelName);
                                            if (mChannelSdkBase != null) {
                                                mChannelSdkBase.doSdkLogout(null);
                                            }
                                        }
                                    });
                            builder.create().show();
                            // Returning here skips the shared doAfterLoginSuccess below, so the
                            // login completes only if the user confirms.
                            return;
                        }
                        // No conflict was found, so the channel button switches status at once and
                        // control falls through to the shared completion.
                        if (mConnectCallback != null) {
                            mConnectCallback.call(ChannelButton.SWITCH_CONNECT_STATUS);
                        }
                    } else if (mLoginDialog != null && mLoginDialog.isVisible()) {
                        mLoginDialog.dismiss();
                        UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
                        // Unlike the channel case, any username change asks for confirmation, with
                        // no bind or register check.
                        if (user != null && !data.get("username").equals(user.getUsername())) {
                            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
                            builder.setCancelable(false);
                            builder.setMessage(ResUtil.getString(mActivity, "lt_switch_remind_msg"));
                            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            doAfterLoginSuccess(data, isRegister);
                                        }
                                    });
                            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                                    new DialogInterface.OnClickListener() {

                                        // Cancel reports nothing to the game; the login dialog is
                                        // already dismissed and the new login is dropped.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            builder.create().show();
                            return;
                        }
                    }
                    // Shared completion for channel logins without a conflict and for Pritatix
                    // logins with no confirmation needed.
                    doAfterLoginSuccess(data, isRegister);
                    break;
                }
                case BaseConstantUtil.MSG_LOGIN_FAIL: {//第三方登录，或取消登录已登录
                    ProgressUtil.dismiss();
                    Bundle data = msg.getData();
                    // A missing status reports "2". When obj names a channel, that channel SDK is
                    // logged out so its session matches the failed Pritatix login.
                    String status = data.getString("status", "2");
                    String memo = data.getString("memo");
                    // Without a channel name the failure is shown inside the login dialog, if it
                    // is visible, instead of logging out any channel.
                    if (msg.obj != null) {
                        mChannelName = String.valueOf(msg.obj);
                        mChannelSdkBase = mChannelMap.get(mChannelName);
                        if (mChannelSdkBase != null) {
                            mChannelSdkBase.doSdkLogout(null);
                        }
                    } else {
                        if (mLoginDialog != null && mLoginDialog.isVisible()) {
                            mLoginDialog.showLoginTip(memo);
                        }
                    }
                    // The game receives a login result in both branches; memo may be null when the
                    // bundle has none.
                    LoginBackBean loginBackBean = new LoginBackBean();
                    loginBackBean.setStatus(status);
                    loginBackBean.setMemo(memo);
                    String resultData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginCallBack(resultData);
                    }
                    break;
                }
                // An order was created on the server; the channel now runs its own payment with
                // the order bundle. If getPayProxy names another channel, that SDK pays instead.
                // For example, channel "A" with proxy "B" calls B's doChannelPay, and a proxy
                // missing from the map starts no payment.
                case BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS: {//第三方支付
                    Bundle data = msg.getData();
                    mChannelName = String.valueOf(msg.obj);
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        String payProxy = mChannelSdkBase.getPayProxy();
                        if (TextUtils.isEmpty(payProxy)) {
                            mChannelSdkBase.doChannelPay(data);
                        } else {
                            ChannelSdkBase proxySdk = mChannelMap.get(payProxy);
                            if (proxySdk != null) {
                                proxySdk.doChannelPay(data);
                            }
                        }
                    }
                    // The pay tip is dismissed whether or not any SDK was found to pay.
                    ProgressUtil.dismissPayTip();
                    break;
                }
                case BaseConstantUtil.MSG_ORDER_GENERATE_FAIL: {//支付取消
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus("2");//1为成功，2为失败
                    // The failure code in arg1 is appended to the message, so "x" with arg1 3
                    // gives "x:3"; a missing resultMsg becomes "null:3" through string
                    // concatenation.
                    payBackBean.setResultMsg(data.getString("resultMsg") + ":" + msg.arg1);
                    String resultData = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(resultData);
                    }
                    // The channel's paying flag is cleared on failure, as it is in the two other
                    // payment outcome branches.
                    mChannelName = String.valueOf(msg.obj);
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        mChannelSdkBase.setIsPaying(false);
                    }
                    break;
                }
                // The game gets status "1" with the order number and money from the bundle.
                case BaseConstantUtil.MSG_PAY_SUCCESS: {//支付成功
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus("1");//1为成功，2为失败
                    payBackBean.setPritatixNo(data.getString("pritatixNo"));
                    payBackBean.setMoney(data.getString("money"));
                    payBackBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));
                    String resultData = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mCallBackService != null) {
                        // The merge turns every "}" in resultData into "," and appends reportData
                        // without its first character. It yields one JSON object only when
                        // resultData has a single closing brace and reportData starts with "{":
                        // {"s":"1"} and {"k":"v"} give {"s":"1","k":"v"}.
                        String reportData = data.getString("reportData");
                        //合并上报数据
                        String reportResult = TextUtils.isEmpty(reportData) ? resultData
                                : resultData.replace("}", ",") + reportData.substring(1);
                        // Only the reporting service gets the merged string; the game callback
                        // below gets the plain result.
                        mCallBackService.payCallBack(reportResult, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(resultData);
                    }
                    mChannelName = String.valueOf(msg.obj);
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        mChannelSdkBase.setIsPaying(false);
                    }
                    break;
                }
                // An empty or missing resultMsg falls back to the localized pay-failure text, and
                // a missing status reports "2".
                case BaseConstantUtil.MSG_PAY_FAIL: {//支付失败
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    String resultMsg = "";
                    if (data == null || TextUtils.isEmpty(data.getString("resultMsg"))) {
                        resultMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
                    } else {
                        resultMsg = data.getString("resultMsg");
                    }
                    String status = data.getString("status", "2");
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus(status);
                    payBackBean.setResultMsg(resultMsg);
                    String resultData = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(resultData);
                    }
                    mChannelName = String.valueOf(msg.obj);
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        mChannelSdkBase.setIsPaying(false);
                    }
                    break;
                }
                // Fields the sender leaves empty default to status "1" and the localized logout
                // message; logout() relies on this by sending an empty message.
                case BaseConstantUtil.MSG_LOGOUT: {//登出成功
                    LoginBackBean loginBackBean = new LoginBackBean();
                    Bundle data = msg.getData();
                    if (data != null && !TextUtils.isEmpty(data.getString("status"))) {
                        loginBackBean.setStatus(data.getString("status"));
                    } else {
                        loginBackBean.setStatus("1");
                    }
                    if (data != null && !TextUtils.isEmpty(data.getString("memo"))) {
                        loginBackBean.setMemo(data.getString("memo"));
                    } else {
                        loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
                    }
                    String resultData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginOutCallBack(resultData);
                    }
                    break;
                }
                // Same defaulting as logout, but with status "3" and the quit message, delivered
                // through quitCallBack.
                case BaseConstantUtil.MSG_QUIT: {//退出游戏
                    LoginBackBean loginBackBean = new LoginBackBean();
                    Bundle data = msg.getData();
                    if (data != null && !TextUtils.isEmpty(data.getString("status"))) {
                        loginBackBean.setStatus(data.getString("status"));
                    } else {
                        loginBackBean.setStatus("3");
                    }
                    if (data != null && !TextUtils.isEmpty(data.getString("memo"))) {
                        loginBackBean.setMemo(data.getString("memo"));
                    } else {
                        loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
                    }
                    String resultData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.quitCallBack(resultData);
                    }
                    break;
                }
                // The server message is always toasted. Only status "1" with type "bind" also
                // moves the channel button to its bound state.
                case BaseConstantUtil.MSG_NOTIFY: {//1.请求错误
                    ProgressUtil.dismiss();
                    Bundle data = msg.getData();
                    Toast.makeText(mActivity, data.getString("message"), Toast.LENGTH_LONG).show();
                    if ("1".equals(data.getString("status")) && "bind".equals(data.getString("type"))) {
                        if (mConnectCallback != null) {
                            mConnectCallback.call(ChannelButton.BIND_CONNECT_STATUS);
                        }
                    }
                    break;
                }
                case BaseConstantUtil.MSG_ACTION: {//数据校验返回提示
                    ProgressUtil.dismiss();
                    mChannelName = String.valueOf(msg.obj);
                    Bundle data = msg.getData();
                    // The action carried in data picks which confirm dialog or request follows.
                    // See processAction.
                    processAction(mChannelName, data);
                    break;
                }
            }
        }
    };

    /**
     * Must run before anything else: it stores the activity and callbacks, reads the property
     * values, and builds the login dialog bound to mHandler.
     */
    @Override
    public void init(final Activity activity, IPritaTixCallback iPritatixCallback, CallBackService callbackService) {
        mActivity = activity;
        mIPritaTixCallback = iPritatixCallback;
        mCallBackService = callbackService;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mMedia = PropertiesUtil.getPropertiesValue("media");
        mLoginDialog = new LoginDialogLite(activity, mHandler);
    }

    @Override
    public void setChannelMap(Map<String, ChannelSdkBase> channelMap) {
        mChannelMap = channelMap;
    }

    @Override
    public void setConnectCallback(Callable<Integer> connectCallback) {
        mConnectCallback = connectCallback;
    }

    @Override
    public UserBean getLoginUser() {
        return PritatixUserManagerLite.getInstance().getLoginUser();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void fastLogin() {
        UserBean user = PritatixUserManagerLite.getInstance().getAutoLoginUser(mActivity);
        if (user != null) {//已登录或有登录过的用户，进行自动登录
            if (PritatixUserManagerLite.getInstance().isGuestUser(user.getUsername())) {
                user.setIsFast("1");
            }
            user.setGame(mGame);
            user.setChannelNo(mChannelNo);
            PritatixSdkUserLite.doSdkLogin(mActivity, user, mHandler, true);
        } else {
            // 260 is the request code for the permission prompt; the grant callback runs the guest
            // path.
            PermissionUtil.requestPermission(mActivity,
                    260,
                    ResUtil.getString(mActivity, "lt_request_permission_msg"),
                    new PermissionUtil.PermissionGrant() {

                        @Override
                        public void onPermissionGranted(int requestCode) {
                            UserBean user = PritatixUserManagerLite.getInstance().loadGuestUser(mActivity);
                            if (user != null) {
                                user.setGame(mGame);
                                user.setChannelNo(mChannelNo);
                                // Media is set only on these newly loaded or created users, not on
                                // the auto-login user above.
                                user.setMedia(mMedia);
                                PritatixSdkUserLite.doSdkLogin(mActivity, user, mHandler, false);
                            } else {
                                user = PritatixUserManagerLite.getInstance().createNewUser(mActivity);
                                if (user != null) {
                                    user.setGame(mGame);
                                    user.setChannelNo(mChannelNo);
                                    user.setMedia(mMedia);
                                    PritatixSdkUserLite.fastRegister(mActivity, user, mHandler, false);
                                }
                            }
                        }

                        @Override
                        public void onPermissionRequest() {
                        }
                    });
        }
    }

    @Override
    public void pritatixLogin() {
        if (mLoginDialog != null) {
            mLoginDialog.showHomePage();
        }
    }

    @Override
    public boolean isUserLogin() {
        return PritatixUserManagerLite.getInstance().isUserLogin();
    }

    @Override
    public void logout() {
        PritatixUserManagerLite.getInstance().userLogout(mActivity);
        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGOUT);
    }

    @Override
    public void checkChannelBindStatus(UserBean user) {
        PritatixSdkUserLite.checkChannelBindStatus(mActivity, user, mHandler);
    }

    @Override
    public void accountCenter() {
        if (PritatixUserManagerLite.getInstance().isUserLogin()) {
            UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
            new PrivacyPolicyDialog().showManagePage(mActivity, user.getSid());
        } else {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_login_msg"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openSdkActivity(String pageType) {
        String fragmentName = "";
        if ("register".equals(pageType)) {
            fragmentName = RegisterFragment.class.getName();
        } else if ("findPwd".equals(pageType)) {
            fragmentName = ForgetPasswordFragment.class.getName();
        }
        Bundle bundle = new Bundle();
        bundle.putString("layout", "activity_fragment");
        bundle.putString("fragmentName", fragmentName);
        Intent intent = new Intent();
        intent.setClass(mActivity, SdkFragmentActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds the user from the login bundle, fills the login result and serializes it once. A
     * priority of "0" marks a guest on both the user and the result. If the user has no valid
     * privacy consent, completion waits for the privacy dialog's callback.
     */
    private void doAfterLoginSuccess(final Bundle data, final boolean isRegister) {
        final UserBean user = PritatixSdkUserLite.getLoginUserInfo(data);
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setUserId(user.getSid());
        loginBackBean.setChannelNo(mChannelNo);
        loginBackBean.setGame(mGame);
        loginBackBean.setUserName(user.getUsername());
        loginBackBean.setStatus(user.getStatus());
        loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        loginBackBean.setStatusCode("0");
        loginBackBean.setBind(user.getBind());
        loginBackBean.setToken(user.getCookie());
        loginBackBean.setTimestamp(data.getString("timestamp"));
        //游客登录
        if ("0".equals(data.getString("priority"))) {
            user.setIsFast("1");
            loginBackBean.setIsGuest("1");
        }
        final String resultData = loginBackBean.objToStr();
        //隐私协议提示框
        if (!PritatixUserManagerLite.getInstance().isPrivacyPolicyValid(user)) {
            new PrivacyPolicyDialog().show(mActivity, new Callable() {

                @Override
                public void call(Object object) {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("channel", mChannelNo);
                    paramsMap.put("account", user.getSid());
                    paramsMap.put("gameCode", mGame);
                    // The consent report marks node "2" for a registration and "1" for a login.
                    paramsMap.put("node", isRegister ? "2" : "1");
                    PritatixSdkUserLite.reportPrivacyPolicyPermission(paramsMap);
                    // Agreement is recorded for this user before completion, then the same
                    // serialized result is delivered.
                    PritatixUserManagerLite.getInstance().addAgreePrivacyPolicyRecord(user);
                    finalAfterLoginSuccess(user, resultData, isRegister);
                }
            });
        } else {
            finalAfterLoginSuccess(user, resultData, isRegister);
        }
    }

    /**
     * Order matters: the reporting service and the game hear of the login before the user is
     * saved. The game always gets loginCallBack, even after a registration.
     */
    private void finalAfterLoginSuccess(UserBean user, String resultData, boolean isRegister) {
        if (mCallBackService != null) {
            if (isRegister) {
                mCallBackService.registerCallBack(resultData, mIPritaTixCallback);
            } else {
                mCallBackService.loginCallBack(resultData, mIPritaTixCallback);
            }
        }
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(resultData);
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
        PritatixUserManagerLite.getInstance().saveNewUser(mActivity, user);
    }

    /**
     * Each action shows a non-cancelable dialog or sends a request; unknown actions do nothing.
     * channelName and data are captured so the buttons use this message's values even after later
     * messages arrive.
     */
    private void processAction(final String channelName, final Bundle data) {
        String action = data.getString("action");
        // "create": confirm fast-registers a new account linked to the channel's cid and
        // channelType, after the permission is granted. Cancel reports a failed login and logs the
        // channel out.
        if ("create".equals(action)) {
            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            builder.setCancelable(false);
            builder.setMessage(ResUtil.getString(mActivity, "lt_register_bind_msg"));
            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.requestPermission(mActivity,
                                    260,
                                    ResUtil.getString(mActivity, "lt_request_permission_msg"),
                                    new PermissionUtil.PermissionGrant() {

                                        @Override
                                        public void onPermissionGranted(int requestCode) {
                                            UserBean user = PritatixUserManagerLite.getInstance().createNewUser(mActivity);
                                            if (user != null) {
                                                user.setCid(data.getString("cid"));
                                                user.setChannelType(data.getString("channelType"));
                                                user.setGame(mGame);
                                                user.setChannelNo(mChannelNo);
                                                user.setMedia(mMedia);
                                                PritatixSdkUserLite.fastRegister(mActivity, user, mHandler, true);
                                            }
                                        }

                                        @Override
                                        public void onPermissionRequest() {

                                        }
                                    });
                        }
                    });
            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The empty message has a null obj, so MSG_LOGIN_FAIL takes its
                            // login-dialog branch; the channel logout is therefore done here
                            // directly.
                            mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGIN_FAIL);
                            mChannelSdkBase = mChannelMap.get(channelName);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkLogout(null);
                            }
                        }
                    });
            builder.create().show();
        } else if ("switch".equals(action)) {
            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            builder.setCancelable(false);
            builder.setMessage(ResUtil.getString(mActivity, "lt_account_switch_msg"));
            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChannelSdkBase = mChannelMap.get(channelName);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkSwitchAccount(null);
                            }
                        }
                    });
            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGIN_FAIL);
                            mChannelSdkBase = mChannelMap.get(channelName);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkLogout(null);
                            }
                        }
                    });
            builder.create().show();
        } else if ("bind".equals(action)) {
            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            builder.setCancelable(false);
            builder.setMessage(ResUtil.getString(mActivity, "lt_bind_remind_msg"));
            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChannelSdkBase = mChannelMap.get(channelName);
                            if (mChannelSdkBase != null) {
                                UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
                                if (user == null) {
                                    return;
                                }
                                user.setCid(data.getString("cid"));
                                user.setChannelType(data.getString("channelType"));
                                PritatixSdkUserLite.doSdkBindAccount(mActivity, user, mHandler);
                            }
                        }
                    });
            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChannelSdkBase = mChannelMap.get(channelName);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkLogout(null);
                            }
                        }
                    });
            builder.create().show();
        } else if ("checkBind".equals(action)) {
            UserBean user = new UserBean();
            user.setGame(mGame);
            user.setCid(data.getString("cid"));
            user.setChannelType(data.getString("channelType"));
            checkChannelBindStatus(user);
        } else if ("upgradeAccount".equals(action)) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            builder.setCancelable(false);
            builder.setMessage(ResUtil.getString(mActivity, "lt_guest_upgrade_msg"));
            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserBean user = new UserBean();
                            user.setGame(mGame);
                            user.setUsername(data.getString("username"));
                            user.setUserpwd(data.getString("userpwd"));
                            user.setSid(data.getString("sid"));
                            user.setChannelNo(mChannelNo);
                            PritatixSdkUserLite.upgradeAccount(mActivity, user, mHandler);
                        }
                    });
            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } else if ("activateGame".equals(action)) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            builder.setCancelable(false);
            builder.setMessage(ResUtil.getString(mActivity, "lt_activate_game_msg"));
            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserBean user = PritatixUserManagerLite.getInstance().createNewUser(mActivity);
                            user.setGame(mGame);
                            user.setUsername(data.getString("username"));
                            user.setUserpwd(data.getString("userpwd"));
                            user.setChannelNo(mChannelNo);
                            PritatixSdkUserLite.activateGame(mActivity, user, mHandler);
                        }
                    });
            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        } else if ("guestLogin".equals(action)) {
            CustomAlertDialog builder = new CustomAlertDialog(mActivity);
            builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            builder.setCancelable(false);
            builder.setMessage(ResUtil.getString(mActivity, "lt_auto_login_fail_msg"));
            builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PritatixUserManagerLite.getInstance().userLogout(mActivity);
                            fastLogin();
                        }
                    });
            builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();
        }
    }

}
