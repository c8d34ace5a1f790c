/*
 * Binder interface for reading the advertising ID and the limit-ad-tracking flag, implemented by
 * AdvertisingIdClient.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    boolean setAdTrackingLimited(boolean limit) throws RemoteException;

    String getId() throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;
}
