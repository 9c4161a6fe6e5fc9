/*
 * Connects a GoogleApiClient for the Games API in init and uses it to submit leaderboard scores,
 * unlock or increment achievements and open the leaderboard and achievement screens; it also
 * builds a plain-text PlusShare intent for sharing. Each game call runs at once when the client is
 * connected; otherwise it is wrapped in mConnectCallable and run by onConnected, which then clears
 * it, so only the latest pending call survives. onActivityResult turns the share result into a
 * JSON status for the share callback, and connects again after a successful sign-in resolution.
 * init must run first, since every other method uses the client or the activity it sets.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusShare;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * GooglePlay社交服务实现
 */
public class GoogleplaySocial extends SocialPlug implements PlugManager.IActivityActionListener {

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Replaced by each share call and invoked from onActivityResult with the JSON result; it is
	 * never cleared, so each result goes to the latest callback.
	 */
	private Callable<String> mShareCallable;
	/**
	 * Holds at most one deferred Games call; a second call made before the client connects
	 * overwrites the first, and only the last one set runs.
	 */
	private Callable<String> mConnectCallable;

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on the sign-in and
	 * share codes, and results for the two screen codes are ignored.
	 */
	private final int SIGN_IN_CODE = 0x672;
	private final int SHARE_REQUEST_CODE = 0x673;
	private final int SHOW_LEADERBOARD_CODE = 0x674;
	private final int SHOW_ACHIEVEMENT_CODE = 0x675;

	private Activity mActivity;

	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(@Nullable Bundle bundle) {
			if(mConnectCallable != null){
				mConnectCallable.call(null);
				mConnectCallable = null;
			}
		}

		@Override
		public void onConnectionSuspended(int i) {
			// Reconnects at once; a pending mConnectCallable stays set and runs on the next
			// onConnected.
			mGoogleApiClient.connect();
		}
	};

	private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
			try {
				// The resolution result comes back to onActivityResult under SIGN_IN_CODE; if
				// starting it throws, the exception is only printed and nothing reconnects.
				connectionResult.startResolutionForResult(mActivity, SIGN_IN_CODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void init(Activity activity) {
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(mConnectionCallbacks)
				.addOnConnectionFailedListener(mConnectionFailedListener)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();

		PlugManager.getInstance().registerActivityActionListener(this);

		mGoogleApiClient.connect();
		this.mActivity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean onNewIntent(Intent intent) {
		return false;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {


	}

	@Override
	public void onDestroy() {
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_REQUEST_CODE) {
			BaseBean baseBean = new BaseBean();
			// RESULT_OK gives status "1"; any other code, including a cancel, gives status "2"
			// with the message "Share Fail".
			if (resultCode == Activity.RESULT_OK) {
				baseBean.setStatus("1");
			} else {
				baseBean.setStatus("2");
				baseBean.setMessage("Share Fail");
			}
			if (mShareCallable != null) {
				String callbackData = ObjectUtil.getObjectToJsonString(baseBean);
				mShareCallable.call(callbackData);
			}
		}else if(requestCode == SIGN_IN_CODE){
			// Connecting again fires onConnected and any pending deferred call; a cancelled
			// sign-in leaves the client disconnected.
			if(resultCode == Activity.RESULT_OK){
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void share(String params, Callable<String> callable) {
		this.mShareCallable = callable;
		ShareBean shareBean = parseShareBean(params);
		// Unparseable params show a toast and return without calling the callback, although
		// mShareCallable was already replaced above.
		if (shareBean == null) {
			Toast.makeText(mActivity, ResUtil.getString(mActivity,"lt_data_format_msg"), Toast.LENGTH_LONG).show();
			return;
		}
		// 通过 PlusShareBuilder 创建一个设置好的分享 Intent
		Intent shareIntent = new PlusShare.Builder(mActivity).setType("text/plain")
				.setText(shareBean.getDescription())
				.setContentUrl(Uri.parse(shareBean.getLinkUrl())).getIntent();
		mActivity.startActivityForResult(shareIntent, SHARE_REQUEST_CODE);
	}

	@Override
	public void submitScore(final String id,final long score) {
		if(mGoogleApiClient.isConnected()){
			Games.Leaderboards.submitScore(mGoogleApiClient, id, score);
		}else{
			// Captures id and score so the submission runs from onConnected once the client
			// connects.
			mConnectCallable = new Callable<String>() {
				@Override
				public void call(String param) {
					Games.Leaderboards.submitScore(mGoogleApiClient, id, score);
				}
			};
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void showLeaderboards(final Activity activity) {
		if(mGoogleApiClient.isConnected()){
			activity.startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), SHOW_LEADERBOARD_CODE);
		}else{
			// The activity passed in, not mActivity, launches the screen, both now and when
			// deferred.
			mConnectCallable = new Callable<String>() {
				@Override
				public void call(String param) {
					activity.startActivityForResult(
							Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), SHOW_LEADERBOARD_CODE);
				}
			};
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void unlockAchievement(final String achievement, final int step) {
		if(mGoogleApiClient.isConnected()){
			// A positive step increments an incremental achievement by that amount, e.g. step 3
			// adds three steps; zero or a negative step unlocks it outright.
			if (step > 0) {
				Games.Achievements.increment(mGoogleApiClient, achievement, step);
			} else {
				Games.Achievements.unlock(mGoogleApiClient, achievement);
			}
		}else{
			mConnectCallable = new Callable<String>() {
				@Override
				public void call(String param) {
					if (step > 0) {
						Games.Achievements.increment(mGoogleApiClient, achievement, step);
					} else {
						Games.Achievements.unlock(mGoogleApiClient, achievement);
					}
				}
			};
			mGoogleApiClient.connect();
		}

	}

	@Override
	public void showAchievements(final Activity activity) {
		if(mGoogleApiClient.isConnected()){
			activity.startActivityForResult(Games.Achievements
					.getAchievementsIntent(mGoogleApiClient), SHOW_ACHIEVEMENT_CODE);
		}else{
			mConnectCallable = new Callable<String>() {
				@Override
				public void call(String param) {
					activity.startActivityForResult(Games.Achievements
							.getAchievementsIntent(mGoogleApiClient), SHOW_ACHIEVEMENT_CODE);
				}
			};
			mGoogleApiClient.connect();
		}
	}
	
}
