// Facebook SDK stand-in: SharePhotoContent, photos to share; on the share page's intent they are
// the extra "photos" (ArrayList<Bundle>, one SharePhoto Bundle each, in the order added).
package com.facebook.share.model;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    public static final String EXTRA_PHOTOS = "photos";

    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(Builder builder) {
        mPhotos = new ArrayList<SharePhoto>(builder.mPhotos);
    }

    @Override
    public void putExtras(Intent intent) {
        ArrayList<Bundle> photos = new ArrayList<Bundle>();
        for (SharePhoto photo : mPhotos) {
            photos.add(photo.toBundle());
        }
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
    }

    public static final class Builder {
        private final List<SharePhoto> mPhotos = new ArrayList<SharePhoto>();

        /**
         * Null is kept and fails in putExtras; the SDK skips it.
         */
        public Builder addPhoto(SharePhoto photo) {
            mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
