// Facebook SDK stand-in: GameRequestContent, a game request to send; on the game request page's
// intent its message is the extra "message".
package com.facebook.share.model;

import android.content.Intent;

public final class GameRequestContent implements PageContent {
    public static final String EXTRA_MESSAGE = "message";

    private final String mMessage;

    private GameRequestContent(Builder builder) {
        mMessage = builder.mMessage;
    }

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra(EXTRA_MESSAGE, mMessage);
    }

    public static final class Builder {
        private String mMessage;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
