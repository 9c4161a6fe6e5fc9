/*
 * Sends the SDK's login, payment, account, reporting and activity-lifecycle calls to one active
 * channel adapter, chosen from several adapters built by reflection. The constructor keeps the
 * trimmed channel names and subscribes to an Observable. Each notification runs update(), which
 * creates, wires and initialises one adapter per name, stores it in mChannelMap and leaves the
 * last one current. Adapters that report fast login share one IPritatixLite object, loaded by
 * class name on first need, which handles fast login, registration, account pages and binding
 * checks and gets the whole map after the loop. mChannelSdkBase is the shared state: setChannel,
 * pay, connect and disconnect can replace it, many calls do nothing while it is null, and others
 * check mPritatixServiceLite instead.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.IPritatixLite;
import com.pritatix.sdk.channel.view.ChannelButton;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ActivateDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Observer;

public class ChannelService extends BaseService implements Observer{

	/**
	 * Adapter that most calls are forwarded to; stays null until update() builds at least one
	 * adapter.
	 */
	private ChannelSdkBase mChannelSdkBase = null;

	/**
	 * Keys are names with the first letter upper case and the rest lower case, e.g. "googleplay"
	 * or "GOOGLEPLAY" both become "Googleplay"; setChannel, connect, disconnect and
	 * getChannelExtInfo normalise their argument the same way before lookup.
	 */
	private Map<String, ChannelSdkBase> mChannelMap = null;
	/**
	 * Created at most once, in update(), and only when some adapter reports fast login; while it
	 * is null, pritatixLogin, fastRegister, register, findPwd, accountCenter, helper and connect
	 * do nothing.
	 */
	private IPritatixLite mPritatixServiceLite;
	private List<String> mChannels = null;
	private CallBackService mCallBackService;
	/**
	 * Built on the first activate() call and reused, so it keeps the callback passed that first
	 * time.
	 */
	private ActivateDialog activateDialog;


	
	public ChannelService(String[] channels, Observable observable, CallBackService callBackService) {
		
		mChannels = new ArrayList<String>();
		if(channels != null && channels.length > 0){
			for (String channel : channels) {
				// Blank entries are dropped, e.g. {" googleplay ", "  "} keeps only "googleplay";
				// a null element throws NullPointerException here.
				if(TextUtils.isEmpty(channel.trim())) continue;
				channel = channel.trim();
				mChannels.add(channel);
			}
		}
		// From now on every notifyObservers on this Observable runs update(), which builds fresh
		// adapters and overwrites the map entries.
		observable.addObserver(this);
		mCallBackService = callBackService;
		mChannelMap = new HashMap<String, ChannelSdkBase>();
	}

	@Override
	public void initSDK(Activity activity, IPritaTixCallback iPritaTixCallback) {
		super.initSDK(activity, iPritaTixCallback);
	}
	
	@Override
	public void setChannel(String channelName){
		// An empty name throws StringIndexOutOfBoundsException, and a name with no map entry sets
		// mChannelSdkBase to null.
		channelName = channelName.substring(0, 1).toUpperCase()
				+ channelName.substring(1).toLowerCase();
		mChannelSdkBase = mChannelMap.get(channelName);
	}
	
	public void resetChannelContext(ChannelSdkBase channelSdkBase){
		channelSdkBase.changeContext(mActivity);
	}
	
	/**
	 * Unlike setChannel, the name is not normalised, so the caller must pass the stored form, e.g.
	 * "Googleplay".
	 */
	public ChannelSdkBase getChannel(String channelName){
		return mChannelMap.get(channelName);
	}
	
	@Override
	public void update(Observable o, Object data) {
		// One try wraps the whole loop, so an exception from an adapter's init() or from loading
		// the IPritatixLite class stops the adapters after it from being built.
		try {
			for (String channelName : mChannels) {
				channelName = channelName.substring(0, 1).toUpperCase()
						+ channelName.substring(1).toLowerCase();
				
				ChannelSdkBase channelSdkBase = createChannelInstance(channelName);
				BaseUtil.logDebugMsg("M4399_offline","ChannelSdkBase="+channelSdkBase);
				if(channelSdkBase != null) {
					channelSdkBase.setCallBackService(mCallBackService);
					// Adapters get whatever mActivity and mIPritaTixCallback hold when the
					// notification arrives.
					channelSdkBase.setPritaTixCallback(mIPritaTixCallback);
					channelSdkBase.init();
					mChannelMap.put(channelName, channelSdkBase);
					// The last adapter built becomes current, e.g. names {"googleplay",
					// "facebook"} leave the Facebook adapter current.
					mChannelSdkBase = channelSdkBase;
					if(mChannelSdkBase.isFastLogin()){
						if(mPritatixServiceLite == null){
							mPritatixServiceLite = (IPritatixLite) Class
									.forName("com.pritatix.sdk.channel.pritatix.PritatixServiceLite")
									.newInstance();

							mPritatixServiceLite.init(mActivity, mIPritaTixCallback, mCallBackService);
						}
						// Every fast-login adapter gets the handler of the same shared
						// IPritatixLite.
						mChannelSdkBase.setHandler(mPritatixServiceLite.getHandler());
					}
				}
 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after the loop failed, so the lite object sees every adapter built up to that
		// point.
		if (mPritatixServiceLite != null) {
			mPritatixServiceLite.setChannelMap(mChannelMap);			
		}
	}
	
	private ChannelSdkBase createChannelInstance(String channelName){
		// Builds the class name from the capitalised channel name, e.g. "Googleplay" gives
		// com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser; the class needs a public
		// (Activity, String) constructor.
		String strClass = "com.pritatix.sdk.channel."
				+ channelName.toLowerCase() + "." + channelName
				+ "SdkUser";
		try {
			Constructor<?> constructor = Class.forName(strClass).getConstructor(
					Activity.class, String.class);
			
			BaseUtil.logDebugMsg("M4399_offline","createChannelInstance="+channelName);
			// Any failure (class absent, no (Activity, String) constructor, wrong type) is caught
			// below and gives null, which update() skips.
			return (ChannelSdkBase) constructor.newInstance(mActivity,channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void login(IPritaTixCallback iPritaTixCallback) {
		if (iPritaTixCallback != null) {
			// The stored callback changes only for a non-null argument, but doSdkLogin below is
			// given the argument as passed, which may be null.
			mIPritaTixCallback = iPritaTixCallback;
		}
		if(mChannelSdkBase != null){
			if(mChannelSdkBase.isFastLogin()){
				// Fast-login adapters skip the progress dialog and hand the whole login to the
				// shared lite object.
				mPritatixServiceLite.fastLogin();
			} else {
				// 点击登录时，展示等待框
				ProgressUtil.show(mActivity,
						ResUtil.getString(mActivity, "lt_hint_text"),
						ResUtil.getString(mActivity, "lt_wait_login_msg"),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								String code = String.valueOf(-2);
								String msg = ResUtil.getString(mActivity,
										"lt_user_cancel_login_msg");
								// Cancelling the wait dialog reports a failed login with code "-2"
								// through the current adapter.
								mChannelSdkBase.loginFailNotify(code, msg);
							}
						});
				// 调用渠道登录方法
				mChannelSdkBase.doSdkLogin(iPritaTixCallback);
			}
		}
	}

	@Override
	public void pritatixLogin(IPritaTixCallback iPritaTixCallback) {
		if (iPritaTixCallback != null) {
			mIPritaTixCallback = iPritaTixCallback;
		}
		
		if(mPritatixServiceLite != null){
			mPritatixServiceLite.pritatixLogin();
		}
	}
	
	@Override
	public void fastRegister(IPritaTixCallback iPritaTixCallback) {
		if (iPritaTixCallback != null) {
			mIPritaTixCallback = iPritaTixCallback;
		}
		if(mPritatixServiceLite != null){
			// Logs out first so that fastLogin starts a new session instead of reusing the current
			// one.
			mPritatixServiceLite.logout();
			mPritatixServiceLite.fastLogin();
		}
	}

	@Override
	public void register(IPritaTixCallback iPritaTixCallback) {
		if(mPritatixServiceLite != null){
			mPritatixServiceLite.openSdkActivity(ChannelConstant.PAGE_REGISTER);
		}
	}
	
	@Override
	public void findPwd(IPritaTixCallback iPritaTixCallback) {
		if(mPritatixServiceLite != null){
			mPritatixServiceLite.openSdkActivity(ChannelConstant.PAGE_FINDPWD);
		}
	}

	@Override
	public void qqLogin(IPritaTixCallback iPritaTixCallback) {
		// Same wait dialog and cancel handling as login(), but with no fast-login branch and
		// without storing the callback.
		if (mChannelSdkBase != null) {
			// 点击登录时，展示等待框
			ProgressUtil.show(mActivity,
					ResUtil.getString(mActivity, "lt_hint_text"),
					ResUtil.getString(mActivity, "lt_wait_login_msg"),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							String code = String.valueOf(-2);
							String msg = ResUtil.getString(mActivity,
									"lt_user_cancel_login_msg");
							mChannelSdkBase.loginFailNotify(code, msg);
						}
					});
			// 调用渠道登录方法
			mChannelSdkBase.doSdkQqLogin(iPritaTixCallback);
		}
	}

	@Override
	public void wxLogin(IPritaTixCallback iPritaTixCallback) {
		if (mChannelSdkBase != null) {
			// 点击登录时，展示等待框
			ProgressUtil.show(mActivity,
					ResUtil.getString(mActivity, "lt_hint_text"),
					ResUtil.getString(mActivity, "lt_wait_login_msg"),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							String code = String.valueOf(-2);
							String msg = ResUtil.getString(mActivity,
									"lt_user_cancel_login_msg");
							mChannelSdkBase.loginFailNotify(code, msg);
						}
					});
			// 调用渠道登录方法
			mChannelSdkBase.doSdkWxLogin(iPritaTixCallback);
		}
	}
	@Override
	public void pay(String params, IPritaTixCallback iPritaTixCallback) {
		BaseUtil.logDebugMsg("M4399_offline","channelService:pay="+params);
		if(iPritaTixCallback != null) {
			mIPritaTixCallback = iPritaTixCallback;
		}
		if(mChannelSdkBase != null){
			// A non-empty pay proxy must be a key of mChannelMap, e.g. "Googleplay"; the proxy
			// adapter then stays current for all later calls, not only for this payment.
			String proxy = mChannelSdkBase.getPayProxy();
			if(!TextUtils.isEmpty(proxy)){
				mChannelSdkBase = mChannelMap.get(proxy);
			}

			BaseUtil.logDebugMsg("M4399_offline","channelService:doSdkPay");
			mChannelSdkBase.doSdkPay(params, iPritaTixCallback);
		}
	}

	@Override
	public boolean logout(IPritaTixCallback iPritaTixCallback) {
		if(mChannelSdkBase != null){
			if(mChannelSdkBase.isFastLogin()){
				if(mPritatixServiceLite != null){
					mPritatixServiceLite.logout();
				}
			} else {
				mChannelSdkBase.doSdkLogout(iPritaTixCallback);
			}
		}
		// Returns true whatever the adapter or lite object does.
		return true;
	}

	@Override
	public boolean quit(IPritaTixCallback iPritaTixCallback) {
		if(mChannelSdkBase != null){
			
			mChannelSdkBase.doSdkQuit(iPritaTixCallback);
		}
		return true;
	}

	@Override
	public void switchAccount(IPritaTixCallback iPritaTixCallback) {
		if (mChannelSdkBase == null) return;
		if (iPritaTixCallback != null) {
			mIPritaTixCallback = iPritaTixCallback;
		}
		mChannelSdkBase.doSdkSwitchAccount(iPritaTixCallback);
	}

	@Override
	public void bindAccount(IPritaTixCallback iPritaTixCallback) {
		if (iPritaTixCallback != null) {
			mIPritaTixCallback = iPritaTixCallback;
		}
		// Needs both a current adapter and the lite object; the lite object's login user decides
		// whether binding can start at all.
		if (mChannelSdkBase != null && mPritatixServiceLite != null) {

			if (mPritatixServiceLite.getLoginUser() == null) {
				Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_login_msg"),
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// If the adapter already has its own logged-in user, the server bind status for that
			// game, cid and channel type is checked through the lite object; otherwise the
			// adapter's own bind flow starts.
			UserBean loginUser = mChannelSdkBase.getLoginUser();
			if (loginUser != null) {
				UserBean checkBindUser = new UserBean();
				checkBindUser.setGame(mGame);
				checkBindUser.setCid(loginUser.getCid());
				checkBindUser.setChannelType(loginUser.getChannelType());
				mPritatixServiceLite.checkChannelBindStatus(checkBindUser);
			} else {
				mChannelSdkBase.doSdkBindAccount(iPritaTixCallback);				
			}
			
		}
	}

	@Override
	public void unbindAccount(IPritaTixCallback iPritaTixCallback) {
		if (mChannelSdkBase != null) {
			mChannelSdkBase.doSdkUnbindAccount(iPritaTixCallback);
		}	
	}

	@Override
	public void accountCenter(IPritaTixCallback iPritaTixCallback) {
		if(mPritatixServiceLite != null){
			mPritatixServiceLite.accountCenter();
		}
	}

	@Override
	public void onResume() {
		// Only the current adapter gets lifecycle events; the other adapters in the map get none.
		if (mChannelSdkBase != null) {
			mChannelSdkBase.onResume();
		}
	}

	@Override
	public void onPause() {
		if(mChannelSdkBase != null){
			mChannelSdkBase.onPause();
		}
	}

	@Override
	public void onRestart() {
		if(mChannelSdkBase != null){
			mChannelSdkBase.onRestart();
		}
	}

	@Override
	public void onStop() {
		if(mChannelSdkBase != null){
			mChannelSdkBase.onStop();
		}
	}
	@Override
	public void onStart() {
		if(mChannelSdkBase != null){
			mChannelSdkBase.onStart();
		}
	}

	@Override
	public void onDestroy() {
		if(mChannelSdkBase != null){
			mChannelSdkBase.onDestroy();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mChannelSdkBase != null) {
			mChannelSdkBase.onNewIntent(intent);		
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result before the current adapter sees it.
		super.onActivityResult(requestCode, resultCode, data);
		if (mChannelSdkBase != null) {
			mChannelSdkBase.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void activate(IPritaTixCallback iPritaTixCallback) {
		
		if (mChannelSdkBase == null) return;
		UserBean userBean = mChannelSdkBase.getLoginUser();
		if (activateDialog == null) {
			activateDialog = new ActivateDialog(mActivity,iPritaTixCallback);
		}
		// The user is refreshed on every call, so the reused dialog always shows the adapter's
		// current login user, or null when none.
		activateDialog.setUserBean(userBean);
		activateDialog.showActivatePage();
		
	}

	@Override
	public void loginReport(String params,IPritaTixCallback iPritaTixCallback) {
		if(mChannelSdkBase != null){
			mChannelSdkBase.loginReport(params);
			BaseUtil.logDebugMsg(ConstantUtil.TAG,"createRoleReport params="+params);
		}
	}

	@Override
	public void createRoleReport(String params,IPritaTixCallback iPritaTixCallback) {
		if(mChannelSdkBase != null){
			mChannelSdkBase.createRoleReport(params);
			BaseUtil.logDebugMsg(ConstantUtil.TAG,"loginReport params="+params);
		}
	}

	@Override
	public void levelUpReport(String level, IPritaTixCallback iPritaTixCallback) {
		if(mChannelSdkBase != null){
			mChannelSdkBase.levelUpReport(level);
		}	
	}
	/**
	 * Builds the page URL from the account base URL, e.g. action "bind" gives accountUrl +
	 * "/mobile/V4_0_0/bind", then passes the user as a string to the base class's three-argument
	 * overload.
	 */
	private void openSDKActivity(String clsName, String action) {
		if (mChannelSdkBase == null) return;
		UserBean loginUser = mChannelSdkBase.getLoginUser();
		
		String url = SdkConfigManager.getInstanse().getAccountUrl()
				+ "/mobile/V4_0_0/" + action;
		
		if (loginUser == null) {
			loginUser = new UserBean();
		}
		// Without a logged-in user an empty UserBean is sent, so sid and cookie are copied from
		// its unset userId and token.
		loginUser.setSid(loginUser.getUserId());
		loginUser.setCookie(loginUser.getToken());
		openSDKActivity(clsName, url, loginUser.objToStr());	
	}
	
	@Override
	public void loginNotify(String loginMsg) {
		if (mChannelSdkBase == null) return;
		UserBean userBean = null;
		// A Gson parse failure or a null result is reported below as a data-format login failure
		// instead of being thrown.
		try {
			userBean = new Gson().fromJson(loginMsg, UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (userBean == null) {
			mChannelSdkBase
					.loginFailNotify(
							BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION,
							ResUtil.getString(mActivity,
									"lt_data_format_msg"));
			return;
		}
			
		// Only token, status and userId from the parsed user are passed on to the adapter.
		Bundle bundle = new Bundle();
		bundle.putString("token", userBean.getToken());
		bundle.putString("status", userBean.getStatus());
		bundle.putString("userId", userBean.getUserId());
		mChannelSdkBase.loginSuccessNotify(bundle);
		
		
		
	}

	@Override
	public void helper(String lev, String gamerole, String area,
			IPritaTixCallback iPritaTixCallback) {
		if(mPritatixServiceLite == null){
			return;
		}

		// The Aihelp plug, when present, takes priority and needs no logged-in user; without it,
		// the web help page opens only for a user logged in through the lite object, and otherwise
		// a toast is shown.
		if(PlugManager.getInstance().isPlugSupport("Aihelp")){
			//预留Aihelp模块进入口
			PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null);
		}else if(mPritatixServiceLite.isUserLogin()){

			//未引用Aihelp模块进入开启网页
			UserBean userBean = mPritatixServiceLite.getLoginUser();

			String helpUrl = SdkConfigManager.getInstanse().getHelpUrl() + "/sdk/game_problem.do?";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", userBean.getUsername());
			params.put("game", mGame);
			params.put("gameName", mGameName);
			params.put("sid", userBean.getSid());
			params.put("roleName", gamerole);
			params.put("gameZone", area);
			params.put("roleLevel", lev);

			String language = PhoneUtil.getLanguage(mActivity);
			// Only a language of exactly "zh" selects zh_CN; every other value, including null,
			// selects en_US.
			if ("zh".equals(language)) {
				params.put("lang", "zh_CN");
			} else {
				params.put("lang", "en_US");
			}
			// Gives a URL like helpUrl + "/sdk/game_problem.do?username=...&game=...", with the
			// pair order taken from the HashMap.
			helpUrl = helpUrl + formatParams(params);

			openSDKActivity("com.pritatix.sdk.object.BaseObject", helpUrl, userBean.objToStr(), "helper");
		}else{
			Toast.makeText(mActivity, "进入客服专区失败T_T", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void helperUnLogin(IPritaTixCallback iPritaTixCallback) {
		if(PlugManager.getInstance().isPlugSupport("Aihelp")){
			//预留Aihelp模块进入口
			PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null);
		}
	}
	/**
	 * 获取请求参数
	 * @param map
	 * @return
	 */
	private String formatParams(Map<String, Object> map) {
		// Joins the map as key=value pairs with "&"; values are URL-encoded and HashMap order
		// is unspecified.
		StringBuffer res = new StringBuffer("");
		Iterator<Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Object> entry = iter.next();
			// The builder is empty only before the first pair, so "&" goes between pairs, e.g.
			// "a=1&b=2".
			if (!"".equals(res.toString())) {
				res.append("&");
			}
			res.append(entry.getKey()).append("=")
					.append(Uri.encode(String.valueOf(entry.getValue())));
		}
		return res.toString();
	}

	@Override
	public void connect(String channelName, Callable<Integer> connect){
		if(mPritatixServiceLite == null)
		{
			return;
		}
		channelName = channelName.substring(0, 1).toUpperCase()
				+ channelName.substring(1).toLowerCase();
		// The callback is stored before the login check, so it is set even when no user is logged
		// in or the channel is unknown.
		mPritatixServiceLite.setConnectCallback(connect);
		
		UserBean loginUser = mPritatixServiceLite.getLoginUser();
		if (loginUser != null) {
			// 判断是否绑定过
			ChannelSdkBase channelSdkBase = mChannelMap.get(channelName);
			
			if(null != channelSdkBase){
				// The named adapter becomes current before bindAccount or switchAccount runs, so
				// those calls act on it.
				mChannelSdkBase = channelSdkBase;
				// The channel type is looked up as text in the user's bind string, e.g. type 2
				// with bind "1,2" switches account, while an empty bind string starts binding.
				if(TextUtils.isEmpty(loginUser.getBind()) 
						|| !loginUser.getBind().contains(String.valueOf(mChannelSdkBase.getChannelType()))){
					bindAccount(mIPritaTixCallback);	
				} else {
					switchAccount(mIPritaTixCallback);
				}
			}
		} else {
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_login_msg"),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void disconnect(String channelName, Callable<Integer>disconnect){
		// An unknown channel keeps the current one and gets no callback.
		channelName = channelName.substring(0, 1).toUpperCase()
				+ channelName.substring(1).toLowerCase();
		// 判断是否是第三方渠道
		ChannelSdkBase channelSdkBase = mChannelMap.get(channelName);
		if (channelSdkBase != null) {
			mChannelSdkBase = channelSdkBase;
			// 调用渠道注销方法
			mChannelSdkBase.doSdkLogout(null);
			disconnect.call(ChannelButton.DISCONNECT_STATUS);
		}
	}
	
	@Override
	public void getChannelExtInfo(String channelName, String name, Callable<String> channelExtInfo){
		channelName = channelName.substring(0, 1).toUpperCase()
				+ channelName.substring(1).toLowerCase();
		// For an unknown channel the callback is never called.
		if(mChannelMap.get(channelName) != null){
			mChannelMap.get(channelName).getChannelExtInfo(name, channelExtInfo);
		}
	}
}
