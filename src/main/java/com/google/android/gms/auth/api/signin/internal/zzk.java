/*
 * Runs one sign-in service call as a Status operation: doExecute casts the client to zzg and calls
 * zzd on its service, passing a zzl that wraps this operation and the client's zzg() value.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzk extends zzo<Status> {
    public zzk(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // On failure the result is simply the Status passed in.
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzg signInClient = (zzg) anyClient;
        signInClient.getService().zzd(new zzl(this), signInClient.zzg());
    }
}
