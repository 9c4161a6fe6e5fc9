/*
 * Wraps Facebook login as one sign-in channel behind ChannelSdkBase. The order of calls matters:
 * init creates the callback manager and registers the login callback. doSdkLogin then opens the
 * Facebook login screen. The host activity's result reaches onActivityResult, which passes it to
 * the callback manager, which in turn calls onSuccess, onCancel or onError. On success the user's
 * id and token either go out as a bind check through mHandler or go to loginVerify, depending on
 * mAction. mAction is set by doSdkBindAccount or doSdkSwitchAccount before they call doSdkLogin.
 */
package com.pritatix.sdk.channel.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelConstant;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Arrays;
import java.util.Map;

public class FacebookSdkUser extends ChannelSdkBase {
    /**
     * Key used to look up an override of the login verify URL in SdkConfigManager.
     */
    private static final String LOGIN_VERIFY_API = "facebookLoginVerify";

    /**
     * Static, so every instance shares one value; setLoginType writes it and isFastLogin reads it.
     */
    private static boolean isFast = true;

    /**
     * Created in init and used by onActivityResult, so onActivityResult must not run before init.
     */
    private CallbackManager mCallbackManager;

    public FacebookSdkUser(Activity activity, String tLoginVerifyUrl) {
        super(activity, tLoginVerifyUrl);
    }

    @Override
    public void init() {
        mResponseType = 1;
        mChannelType = ChannelConstant.CHANNEL_FACEBOOK;
        mCallbackManager = CallbackManager.Factory.create();

        // A configured URL replaces the one passed to the constructor; the built-in path is used
        // only when both are null or empty.
        if (SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API) != null) {
            mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
        }
        if (TextUtils.isEmpty(mLoginVerifyUrl)) {
            mLoginVerifyUrl = "/login/phoneLoginVerify/facebookVerifySession.do";
        }

        // Registered once per init. Every later login result from LoginManager lands in this
        // callback.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String token = accessToken.getToken();
                        String cid = accessToken.getUserId();

                        // The user is stored before either branch runs, so it is set even when the
                        // step that follows fails.
                        mLoginUser = new UserBean();
                        mLoginUser.setCid(cid);
                        mLoginUser.setToken(token);
                        mLoginUser.setChannelType(String.valueOf(mChannelType));

                        // A bind only asks for a "checkBind" action with the Facebook user id; the
                        // token is not sent to the server on this path.
                        if (mAction == BIND_ACTION) {
                            Message msg = obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("action" ,"checkBind");
                            data.putString("cid" ,cid);
                            data.putString("channelType" ,String.valueOf(mChannelType));

                            msg.what = BaseConstantUtil.MSG_ACTION;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        } else {
                            // A plain login adds the Facebook access token to the common verify
                            // parameters, and the callback maps the server's reply into the bundle
                            // used downstream.
                            Map<String, Object> map = getVerifyParams();
                            map.put("token", token);
                            loginVerify(loginFormat(map), new IChannelLoginData() {
                                @Override
                                public Bundle onLoginVerify(Map<String, String> result) {
                                    Bundle data = new Bundle();
                                    data.putString("username", result.get("username"));
                                    // Both userpwd and pwd take the server's "token" value.
                                    data.putString("userpwd", result.get("token"));
                                    data.putString("pwd", result.get("token"));
                                    data.putString("cookie", result.get("cookie"));
                                    data.putString("sid" ,result.get("sid"));
                                    data.putString("bind" ,result.get("bind"));
                                    data.putString("channelType" ,String.valueOf(mChannelType));
                                    return data;
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancel reports -2 and an SDK error reports -1, so callers can tell the
                        // two apart.
                        loginFailNotify(-2, ResUtil.getString(mActivity, "lt_user_cancel_login_msg"));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        loginFailNotify(-1, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
                    }
                });


        // If a cached Facebook profile exists, it is cleared at start-up so the next doSdkLogin
        // shows the login screen.
        if (Profile.getCurrentProfile() != null){
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void doSdkLogin(IPritaTixCallback tIPritaTixCallback) {
        if (tIPritaTixCallback != null){
            mIPritaTixCallback = tIPritaTixCallback;
        }
        // Only the public_profile read permission is requested; the result comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    @Override
    public void doChannelPay(Bundle bundle) {

    }

    @Override
    public void doSdkPay(String goodsName, IPritaTixCallback tIPritaTixCallback) {
        mIPritaTixCallback = tIPritaTixCallback;
        Map<String, Object> payParams = getPayParams(goodsName);
        // No channel-specific fields are added to the order; the returned bundle is empty.
        generateOrder(payFormat(payParams), new IChannelPayData() {

            @Override
            public Bundle onGenerateOrder(Map<String, String> map) {
                return new Bundle();
            }

        });
    }

    @Override
    public void doSdkLogout(IPritaTixCallback tIPritaTixCallback) {
        if (tIPritaTixCallback != null){
            mIPritaTixCallback = tIPritaTixCallback;
        }
        LoginManager.getInstance().logOut();
        mLoginUser = null;
    }

    @Override
    public void doSdkQuit(IPritaTixCallback tIPritaTixCallback) {
        mIPritaTixCallback = tIPritaTixCallback;
        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
    }

    @Override
    public void doSdkSwitchAccount(IPritaTixCallback tIPritaTixCallback) {
        // With a cached profile, switching is left to the base class, which gets a null callback;
        // without one, it becomes a fresh login.
        if (Profile.getCurrentProfile() != null){
            super.doSdkSwitchAccount(null);
        }else {
            mAction = LOGIN_ACTION;
            doSdkLogin(tIPritaTixCallback);
        }
    }

    @Override
    public void doSdkBindAccount(IPritaTixCallback tIPritaTixCallback) {
        mAction = BIND_ACTION;
        doSdkLogin(tIPritaTixCallback);
    }

    @Override
    public void doSdkUnbindAccount(IPritaTixCallback tIPritaTixCallback) {

    }

    @Override
    public boolean isFastLogin() {
        return isFast;
    }

    public static void setLoginType(boolean tIsFast) {
        isFast = tIsFast;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the Facebook callback manager, which is how the callback
        // registered in init gets called.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {

    }

    public void onResume(IPritaTixCallback tIPritaTixCallback){

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    public void finish() {

    }

    @Override
    public String getPayProxy() {
        // Reports "Googleplay" as the payment proxy, so this channel does not do its own payment.
        return "Googleplay";
    }
}
