/*
 * Supplies a default channel service that per-channel subclasses override. initSDK stores the host
 * activity and callback and reads the game, channel and media settings from PropertiesUtil. It
 * must run before any method that uses mActivity, such as the toasts, the quit dialog, SdkActivity
 * launches and the plugin lookups. Lifecycle calls are logged and, except destroy and onRestart,
 * passed to the PlugManager singleton, and each deprecated overload that takes a callback is final
 * and drops it. Account and payment entries that are not overridden only show a toast, and the
 * plugin methods look up a plugin by name and call it when one is found.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

/**
 * Implements every IChannelService method, so a subclass can override only what its channel
 * supports.
 */
public class BaseService implements IChannelService {

	/**
	 * The host activity given to initSDK. It is the context for every toast, dialog and plugin
	 * lookup here, and the activity that starts SdkActivity and is finished on quit.
	 */
	protected Activity mActivity;
	/**
	 * No method in this class reads it, since the base methods use the callback passed to each
	 * call or ignore it. It is kept for subclasses.
	 */
	protected IPritaTixCallback mIPritaTixCallback;

	/**
	 * These four settings are filled from properties in initSDK and stay null until then.
	 */
	protected String mGame;
	protected String mGameName;
	protected String mChannelNo;
	protected String mMedia;
	@Override
	public void initSDK(Activity activity, IPritaTixCallback callback) {
		this.mActivity = activity;
		this.mIPritaTixCallback = callback;
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		mMedia = PropertiesUtil.getPropertiesValue("media");
		//横屏还是竖屏
		String screenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
		// "0" requests sensor landscape and "1" sensor portrait. Any other value, including a
		// missing one, leaves the activity's orientation request as it was, and putting the
		// literal first keeps a null value from throwing.
		if("0".equals(screenOrientation)){
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else if("1".equals(screenOrientation)){
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * The deprecated callback overloads are final, so subclasses can override only the no-arg
	 * form, and the callback argument is never used.
	 */
	@Override
	@Deprecated
	public final void destroy(IPritaTixCallback callback) {
		destroy();
	}

	/**
	 * Only logs; unlike onDestroy it does not notify plugins.
	 */
	@Override
	public void destroy() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用destroy无参 接口");
	}

	@Override
	@Deprecated
	public final void onPause(IPritaTixCallback callback) {
		onPause();
	}

	@Override
	public void onPause() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onPause无参 接口");
		// Plugins learn of lifecycle events only through these forwards, so a subclass override
		// should call super to keep them informed.
		PlugManager.getInstance().onPause();
	}

	@Override
	@Deprecated
	public final void onResume(IPritaTixCallback callback) {
		onResume();
	}

	@Override
	public void onResume() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onResume无参 接口");
		PlugManager.getInstance().onResume();
	}

	@Override
	@Deprecated
	public final void onStart(IPritaTixCallback callback) {
		onStart();
	}

