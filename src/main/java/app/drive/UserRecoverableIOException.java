/*
 * Carries a UserRecoverableAuthException through IOException paths, and getCause returns it typed
 * so callers can reach its intent.
 */
package app.drive;

import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class UserRecoverableIOException extends IOException {

  private final UserRecoverableAuthException recoverableCause;

  public UserRecoverableIOException(UserRecoverableAuthException cause) {
    super(cause);
    this.recoverableCause = cause;
  }

  @Override
  public UserRecoverableAuthException getCause() {
    return recoverableCause;
  }

}
