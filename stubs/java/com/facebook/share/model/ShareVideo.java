// Facebook SDK stand-in: ShareVideo, the local video of a ShareVideoContent.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo {
    private final Uri mLocalUrl;

    private ShareVideo(Builder builder) {
        mLocalUrl = builder.mLocalUrl;
    }

    /**
     * Package-private here, while the SDK's getLocalUrl is public.
     */
    Uri getLocalUrl() {
        return mLocalUrl;
    }

    public static final class Builder {
        private Uri mLocalUrl;

        public Builder setLocalUrl(Uri localUrl) {
            mLocalUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
