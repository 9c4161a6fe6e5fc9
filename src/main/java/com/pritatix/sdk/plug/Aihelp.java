/*
 * Connects a customer-support chat SDK to the game. init reads appKey, appId and domain from the
 * plugin config, starts the chat SDK, stores the game code and registers for login events. Each
 * login's JSON supplies a userId, which becomes an encrypted user id and a display name made of
 * the game code and the raw id. start pushes those values, the app name and fixed server and flag
 * settings to the chat SDK, then opens its FAQ screen.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * AIHelp 客服插件
 */
public class Aihelp extends ToolPlug implements IOnLoginListener {

	//AIHelp 用户ID
    private String mUserId;

    //AIHelp 用户名称
    private String mUserName;

    //AIHelp 游戏编码
    private String mGame;

	@Override
	public void init(Activity activity) {
		// 初始化AIHelp
		Map<String,Object> aihelpConfig = SdkConfigManager.getInstanse().getPlugConfig("aihelp");
		// String.valueOf turns a missing key into the text "null" rather than throwing.
		String appKey = String.valueOf(aihelpConfig.get("appKey"));
		String appId = String.valueOf(aihelpConfig.get("appId"));
		String domain = String.valueOf(aihelpConfig.get("domain"));
		// A failure here is only printed, so the login listener below is still registered.
		try {
			ELvaChatServiceSdk.init(activity,appKey,domain,appId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//游戏编码
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

		//注册登录回调
        PlugManager.getInstance().registerLoginListener(this);
	}

    @Override
    public void onLogin(String userInfo) {
        // 设置AIHelp登录信息
        setUserInfo(userInfo);
    }

    @Override
    public void onLogout(String loginInfo) {
        // 登出无需操作
    }

    /**
     * 解析用户信息
     */
    private void setUserInfo(String userInfo) {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String userIdStr = jsonObject.getString("userId");
            // The id is DES-encrypted with the fixed key, while the name below keeps the plain id;
            // for example, game "g1" and userId "42" give the name "g1-42".
            mUserId = DesUtil.encrypt(userIdStr, "pritatix");
            mUserName = mGame + "-" + userIdStr;
        } catch(Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"数据解析失败");
        }

    }

	/**
	 * The user fields are set only by a login event, so calling this before any login passes null
	 * id and name.
	 */
	@Override
	public void start(Activity activity, Callable callable) {
		ELvaChatServiceSdk.setName(ResUtil.getString(activity, "app_name"));
        ELvaChatServiceSdk.setUserId(mUserId);
        ELvaChatServiceSdk.setUserName(mUserName);
        // Server id and the conversation flag are fixed at "1" here.
        ELvaChatServiceSdk.setServerId("1");
		HashMap configMap = new HashMap();
		configMap.put("showConversationFlag", "1");
		ELvaChatServiceSdk.showFAQs(configMap);
	}

}
