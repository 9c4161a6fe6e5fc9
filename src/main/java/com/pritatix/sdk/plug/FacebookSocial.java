/*
 * Connects Facebook link, photo and video sharing, game requests and app invites to SDK callbacks.
 * init creates one callback manager, registers a callback with each of the three dialogs, and
 * subscribes to activity events. Dialog results arrive through onActivityResult and go to the
 * manager. Each of share, request and invite first stores the caller's callback, then shows its
 * dialog. The matching Facebook callback answers with a JSON bean: status "1" on success, or "2"
 * with a message on cancel or error.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * Facebook 分享、游戏邀请与好友推荐
 */
public class FacebookSocial extends SocialPlug implements PlugManager.IActivityActionListener{
	
	/**
	 * Set at the end of init and used for every toast, so share and invite need init to have run
	 * first.
	 */
	private Activity mActivity;
	
	/**
	 * Shared by all three dialogs; it only receives results because onActivityResult forwards
	 * them.
	 */
	private CallbackManager mCallbackManager;
    
    private ShareDialog mShareDialog; 	//Facebook分享Dialog（分享链接、分享照片、分享视频，UI模式）

    private GameRequestDialog mRequestDialog;

    private AppInviteDialog mInviteDialog;
    
    /**
     * Each callback field holds the latest caller only, so a second share started before the first
     * finishes takes over its result.
     */
    private Callable<String> mShareCallable;	//分享回调
    
    private Callable<String> mRequestCallable;	//邀请回调
    
    private Callable<String> mInviteCallable;	//推荐回调

