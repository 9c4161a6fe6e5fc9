// Facebook SDK stand-in: CallbackManager, which hands the answer of a Facebook page started for
// result (login, share, game request, app invite) to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns whether a callback is registered for requestCode (and so was handed the answer). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
