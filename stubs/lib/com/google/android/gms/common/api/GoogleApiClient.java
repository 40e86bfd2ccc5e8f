// Stand-in for Google Play services' GoogleApiClient (not served here): connects at once (reported on the main looper); no account, no server.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> callbacks;
    private Activity autoManageActivity;
    private volatile boolean connected;
    private volatile boolean connecting;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, Activity autoManageActivity) {
        this.callbacks = callbacks;
        this.autoManageActivity = autoManageActivity;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
        return new PendingResult<Status>(new Status(0));
    }

    /** Takes the FragmentActivity that enableAutoManage was given (typed as its base class Activity). */
    public void stopAutoManage(Activity activity) {
        // Only forgets the activity, so the client stays connected. In Play services,
        // stopAutoManage also disconnects the client.
        if (autoManageActivity == activity) {
            autoManageActivity = null;
        }
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private Activity autoManageActivity;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public <O> Builder addApi(Api api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** The stand-in never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** An auto-managed client connects as soon as it is built. */
        public Builder enableAutoManage(Activity activity, int clientId, OnConnectionFailedListener listener) {
            // The client id is ignored. The client is also not connected and disconnected with the
            // activity's start and stop, as Play services does.
            autoManageActivity = activity;
            return this;
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, 0, listener);
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(callbacks, autoManageActivity);
            if (autoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }
}
