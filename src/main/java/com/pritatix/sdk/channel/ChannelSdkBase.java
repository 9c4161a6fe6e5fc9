/*
 * Provides the shared base for channel SDK adapters. It verifies logins and creates orders with
 * the game server on worker threads, then sends the results through one Handler, which builds
 * LoginBackBean or PayBackBean JSON for the game's IPritaTixCallback and the optional
 * CallBackService. Subclasses supply the channel's login, pay, logout and quit steps, and plug in
 * through IChannelLoginData, IChannelPayData and the onLoginSuccess and onPaySuccess hooks. A
 * payment runs generateOrder, then PayThread, then the order-success message, then doChannelPay,
 * and ends with a pay result message that clears the static isPaying flag. payNotify2Server can
 * store payment data encrypted in a file per channel and game and re-push it to the server,
 * showing a retry dialog when every attempt fails.
 */
package com.pritatix.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.FileLogUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class ChannelSdkBase {
    protected Activity mActivity;
    /**登录校验url*/
	protected String mLoginVerifyUrl;
    /**支付订单url*/
	protected String mPayOrderUrl;
    /**支付同步url*/
	protected String mPayNotifyUrl;

    protected String mGame, mGameName, mChannelNo, mChannelName;
	/**
	 * mAction records which flow started the channel login (login, bind or pay). mPayTimeout is
	 * the window in milliseconds during which generateOrder drops a repeated call. mPayNotifyType
	 * 0 skips the re-push of saved orders before ordering, and 2 falls back to channelBalanceQuery
	 * when nothing is saved. mResponseType 0 passes server error type and message through
	 * unchanged; any other value maps status codes to localized text.
	 */
	protected int mChannelType,mAction = LOGIN_ACTION, mPayNotifyType = 0, mPayTimeout = 10000, mResponseType = 0;
    /**
     * Built in the constructor as channelNo_game_order.txt, so each channel and game pair keeps
     * its own pending order file.
     */
    private String mOrderSaveFileName;
    /**
     * Set by PayThread from the order response and reported in the pay success result and in pay
     * notifications.
     */
    protected String mPritatixNo;
    /**
     * Integer amount as a string, written by getPayParams or getPayForeignParams and reported back
     * in the pay success result.
     */
    protected String mAmount;
    protected IPritaTixCallback mIPritaTixCallback;
    protected CallBackService mCallBackService;

    public static final  int LOGIN_ACTION = 0, BIND_ACTION = 1, PAY_ACTION = 2;
	/**
	 * Both the last pay timestamp and isPaying are static, so the duplicate-payment guard is
	 * shared by every instance in the process, not kept per channel.
	 */
	private static long mLastPayTime;
    protected static boolean isPaying = false;

	/**
     * 当前登录用户
     */
	protected  UserBean mLoginUser;
    
    /**
     * Reads channel and game identifiers from the properties file and the API paths from
     * SdkConfigManager. The paths are only suffixes; the login and pay base URLs are prepended
     * later in the worker threads.
     */
    public ChannelSdkBase (Activity activity, String channelName) {
    	mActivity = activity;
    	mChannelName = channelName;


        mChannelNo = PropertiesUtil.getPropertiesValue (PropertiesUtil.CHANNEL_TYPE);
        mGame =  PropertiesUtil.getPropertiesValue (PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue (PropertiesUtil.GAME_NAME);
        mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi( "loginVerify");
        mPayOrderUrl = SdkConfigManager.getInstanse().getUrlApi ( "payOrder");
		// A default order path is used when the config has no payOrder entry. The verify and
		// notify paths get no such default.
		if (TextUtils.isEmpty (mPayOrderUrl)) {
			mPayOrderUrl = "/terrace/notify_back!payRecord.action";
		}
        mPayNotifyUrl = SdkConfigManager.getInstanse().getUrlApi( "payNotify");
        // Example: channel number 12 and game abc give the file name 12_abc_order.txt.
        mOrderSaveFileName = mChannelNo + "_" + mGame + "_order.txt";
    }

    //============= 接口方法 =============
    
    /**
     * 当前SDK初始化接口
     */
    public abstract void init ();

    
    /**
     * 外部登录接口
     * @param callback
     */
    public abstract void doSdkLogin (IPritaTixCallback callback);
    
    
    /**
     * 自动登录
     * @param callback
     */
    public void doSdkAutoLogin (IPritaTixCallback callback) {
    }
    
    /**
     * 绑定账号
     * @param callback
     */
    public void doSdkBindAccount (IPritaTixCallback callback) {
    	// The action flag is set before delegating, so the subclass's login can tell a bind from a
    	// plain login.
    	mAction = BIND_ACTION;
    	
    	doSdkLogin (callback);
    }
    
    /**
     * 解绑账号
     * @param callback
     */
    public void doSdkUnbindAccount (IPritaTixCallback callback) {
    }
    
    /**
     * 打开账号中心
     */
    public void doSdkAccountCenter () {
    }
    
    /**
     * 切换账号
     * @param callback
     */
    public void doSdkSwitchAccount (IPritaTixCallback callback) {
    	// With a verified user, the stored token and cid are re-verified on the server instead of
    	// opening the channel login. Without one, it falls back to a normal login.
    	if (mLoginUser != null) {
    		Map<String, Object> map = getVerifyParams ();
    		map.put ("token", mLoginUser.getToken ());
    		map.put ("cid", mLoginUser.getCid ());

    		loginVerify (loginFormat (map) , new IChannelLoginData () {
				@Override
				public Bundle onLoginVerify (Map<String, String> map) {
					Bundle bundle = new Bundle ();
					
					bundle.putString ("username", map.get ("username"));
					// The server token is copied into both userpwd and pwd, next to the username,
					// cookie, sid and bind fields of the verify reply.
					bundle.putString ("userpwd", map.get ("token"));
					bundle.putString ("pwd", map.get ("token"));
					bundle.putString ("cookie", map.get ("cookie"));
					bundle.putString ("sid", map.get ("sid"));
					bundle.putString ("bind", map.get ("bind"));
					bundle.putString ("channelType", mLoginUser.getChannelType ());
					
					return bundle;
				}
			});
    	} else {
    		mAction = LOGIN_ACTION;
    		
    		doSdkLogin (callback);
    	}
    }
    
    /**
     * 快速登录
     * @return
     */
    public boolean isFastLogin () {
    	// Returning true adds the device serial and media to the verify parameters and enables the
    	// create-account message on status 10012.
    	return false;
    }
    
    /**
     * QQ小号登录
     * @param callback
     */
    public void doSdkQqLogin (IPritaTixCallback callback) {
    }
    
    /**
     * 微信小号登录
     * @param callback
     */
    public void doSdkWxLogin (IPritaTixCallback callback) {
    }
    
    /**
     * 退出时的渠道相关处理接口
     * @param callback 来自java层的退出回调
     */
    public abstract void doSdkQuit (IPritaTixCallback callback);

    /**
     * 登出接口
     * @param callback
     */
    public abstract void doSdkLogout (IPritaTixCallback callback);
    
    /**
     * 外部支付接口
     * @param params
     * @param callback
     */
    public abstract void doSdkPay (String params, IPritaTixCallback callback);
    
    /**
     * Map-based pay entry point; it does nothing unless a subclass overrides it.
     */
    public void doSdkPay (Map map) {};


    /**
     * 创建角色信息上报接口定义
     * @param params
     */
	public void createRoleReport(String params) {}
    
    /**
     * 升级信息上报接口定义
     * @param params
     */
	public void levelUpReport(String params) {}

	/**
	 * 登录信息上报接口定义
	 * @param params
	 */
	public void loginReport(String params) {}

    
    
    /**
     * 停止游戏的运行
     */
    public void onDestroy () {
    	// Passing null removes every pending message and callback, so results that arrive after
    	// destroy are not delivered to the game.
    	if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * 当前SDK的生命周期接口
     */
    public void onStart () {
    }
    public void onResume () {
    }

	public void onActivityResult( int requestCode, int resultCode, android.content.Intent data ) {
	};

    public void onRestart () {
    }

    public void onNewIntent (Intent intent) {}

    public void onPause () {
    }

    public void onStop () {
    }

    /**
     * 登录验证的接口
     * @param params
     */
    public void loginVerify (final String params, final IChannelLoginData channelLoginData) {
    	// The wait dialog is posted to the UI thread, while the verify thread on the next
    	// statement starts at once. The network call may therefore begin before the dialog shows.
    	// Any dialog already open is dismissed first, so only one is visible. If the user cancels,
    	// a -2 failure is sent, but the thread keeps running and may still post its own result.
    	mActivity.runOnUiThread (new Runnable () {
			@Override
			public void run () {
				//显示等待对话框，用户不想等待直接退出
		    	ProgressUtil.dismiss ();
		    	
				ProgressUtil.show (mActivity, ResUtil.getString (mActivity, "lt_wait_verify_msg"),
                        new DialogInterface.OnCancelListener () {
					@Override
					public void onCancel (DialogInterface dialog) {
						loginFailNotify (-2, ResUtil.getString (mActivity, "lt_user_cancel_login_msg"));
					}
				});
			}
    	});
    	
		//开启校验线程
		new LoginVerifyThread (params, channelLoginData).start ();
    }
    
    
    /**
     * 生成订单号，发送到服务器，再返回包含订单号的信息给SDK
     * @param params
     * @param channelPayData
     */
    public void generateOrder (final String params, final IChannelPayData channelPayData) {
    	// Duplicate guard: after a call at t=0 with the default 10000 ms timeout, a call at t=4000
    	// is dropped and one at t=12000 goes ahead. The guard only applies while isPaying is still
    	// true.
    	long currentTimestamp = new Date ().getTime ();
    	
    	//重复的支付不处理
    	if (isPaying && currentTimestamp - mLastPayTime < mPayTimeout) {
    		return;
    	}
    	
    	// The timestamp and flag are set before any thread starts, so a quick second tap is
    	// already blocked. The flag is cleared only by the handler's pay failure, order failure
    	// and pay success cases, or by setIsPaying.
    	mLastPayTime = currentTimestamp;
    	isPaying = true;
    	// When re-pushing is enabled, saved orders are pushed to the server first, with three
    	// tries. PayThread starts only when payNotify2Server calls this Callable, which happens
    	// only when no saved order or balance query result is found.
    	if (mPayNotifyType != 0) {
    		payNotify2Server (null, null, 3, new Callable () {
				@Override
				public void call (Object data) {
					new PayThread (params, channelPayData).start ();
				}
			});
    	} else {
    		new PayThread (params, channelPayData).start ();
    	}
    }
    
    /**
     * 游戏可以定制校验参数
     * @return
     */
    public Map<String, Object> getVerifyParams () {
    	// Base verify parameters that subclasses can extend. A new HashMap is returned on each
    	// call, so callers may add keys freely.
    	Map<String, Object> map = new HashMap<String, Object> ();
        map.put("channelNo", mChannelNo);
        map.put("game", mGame);
        
        if (isFastLogin ()) {
        	map.put ("serial", PhoneUtil.getUniqueSerial (mActivity));
            map.put ("media", PropertiesUtil.getPropertiesValue ("media"));
        }
        
    	return map;
    }
    
    /**
     * 游戏可以定制支付参数
     * @param params
     * @return
     */
    public Map<String, Object> getPayParams (String params) {
    	Map<String, Object> map,data = null;
        String userId = null;

		Gson gson = new Gson();
		HashMap androidListMap = new HashMap();
		try {
			// Gson turns JSON numbers into Double in a raw map, so a numeric userId of 42 becomes
			// the string 42.0 below. Unparsable JSON makes the method return null.
			map = gson.fromJson(params, androidListMap.getClass());

		} catch (Exception e) {
			e.printStackTrace();
			return data;
		}

        data = new HashMap<String, Object> ();
    	data.put ("channelNo", mChannelNo);
        data.put("game", mGame);
        data.put("imei", PhoneUtil.getImei ( mActivity));
        data.put("apkSign", ApkUtil.getApkFileSign (mActivity));
        data.put("apkSize" , ApkUtil.getApkSize ( mActivity));
        // Money is parsed through Double and truncated, so 6 (read as 6.0) gives 6 and 6.9 also
        // gives 6.
        data.put("amount", Double.valueOf(String.valueOf(map.get("money"))).intValue());

        // The amount is kept in the instance so the pay success result can report it later.
        mAmount = String.valueOf (data.get ("amount"));
        
        // The signature hashes channelNo#game#orderId#amount#pritatix. Example: channel 12, game
        // abc, order 99 and amount 6 hash 12#abc#99#6#pritatix.
        data.put("sign", MD5Util.getMD5 (mChannelNo + "#" + mGame + "#" + map.get("orderId")
        		+ "#" + data.get("amount") + "#pritatix"));

        if (map.get("userId") != null) {
        	userId = String.valueOf (map.get("userId"));
        }
        // The logged-in user's id is used only when the game passed no userId (or an empty one)
        // and a user is verified. Otherwise the game's value, possibly null, is sent.
        if (StringUtil.isEmpty(userId) && mLoginUser != null){
            data.put("userId", mLoginUser.getUserId());
        }else {
            data.put("userId", userId);
        }
        data.put("roleId", map.get("roleId"));
        data.put ("roleName", map.get("roleName"));
        data.put("gameOrderNo", map.get("orderId"));
        data.put("gameArea", map.get("zoneId"));
		data.put("notifyUrl", map.get("notifyUri"));
		data.put("productId",  map.get("productId"));

		// The game code wd always gets a fixed product name. Other games use the given
		// productName, or the lt_product_name resource when it is missing or empty.
		if ("wd".equals(mGame)) {
			data.put ("productName", "金元宝");
		} else if (map.get("productName") != null && !"".equals(map.get("productName"))) {
			data.put ("productName", map.get("productName"));
		} else {
			data.put("productName", ResUtil.getString(mActivity, "lt_product_name"));
		}
		if (map.get ("extInfo") != null && !"".equals (map.get ("extInfo"))) {
			// Each double quote in extInfo gets a backslash before it, so a"b becomes a\"b. This
			// keeps the value valid when it is embedded in the quoted JSON built later.
			map.put ("extInfo", String.valueOf (map.get ("extInfo")).replaceAll ("\"", "\\\\\""));
		}
		data.put ("extInfo", map.get ("extInfo"));

		//游戏币和人民币的比例
		data.put ("ratio", map.get ("ratio"));
        return data;
    }

	/**
	 * 游戏可以定制支付参数 国外
	 * @param params
	 * @return
	 */
	public Map<String, Object> getPayForeignParams (String params) {
		// Variant for foreign payments: the user id is sent as sid, the signature covers it, and
		// no productName or ratio is added.
		Map<String, Object> map, data = null;

		Gson gson = new Gson();
		HashMap androidListMap = new HashMap();
		try {
			map = gson.fromJson(params, androidListMap.getClass());

		} catch (Exception e) {
			e.printStackTrace();
			return data;
		}

		data = new HashMap<String, Object> ();
		data.put ("channelNo", mChannelNo);
		data.put("game", mGame);
		data.put("imei", PhoneUtil.getImei ( mActivity));
		data.put("apkSign", ApkUtil.getApkFileSign (mActivity));
		data.put("apkSize" , ApkUtil.getApkSize ( mActivity));
		data.put("amount", Double.valueOf(String.valueOf(map.get("money"))).intValue());

		mAmount = String.valueOf (data.get ("amount"));

		String userId = null;
		if (map.get("userId") != null) {
			userId = String.valueOf (map.get("userId"));
		}
		if (StringUtil.isEmpty(userId) && mLoginUser != null){
			data.put("sid", mLoginUser.getUserId());
		} else {
			data.put("sid", userId);
		}

		// Here the signature also includes the sid, as channelNo#game#orderId#amount#sid#pritatix.
		// A null sid is hashed as the text null.
		data.put("sign", MD5Util.getMD5 (mChannelNo + "#" + mGame + "#" + map.get("orderId")
				+ "#" + data.get("amount") + "#"  + data.get ("sid") + "#pritatix"));

		data.put("roleId", map.get("roleId"));
		data.put ("roleName", map.get("roleName"));
		data.put("gameOrderNo", map.get("orderId"));
		data.put("gameArea", map.get("zoneId"));
		data.put("notifyUrl", map.get("notifyUri"));
		if (map.get ("extInfo") != null && !"".equals (map.get ("extInfo"))) {
			map.put ("extInfo", String.valueOf (map.get ("extInfo")).replaceAll ("\"", "\\\\\""));
		}
		data.put ("extInfo", map.get ("extInfo"));

		//没有商品id时不返回参数
		Object productId = map.get("productId");
		data.put("productId",  productId);

		// The map is fully built, but a missing productId makes the whole result null, so callers
		// must treat null as "do not pay".
		if (productId == null){
			return null;
		}

		return data;
	}


	
    /**
     * 外部可以拿到用户信息
     */
    public UserBean getLoginUser () {
    	return mLoginUser;
    }

    /**
     * 登录线程
     */

    class LoginVerifyThread extends Thread {
        /**
         * The form-encoded verify parameters are posted as-is to the login base URL plus
         * mLoginVerifyUrl.
         */
        private String mParams;
        private IChannelLoginData mChannelLoginData;

        public LoginVerifyThread (String params, IChannelLoginData channelLoginData) {
            this.mParams = params;
            this.mChannelLoginData = channelLoginData;
        }

        @Override
        public void run () {
            String loginUrl = SdkConfigManager.getInstanse().getLoginUrl();
           
            // Blocks this worker thread for up to the login timeout. A null bean covers both
            // network failure and an unparsable reply.
            BaseBean baseBean = HttpUtil.httpPostJson (BaseBean.class, loginUrl + mLoginVerifyUrl, mParams, BaseConstantUtil.TIMEOUT_LOGIN);

                //判断结果是否合法
	            if (baseBean == null) {
                    // Every failure below returns right after notifying, so the handler receives
                    // exactly one login result from each run.
                    loginFailNotify (-3, ResUtil.getString (mActivity, "lt_data_format_msg"));
                    return;
	            }
	            
	            //如果登录成功
				if ("success".equals (baseBean.getStatus()) ||
						BaseConstantUtil.STATUS_SUCCESS.equals (baseBean.getStatus ())) {        		    
                    String message = baseBean.getMessage ();

					// On success the message field holds a second JSON document with the login
					// data, which is decoded into a map.
					if (TextUtils.isEmpty (message)) {
						loginFailNotify (-4, ResUtil.getString (mActivity, "lt_login_error_msg"));
						return;
					}

					Map map = null;

					try {
						Gson gson = new Gson ();
						map = gson.fromJson (message, Map.class);
					} catch (Exception e) {
						map = null;
					}

                    if (map == null) {
                    	loginFailNotify (-4, ResUtil.getString (mActivity, "lt_login_error_msg"));
                    	return;
                    }

                    Bundle bundle = null;
                    // The subclass turns the decoded map into the result Bundle. If it returns
                    // null the login fails as bad data (-3); without a callback an empty Bundle is
                    // used.
                    if (mChannelLoginData != null) {
                    	bundle = mChannelLoginData.onLoginVerify (map);

	                    if (bundle == null) {
	                    	loginFailNotify (-3, ResUtil.getString (mActivity, "lt_data_format_msg"));
	                        return;
	                    }
					} else {
						bundle = new Bundle ();
					}

					// Type 9 is reported as success right away, with status 9, before any token
					// check, so that bundle carries no token or timestamp added here.
					if ("9" .equals(baseBean.getType()) )
					{
						bundle.putString ("status",baseBean.getType());
						loginSuccessNotify (bundle);
						return;
					}

                    // The cast assumes the reply's token is a JSON string.
                    String token = (String)map.get ("token");

					if (TextUtils.isEmpty (token)) {
						loginFailNotify (-4, ResUtil.getString (mActivity, "lt_login_error_msg"));
						return;
					}

					bundle.putString ("token", token);
					bundle.putString ("timestamp", (String)map.get ("timestamp"));

					// The priority field is copied only in the mapped-response mode.
					// String.valueOf turns a missing value into the text null.
					if (mResponseType != 0) {
						bundle.putString ("priority", String.valueOf (map.get ("priority")));
					}

					// In the raw mode (mResponseType 0) only type 1 counts as a completed login;
					// any other type fails with -5 even though the status was success. In the
					// other mode an empty type defaults the status to 1.
					if (mResponseType == 0 && !"1" .equals(baseBean.getType()) ) {
						loginFailNotify (-5, ResUtil.getString (mActivity, "lt_login_error_msg"));
					} else {
						bundle.putString ("status", TextUtils.isEmpty (baseBean.getType ()) ? "1" : baseBean.getType ());
						loginSuccessNotify (bundle);
					}
				} else {
					// Server-side failure: raw mode passes the server's type and message through
					// as the failure status and memo.
					if (mResponseType == 0) {
						loginFailNotify (baseBean.getType (), baseBean.getMessage ());
					} else {


						// Fast login with status 10012 and a known user sends MSG_ACTION with
						// action create, the user's cid and channel type, instead of a failure
						// result.
						if (isFastLogin () && "10012" .equals(baseBean.getStatus())
                                && mLoginUser != null) {
							Bundle bundle = new Bundle ();
							bundle.putString ("action", "create");
							bundle.putString ("cid", mLoginUser.getCid());
                            bundle.putString ("channelType", mLoginUser.getChannelType ());
							Message message = obtainMessage ();
							message.what = BaseConstantUtil.MSG_ACTION;
							message.setData (bundle);
							mHandler.sendMessage (message);

                            return;
						}

						//如果指定错误码不需要用指定的错误码提示，用自定义的错误提示
						String msg = ResUtil.getErrorcodeString (mActivity, baseBean.getStatus());
						if (TextUtils.isEmpty (msg)) {
							loginFailNotify (baseBean.getType (), baseBean.getMessage ());
						} else {
							// XXX in the template is replaced by the login-verify label, then the
							// server message, or the status code if there is none, is appended in
							// brackets. Example: template "XXX failed", status 10001 and empty
							// message give "<label> failed(10001)".
							msg = msg.replace ("XXX", ResUtil.getString (mActivity, "lt_login_verify_text"));

							if (TextUtils.isEmpty (baseBean.getMessage())) {
								msg +=  "(" + baseBean.getStatus() + ")";
							} else {
								msg +=  "(" + baseBean.getMessage() + ")";
							}

	                		loginFailNotify ("2", msg);
						}
	            	}
	            }
        }
    }

    /**
     * Implemented by subclasses to map the decoded server login data into the result Bundle.
     * Returning null fails the login with code -3.
     */
    public interface IChannelLoginData {
    	public Bundle onLoginVerify (Map <String, String> data);
    }
    
    /**
     * Worker that posts the pay parameters to the order endpoint and, on success, hands the order
     * number to the handler so that doChannelPay runs on the handler's thread.
     */
    class PayThread extends Thread {
        private String mParams;
        private IChannelPayData mChannelPayData;
        
        public PayThread (String params, IChannelPayData channelPayData) {
            this.mParams = params;
            this.mChannelPayData = channelPayData;
        }

        @SuppressLint("DefaultLocale")
        public void run () {
            //显示等待订单对话框
            mActivity.runOnUiThread (new Runnable () {
				@Override
				public void run () {
					// The pay tip is shown through the UI thread. The handler's order-success and
					// order-failure cases dismiss it.
					ProgressUtil.showPayTip (mActivity, ResUtil.getString (mActivity, "lt_wait_order_msg"));
				}
            });

            BaseUtil.logDebugMsg (ConstantUtil.TAG, mParams);

            // The order URL is the configured pay base URL followed by mPayOrderUrl, which may be
            // the built-in default path.
            String payUrl = SdkConfigManager.getInstanse().getPayUrl() + mPayOrderUrl;

            BaseBean baseBean = HttpUtil.httpPostJson (BaseBean.class, payUrl , mParams,BaseConstantUtil.TIMEOUT_DEFAULT);

            //联网，得到订单
            if (baseBean == null) {
                payFailNotify(-3, ResUtil.getString (mActivity, "lt_data_format_msg"));
                return;
            }

            //判断结果是否合法
            if ("success".equals (baseBean.getStatus()) ||
                    BaseConstantUtil.STATUS_SUCCESS.equals (baseBean.getStatus ())) { //返回成功
                // As with login, success wraps a second JSON document in the message field; an
                // empty message or one that fails to parse becomes failure -4.
                String message = baseBean.getMessage();
                if (TextUtils.isEmpty (message)) {
                    payFailNotify(-4, ResUtil.getString (mActivity, "lt_order_fail_msg"));
                    return;
                }
                Map messageMap = null;
                try {
                    Gson gson = new Gson ();
                    messageMap = gson.fromJson (message, Map.class);
				} catch (Exception e) {
					messageMap = null;
				}
                
                if (messageMap == null) {
                	payFailNotify(-4, ResUtil.getString (mActivity, "lt_order_fail_msg"));
                    return;
                }

                Bundle bundle = null;
                // The subclass can add channel-specific order data. A null Bundle is treated as
                // bad data (-3).
                if (mChannelPayData != null) {
                	bundle = mChannelPayData.onGenerateOrder (messageMap);
	
	                if (bundle == null) {
	                	payFailNotify(-3, ResUtil.getString (mActivity, "lt_data_format_msg"));
	                    return;
	                }
				} else {
					bundle = new Bundle ();
				}
                
                // Without a server order number there is nothing to pay against, so the flow stops
                // with -4 before the channel pay starts.
                String pritatixNo = (String)messageMap.get("pritatixNo");

                if (TextUtils.isEmpty (pritatixNo)) {
                	payFailNotify(-4, ResUtil.getString (mActivity, "lt_order_fail_msg"));
                    return;
                }
                
                // Saved in the instance so the pay success result and doPayNotify can report it
                // later.
                mPritatixNo = pritatixNo;
                bundle.putString ("pritatixNo", pritatixNo);
                
                Message msg = obtainMessage ();
                msg.setData (bundle);
                msg.what = BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS;
                mHandler.sendMessage (msg);

            } else {
                //初始化返回的错误类型
                if (mResponseType == 0) {
                    // The server type is parsed as the numeric failure code; a missing or
                    // non-numeric type gives 0.
                    int type = 0;
                    
                    try {
                        type = Integer.parseInt(baseBean.getType());
                    } catch (Exception e) {
                    }

                    payFailNotify(type, baseBean.getMessage());
                } else {
                	// Mapped mode: the status code selects localized text, with XXX replaced by
                	// the pay-order label and the server message appended in brackets. Without a
                	// mapping the raw message is sent with code 0.
                	String payFailMessage = ResUtil.getErrorcodeString (mActivity, baseBean.getStatus());

            		//如果指定错误码不需要用指定的错误码提示，用自定义的错误提示
            		if (TextUtils.isEmpty (payFailMessage)) {
            			payFailNotify (0, baseBean.getMessage ());
            		} else {
            			payFailMessage = payFailMessage.replace ("XXX", ResUtil.getString (mActivity, "lt_pay_order_text")) + "(" + baseBean.getMessage() +
            					")";
                		payFailNotify (0, payFailMessage);
            		}
                }
            }
        }
    }



    /**
     * 设置消息处理Handler
     */
    public void setHandler(Handler handler) {
        // Replaces the built-in handler, so every later notify, and obtainMessage, goes to the
        // given handler, and the result logic in mHandler no longer runs.
        mHandler = handler;
    }

    public void setIsPaying(boolean isPay){
    	// Writes the static flag, so it affects the duplicate guard of every instance.
    	isPaying = isPay;
    }
    /**
     * 设置调用的游戏方回调
     */
    public void setPritaTixCallback (IPritaTixCallback callback) {
    	mIPritaTixCallback = callback;
    }

    public void setCallBackService (CallBackService callBackService) {
    	mCallBackService = callBackService;
    }
    
    /**
     * 获取当前渠道类型
     * @return
     */
    public int getChannelType () {
    	return mChannelType;
    }
    
    /**
     * 登录验证成功时，返回通知
     * @param bundle
     */
    public void loginSuccessNotify (Bundle bundle) {
    	// Handler.sendMessage may be called from any thread; the Bundle is processed on the
    	// handler's looper thread.
    	Message msg = obtainMessage ();
    	msg.what = BaseConstantUtil.MSG_LOGIN_SUCCESS;
    	msg.setData (bundle);
    	mHandler.sendMessage (msg);
    }
    
    /**
     * String-status overload, used for statuses passed straight from the server. It leaves arg1
     * unset.
     */
    public void loginFailNotify (String status, String memo) {
        Message msg = obtainMessage ();
        Bundle bundle = new Bundle ();
    	bundle.putString ("status", status);
        bundle.putString ("memo", memo);
        msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
        msg.setData (bundle);
        mHandler.sendMessage (msg);
    }
    
    public void loginFailNotify (int msgCode, String memo) {
        Message msg = obtainMessage ();
        Bundle bundle = new Bundle ();
  
        bundle.putString ("status", String.valueOf (msgCode));
        bundle.putString ("memo", memo);

        // Only this numeric overload sets arg1, to 2. The built-in login-failure case does not
        // read arg1.
        msg.arg1 = 2;
        msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
        msg.setData (bundle);
        mHandler.sendMessage (msg);
    }
    
    private void payFailNotify (int msgCode, String memo) {
    	Message msg = obtainMessage ();
    	Bundle bundle = new Bundle ();
    	
    	msg.what = BaseConstantUtil.MSG_ORDER_GENERATE_FAIL;
    	bundle.putString ("resultMsg", memo);
        msg.setData (bundle);
        // The code travels in arg1, and the handler appends it to the message, so memo "Order
        // failed" with code -3 is shown as "Order failed:-3".
        msg.arg1 = msgCode;
    	
        mHandler.sendMessage (msg);
    }
    
    /**
     * 登录成功时，调用的方法的方回方法
     * @param bundle
     */
    public void onLoginSuccess (Bundle bundle) {
    }

    /**
     * 登录失败时，调用的方法的方回方法
     * @param bundle
     */
    public void onLoginFail (Bundle bundle) {
    }
    
    /**
     * 生成订单接口
     */
    public interface IChannelPayData {
    	/**
    	 * Implemented by subclasses to add channel data to the order Bundle before doChannelPay.
    	 * Returning null fails the order with -3.
    	 */
    	public Bundle onGenerateOrder (Map<String, String> data);
    }


    /**
     * 取消支付
     */
    protected void onCancelPayNotify () {
    	
    }
    
    /**
     * 支付成功时，调用的方法的方回方法
     * @param bundle
     */
    protected void onPaySuccess (Bundle bundle) {
    	
    }
    
    /**
     * 渠道支付的回调接口
     * @param bundle
     */
    public abstract void doChannelPay (Bundle bundle);
    
    /**
     * 数据转换支持的格式
     * @param map
     * @return
     */
    protected String loginFormat (Map<String, Object> map) {
    	// Builds key=value pairs joined by &, without URL encoding. The pair order follows the
    	// map's iteration order, and an empty map gives an empty string.
    	StringBuffer sb = new StringBuffer ("");
    	
    	for (Map.Entry<String, Object> entry : map.entrySet ()) {
            // Before the first pair the buffer is empty, so no leading & is written. Example:
            // channelNo 12 and game abc give channelNo=12&game=abc (in either order).
            if (!"" .equals (sb.toString())) {
                sb.append ("&");
            }
            
            sb.append (entry.getKey ());
            sb.append ("=");
            sb.append (String.valueOf (entry.getValue ()));
        }

    	return sb.toString ();
    }


	/**
	 * 支付代理服务器地址
	 * @return
	 */
	public String getPayProxy () {
		return null;
	}

    /**
     * 取得渠道额外信息
     */
	public void getChannelExtInfo (String productId, Callable<String> callable) {
		
	}
	
	/**
	 * 渠道余额查询接口
	 * @return
	 */
	protected Map <String, String> channelBalanceQuery () {
		return null;
	}

    /**
     * 数据转换支持的格式
     * @param map
     * @return
     */
    protected String payFormat (Map<String, Object> map) {
        // Builds a JSON-like string in which every value is quoted. Example: amount 6 and roleName
        // "a b" give params={"amount":"6","roleName":"a+b"}, and an empty map gives params={}.
        StringBuffer sb = new StringBuffer ("params={");
        
        try {
	        for (Map.Entry<String, Object> entry : map.entrySet ()) {
	            // Only the first entry starts without a leading comma, because the buffer still
	            // equals the opening text at that point.
	            if (sb.toString ().equals ("params={")) {
	                sb.append ("\"");
	            } else {
	                sb.append (",\"");
	            }
	            
	            sb.append (entry.getKey ());
	            sb.append ("\"");
	            sb.append(":\"");
	            // Only roleName and extInfo are URL-encoded as UTF-8, so spaces become + and
	            // quotes become %22. Other values are written raw.
	            if ("roleName" .equals(entry.getKey()) || "extInfo" .equals (entry.getKey ())) {
	                sb.append (URLEncoder.encode (String.valueOf (entry.getValue ()), "utf-8"));
	            } else {
	            	sb.append (String.valueOf (entry.getValue ()));
	            }
	            
	            sb.append("\"");
	        }
        } catch (Exception e) {
        	// After an encoding error a closing quote is added and the loop stops, so the output
        	// keeps only the fields written before the failure.
        	e.printStackTrace ();
        	sb.append ("\"");
        }
        
        sb.append ("}");
        return sb.toString ();
    }
    
    /**
     * Every message built here carries the channel name in obj. It uses mHandler, so setHandler
     * must not pass null.
     */
    protected Message obtainMessage () {
    	Message msg = null;
    	msg = mHandler.obtainMessage ();
    	msg.obj = mChannelName;
    	return  msg;
    }
    
    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * builds this object, so the instance must be created on a thread with a Looper, such as the
     * main thread. All result callbacks then run on that thread.
     */
    @SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler () {
    	// 接收message的回调方法
        @Override
        public void handleMessage (Message msg) {
            Bundle bundle = null;
            String status;
            String memo, resultMsg;
            String msgStr;
            LoginBackBean loginBackBean;
            PayBackBean payBackBean;
            Bundle tempBundle;
            switch (msg.what) {
                //登录成功
                case BaseConstantUtil.MSG_LOGIN_SUCCESS:

                    ProgressUtil.dismiss ();

                    //登录校验成功的处理
                    tempBundle = msg.getData ();

                    // A first successful login creates the user; later logins update the same
                    // object. The user id comes from userId, falling back to sid.
                    if (mLoginUser == null) {
                    	mLoginUser = new UserBean ();
                    }
                    
                    mLoginUser.setUserId(tempBundle.getString("userId", tempBundle.getString("sid")));
                    mLoginUser.setToken(tempBundle.getString("token"));
                    mLoginUser.setGame (mGame);
                    mLoginUser.setChannelNo (mChannelNo);
                    
                    //分渠道处理账号相关

                    onLoginSuccess (tempBundle);

                    //登录验证信息通知
                    loginBackBean = new LoginBackBean ();

                    // onLoginSuccess runs after mLoginUser is updated but before the game is
                    // notified. The adult flag is copied only when present.
                    String adult = tempBundle.getString ("adult");

                    if (!TextUtils.isEmpty (adult)	) {
                    	mLoginUser.setAdult (adult);
                    	loginBackBean.setAdult (adult);
                    }
                    
                    loginBackBean.setToken(tempBundle.getString("token"));
                    loginBackBean.setGame (mGame);
                    loginBackBean.setChannelNo (mChannelNo);
                    loginBackBean.setUserId(tempBundle.getString("userId", tempBundle.getString("sid")));
                    loginBackBean.setStatus(tempBundle.getString("status"));
                    // A missing type is sent as an empty string instead of null.
                    loginBackBean.setType(tempBundle.getString("type", ""));

                    loginBackBean.setMemo (ResUtil.getString (mActivity, "lt_login_success_msg"));

                    msgStr  = loginBackBean.objToStr ();
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
                    
                    // The service is notified before the game callback, and both get the same JSON
                    // string.
                    if (mCallBackService != null) {
                    	mCallBackService.loginCallBack (msgStr, mIPritaTixCallback);
                    }
                    
	    			if (mIPritaTixCallback != null) {
	    				mIPritaTixCallback.loginCallBack (msgStr);
	    			}
                    
                    break;
                //登录失败
                case BaseConstantUtil.MSG_LOGIN_FAIL:
                    ProgressUtil.dismiss ();

                    tempBundle = msg.getData ();

                    onLoginFail (tempBundle);

                    // A missing status defaults to 2. Only the game callback is notified of login
                    // failures.
                    status = tempBundle.getString ("status", "2");
                     memo = tempBundle.getString ("memo");

                    loginBackBean = new LoginBackBean ();
                    loginBackBean.setStatus (status);
                    loginBackBean.setMemo (memo);
                    
                    msgStr  = loginBackBean.objToStr ();
                    
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
	    			if (mIPritaTixCallback != null) {
		    			mIPritaTixCallback.loginCallBack (msgStr);
	    			}
                    
                    break;
                //调用渠道支付
                case BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS:
                	bundle = msg.getData ();
                    
                    // Runs the channel's own pay UI with the order Bundle, which includes
                    // pritatixNo. isPaying stays true until a pay result or failure arrives.
                    doChannelPay (bundle);
                    ProgressUtil.dismissPayTip ();
                    break;
                //生成订单失败
                case BaseConstantUtil.MSG_ORDER_GENERATE_FAIL:
                    ProgressUtil.dismissPayTip ();

                    bundle = msg.getData ();

                    payBackBean = new PayBackBean ();
                    payBackBean.setStatus("2");
                    // The failure code from arg1 is appended to the message, and isPaying is
                    // cleared below so the next generateOrder is accepted.
                    payBackBean.setResultMsg (bundle.getString ("resultMsg") + ":" + msg.arg1);

                    msgStr  = payBackBean.objToStr ();
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
	    			if (mIPritaTixCallback != null) {
		    			mIPritaTixCallback.payCallBack (msgStr);
	    			}

	    			isPaying = false;
                    break;
                //支付成功
                case BaseConstantUtil.MSG_PAY_SUCCESS:
                    ProgressUtil.dismissPayTip ();
                    bundle = msg.getData ();

                    onPaySuccess (bundle);

                    payBackBean = new PayBackBean ();
                    payBackBean.setStatus("1");
                    payBackBean.setPritatixNo (mPritatixNo);
                    payBackBean.setMoney (mAmount);

                    payBackBean.setResultMsg (ResUtil.getString (mActivity, "lt_pay_success_msg"));

                    msgStr  = payBackBean.objToStr ();
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
                    
                    if (mCallBackService != null) {
                    	String reportData = bundle.getString ("reportData");
                    	// The service gets the saved reportData when there is one; otherwise it
                    	// gets the same JSON string as the game callback.
                    	mCallBackService.payCallBack (TextUtils.isEmpty (reportData) ? msgStr :
                    		reportData, mIPritaTixCallback);
                    }
                    
	    			if (mIPritaTixCallback != null) {
	    				mIPritaTixCallback.payCallBack (msgStr);
	    			}


	    			// Clearing the flag here and in both failure cases ends the duplicate-payment
	    			// window early, without waiting for mPayTimeout.
	    			isPaying = false;
                    break;
                //支付失败
                case BaseConstantUtil.MSG_PAY_FAIL:
                    ProgressUtil.dismissPayTip ();
                    
                    bundle = msg.getData ();

                    // An empty message, as sent by the retry dialog's cancel button, falls back to
                    // the generic pay-fail text.
                    if (bundle != null && !TextUtils.isEmpty (bundle.getString ("resultMsg"))) {
                        resultMsg = bundle.getString ("resultMsg");
                    } else {
                    	resultMsg = ResUtil.getString (mActivity, "lt_pay_fail_msg");
                    }
                    
                    payBackBean = new PayBackBean ();
                    payBackBean.setStatus("2");
                    payBackBean.setResultMsg (resultMsg);

                    msgStr  = payBackBean.objToStr ();
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
	    			if (mIPritaTixCallback != null) {
		    			mIPritaTixCallback.payCallBack (msgStr);
	    			}
	    			
	    			isPaying = false;
                    break;
                //登出用户时调用
                case BaseConstantUtil.MSG_LOGOUT:
                    ProgressUtil.dismiss ();
                    
                    loginBackBean = new LoginBackBean ();
                    
                    bundle = msg.getData ();
                    
                    if (bundle != null && !TextUtils.isEmpty (bundle.getString ("status"))) {
                       	loginBackBean.setStatus (bundle.getString ("status"));
                    } else {                    	
                    	loginBackBean.setStatus ("1");
                    }
                    
                    if (bundle != null && !TextUtils.isEmpty (bundle.getString ("memo"))) {
                       	loginBackBean.setMemo (bundle.getString ("memo"));
                    } else {                    	
                    	loginBackBean.setMemo (ResUtil.getString (mActivity, "lt_logout_success_msg"));
                    }

                    // Only a logout with status 1, the default, forgets the verified user. Other
                    // statuses keep the user for switch account.
                    if ("1" .equals(loginBackBean.getStatus())) {
	                    mLoginUser = null;
                    }
                    
                    msgStr  = loginBackBean.objToStr ();
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
                    
	    			if (mIPritaTixCallback != null) {
		    			mIPritaTixCallback.loginOutCallBack (msgStr);
	    			}
                    
                    break;
                //退出
                case BaseConstantUtil.MSG_QUIT:
                    // Quit builds the same status and memo defaults as logout, but neither
                    // dismisses a progress dialog nor clears mLoginUser.
                    loginBackBean = new LoginBackBean ();
                    
                    bundle = msg.getData ();
                    
                    if (bundle != null && !TextUtils.isEmpty (bundle.getString ("status"))) {
                       	loginBackBean.setStatus (bundle.getString ("status"));
                    } else {                    	
                    	loginBackBean.setStatus ("1");
                    }
                    
                    if (bundle != null && !TextUtils.isEmpty (bundle.getString ("memo"))) {
                       	loginBackBean.setMemo (bundle.getString ("memo"));
                    } else {                    	
                    	loginBackBean.setMemo (ResUtil.getString (mActivity, "lt_quit_success_msg"));
                    }

                    msgStr  = loginBackBean.objToStr ();
                    BaseUtil.logDebugMsg (ConstantUtil.TAG, msgStr);
                    
	    			if (mIPritaTixCallback != null) {
		    			mIPritaTixCallback.quitCallBack (msgStr);
	    			}
                    
                    break;

                default:
                    break;
            }

        }

    };
    
    /**
     * Builds an AlertDialog, so it must run on the UI thread. payNotify2Server calls it through
     * runOnUiThread.
     */
    public void showPayNotifyFailDialog () {
    	AlertDialog.Builder builder = new AlertDialog.Builder (mActivity);
 	   
	    builder.setTitle (ResUtil.getString (mActivity, "lt_hint_text"));
	    
	    builder.setMessage (ResUtil.getString (mActivity,  "lt_ask_pay_try_again_msg"));
	    
	    builder.setPositiveButton (ResUtil.getString (mActivity,
                "lt_confirm_text"), new DialogInterface.OnClickListener () {
	        @Override
	        public void onClick (final DialogInterface dialog, int id) {
	        	// Confirm starts a new re-push of the saved order, with three tries and no
	        	// follow-up action.
	        	payNotify2Server (null, null, 3, null);
	        }
	    });
	    
	    builder.setNegativeButton (ResUtil.getString (mActivity,
                "lt_cancel_text"), new DialogInterface.OnClickListener () {
	        @Override
	        public void onClick (final DialogInterface dialog, int id) {
	        	// Cancel calls the subclass hook and then sends an empty pay-fail message. That
	        	// message lacks the channel name in obj, which obtainMessage would have set.
	        	onCancelPayNotify ();
	        	mHandler.sendEmptyMessage (BaseConstantUtil.MSG_PAY_FAIL);
	        }
	    });
	    
	    builder.create ().show ();
    }
    
    /**
     * With params: stores the notification encrypted, then pushes it. Without params: reloads a
     * saved notification, or for type 2 queries the channel balance. In both modes the HTTP push
     * runs on a new thread with up to times attempts.
     */
    protected void payNotify2Server (final String payParams, final String payReportData,
    		final int times, final Callable payAction) {
    	String params = payParams;
    	String reportData = payReportData;
    	
    	if (!TextUtils.isEmpty (params)) {
    		// Quotes in params and reportData are escaped so both fit as string values inside the
    		// saved JSON object.
    		String orderData = String.format ("{\"params\":\"%s\",\"reportData\":\"%s\"}", params.replace ("\"", "\\\""), reportData.replace ("\"", "\\\""));

    		try {
				// The data is saved before the push, so a crash or a failed push leaves it on disk
				// for a later re-push. A save failure is only logged, and the push still goes
				// ahead.
				FileUtil.savePritatixData (DesUtil.encrypt (orderData, "pritatix"), mOrderSaveFileName);
			} catch (Exception e) {
				e.printStackTrace ();
				String content = String.format ("%s %s_%s 保存支付成功订单失败：%s, %s", DateUtil.getTimeFormat (new Date (),
						"yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, e.getMessage (), params);
				FileLogUtil.writeLog ("pritatixSdk/payLog.txt", content);
			}
        	ProgressUtil.showPayTip (mActivity, ResUtil.getString (mActivity, "lt_wait_order_msg"));
    	} else {    
            Exception exception = null;
            
	    	try {
	    		// The saved file is decrypted with the same key used to save it, and the params
	    		// and reportData fields are read back.
	    		String orderData = FileUtil.loadPritatixData (mOrderSaveFileName);
	            
	    		if (!TextUtils.isEmpty (orderData)) {
	    			orderData = DesUtil.decrypt (orderData, "pritatix");
	    			
	    			Gson gson = new Gson ();
	    			Map<String, String> dataMap = (Map<String, String>)gson.fromJson (orderData, Map.class);
	    			params = dataMap.get ("params");
	    			reportData = dataMap.get ("reportData");

	    			// A file without params is deleted so it is not read again.
	    			if (TextUtils.isEmpty (params)) {
	    				FileUtil.deletePritatixFile (mOrderSaveFileName);
	    			}
	    		}
			} catch (Exception e) {
				e.printStackTrace ();
				exception = e;
			}
	    	
	    	// A file that cannot be read or decrypted is deleted and the error is logged, so a
	    	// broken file cannot block later payments.
	    	if (exception != null) {
	    		FileUtil.deletePritatixFile (mOrderSaveFileName);
	    		String content = String.format ("%s %s_%s 获取重推订单异常：%s", DateUtil.getTimeFormat (new Date (),
						"yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, exception.getMessage ());
				FileLogUtil.writeLog ("pritatixSdk/payLog.txt", content);
	    	}
	    	
	    	if (TextUtils.isEmpty (params)) {
	    		// With nothing saved, only type 2 goes on to a balance query. Other types run
	    		// payAction right away and return, which is how generateOrder's PayThread starts.
	    		if (mPayNotifyType == 2) {
		    		ProgressUtil.showPayTip (mActivity, ResUtil.getString (mActivity, "lt_wait_query_balance_msg"));
	    		} else {
	    			if (payAction != null) {
	    				payAction.call (null);
	    			}
	    			
	    			return;
	    		}
			} else {
				ProgressUtil.showPayTip (mActivity, ResUtil.getString (mActivity, "lt_wait_no_finish_order_msg"));
			}
    	}
    	
    	final String payParams1 = params;
    	final String payReportData1 = reportData;
    	
    	new Thread (new Runnable () {
			@Override
			public void run () {
				String params = payParams1;
		    	String reportData = payReportData1;
		    	
				// When nothing was saved, the channel balance query supplies the data to push. A
				// null result runs payAction and ends the re-push.
				if (TextUtils.isEmpty (params)) {
					Map<String, String> dataMap = channelBalanceQuery ();
					if (dataMap == null) {
		    			if (payAction != null) {
		    				payAction.call (null);
		    			}
						return;
					}
					
					params = dataMap.get ("params");
					reportData = dataMap.get ("reportData");
				}

				boolean success = false;
				// count-- > 0 runs exactly times attempts: with times 3, count checks 3, 2 and 1,
				// and the loop stops early on the first success.
				int count = times;
				
				String payUrl = SdkConfigManager.getInstanse().getPayUrl() + mPayNotifyUrl;

				while (count-- > 0) {
					success = doPayNotify (params, payUrl, reportData);

					if (success) {
						break;
					}
				}
				
				// When every attempt fails, the pay tip is dismissed and the retry dialog is
				// shown, with the saved file still on disk.
				if (!success) {
					mActivity.runOnUiThread (new Runnable () {
						@Override
						public void run () {
							ProgressUtil.dismissPayTip ();
							
							//通知失败时，弹出重试对话框
							showPayNotifyFailDialog ();
						}
		            });
				}
			}
		}).start ();
    }
    
    private boolean doPayNotify (String params, String url, String reportData) {
    	// Posts with a 5000 ms timeout. A null map means a network or parse failure and counts as
    	// not delivered, so the caller retries.
    	Map map = HttpUtil.httpPostJson (Map.class, url, params, 5000);
        String status;

    	if (map == null) {
        	return false;
        }

        // An empty status or error is treated as not delivered and leaves the saved file in place
        // for retry.
        status  = (String)map.get (BaseConstantUtil.STATUS);

        //判断推送结果
        if (!TextUtils.isEmpty (status) && !"error" .equals(status)) {
        	// A status of success sends message type 5 with reportData, money and order number.
        	// Status 20015 returns false, so it is retried. Any other status sends type 6 and is
        	// logged.
        	Message msg = obtainMessage ();
        	Bundle bundle = new Bundle ();

        	//返回成功
        	if ("success" .equals(status) || BaseConstantUtil.STATUS_SUCCESS.equals (status)) {
        		// reportData is added only when present, so the handler's pay success case can
        		// fall back to the generated JSON.
        		if (!TextUtils.isEmpty (reportData)) {
        			bundle.putString ("reportData", reportData);
        		}
        		bundle.putString ("money", mAmount);
        		bundle.putString ("pritatixNo", mPritatixNo);
        		msg.what = 5;
            	msg.setData (bundle);
        	} else {
        		// Status 20015 returns false before any message is sent, so the loop retries and
        		// the saved file is kept.
        		if ("20015" .equals(status)) {
        			return false;
        		} else {
        			// The message and status are attached only when the server sent a message;
        			// otherwise the Bundle is empty.
        			msg.what = 6;
        			String message = (String)map.get ("message");
        		
        			if (message != null) {
        				bundle.putString ("resultMsg", message);
        				bundle.putString ("status", status);
        				msg.setData (bundle);
        			}
        			
        			String content = String.format ("%s %s_%s 充值推送失败：%s, %s, %s", DateUtil.getTimeFormat (new Date (),
        					"yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, status, message, params);
        			FileLogUtil.writeLog ("pritatixSdk/payLog.txt", content);
        			ExceptionReportUtil.saveLog (content);
        		}
        	}
        	
            
            // Both success and definitive failure reach this point, so each delivers a message and
            // deletes the saved order. A definitive failure also stops the retry loop.
            mHandler.sendMessage (msg);
        } else {
        	return false;
        }
        
        FileUtil.deletePritatixFile (mOrderSaveFileName);
        return true;
    }
    
    /**
     * Later dialogs, resource lookups and runOnUiThread calls use the new Activity. The saved
     * order file name is not rebuilt.
     */
    public void changeContext (Activity activity) {
    	mActivity = activity;
    }
    
    /**
     * Overrides the path appended to the login base URL on the next verify.
     */
    public void setLoginVerifyUrl (String url) {
    	mLoginVerifyUrl = url;
    }
}
