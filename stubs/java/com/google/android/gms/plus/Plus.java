// Stand-in for Google+ (com.google.android.gms.plus, play-services-plus), which Maven Central does
// not serve. Own code written from this app's caller (v1 LeftMenuFragment adds Plus.API and
// Plus.SCOPE_PLUS_LOGIN to a GoogleApiClient). Google+ has been shut down, so its client never
// connects: it reports API_UNAVAILABLE, which reaches the caller's onConnectionFailed.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * Declares Plus.API and the login scope for a GoogleApiClient, but its client never connects: each
 * connect posts an API_UNAVAILABLE result to the client's looper, and isConnected is always false.
 * The real library's people and account calls are absent, and getRemoteService ignores the account
 * and scopes it is given.
 */
public final class Plus {

    private static final Api.ClientKey<PlusClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                              Api.ApiOptions.NoOptions options, ConnectionCallbacks connectionCallbacks,
                                              OnConnectionFailedListener onConnectionFailedListener) {
                    return new PlusClient(looper);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope(Scopes.PLUS_LOGIN);

    private Plus() {
    }

    /** The client of the retired service: every connection attempt fails with API_UNAVAILABLE. */
    static final class PlusClient implements Api.Client {
        private final Handler handler;
        private boolean connecting;
        private String lastDisconnectMessage;

        PlusClient(Looper looper) {
            handler = new Handler(looper);
        }

        /** Like a real client, the outcome is reported later on the client's looper. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connecting = true;
            handler.post(() -> {
                // If disconnect runs before this task, connecting is false and no result is
                // reported.
                if (connecting) {
                    connecting = false;
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect(String reason) {
            lastDisconnectMessage = reason;
            connecting = false;
        }

        @Override
        public void disconnect() {
            connecting = false;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            throw new UnsupportedOperationException("Google+ does not provide sign-in");
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Plus.API: unavailable\n");
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public String getLastDisconnectMessage() {
            return lastDisconnectMessage;
        }
    }
}
