// Facebook SDK stand-in: ShareVideoContent, a video to share; on the share page's intent its local
// URL is the extra "videoLocalUrl" (Uri).
package com.facebook.share.model;

import android.content.Intent;

public final class ShareVideoContent extends ShareContent {
    public static final String EXTRA_VIDEO_LOCAL_URL = "videoLocalUrl";

    private final ShareVideo mVideo;

    private ShareVideoContent(Builder builder) {
        mVideo = builder.mVideo;
    }

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra(EXTRA_VIDEO_LOCAL_URL, mVideo.getLocalUrl());
    }

    public static final class Builder {
        private ShareVideo mVideo;

        public Builder setVideo(ShareVideo video) {
            mVideo = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
