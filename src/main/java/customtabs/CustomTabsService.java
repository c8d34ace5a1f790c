/*
 * Calling side of the Custom Tabs service Binder interface. Stub.asInterface turns an IBinder into
 * a CustomTabsService: the local object when the binder lives in this process under the matching
 * descriptor, otherwise a Proxy. Each Proxy method writes the interface token and its arguments
 * into a pooled Parcel and sends it with a fixed transaction code. It then reads back an exception
 * marker and an int result. When transact returns false and a default implementation is set, the
 * call goes to that implementation instead.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
  abstract class Stub extends Binder implements CustomTabsService {
    /**
     * A null binder gives a null service rather than a Proxy around nothing.
     */
    public static CustomTabsService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // Only an in-process binder that attached an object under this descriptor returns non-null
      // here; for a remote binder it is null and a Proxy is built.
      IInterface iInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
      if (iInterface != null && iInterface instanceof CustomTabsService)
        return (CustomTabsService)iInterface; 
      return new Proxy(binder);
    }
    
    /**
     * Returns the static fallback every Proxy method uses when transact returns false; null means
     * no fallback and the method goes on to read the reply.
     */
    public static CustomTabsService getDefaultImpl() {
      return Proxy.defaultImpl;
    }
    
    private static class Proxy implements CustomTabsService {
      /**
       * Static, so one fallback is shared by all Proxy instances.
       */
      public static CustomTabsService defaultImpl;
      
      /**
       * Every transaction of this Proxy is sent to this binder.
       */
      private IBinder remote;
      
      Proxy(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      @Override
      public boolean mayLaunchUrl(CustomTabsCallback callback, Uri uri, Bundle extras) throws RemoteException {
        // parcel1 carries the request and parcel2 the reply; both are recycled in finally, even
        // when transact or readException throws.
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        boolean result = false;
        try {
          IBinder callbackBinder;
          // The receiver checks this token with enforceInterface, so it must be written before any
          // argument.
          parcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          } 
          // The callback's binder travels by reference so the service can call it back; a null
          // callback writes a null binder.
          parcel1.writeStrongBinder(callbackBinder);
          if (uri != null) {
            // The int flag tells the receiver whether a Uri follows: 1 for present, 0 for null.
            parcel1.writeInt(1);
            uri.writeToParcel(parcel1, 0);
          } else {
            parcel1.writeInt(0);
          } 
          if (extras != null) {
            parcel1.writeInt(1);
            extras.writeToParcel(parcel1, 0);
          } else {
            parcel1.writeInt(0);
          } 
          IBinder binder = this.remote;
          // Code 11 must match the receiving side's dispatch; a false return means the remote did
          // not handle the code.
          if (!binder.transact(11, parcel1, parcel2, 0) && 
            Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().mayLaunchUrl(callback, uri, extras); 
          // Rethrows any exception the remote wrote into the reply, so the result int is read only
          // after a successful call.
          parcel2.readException();
          // Booleans come back as ints: any nonzero value gives true, 0 gives false.
          if (parcel2.readInt() != 0)
            result = true; 
          return result;
        } finally {
          // The reply parcel is recycled before the request; both go back to the pool after the
          // early fallback return too.
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
      
      @Override
      public boolean newSession(CustomTabsCallback callback) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        boolean result = false;
        try {
          IBinder callbackBinder;
          parcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          } 
          parcel1.writeStrongBinder(callbackBinder);
          IBinder binder = this.remote;
          // This request carries only the token and the callback binder, under code 3.
          if (!binder.transact(3, parcel1, parcel2, 0) && 
            Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().newSession(callback); 
          parcel2.readException();
          if (parcel2.readInt() != 0)
            result = true; 
          return result;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
      
      @Override
      public boolean newSessionWithExtras(CustomTabsCallback callback, Bundle extras) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        boolean result = false;
        try {
          IBinder callbackBinder;
          parcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          } 
          parcel1.writeStrongBinder(callbackBinder);
          // A null extras Bundle is sent as a single 0 flag with no Bundle data.
          if (extras != null) {
            parcel1.writeInt(1);
            extras.writeToParcel(parcel1, 0);
          } else {
            parcel1.writeInt(0);
          } 
          IBinder binder = this.remote;
          if (!binder.transact(10, parcel1, parcel2, 0) && 
            Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().newSessionWithExtras(callback, extras); 
          parcel2.readException();
          if (parcel2.readInt() != 0)
            result = true; 
          return result;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
      
      @Override
      public int postMessage(CustomTabsCallback callback, String message, Bundle extras) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          IBinder callbackBinder;
          parcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          } 
          parcel1.writeStrongBinder(callbackBinder);
          // The message string follows the callback binder directly; the receiver must read it in
          // this position.
          parcel1.writeString(message);
          if (extras != null) {
            parcel1.writeInt(1);
            extras.writeToParcel(parcel1, 0);
          } else {
            parcel1.writeInt(0);
          } 
          IBinder binder = this.remote;
          if (!binder.transact(8, parcel1, parcel2, 0) && 
            Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().postMessage(callback, message, extras); 
          parcel2.readException();
          // Unlike the other methods, the reply int is returned as is rather than turned into a
          // boolean.
          return parcel2.readInt();
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
      
      @Override
      public boolean validateRelationship(CustomTabsCallback callback, Uri uri) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        boolean result = false;
        try {
          IBinder callbackBinder;
          parcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          if (callback != null) {
            callbackBinder = callback.asBinder();
          } else {
            callbackBinder = null;
          } 
          parcel1.writeStrongBinder(callbackBinder);
          if (uri != null) {
            parcel1.writeInt(1);
            uri.writeToParcel(parcel1, 0);
          } else {
            parcel1.writeInt(0);
          } 
          IBinder binder = this.remote;
          // Code 7 carries the callback binder, then the Uri flag and the Uri if present.
          if (!binder.transact(7, parcel1, parcel2, 0) && 
            Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().validateRelationship(callback, uri); 
          parcel2.readException();
          if (parcel2.readInt() != 0)
            result = true; 
          return result;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
      
      @Override
      public boolean warmup(long flags) throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        boolean result = false;
        try {
          parcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          // The flags travel as a 64-bit long after the token, under code 2.
          parcel1.writeLong(flags);
          IBinder binder = this.remote;
          if (!binder.transact(2, parcel1, parcel2, 0) && 
            Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().warmup(flags); 
          parcel2.readException();
          if (parcel2.readInt() != 0)
            result = true; 
          return result;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
  
  boolean mayLaunchUrl(CustomTabsCallback callback, Uri uri, Bundle extras) throws RemoteException;
  
  boolean newSession(CustomTabsCallback callback) throws RemoteException;
  
  boolean newSessionWithExtras(CustomTabsCallback callback, Bundle extras) throws RemoteException;
  
  /**
   * The only method here whose result is an int rather than a boolean.
   */
  int postMessage(CustomTabsCallback callback, String message, Bundle extras) throws RemoteException;
  
  boolean validateRelationship(CustomTabsCallback callback, Uri uri) throws RemoteException;
  
  boolean warmup(long flags) throws RemoteException;
}
