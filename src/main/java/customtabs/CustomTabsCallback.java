/*
 * Binder callback interface for Custom Tabs, plus Stub, the receiving side that reads each
 * incoming Parcel and dispatches it to one abstract method by transaction code. Callers must write
 * arguments in exactly the order Stub reads them, with an int flag before each Uri or Bundle: 0
 * for null, anything else for present. Codes without a case fall through to Binder's own handling.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
  abstract class Stub extends Binder implements CustomTabsCallback {
    public Stub() {
      // Registering the descriptor makes queryLocalInterface on this binder return this object, so
      // same-process callers can skip marshalling.
      attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // 1598968902 is the interface transaction, answered with the descriptor
      if (code != 1598968902) {
        String str;
        int value;
        Uri uri;
        boolean flag;
        Bundle bundle;
        switch (code) {
          default:
            return super.onTransact(code, data, reply, flags);
          case 7:
            // Throws SecurityException unless the caller wrote this exact interface token first,
            // so a parcel built for another interface is rejected before any field is read.
            data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            str = data.readString();
            // A nonzero flag means a Bundle follows; for example a caller that wrote 0 here gets
            // null passed to extraCallbackWithResult.
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            } 
            // This is the only case that sends data back, so the reply carries the exception
            // marker and then a presence flag for the result.
            Bundle resultBundle = extraCallbackWithResult(str, bundle);
            // Writing the no-exception marker first lets the caller's readException pass before it
            // reads the flag.
            reply.writeNoException();
            if (resultBundle != null) {
              reply.writeInt(1);
              // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a return
              // value.
              resultBundle.writeToParcel(reply, 1);
              return true;
            } 
            reply.writeInt(0);
            return true;
          case 6:
            data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            // The wire order here is int, Uri flag and Uri, boolean encoded as an int, then Bundle
            // flag and Bundle; for example 0 for the boolean slot gives false.
            value = data.readInt();
            if (data.readInt() != 0) {
              uri = Uri.CREATOR.createFromParcel(data);
            } else {
              uri = null;
            } 
            flag = false;
            if (data.readInt() != 0)
              flag = true; 
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            } 
            onRelationshipValidationResult(value, uri, flag, bundle);
            reply.writeNoException();
            return true;
          case 5:
            data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            str = data.readString();
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            } 
            onPostMessage(str, bundle);
            reply.writeNoException();
            return true;
          case 4:
            data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            } 
            onMessageChannelReady(bundle);
            reply.writeNoException();
            return true;
          case 3:
            data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            str = data.readString();
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            } 
            onExtraCallback(str, bundle);
            reply.writeNoException();
            return true;
          case 2:
            data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
            value = data.readInt();
            if (data.readInt() != 0) {
              bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
              bundle = null;
            } 
            onNavigationEvent(value, bundle);
            reply.writeNoException();
            return true;
        } 
      } 
      // Answers the interface transaction by writing the descriptor string.
      reply.writeString("android.support.customtabs.ICustomTabsCallback");
      return true;
    }
  }
  
  /**
   * Its Bundle return value goes back to the caller through the reply parcel; null is sent as flag
   * 0.
   */
  Bundle extraCallbackWithResult(String name, Bundle args);
  
  void onExtraCallback(String name, Bundle args);
  
  void onMessageChannelReady(Bundle extras);
  
  void onNavigationEvent(int value, Bundle extras);
  
  void onPostMessage(String message, Bundle extras);
  
  void onRelationshipValidationResult(int value, Uri uri, boolean flag, Bundle extras);
}
