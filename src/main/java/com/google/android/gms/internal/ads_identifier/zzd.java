/*
 * Advertising-id proxy built on zza. Each method opens a request with zza() and sends it through
 * zzb with its own code. It then reads one value from the reply and recycles the reply, as zzb's
 * contract requires.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
    public zzd(IBinder iBinder) {
        super(iBinder);
    }

    @Override
    public final String zzc() throws RemoteException {
        Parcel transactAndReadException = zzb(zza(), 1);
        // The value must be read before recycle, because a recycled parcel can no longer be read;
        // readString may return null.
        String readString = transactAndReadException.readString();
        transactAndReadException.recycle();
        return readString;
    }

    @Override
    public final boolean zzd() throws RemoteException {
        Parcel transactAndReadException = zzb(zza(), 6);
        boolean result = zzc.zzb(transactAndReadException);
        transactAndReadException.recycle();
        return result;
    }

    @Override
    public final boolean zze(boolean value) throws RemoteException {
        Parcel request = zza();
        // The argument is ignored; true is always written.
        zzc.zza(request, true);
        Parcel transactAndReadException = zzb(request, 2);
        boolean result = zzc.zzb(transactAndReadException);
        transactAndReadException.recycle();
        return result;
    }
}
