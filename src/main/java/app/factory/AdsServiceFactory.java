/*
 * Builds AdsService objects from two providers. b() takes one value from each provider, casts them
 * to Context and X2.a_2, and passes them to newInstance, which calls the AdsService constructor.
 * create is a static shortcut for the constructor.
 */
package app.factory;

import android.content.Context;

import com.google.android.gms.internal.ads.CB0;
import com.google.android.gms.internal.ads.lB0;

public final class AdsServiceFactory implements lB0 {
  private final CB0 contextProvider;

  private final CB0 configProvider;

  public AdsServiceFactory(CB0 contextProvider, CB0 configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AdsService b() {
    return newInstance((Context) contextProvider.b(), (X2.a_2) configProvider.b());
  }

  public static AdsServiceFactory create(CB0 contextProvider,
      CB0 configProvider) {
    return new AdsServiceFactory(contextProvider, configProvider);
  }

  public static AdsService newInstance(Context context, X2.a_2 config) {
    return new AdsService(context, config);
  }
}
