/*
 * A ChannelButton built from XML attributes that sets its channel name to googleplay once the
 * superclass constructor has run.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pritatix.sdk.channel.view.ChannelButton;

/**
 * Google Play 渠道按钮
 */
public class GooglePlayButton extends ChannelButton {

    public GooglePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mChannelName = "googleplay";
    }
}
