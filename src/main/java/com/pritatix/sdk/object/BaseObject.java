/*
 * Base JavaScript bridge for the SDK's WebView pages: the activity that hosts the page, its
 * WebView and the current user are held here. Its JavaScript-facing methods give the page user
 * fields, device data and configured properties, with empty strings where a user field is missing.
 * Other methods close the activity, return a cancel result or drive the WebView. Calls that touch
 * the WebView are posted to the UI thread.
 */
package com.pritatix.sdk.object;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject {
	
	protected Activity activity;
	
	protected UserBean userBean;
	
	protected WebView view = null;
	
	/**
	 * Static, so one URL is shared by every bridge instance, and reload() opens whichever value
	 * was set last.
	 */
	public static String reloadUrl;	//重新加载时打开的url
	
	public BaseObject(Activity activity) {
		this.activity = activity;
	}
	
	public BaseObject(Activity activity, WebView view){
		this.activity = activity;
		this.view = view;
	}
	/**
	 * A null user becomes an empty UserBean, so after this constructor the getters below never see
	 * a null userBean.
	 */
	public BaseObject(Activity activity, WebView view, UserBean userBean) {
		this.activity = activity;
		this.view = view;
		if (userBean == null) {
			this.userBean = new UserBean();
		}else {
			this.userBean = userBean;
		}
	}
	
	@JavascriptInterface
	public void showMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
	
	@JavascriptInterface
	public String getUsername() {
		// userBean is still null after the one- and two-argument constructors, or after
		// setUserBean(null).
		if(userBean == null){
			Log.d(ConstantUtil.TAG, "userBean is null");
			return "";
		}
		else{
			// Unlike the other getters, a missing username is only logged and null is returned,
			// not an empty string.
			if(userBean.getUsername() == null){
				Log.d(ConstantUtil.TAG, "Username is null");
			}
			return userBean.getUsername();
		}
	}
	
	@JavascriptInterface
	public String getUserpwd(){
		if (userBean == null || userBean.getUserpwd() == null) {
			return "";
		}
		return userBean.getUserpwd();
	}
	
	@JavascriptInterface
	public String getUserSid(){
		if (userBean == null || userBean.getSid() == null) {
			return "";
		}
		return userBean.getSid();
	}
	
	@JavascriptInterface
	public String getSid(){
		if (userBean == null || userBean.getSid() == null) {
			return "";
		}
		return userBean.getSid();
	}
	
	@JavascriptInterface
	public String getMessage(){
		if (userBean == null || userBean.getMessage() == null) {
			return "";
		}
		return userBean.getMessage(); 
	}
	
	@JavascriptInterface
	public String getUserKey(){
		if (userBean == null || userBean.getKey() == null) {
			return "";
		}
		return userBean.getKey();
	}
	
	@JavascriptInterface
	public String getCookie() {
		// Derived on each call from the current session id with the fixed key, so it follows any
		// session id change.
		return CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");
	}
	
	@JavascriptInterface
	public String getGame() {
		// The game, channel and media values come from the SDK properties, not from the user bean.
		return PropertiesUtil.getPropertiesValue("game");
	}
	
	@JavascriptInterface
	public String getSerial() {
		return PhoneUtil.getUniqueSerial(activity);
	}
	
	@JavascriptInterface
	public String getChannelNo(){
		return PropertiesUtil.getPropertiesValue("channelType");
	}
	
	@JavascriptInterface
	public String getPhoneModel() {
		return Build.MODEL;
	}
	
	@JavascriptInterface
	public String getMedia(){
		return PropertiesUtil.getPropertiesValue("media");
	}
	
	@JavascriptInterface
	public void close() {
		activity.finish();
	}
	
	/**
	 * Returns a result holding the JSON {"message":"cancel"} under the RESULT key, then closes the
	 * activity.
	 */
	@JavascriptInterface
	public void cancel() {
		activity.getIntent().getExtras();
		Intent intent = activity.getIntent();
		Bundle bundle = new Bundle();
		JSONObject json = new JSONObject();

		try {
			json.put("message", "cancel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString(BaseConstantUtil.RESULT, json.toString());
		// putExtras adds the bundle to the activity's own intent, which is the same object handed
		// to setResult below.
		intent.putExtras(bundle);
		activity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, activity.getIntent());

		activity.finish();
	}
	
	@JavascriptInterface
	public void goBack(){
		// JavaScript interface methods run off the UI thread, so WebView navigation is posted to
		// it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (view.canGoBack()) {
					view.goBack();
				}
				
			}
		});
	}
	
	@JavascriptInterface
	public String getOs(){
		return "1";
	}

	@JavascriptInterface
	public String getLanguage(){
		return PhoneUtil.getLanguage(activity);
	}
	
	//重新加载(再次尝试打开页面)
	@JavascriptInterface
	public void reload() {
		// reloadUrl is read when the posted task runs, not when reload() is called.
		view.post(new Runnable() {
			public void run() {
				view.loadUrl(reloadUrl);
				Toast.makeText(activity, "再次尝试打开页面", Toast.LENGTH_LONG).show();
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Exposed to JavaScript as well as to Java callers.
	 */
	@JavascriptInterface
	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public WebView getView() {
		return view;
	}

	public void setView(WebView view) {
		this.view = view;
	}
	
	

}