	@Override
	public void init(Activity activity) {
		
		mCallbackManager = CallbackManager.Factory.create();
		
		mShareDialog = new ShareDialog(activity);	//分享
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			//分享回调
			@Override
			public void onSuccess(Sharer.Result result) {
				// With no stored callback the result is dropped silently.
				if (mShareCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("1");
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mShareCallable.call(retJson);
				}
			}
			@Override
			public void onCancel() {
				if (mShareCallable != null) {
					BaseBean retBean = new BaseBean();
	        		// Cancel and error share status "2" and differ only in the message text.
	        		retBean.setStatus("2");
	        		retBean.setMessage("Cancel Share");
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mShareCallable.call(retJson);
				}
			}
			@Override
			public void onError(FacebookException error) {
				if (mShareCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("2");
	        		retBean.setMessage("Share Fail: " + error.getMessage());
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mShareCallable.call(retJson);
				}
			}
		});
		
		mRequestDialog = new GameRequestDialog(activity);	//游戏邀请
		mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			//邀请回调
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				if (mRequestCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("1");
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mRequestCallable.call(retJson);
				}
			}
			@Override
			public void onCancel() {
				if (mRequestCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("2");
	        		retBean.setMessage("Cancel Request");
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mRequestCallable.call(retJson);
				}
			}
			@Override
			public void onError(FacebookException error) {
				if (mRequestCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("2");
	        		retBean.setMessage("Request Fail: " + error.getMessage());
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mRequestCallable.call(retJson);
				}
			}
		});
		
		mInviteDialog = new AppInviteDialog(activity);	//好友推荐
		mInviteDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
			//推荐回调
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				if (mInviteCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("1");
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mInviteCallable.call(retJson);
				}
			}
			@Override
			public void onCancel() {
				if (mInviteCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("2");
	        		retBean.setMessage("Cancel Invite");
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mInviteCallable.call(retJson);
				}
			}
			@Override
			public void onError(FacebookException error) {
				if (mInviteCallable != null) {
					BaseBean retBean = new BaseBean();
	        		retBean.setStatus("2");
	        		retBean.setMessage("Invite Fail: " + error.getMessage());
	        		String retJson = ObjectUtil.getObjectToJsonString(retBean);
	        		mInviteCallable.call(retJson);
				}
			}
		});
		
		// This subscription makes the activity forward onActivityResult here; without it no dialog
		// callback would ever fire.
		PlugManager.getInstance().registerActivityActionListener(this);//注册activity事件监听
		this.mActivity = activity;
	}
	
	@Override
	public void share(String data, Callable<String> shareCallable) {
		// The callback is stored before parsing, so it is kept even when parsing fails and no
		// dialog opens.
		this.mShareCallable = shareCallable;
		
		ShareBean shareBean = parseShareBean(data);
		if (shareBean == null) {
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_data_format_msg"), Toast.LENGTH_LONG).show();
			return ;
		}
		
		// The type picks the content kind; each branch checks that the dialog can show that
		// content, and shows a toast if not.
		String shareMode = shareBean.getType();
		if ("link".equals(shareMode)) {
			if (ShareDialog.canShow(ShareLinkContent.class)) {
		    	ShareLinkContent linkContent = new ShareLinkContent.Builder()
		                .setContentUrl(Uri.parse(shareBean.getLinkUrl()))
		                .build();
		    	mShareDialog.show(linkContent);
		    } else {
		    	Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_facebook_app_msg"), Toast.LENGTH_LONG).show();
		    }
		} else if ("photo".equals(shareMode)) {
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				SharePhoto photo = null;
				// A value starting with "/" is read as a local file and decoded into a bitmap;
				// anything else is passed to Facebook as an image URL.
				if (shareBean.getPhotoUri().startsWith("/")) {	//本地路径
					Bitmap bitmap = BitmapFactory.decodeFile(shareBean.getPhotoUri());
					photo = new SharePhoto.Builder()
							.setBitmap(bitmap)
							.build();
				} else {
					Uri imageUri = Uri.parse(shareBean.getPhotoUri());
					photo = new SharePhoto.Builder()
							.setImageUrl(imageUri)
							.build();
				}
				SharePhotoContent photoContent = new SharePhotoContent.Builder()
						.addPhoto(photo)
						.build();
				mShareDialog.show(photoContent);
			} else {
				Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_facebook_app_msg"), Toast.LENGTH_LONG).show();
			}
		} else if ("video".equals(shareMode)) {
			if (ShareDialog.canShow(ShareVideoContent.class)) {
				// The video value is always given as a local URL, with no remote case.
				Uri videoUri = Uri.parse(shareBean.getVideoUri());
				ShareVideo shareVideo = new ShareVideo.Builder()
						.setLocalUrl(videoUri)
						.build();
				ShareVideoContent videoContent = new ShareVideoContent.Builder()
						.setVideo(shareVideo)
						.build();
				mShareDialog.show(videoContent);
			} else {
				Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_facebook_app_msg"), Toast.LENGTH_LONG).show();
			}
		} else if ("medium".equals(shareMode)) {//不做处理
			
			
		} else {
			// Any other type, including a null one, gets a toast naming Facebook plus the
			// invalid-method text.
			Toast.makeText(mActivity, "Facebook" + ResUtil.getString(mActivity, "lt_share_way_invalid_msg"), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void request(String data, Callable<String> requestCallable) {
		// The raw data string becomes the request message as-is, with no parsing and no canShow
		// check.
		this.mRequestCallable = requestCallable;
		
		GameRequestContent content = new GameRequestContent.Builder()
		        .setMessage(data)
		        .build();
		mRequestDialog.show(content);
	}
	
	@Override
	public void invite(String data, Callable<String> inviteCallable) {
		this.mInviteCallable = inviteCallable;
		
		InviteBean inviteBean = parseInviteBean(data);
		if (inviteBean == null) {
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_data_format_msg"), Toast.LENGTH_LONG).show();
			return ;
		}
		
		// Unlike sharing, invite needs only a single canShow check with no content type.
		if (AppInviteDialog.canShow()) {
		    AppInviteContent content = new AppInviteContent.Builder()
		            .setApplinkUrl(inviteBean.getAppLinkUrl())
		            .setPreviewImageUrl(inviteBean.getPreviewImageUrl())
		            .build();
		    mInviteDialog.show(content);
		} else {
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_facebook_app_msg"), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The lifecycle hooks are empty; only activity results matter to this plugin.
	 */
	@Override
	public void onStart() {}
	
	@Override
	public void onResume() {}
	
	@Override
	public void onPause() {}
	
	@Override
	public void onStop() {}
	
	@Override
	public void onDestroy() {}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		mCallbackManager.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * It does not look at the intent and always returns false.
	 */
	@Override
	public boolean onNewIntent(Intent intent) {
		return false;
	}

}
