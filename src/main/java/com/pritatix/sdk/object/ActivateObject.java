/*
 * Sends an activation key typed into a WebView page to the server and hands the server's answer
 * back to the page's JavaScript. It builds a request bean from the stored user's name, session id,
 * game and channel, plus a cookie derived from the session id. It posts that bean as JSON to the
 * kernel URL plus the activation path, with a 5000 ms timeout. On a success status it closes the
 * activity, marks the user successful and passes the user string to the SDK's login notification.
 */
package com.pritatix.sdk.object;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

public class ActivateObject extends BaseObject {
	
	public static final String PRITATIX_ACTIVATE_GAME = "/terrace/game_service/activateGame.do";
	
	public ActivateObject(Activity activity, WebView view, UserBean userBean) {
		super(activity, view, userBean);
	}

	@JavascriptInterface
	public String activateCode(String key) {
		// The cookie comes from the session id and the fixed key, the same way
		// BaseObject.getCookie builds it.
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");
		UserBean data = new UserBean();
		data.setCookie(cookie);
		data.setKey(key);
		data.setUsername(this.userBean.getUsername());
		data.setSid(this.userBean.getSid());
		data.setGame(this.userBean.getGame());
		data.setChannelNo(this.userBean.getChannelNo());
		
		String topUrl = SdkConfigUtil.getSdkConfig().getKernelUrl();
		data.setUrl(topUrl + PRITATIX_ACTIVATE_GAME);
		data.setChannelNo(this.userBean.getChannelNo());
		// 向服务器发送激活码信息
		HttpReturnBean returnBean = HttpUtil.httpPostJson(HttpReturnBean.class, data.getUrl(), data.toString(), 5000);
		// 返回服务器处理结果
		if(returnBean == null){
			// A null bean means no usable response arrived, so the page gets a fixed network-error
			// message instead of a server message.
			return "网络异常，请稍后再试。";
		}
		Log.d(ConstantUtil.TAG, "is Activate" + returnBean.getStatus());
		// The activity finishes before the login notification is sent, so the callback runs while
		// the activation screen is closing.
		if (BaseConstantUtil.HTTP_RESULT_SUC.equals(returnBean.getStatus())) {	//激活成功
			activity.finish();
			this.userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
			this.userBean.setCookie(this.userBean.getCookie());
			PritatixSDK.getInstance().loginNotify(this.userBean.objToStr());
			Log.d("zy", returnBean.getStatus()+"||"+this.userBean.getUsername()+"||"+this.userBean.getBind()+"||"+returnBean.getMessage());
		}
		// The server's message is returned on both success and failure, so the page shows whatever
		// text the server chose.
		return returnBean.getMessage();
	}
	
	
}