	@Override
	public void onStart() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStart无参 接口");
		PlugManager.getInstance().onStart();
	}


	@Override
	@Deprecated
	public final void onDestroy(IPritaTixCallback callback) {
		onDestroy();
	}

	@Override
	public void onDestroy() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onDestroy无参 接口");
		PlugManager.getInstance().onDestroy();
	}

	@Override
	public void onStop() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStop 接口");
		PlugManager.getInstance().onStop();
	}

	@Override
	@Deprecated
	public final void onStop(IPritaTixCallback callback) {
		onStop();
	}

	@Override
	@Deprecated
	public final void onRestart(IPritaTixCallback callback) {
		onRestart();
	}

	/**
	 * Only logs; plugins are not told of a restart.
	 */
	@Override
	public void onRestart() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRestart 接口");
	}

	@Override
	@Deprecated
	public final void onNewIntent(IPritaTixCallback callback, Intent intent) {
		onNewIntent(intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onNewIntent 接口");
		PlugManager.getInstance().onNewIntent(intent);
	}

    @Override
    @Deprecated
    public final void onActivityResult(int requestCode, int resultCode, Intent data, IPritaTixCallback callback) {
        onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Results are handed to plugins unchanged. The request code 1 used by openSDKActivity also
	 * arrives here if the host activity forwards its results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onActivityResult 接口");
		PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empty, so configuration changes reach no plugin.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	/**
	 * This and most account methods below only show a placeholder toast and never invoke the
	 * callback, so a caller waiting on it gets no reply unless a subclass overrides.
	 */
	@Override
	public void login(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * qqLogin and the callback form of wxLogin do nothing at all, not even the toast.
	 */
	@Override
	public void qqLogin(IPritaTixCallback callback) {

	}

	@Override
	public void wxLogin(IPritaTixCallback callback) {

	}

	@Override
	public void wxLogin() {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void register( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void findPwd( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void pay(String tradeGoods, IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void security( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void protocol( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void accountCenter( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void switchAccount( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void modifyPwd( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void rechargeList( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void spendingList( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void pritatixLogin(IPritaTixCallback callback){
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void bindAccount(IPritaTixCallback callback){
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void unbindAccount(IPritaTixCallback callback){
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void upgradePhone(IPritaTixCallback callback){
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void bindPhone(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always returns false after the toast.
	 */
	@Override
	public boolean logout(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Builds a two-button dialog whose strings are looked up by resource name. It returns true as
	 * soon as the dialog is shown, before the user chooses.
	 */
	@Override
	public boolean quit( IPritaTixCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(ResUtil.getString(mActivity, "lt_quit_text"));
		builder.setMessage(ResUtil.getString(mActivity, "lt_quit_msg"));
		builder.setPositiveButton(ResUtil.getString(mActivity, "lt_quit_text"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishing the activity and then calling System.exit(0) ends the whole process,
				// not just this screen.
				mActivity.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {

			// Cancel only lets the dialog close.
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
		return true;
	}

	@Override
	public void activate( IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Empty; login notifications are ignored unless a subclass overrides.
	 */
	@Override
	public void loginNotify(String data) {

	}
	/**
	 * Packs objectName, url and userInfo into extras under those same keys and starts SdkActivity
	 * with request code 1, so its result returns through the host activity's onActivityResult.
	 */
	protected void openSDKActivity(String objectName, String url, String userInfo){
		Bundle bundle = new Bundle();
		bundle.putString("url",url);
		bundle.putString("objectName",objectName);
		bundle.putString("userInfo",userInfo);
		Intent intent = new Intent();
		intent.setClass(mActivity, SdkActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Same as the overload above plus a "layout" extra. Both use request code 1, so their results
	 * cannot be told apart by code.
	 */
	protected void openSDKActivity(String objectName, String url, String userInfo,String layout){
		Bundle bundle = new Bundle();
		bundle.putString("url",url);
		bundle.putString("objectName",objectName);
		bundle.putString("userInfo",userInfo);
		bundle.putString("layout",layout);
		Intent intent = new Intent();
		intent.setClass(mActivity, SdkActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * The three report methods only log the data string and never call the callback.
	 */
	@Override
	public void loginReport(String data, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用loginReport 接口--》" + data);
	}

	@Override
	public void levelUpReport(String data, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + data);
	}

	@Override
	public void createRoleReport(String data, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + data);
	}

	/**
	 * Not part of IChannelService and does nothing here.
	 */
	public void setChannel(String data) {

	}

	/**
	 * Falls back to the channelType property when the key's value is null or empty. For example,
	 * an unset "media" key returns the channelType value, which may itself be null.
	 */
	@Override
	public String getPropertiesValue(String key) {
		String value = PropertiesUtil.getPropertiesValue(key);
		return (value != null && !"".equals(value)) ? value : PropertiesUtil.getPropertiesValue("channelType");
	}

	@Override
	public void fastRegister(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void helper(String methodName, String function, String info, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用helper 接口");
	}

	@Override
	public void helperUnLogin(IPritaTixCallback callback) {

	}

	//---------------插件化接口---------------------------
	@Override
	public void eventReport(String plugName, String eventName, String data) {

		// A null or empty plugName broadcasts the event to every registered monitor plugin,
		// skipping null entries in the map.
		if(TextUtils.isEmpty(plugName)){
			Map<String, MonitorPlug> monitorPlugs = PlugManager.getInstance().getMonitorPlugs();
			for(Map.Entry<String, MonitorPlug> entry : monitorPlugs.entrySet()){
				MonitorPlug plug = entry.getValue();
				if(plug != null){
					plug.eventReport(eventName, data);
				}
			}
		}else {
			// A named lookup passes mActivity, so it needs initSDK first. When no plugin is
			// returned the event is dropped without notice.
			MonitorPlug plug = PlugManager.getInstance().getMonitorPlug(plugName, mActivity);
			if(plug != null){
				plug.eventReport(eventName, data);
			}
		}
	}

	/**
	 * If no tool plugin is found under the name, the callable is never called.
	 */
	@Override
	public void start(String plugName, Callable<Object> callable) {
		ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
		if(toolPlug != null){
			toolPlug.start(mActivity, callable);
		}
	}

	@Override
	public void close(String plugName) {
		ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
		if(toolPlug != null){
			toolPlug.close();
		}
	}

	/**
	 * Share, request and invite follow the same pattern: a missing social plugin means the
	 * callable is never called.
	 */
	@Override
	public void share(String plugName, String info, Callable<String> callable) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.share(info, callable);
		}
	}

	@Override
	public void request(String plugName, String info, Callable<String> callable) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.request(info, callable);
		}
	}

	@Override
	public void invite(String plugName, String info, Callable<String> callable) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.invite(info, callable);
		}
	}

	/**
	 * The score and id pass to the plugin unchanged, and nothing is reported back.
	 */
	@Override
	public void submitScore(String plugName, String scoreId, long score) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.submitScore(scoreId, score);
		}
	}

	/**
	 * The host activity is passed so the plugin can show its screen over it.
	 */
	@Override
	public void showLeaderboards(String plugName) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.showLeaderboards(mActivity);
		}
	}

	@Override
	public void unlockAchievement(String plugName, String achievementId, int percentComplete) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.unlockAchievement(achievementId, percentComplete);
		}
	}

	@Override
	public void showAchievements(String plugName) {
		SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
		if(socialPlug != null){
			socialPlug.showAchievements(mActivity);
		}
	}


	//---------------插件化结束---------------------------


	@Override
	public void showHelpPage() {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both connect and disconnect are empty, so their callables are never invoked.
	 */
	@Override
	public void connect(String channelName, Callable<Integer> callable){}

	@Override
	public void disconnect(String channelName, Callable<Integer> callable){}

	/**
	 * Only shows the toast; the callable is never invoked.
	 */
	@Override
	public void getChannelExtInfo(String channelName, String info, Callable<String> callable) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}


}
