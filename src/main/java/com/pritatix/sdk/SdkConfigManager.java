/*
 * Singleton that loads, verifies and holds the SDK configuration: seven server URLs plus
 * name-to-JSON tables for URL APIs, channels, plugins and pay ways. initConfig works on its own
 * thread. It needs a local config first (saved file, else the encrypted value in properties) and
 * reports STATUS_INVALID without one. It then fetches a remote config up to three times, applies
 * whichever config is ready, and reports STATUS_SUCCESS once. A remote config with a new token is
 * saved for later starts. Remote and saved payloads are accepted only when an MD5 of the encrypted
 * body plus a salt matches their token.
 */
package com.pritatix.sdk;

import android.content.Context;

import com.pritatix.sdk.bean.SdkConfigs;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SdkConfigManager {
	/**
	 * Created lazily by getInstanse under the class lock.
	 */
	private static SdkConfigManager mInstanse;
	/**
	 * Filled by parseSdkConfig; a later parse overwrites equal names but never removes old ones,
	 * so the four maps merge local and remote entries.
	 */
	private Map<String, String> mUrlApiMap = new HashMap<String, String>();
	/**
	 * Values are JSON strings, parsed again by getPlugConfig on each lookup; the two maps below
	 * work the same way.
	 */
	private Map<String, String> mPlugConfigMap = new HashMap<String, String>();
	private Map<String, String> mChannelConfigMap = new HashMap<String, String>();
	private Map<String, String> mPayConfigMap = new HashMap<String, String>();
	/**
	 * Read once from the "game" property; it is the properties key for the bundled config and
	 * "<game>_version", and a path segment of the update URL.
	 */
	private String mGame;

	// 存储到本地的游戏扩展配置和公司统一的配置
	private SdkConfigs mLocalSdkConfig;
	public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";
	/**
	 * Timeout for each request in ms, and also the total time after which initConfig falls back to
	 * the local config.
	 */
	public static final int TIMEOUT_DEFAULT = 3000;
	/**
	 * Status codes that initConfig passes to its callback.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = 0;
	public static final int STATUS_INVALID = 2;

	/**
	 * Set by parseSdkConfig or the setters; null until one of them runs.
	 */
	private String payUrl;
	private String loginUrl;
	private String accountUrl;
	private String kernelUrl;
	private String logUrl;
	private String helpUrl;
	private String bbsUrl;

	/**
	 * mGame is fixed here, so properties must be loaded before the first getInstanse;
	 * PritatixSDK.initService does this before PritatixCommon.initSDk.
	 */
	private SdkConfigManager() {
		mGame = PropertiesUtil
				.getPropertiesValue("game");
	}

	public synchronized static SdkConfigManager getInstanse() {
		if (mInstanse == null) {
			mInstanse = new SdkConfigManager();
		}
		return mInstanse;
	}

	public void initConfig(final Context context,
			final Callable<Integer> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The local config is cached, so later calls skip the file and properties.
				if (mLocalSdkConfig == null) {
					mLocalSdkConfig = getLocalSdkConfig(context);
				}
				// With neither a saved nor a bundled config, STATUS_INVALID is reported and no
				// request is made.
				if (mLocalSdkConfig == null) {
					if (callback != null) {
						callback.call(STATUS_INVALID);
					}
					return;
				}
				// 加载并获取有更新的游戏扩展配置和公司统一的配置
				String version = PropertiesUtil.getPropertiesValue(mGame
						+ "_version");

				StringBuffer updateUrl = new StringBuffer();
				updateUrl.append("http://cfgsdk.example");
				updateUrl.append("/");
				updateUrl.append(mGame);
				updateUrl.append("/");
				updateUrl.append(version);

				long start = (new Date()).getTime();
				int timeout = TIMEOUT_DEFAULT;
				String configStr = "";
				SdkConfigs sdkConfigs = null;
				boolean isCall = false;
				// Example: attempt 1 fails after 3000 ms, so the local config is applied and
				// SUCCESS reported; attempt 2 fails, raising the timeout to 4000 ms; attempt 3
				// succeeds and its config is parsed over the local values without a second
				// callback.
				for (int i = 0; i < 3; i++) {
					configStr = HttpUtil.httpGet(updateUrl.toString(), timeout);
					sdkConfigs = verifyAndGetConfig(configStr);
					if (sdkConfigs == null) {
						if (!isCall) {
							long end = (new Date()).getTime();
							// Falls back after the third failed attempt or once 3000 ms have
							// passed since the first request.
							if (i == 2 || end - start >= TIMEOUT_DEFAULT) {
								parseSdkConfig(mLocalSdkConfig);
								if (callback != null) {
									callback.call(STATUS_SUCCESS);
								}
								isCall = true;
							}
						} else {
							if (i < 2) {
								// Grows by 1000 ms only after the fallback, during the first two
								// attempts, so the timeout never goes above 4000 ms.
								timeout += TIMEOUT_DEFAULT / 3;
							}
						}
						continue;
					}
					// A remote config overwrites the URLs and merges into the maps, even after a
					// fallback.
					parseSdkConfig(sdkConfigs);
					if (!isCall && callback != null) {
						callback.call(STATUS_SUCCESS);
					}
					break;
				}

				// configStr is the raw signed response, so the saved file passes the same check
				// when getLocalSdkConfig reads it. mLocalSdkConfig is not updated here; the file
				// is used only when getLocalSdkConfig runs again.
				if (sdkConfigs != null
						&& !sdkConfigs.getToken().equals(
								mLocalSdkConfig.getToken())) {

					String sdkDirectory = context.getFilesDir().getPath()
							+ "/pritatixSdk";
					try {
						FileUtil.saveData(configStr, sdkDirectory,
								SDKCONFIG_SAVE_FILE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Expects a JSON object with "token" and "SdkConfig". The token must equal the MD5 of the
	 * SdkConfig text joined with the salt constant; the text is then DES-decrypted and parsed.
	 * Null input, JSON that JsonUtil cannot parse, a token mismatch or a failed decrypt all return
	 * null.
	 */
	private SdkConfigs verifyAndGetConfig(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		Map<String, Object> jsonObject = JsonUtil.fromJson(jsonStr);
		if (jsonObject != null) {
			String token = jsonObject
					.get("token").toString();
			String sdkConfig = jsonObject.get(
					"SdkConfig").toString();
			String sdkToken = MD5Util.getMD5(sdkConfig
					+ "YOUR_SIGN_SALT");

			if (sdkToken == null || !sdkToken.equals(token)) {
				return null;
			}

			String decodeStr = DesUtil.decrypt(sdkConfig,
					"YOUR_DES_KEY");

			if (decodeStr != null) {
				SdkConfigs sdkConfigs = JsonUtil.fromJson(decodeStr,
						SdkConfigs.class);
				if (sdkConfigs != null)
					sdkConfigs.setToken(token);
				return sdkConfigs;
			}
		}
		return null;
	}

	/**
	 * Uses the saved file when it verifies, else decrypts the bundled "<game>" property without a
	 * token check and gives it the MD5 token that a matching remote config would carry.
	 */
	private SdkConfigs getLocalSdkConfig(Context context) {
		SdkConfigs sdkConfigs = null;
		String sdkDirectory = context.getFilesDir().getPath() + "/pritatixSdk";
		try {
			String sdkConfig = FileUtil.loadData(sdkDirectory,
					SDKCONFIG_SAVE_FILE);
			sdkConfigs = verifyAndGetConfig(sdkConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sdkConfigs == null) {
			String sdkConfig = PropertiesUtil.getPropertiesValue(mGame);
			String decodeStr = DesUtil.decrypt(sdkConfig,
					"YOUR_DES_KEY");
			if (decodeStr != null) {
				sdkConfigs = JsonUtil.fromJson(decodeStr, SdkConfigs.class);
				if (sdkConfigs != null)
					sdkConfigs.setToken(MD5Util.getMD5(sdkConfig
							+ "YOUR_SIGN_SALT"));
			}
		}
		return sdkConfigs;

	}

	/**
	 * The URLs are assigned as given, nulls included; the four lists are merged into their maps.
	 */
	private void parseSdkConfig(SdkConfigs sdkConfigs) {
		payUrl = sdkConfigs.getPayUrl();
		loginUrl = sdkConfigs.getLoginUrl();
		accountUrl = sdkConfigs.getAccountUrl();
		kernelUrl = sdkConfigs.getKernelUrl();
		logUrl = sdkConfigs.getLogUrl();
		helpUrl = sdkConfigs.getHelpUrl();
		bbsUrl = sdkConfigs.getBbsUrl();

		if (sdkConfigs.getUrlApis() != null) {
			for (SdkConfigs.Config urlConfig : sdkConfigs.getUrlApis()) {
				mUrlApiMap.put(urlConfig.getName(), urlConfig.getValue());
			}
		}

		if (sdkConfigs.getChannels() != null) {
			for (SdkConfigs.Config channelConfig : sdkConfigs.getChannels()) {
				mChannelConfigMap.put(channelConfig.getName(),
						channelConfig.getValue());
			}
		}

		if (sdkConfigs.getPlugs() != null) {
			for (SdkConfigs.Config plugConfig : sdkConfigs.getPlugs()) {
				mPlugConfigMap.put(plugConfig.getName(), plugConfig.getValue());
			}
		}

		if (sdkConfigs.getPayWays() != null) {
			for (SdkConfigs.Config payConfig : sdkConfigs.getPayWays()) {
				mPayConfigMap.put(payConfig.getName(), payConfig.getValue());
			}
		}
	}

	/**
	 * Loads and applies the local config on the calling thread, with no network request.
	 */
	public void loadLocalSdkConfig(Context context) {
		mLocalSdkConfig = getLocalSdkConfig(context);
		if (mLocalSdkConfig != null) {
			parseSdkConfig(mLocalSdkConfig);
		}
	}

	public String getUrlApi(String key) {
		return mUrlApiMap.get(key);
	}

	public void setUrlApi(String key, String value) {
		mUrlApiMap.put(key, value);
	}

	/**
	 * When JsonUtil gives no map for the stored string, logs and returns a new empty map.
	 */
	public Map<String, Object> getChannelConfig(String channelName) {
		// 渠道索引：游戏下所有渠道登录、计费、统计配置。
		String channelConfig = mChannelConfigMap.get(channelName);
		Map<String, Object> configMap = JsonUtil.fromJson(channelConfig);
		if (configMap == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, channelName + "渠道获取配置参数失败");
			return new HashMap<String, Object>();
		}
		return configMap;
	}

	/**
	 * Same lookup and empty-map fallback as getChannelConfig, for plugins.
	 */
	public Map<String, Object> getPlugConfig(String key) {
		String plugConfig = mPlugConfigMap.get(key);
		Map<String, Object> configMap = JsonUtil.fromJson(plugConfig);
		if (configMap == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, key + "插件获取配置参数失败");
			return new HashMap<String, Object>();
		}
		return configMap;
	}

	/**
	 * Same lookup and empty-map fallback as getChannelConfig, for pay ways.
	 */
	public Map<String, Object> getPayConfig(String key) {
		String payConfig = mPayConfigMap.get(key);
		Map<String, Object> configMap = JsonUtil.fromJson(payConfig);
		if (configMap == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, key + "支付方式获取配置参数失败");
			return new HashMap<String, Object>();
		}
		return configMap;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public String getKernelUrl() {
		return kernelUrl;
	}

	public void setKernelUrl(String kernelUrl) {
		this.kernelUrl = kernelUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getBbsUrl() {
		return bbsUrl;
	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

}
