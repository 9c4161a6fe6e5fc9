/*
 * Loads plug classes by name through reflection and sorts them into monitor, social and tool maps
 * keyed by the configured name, then fans SDK calls and activity callbacks out to them. init reads
 * the comma-separated "plugs" property, creates and initializes each plug, and files it by the
 * type it reports. Social and tool plugs can also be created lazily on first lookup, while monitor
 * plugs come only from init. Login and activity listeners are kept in lists that init creates, so
 * init must run before any other call.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlugManager {

	/**
	 * Created lazily on first getInstance and shared by all callers for the rest of the process.
	 */
	private static PlugManager gPlugManager;

	private Map<String, MonitorPlug> mMonitorPlugMap;

	private Map<String, SocialPlug> mSocialPlugMap;

	private Map<String, ToolPlug> mToolPlugMap;

	private List<IOnLoginListener> mLoginListenerList;

	private List<IActivityActionListener> mActivityActionListenerList;

	public static PlugManager getInstance() {
		if (gPlugManager == null) {
			gPlugManager = new PlugManager();
		}
		return gPlugManager;
	}

	/**
	 * Each call replaces all maps and lists, discarding earlier plugs and registered listeners.
	 */
	public void init(Activity activity) {
		mMonitorPlugMap = new HashMap<String, MonitorPlug>();
		mSocialPlugMap = new HashMap<String, SocialPlug>();
		mToolPlugMap = new HashMap<String, ToolPlug>();
		mLoginListenerList = new ArrayList<IOnLoginListener>();
		mActivityActionListenerList = new ArrayList<IActivityActionListener>();
		String[] plugArray = PropertiesUtil.getPropertiesValues("plugs", ",");
		if (plugArray != null) {
			PlugBase plug;
			for (String plugName : plugArray) {
				plug = getPlug(plugName);
				if (plug != null) {
					// Every plug is initialized before its type is checked, so a plug whose type
					// matches none of the three names is initialized but then kept nowhere.
					plug.init(activity);
					if ("MonitorPlug".equals(plug.getPlugType())) {
						mMonitorPlugMap.put(plugName, (MonitorPlug) plug);
					} else if ("SocialPlug".equals(plug.getPlugType())) {
						mSocialPlugMap.put(plugName, (SocialPlug) plug);
					} else if ("ToolPlug".equals(plug.getPlugType())) {
						mToolPlugMap.put(plugName, (ToolPlug) plug);
					}
				}
			}
		}
	}

	/**
	 * Builds the class name from this package plus plugName, so "Kochava" loads
	 * com.pritatix.sdk.plug.Kochava. Any failure, such as a missing class, no public no-arg
	 * constructor or a class that is not a PlugBase, is printed and yields null.
	 */
	private PlugBase getPlug(String plugName) {
		PlugBase plug = null;
		String className = "com.pritatix.sdk.plug." + plugName;
		try {
			plug = (PlugBase) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plug;
	}

	/**
	 * plugName must be non-empty, since its first character is taken. A miss derives a class name,
	 * so "kochava" or "KOCHAVA" both load KochavaSocial, and the result is cached under the name
	 * as passed. Requires init first, because the social map is not null-checked.
	 */
	public SocialPlug getSocialPlug(String plugName, Activity activity) {
		SocialPlug socialPlug = mSocialPlugMap.get(plugName);
		if (socialPlug == null) {
			String socialName = plugName.substring(0, 1).toUpperCase()
					+ plugName.substring(1).toLowerCase() + "Social";
			PlugBase plugBase = getPlug(socialName);
			if (plugBase != null
					&& "SocialPlug".equals(plugBase.getPlugType())) {
				socialPlug = (SocialPlug) plugBase;
				socialPlug.init(activity);
				mSocialPlugMap.put(plugName, socialPlug);
			}
		}
		return socialPlug;
	}

	public ToolPlug getToolPlug(String plugName, Activity activity) {
		if (mToolPlugMap == null) {
			return null;
		}
		ToolPlug toolPlug = mToolPlugMap.get(plugName);
		if (toolPlug == null) {
			// Same naming as the social lookup without the suffix: "kochava" becomes "Kochava".
			// Unlike the social case, a null map before init returns null.
			String toolName = plugName.substring(0, 1).toUpperCase()
					+ plugName.substring(1).toLowerCase();
			PlugBase plugBase = getPlug(toolName);
			if (plugBase != null && "ToolPlug".equals(plugBase.getPlugType())) {
				toolPlug = (ToolPlug) plugBase;
				toolPlug.init(activity);
				mToolPlugMap.put(plugName, toolPlug);
			}
		}
		return toolPlug;
	}

	/**
	 * Only consults the map filled by init; activity is unused and no plug is created on a miss.
	 */
	public MonitorPlug getMonitorPlug(String plugName, Activity activity) {
		return mMonitorPlugMap.get(plugName);
	}

	public Map<String, MonitorPlug> getMonitorPlugs() {
		return mMonitorPlugMap;
	}

	public boolean isPlugSupport(String plugName) {
		String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
		// Checks the name against each comma-separated entry.
		if (plugs != null && Arrays.asList(plugs).contains(plugName)) {
			return true;
		}
		return false;
	}

	/**
	 * Registrations made before init are silently dropped because the list is still null.
	 */
	public synchronized void registerLoginListener(IOnLoginListener loginListener) {
		if (mLoginListenerList != null) {
			mLoginListenerList.add(loginListener);
		}
	}

	public synchronized void unregisterLoginListener(IOnLoginListener loginListener) {
		if (mLoginListenerList != null) {
			mLoginListenerList.remove(loginListener);
		}
	}

	public synchronized void registerActivityActionListener(IActivityActionListener activityActionListener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.add(activityActionListener);
		}
	}

	public synchronized void unregisterActivityActionListener(IActivityActionListener activityActionListener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.remove(activityActionListener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				activityActionListener.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				// A listener returning true consumes the intent, and later listeners are not
				// called.
				if (activityActionListener.onNewIntent(intent)) {
					return;
				}
			}
		}
	}

	public void register(String userInfo) {
		// Requires init first; the monitor map is not null-checked here or in login and pay.
		for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
			MonitorPlug plug = entry.getValue();
			if (plug != null) {
				plug.register(userInfo);
			}
		}
	}

	public void login(String userInfo) {
		for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
			MonitorPlug plug = entry.getValue();
			if (plug != null) {
				plug.login(userInfo);
			}
		}
		// 回调登录部分
		for (IOnLoginListener loginListener : mLoginListenerList) {
			if (loginListener != null) {
				loginListener.onLogin(userInfo);
			}
		}
	}

	public void pay(String payInfo) {
		for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
			MonitorPlug plug = entry.getValue();
			if (plug != null) {
				plug.pay(payInfo);
			}
		}
	}

	public void logout(String userInfo) {
		for (IOnLoginListener loginListener : mLoginListenerList) {
			if (loginListener != null) {
				loginListener.onLogout(userInfo);
			}
		}
	}

	public void onStart() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				activityActionListener.onStart();
			}
		}
	}

	public void onResume() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				activityActionListener.onResume();
			}
		}
	}

	public void onPause() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				activityActionListener.onPause();
			}
		}
	}

	public void onStop() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				activityActionListener.onStop();
			}
		}
	}

	public void onDestroy() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener activityActionListener : mActivityActionListenerList) {
			if (activityActionListener != null) {
				activityActionListener.onDestroy();
			}
		}
	}

	/**
	 * Receives activity lifecycle calls relayed by the manager; onNewIntent returns true to stop
	 * delivery to listeners registered after it.
	 */
	public interface IActivityActionListener {

		public void onActivityResult(int requestCode, int resultCode, Intent data);

		public boolean onNewIntent(Intent intent);

		public void onStart();

		public void onResume();

		public void onPause();

		public void onStop();

		public void onDestroy();

	}

}
