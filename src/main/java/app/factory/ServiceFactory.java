/*
 * Supplies ServiceObject values: create returns InstanceHolder.getInstance(), while b and
 * newInstance build a new ServiceObject on each call.
 */
package app.factory;

import com.google.android.gms.internal.ads.lB0;

public final class ServiceFactory implements lB0 {
  @Override
  public ServiceObject b() {
    return newInstance();
  }

  public static ServiceFactory create() {
    return InstanceHolder.getInstance();
  }

  public static ServiceObject newInstance() {
    return new ServiceObject();
  }
}
