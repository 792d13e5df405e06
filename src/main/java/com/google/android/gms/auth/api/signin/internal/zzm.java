/*
 * Runs one sign-in service call as a Status operation: doExecute casts the client to zzg and calls
 * zze on its service, passing a zzn that wraps this operation and the client's zzg() value.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzm extends zzo<Status> {
    public zzm(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The cast throws ClassCastException if the client is of any other type.
        zzg signInClient = (zzg) anyClient;
        signInClient.getService().zze(new zzn(this), signInClient.zzg());
    }
}
