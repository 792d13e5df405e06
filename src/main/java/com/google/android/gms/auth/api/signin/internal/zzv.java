/*
 * Client-side binder proxy for zzu with three methods. Each one builds a request parcel through
 * the base class, writes the callbacks object and then the options, and sends a transaction. Only
 * the transaction code (101, 102 or 103) tells the three calls apart. None of them reads data from
 * the reply, so the caller learns of the outcome only through the callbacks object or a thrown
 * RemoteException.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zzv extends com.google.android.gms.internal.auth_api.zzc implements zzu {
    public zzv(IBinder iBinder, String str) {
        super(iBinder, str);
    }

    @Override
    public final void zzc(zzs signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        // Write order is the wire format: the receiving side reads the callbacks before the
        // options, so swapping these two writes would break the call.
        com.google.android.gms.internal.auth_api.zze.zzc(obtainAndWriteInterfaceToken, signInCallbacks);
        com.google.android.gms.internal.auth_api.zze.zzc(obtainAndWriteInterfaceToken, googleSignInOptions);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 101);
    }

    @Override
    public final void zzd(zzs signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        com.google.android.gms.internal.auth_api.zze.zzc(obtainAndWriteInterfaceToken, signInCallbacks);
        com.google.android.gms.internal.auth_api.zze.zzc(obtainAndWriteInterfaceToken, googleSignInOptions);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 102);
    }

    @Override
    public final void zze(zzs signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        com.google.android.gms.internal.auth_api.zze.zzc(obtainAndWriteInterfaceToken, signInCallbacks);
        com.google.android.gms.internal.auth_api.zze.zzc(obtainAndWriteInterfaceToken, googleSignInOptions);
        transactAndReadExceptionReturnVoid(obtainAndWriteInterfaceToken, 103);
    }
}
