// Stand-in for Google Play services' GoogleApiClient (Google Play services is an app these machines
// lack): connect() always succeeds and reports onConnected through the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
    private final Map<Api<?>, Object> mApis;
    private boolean mConnected;
    private boolean mConnecting;

    private final Runnable mConnectTask = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            mConnected = true;
            // A copy: a callback may unregister itself while being told.
            for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Map<Api<?>, Object> apis, List<ConnectionCallbacks> callbacks) {
        mApis = apis;
        mCallbacks.addAll(callbacks);
    }

    /** (Re)connects; every registered callback hears onConnected once the main looper runs. */
    public void connect() {
        // Only a pending connect is ignored; once connected, connect() reports onConnected again,
        // while Play services ignores it.
        if (mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(mConnectTask);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnectTask);
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        // No duplicate check and no onConnected when already connected; Play services does both.
        mCallbacks.add(callbacks);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    /** The options the API was added with (null when added without options or not added). */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) mApis.get(api);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> mApis = new HashMap<Api<?>, Object>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public Builder addApi(Api<?> api) {
            mApis.put(api, null);
            return this;
        }

        /** Scopes are granted here without asking. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /** The connection never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis, mCallbacks);
        }
    }
}
