/*
 * Connects SDK start-up to the plugin layer. initSDk stores the activity, starts
 * SdkConfigManager's background config load and saves the device language at once, without waiting
 * for the load to finish. The load result arrives in onConfigSDK, which moves to the UI thread. On
 * success it initializes PlugManager and notifies observers; on an invalid package it shows a
 * blocking dialog. The CallBackService methods pass register, login, pay and logout data to
 * PlugManager, ignore the callback argument, and leave cancel and quit empty.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Observable;

public class PritatixCommon extends Observable implements CallBackService{
	/**
	 * Set only by initSDk; onConfigSDK and savePreConfig read it, so initSDk must run before
	 * either of them.
	 */
	private Activity mActivity;

	/**
	 * 初始化
	 * @param activity
	 */
	public void initSDk(Activity activity) {
		mActivity = activity;

		// initConfig returns at once; the callback runs later on SdkConfigManager's worker thread
		// and, in the shown code, gets STATUS_INVALID or STATUS_SUCCESS at most once.
		SdkConfigManager.getInstanse().initConfig(mActivity,
				new Callable<Integer>() {
					@Override
					public void call(Integer result) {
						onConfigSDK(result);
					}
				});
		// Runs right after the worker thread starts, so it does not wait for the config result.
		savePreConfig();
	}

	/**
	 * 处理配置加载结果
	 * @param result
	 */
	public void onConfigSDK(final int result) {
		// The result comes from a worker thread, while PlugManager init, observer notification and
		// the dialog run here on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == SdkConfigManager.STATUS_SUCCESS) {
					PlugManager.getInstance().init(mActivity);

					// Observable notifies nobody unless setChanged was called first; observers get
					// a null argument.
					setChanged();
					notifyObservers();
				} else if (result == SdkConfigManager.STATUS_INVALID) {
					// The dialog cannot be cancelled, so its confirm button, which ends the
					// process, is the only way to close it.
					new AlertDialog.Builder(mActivity)
							.setTitle(ResUtil.getString(mActivity, "lt_package_abnormal_text"))
							.setMessage(ResUtil.getString(mActivity, "lt_package_abnormal_msg"))
							.setCancelable(false)
							.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
				}
			}
		});
	}

	/**
	 * 保存配置
	 */
	public void savePreConfig() {
		// 保存游戏语言
		PreferencesUtil.savePreferences(mActivity, "preConfig",
				"language",
				PhoneUtil.getLanguage(mActivity));
	}
	
	@Override
	public void registerCallBack(String data, IPritaTixCallback callback) {
		PlugManager.getInstance().register(data);
	}

	@Override
	public void loginCallBack(String data, IPritaTixCallback callback) {
		PlugManager.getInstance().login(data);
	}

	/**
	 * Has no body, so cancel requests stop here.
	 */
	@Override
	public void cancelCallBack(String data, IPritaTixCallback callback) {
	}

	@Override
	public void payCallBack(String data, IPritaTixCallback callback) {
		PlugManager.getInstance().pay(data);
		
	}

	@Override
	public void logoutCallBack(String data, IPritaTixCallback callback) {
		PlugManager.getInstance().logout(data);
	}

	@Override
	public void quitCallBack(String data, IPritaTixCallback callback) {
	}
}
