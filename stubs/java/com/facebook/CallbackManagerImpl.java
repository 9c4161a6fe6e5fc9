// Facebook SDK stand-in: the CallbackManager that CallbackManager.Factory.create() returns.
// A page answers with an "error" extra (onError), RESULT_OK (onSuccess) or anything else (onCancel).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    /** Extra of a page's answer holding an error message; when present it decides the outcome. */
    public static final String EXTRA_ERROR = "error";

    /** Turns a page's RESULT_OK answer into the value its callback's onSuccess receives. */
    public interface ResultReader<T> {
        T read(Intent data);
    }

    private final Map<Integer, Registration<?>> mRegistrations = new HashMap<Integer, Registration<?>>();

    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, ResultReader<T> reader) {
        mRegistrations.put(requestCode, new Registration<T>(callback, reader));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = mRegistrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static final class Registration<T> {
        private final FacebookCallback<T> mCallback;
        private final ResultReader<T> mReader;

        Registration(FacebookCallback<T> callback, ResultReader<T> reader) {
            mCallback = callback;
            mReader = reader;
        }

        void deliver(int resultCode, Intent data) {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            if (error != null) {
                mCallback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                mCallback.onSuccess(mReader.read(data));
            } else {
                mCallback.onCancel();
            }
        }
    }
}
