/*
 * A ChannelButton built from XML attributes that sets its channel name to facebook after the
 * superclass constructor runs.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pritatix.sdk.channel.view.ChannelButton;

public class FacebookButton extends ChannelButton {

    public FacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mChannelName = "facebook";
    }
}
