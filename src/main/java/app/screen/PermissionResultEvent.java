/*
 * Holds the outcome of one permission request. accept casts its target to PermissionResultListener
 * and hands over the request code and both arrays, which are stored exactly as they were passed
 * in.
 */
package app.screen;

public final class PermissionResultEvent implements ScreenManager.ScreenEvent {
  public final int requestCode;
  public final String[] permissions;
  public final int[] grantResults;

  public PermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
    this.requestCode = requestCode;
    this.permissions = permissions;
    this.grantResults = grantResults;
  }

  @Override
  public final void accept(Object obj) {
    ScreenManager.dispatchPermissionResult(this.requestCode, this.permissions, this.grantResults, (PermissionResultListener) obj);
  }
}
