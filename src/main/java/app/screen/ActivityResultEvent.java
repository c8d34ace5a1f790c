/*
 * Carries one activity result. When dispatched, accept casts its target to ActivityResultListener
 * and passes the three stored values on through ScreenManager.dispatchActivityResult.
 */
package app.screen;

import android.content.Intent;

public final class ActivityResultEvent implements ScreenManager.ScreenEvent {
  public final int requestCode;
  public final int resultCode;
  public final Intent data;

  public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.data = data;
  }

  @Override
  public final void accept(Object obj) {
    ScreenManager.dispatchActivityResult(this.requestCode, this.resultCode, this.data, (ActivityResultListener) obj);
  }
}
