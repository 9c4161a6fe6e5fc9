/*
 * Shows a web page from a URL passed in the launch intent and gives that page a Java object built
 * by reflection from a class name in the same extras. onCreate shows a loading tip, applies the
 * configured orientation, picks a layout, configures the WebView through initWebView, parses the
 * user JSON and then builds the script object with getJsObject before loading the URL. The
 * WebViewClient closes the loading tip when a page finishes, loads a bundled error page on load
 * errors and cancels pages with certificate errors. onDestroy closes both progress dialogs and
 * tears the WebView down.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class SdkActivity extends Activity {
	/**
	 * Holds the "screenOrientation" property: "0" asks for sensor landscape, "1" for sensor
	 * portrait, and any other value, null included, keeps the activity's default orientation.
	 */
	private String mScreenOrientation;
	private WebView mWebView = null;// 通用WebView
	/**
	 * Stays null when the "userInfo" extra is absent or cannot be parsed; it is passed unchanged
	 * to the script object's constructor.
	 */
	private UserBean mLoginUser = null;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置等待提示“页面加载中”
		ProgressUtil.showTip(this, ResUtil.getString(this, "lt_wait_page_load_msg"));

		// 获取配置参数“屏幕方向”值
		mScreenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
		if ("0".equals(mScreenOrientation)) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if ("1".equals(mScreenOrientation)) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setFinishOnTouchOutside(false);// 禁止该Activity在触屏时自动关闭

		// 获取传入的参数
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must not return null here, so callers must always start this activity with
		// extras.
		String layout = bundle.getString("layout");
		// 设置布局
		if (TextUtils.isEmpty(layout)) {
			mWebView = new WebView(this);
			this.setContentView(mWebView);
		} else {
			this.setContentView(ResUtil.getResId(this, "layout", layout));
			mWebView = this.findViewById(ResUtil.getResId(this, "id", "webview"));
		}

		// 创建WebView
		initWebView();

		String url = bundle.getString("url");
		String objectName = bundle.getString("objectName");
		String userInfo = bundle.getString("userInfo");

		try {
			// Gson returns null for a null string, and any parse failure is only printed, so the
			// user bean can be null without stopping the page from loading.
			mLoginUser = new Gson().fromJson(userInfo, UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 添加脚本
		Object javascript = getJsObject(objectName);
		mWebView.addJavascriptInterface(javascript, "jsObject");// 页面脚本中可访问的Java对象
		// LOAD_NO_CACHE makes every load fetch fresh content instead of reading the WebView cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(url);
	}

	/**
	 * 初始化WebView。
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 要执行JS脚本时设为true
		webSettings.setBuiltInZoomControls(false);// 不支持缩放
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
		// Forwards each page console message to the SDK debug log before the default handling.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG,
						"mWebView WebChromeClient" + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		// This client keeps links inside this WebView, because shouldOverrideUrlLoading defers to
		// the default result.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载结束
				ProgressUtil.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL is stored in a shared static field before the bundled error page
				// replaces the content.
				BaseObject.reloadUrl = failingUrl;
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public void onReceivedSslError(WebView wv, SslErrorHandler handler, SslError error) {
				// cancel() stops the load on any certificate error, and the toast then tells the
				// user that the page could not be parsed.
				handler.cancel();
				Toast.makeText(SdkActivity.this, ResUtil.getString(SdkActivity.this, "lt_analyze_page_fail_msg"),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	/**
	 * 获取脚本。
	 * 
	 * @param objectName 脚本对象的类名
	 * @return 脚本对象，创建失败时为null
	 */
	private Object getJsObject(String objectName) {
		// Returns null if the class name is null or unknown, if the class has no public (Activity,
		// WebView, UserBean) constructor, or if that constructor throws; every such failure is
		// only printed.
		Object javaScript = null;
		try {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Class<Object> clazz = (Class) Class.forName(objectName);
			Constructor<Object> constructor = clazz.getConstructor(Activity.class, WebView.class, UserBean.class);
			javaScript = constructor.newInstance(this, mWebView, mLoginUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return javaScript;
	}

	/**
	 * Has the public void (View) signature that a layout's android:onClick attribute needs, and
	 * simply closes the activity.
	 */
	public void backBtnOnClick(View v) {
		this.finish();
	}
	
	public WebView getWebView() {
		return  mWebView;
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent e) {
		// Back first steps through the WebView history; only when the history is empty does the
		// default handling run and close the activity.
		if (code == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(code, e);
	}

	@Override
	public void onDestroy() {
		// Both dialogs are closed here so that none outlives the activity.
		ProgressUtil.dismiss();// 若有“加载等待框” 直接关闭
		ProgressUtil.dismissPayTip(); // 页面关闭时，直接关闭“支付结果检测框”
		// The WebView is detached from its parent before destroy(), and loading and script are
		// stopped first. The Throwable catch lets super.onDestroy() run even if destroy() fails.
		if (mWebView != null) {
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			// 停止加载URL
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {

			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the language saved under "preConfig"/"language" after each configuration
		// change; an empty value keeps the current locale.
		String language = PreferencesUtil.getPreferences(this, "preConfig", "language");
		if (!TextUtils.isEmpty(language)) {
			PhoneUtil.setLanguage(this, new Locale(language));
		}
	}

	/**
	 * Results from activities started here are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
