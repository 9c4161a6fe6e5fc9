/*
 * A button that connects or disconnects a named channel through the SDK singleton and colours its
 * background by state. A click picks the call from mStatus and passes mCallback, whose integer
 * result updates mStatus and the colour. mChannelName is never set here, so a subclass supplies
 * it.
 */
package com.pritatix.sdk.channel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

public abstract class ChannelButton extends Button {
	protected String mChannelName;
	private int mStatus;
	private int mConnectColor;
	private int mDisconnectColor;

	public ChannelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStatus = DISCONNECT_STATUS;
	    mConnectColor = Color.BLUE;
	    mDisconnectColor = Color.LTGRAY;
       
		setBackgroundColor(mDisconnectColor);
       
		this.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {  
				// Any status other than DISCONNECT_STATUS, switch or bind, counts as connected, so
				// a click sends disconnect.
				if(mStatus == DISCONNECT_STATUS) {
					PritatixSDK.getInstance().connect(mChannelName, mCallback);
				} else {
					PritatixSDK.getInstance().disconnect(mChannelName, mCallback);
				}
			}
       });
	}
	
    public static final int DISCONNECT_STATUS = 0;
    public static final int SWITCH_CONNECT_STATUS = 1;
    public static final int BIND_CONNECT_STATUS = 2;
	
    private Callable<Integer> mCallback = new Callable<Integer>() {
		@Override
		public void call(Integer result) {
			// A result outside 0 to 2 changes nothing.
			if(result == SWITCH_CONNECT_STATUS || result == BIND_CONNECT_STATUS) {
				connect(result);
			} else if(result == DISCONNECT_STATUS) {
				disconnect();
			}
		}
    };
		
	public void connect(int result) {
		mStatus = result;
		setBackgroundColor(mConnectColor);
	}
	
	public void disconnect() {
		mStatus = DISCONNECT_STATUS;
		setBackgroundColor(mDisconnectColor);		
	}
	
	/**
	 * Unlike the disconnect colour, this takes effect only at the next connect call.
	 */
	public void setConnectBackgroundColor(int color) {
		mConnectColor = color;
	}
	
	public void setDisconnectBackgroundColor(int color) {
		mDisconnectColor = color;
		if (mStatus == DISCONNECT_STATUS) {
			setBackgroundColor(mDisconnectColor);
		}
	}
}
