// Facebook SDK stand-in: GameRequestDialog. Game requests need Facebook's app or servers, so show
// starts this stand-in's game request page for result; it answers RESULT_OK (Result), RESULT_CANCELED or "error".
// Page: action "com.facebook.standin.GAME_REQUEST", request code 0xFB03, extras of GameRequestContent.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

public final class GameRequestDialog extends PageDialog<GameRequestContent, GameRequestDialog.Result> {
    public static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";
    public static final int REQUEST_CODE = 0xFB03;

    public GameRequestDialog(Activity activity) {
        super(activity, ACTION_GAME_REQUEST, REQUEST_CODE);
    }

    @Override
    Result newResult() {
        return new Result();
    }

    public static final class Result {
        private Result() {
        }
    }
}
