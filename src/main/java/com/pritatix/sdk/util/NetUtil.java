package com.pritatix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

	/**
	 * State of the active network: 0 none (or not readable), 1 Wi-Fi or another non-mobile
	 * network, 2 mobile network.
	 */
	public static int getNetWorkState(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return 0;
			}
			// Only TYPE_MOBILE gives 2; Ethernet, VPN or any other connected type gives 1.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 2;
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
