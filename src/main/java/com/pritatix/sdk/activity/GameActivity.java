/*
 * Starts the SDK when the activity is created, with a game callback that only logs each result
 * JSON. It then forwards every lifecycle step, new intent and activity result to whatever
 * PritatixSDK.getInstance() returns. Each forward first checks that instance for null, so events
 * that arrive while no service is set are dropped instead of throwing.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.IChannelService;

/**
 * 游戏主界面：初始化SDK，并把SDK需要的Activity事件交给当前服务
 */
public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initSDK receives this activity and the callback; the four callback methods here only
		// write the JSON they get to the log under TAG.
		PritatixSDK.initSDK(this, new IPritaTixCallback() {
			@Override
			public void loginCallBack(String json) {
				Log.i(TAG, "login: " + json);
			}

			@Override
			public void payCallBack(String json) {
				Log.i(TAG, "pay: " + json);
			}

			@Override
			public void loginOutCallBack(String json) {
				Log.i(TAG, "logout: " + json);
			}

			@Override
			public void quitCallBack(String json) {
				Log.i(TAG, "quit: " + json);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (PritatixSDK.getInstance() != null) {
			PritatixSDK.getInstance().onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PritatixSDK.getInstance() != null) {
			PritatixSDK.getInstance().onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (PritatixSDK.getInstance() != null) {
			PritatixSDK.getInstance().onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (PritatixSDK.getInstance() != null) {
			PritatixSDK.getInstance().onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The SDK is told before super.onDestroy() runs, so the service still sees a live activity
		// when it cleans up.
		if (PritatixSDK.getInstance() != null) {
			PritatixSDK.getInstance().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (PritatixSDK.getInstance() != null) {
			PritatixSDK.getInstance().onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The instance is read once into a local, so the null check and the call use the same
		// object.
		IChannelService service = PritatixSDK.getInstance();
		if (service != null) {
			service.onActivityResult(requestCode, resultCode, data);
		}
	}
}
