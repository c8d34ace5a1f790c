package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder calls. Every request parcel begins with the interface token, so the remote side
 * can check which interface is called.
 */
public abstract class AdvertisingIdProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    protected AdvertisingIdProxy(IBinder binder, String descriptor) {
        this.binder = binder;
    }

    protected final Parcel newParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * The request parcel is always recycled. On an exception the reply is recycled as well;
     * otherwise the caller owns the reply and must recycle it.
     */
    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(code, data, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            obtain.readException();
            return obtain;
        } catch (RemoteException | RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
