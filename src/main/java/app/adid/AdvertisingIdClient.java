/*
 * Calls a remote advertising ID service over a binder. Each method gets a request parcel that
 * already carries the interface token from newParcel, sends it with a fixed transaction code
 * through transactAndRead, reads the result from the reply and then recycles the reply. The codes
 * are 1 for getId, 2 for setAdTrackingLimited and 6 for isAdTrackingLimited, and they must match
 * the remote side's numbering.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdClient extends AdvertisingIdProxy implements AdvertisingIdService {
    AdvertisingIdClient(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingLimited(boolean limit) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = newParcel();
        Image.writeBoolean(obtainAndWriteInterfaceToken, limit);
        // transactAndRead has already recycled the request, so only the reply needs recycling
        // below.
        Parcel transactAndReadExceptionReturnVoid = transactAndRead(2, obtainAndWriteInterfaceToken);
        boolean result = Image.readBoolean(transactAndReadExceptionReturnVoid);
        transactAndReadExceptionReturnVoid.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = newParcel();
        Parcel transactAndReadExceptionReturnVoid = transactAndRead(1, obtainAndWriteInterfaceToken);
        String readString = transactAndReadExceptionReturnVoid.readString();
        transactAndReadExceptionReturnVoid.recycle();
        return readString;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = newParcel();
        Parcel transactAndReadExceptionReturnVoid = transactAndRead(6, obtainAndWriteInterfaceToken);
        boolean result = Image.readBoolean(transactAndReadExceptionReturnVoid);
        transactAndReadExceptionReturnVoid.recycle();
        return result;
    }
}
