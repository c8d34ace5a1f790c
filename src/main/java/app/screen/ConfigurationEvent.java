/*
 * Wraps a new Configuration so ScreenManager can deliver it, through dispatchConfigurationChanged,
 * to each attached presenter that implements ConfigurationListener.
 */
package app.screen;

import android.content.res.Configuration;

public final class ConfigurationEvent implements ScreenManager.ScreenEvent {
  public final Configuration newConfig;

  public ConfigurationEvent(Configuration newConfig) {
    this.newConfig = newConfig;
  }

  @Override
  public final void accept(Object obj) {
    ScreenManager.dispatchConfigurationChanged(this.newConfig, (ConfigurationListener) obj);
  }
}
