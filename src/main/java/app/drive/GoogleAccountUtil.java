/*
 * Keeps the chosen account name under accountName in the private GoogleAccount preferences:
 * selectAccount writes it, clearSelectedAccount writes null, and getSelectedAccountName reads it
 * back, giving null when none is stored.
 */
package app.drive;

import android.content.Context;
import android.content.SharedPreferences;

import logging.Logger;

abstract class GoogleAccountUtil {
  private final static Logger logger = logging.LoggerFactory.getLogger("GoogleAccountUtil");

  /**
   * Get and return the selected account name from shared prefs.
   *
   * @return account name.
   */
  public static String getSelectedAccountName(Context context) {
    String selectedAccountName = loadAccountName(context);
    if (selectedAccountName != null) {
      logger.debug("Using previously selected Google account {}", selectedAccountName);
      return selectedAccountName;
    } else {
      return null;
    }
  }

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("GoogleAccount", Context.MODE_PRIVATE);
  }

  private static String loadAccountName(Context context) {
    SharedPreferences settings = getPreferences(context);
    return settings.getString("accountName", null);
  }

  public static void clearSelectedAccount(Context context) {
    saveAccountName(context, null);
  }

  private static void saveAccountName(Context context, String accountName) {
    // A null name removes the key, so later reads return null; apply writes to disk in the
    // background.
    getPreferences(context).edit().putString("accountName", accountName).apply();
  }

  public static void selectAccount(Context context, String accountName) {
    saveAccountName(context, accountName);
  }
}
