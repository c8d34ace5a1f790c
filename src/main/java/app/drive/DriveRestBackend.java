package app.drive;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.UserRecoverableAuthException;

import f5.A_2;
import f5.B_2;
import f5.u_2;
import f5.x_2;
import f5.z_2;

import java.io.IOException;

import app.json.JsonObject;

import logging.Logger;

/** Performs authorized requests against the Drive REST API. */
final class DriveRestBackend {
  private static final Logger logger = logging.LoggerFactory.getLogger("DriveRestApiBackend");

  private final Context appContext;
  private final Account account;
  private final String userAgent;
  /**
   * Reused for every request until a 401 or 403 clears it.
   */
  private String cachedToken;
  private final x_2 httpTransport = new x_2();

  public DriveRestBackend(final Context context, String userAgent, String accountName) {
    this.appContext = context;
    this.userAgent = userAgent;
    this.account = new Account(accountName, "com.google");
  }

  /**
   * The cache is emptied before the clear call, so the next request fetches a new token even if
   * clearing fails. Does nothing when no token is cached.
   */
  private void clearAccessToken() throws IOException {
    String token = cachedToken;
    cachedToken = null;
    if (token == null) return;

    try {
      logger.trace("Clearing access token");
      k3.b_2.a(appContext, token);
    } catch (k3.a_2 e) {
      logger.warn("Error clearing access token", e);
      throw new IOException(e);
    }
  }

  private String getAccessToken() throws IOException {
    try {
      if (cachedToken == null) {
        cachedToken = fetchAccessToken();
      }
      return cachedToken;
    } catch (UserRecoverableAuthException e) {
      throw new UserRecoverableIOException(e);
    } catch (k3.a_2 e) {
      throw new IOException(e);
    }
  }

  private String fetchAccessToken() throws IOException, k3.a_2 {
    String scope = "oauth2: https://www.googleapis.com/auth/drive.appdata";

    logger.trace("Retrieving access token");
    // Only IOException is retried; other errors end the loop at once. Delays run 300, 450, 675,
    // 1012, 1518 and 2277 ms, which totals 6232 ms, so the seventh failure is thrown. An
    // interrupted sleep still counts its full delay.
    long delay = 300;
    long timeLimit = 5000;
    long time = 0;
    for (;;) {
      try {
        return k3.b_2.b(appContext, account, scope);
      } catch (IOException e) {
        if (time >= timeLimit) {
          logger.warn("Access token could not be retrieved");
          throw e;
        }
        try { Thread.sleep(delay); } catch (InterruptedException ie) {}
        time += delay;
        delay *= 1.5f;
      }
    }
  }

  public JsonObject getJson(u_2 url) throws IOException {
    DriveResponse response = fetchResponse(url);
    return response.parseJson();
  }

  /**
   * Up to five attempts. Each attempt sets Authorization from the current token. A 401 or 403
   * clears the token and retries. Any other status, including errors, is returned to the caller.
   */
  public DriveResponse execute(z_2.a_2 builder) throws IOException {
    // Set once; the builder is reused, so every attempt keeps it.
    builder.g("User-Agent", userAgent);

    long delay = 300;
    for (int i = 1; i <= 5; i++) {
      builder.g("Authorization", "Bearer " + getAccessToken());

      z_2 request = builder.b();
      logger.trace("#{}: {} {}", i, request.g(), request.i());

      B_2 response = httpTransport.y(request).a();
      int statusCode = response.l();
      logger.trace(" -> {} {}", statusCode, response.M());

      // Only 403 waits before retrying: 300, 450, 675, 1012, then 1518 ms.
      if (statusCode == 403) {
        try {
          Thread.sleep(delay);
          delay *= 1.5f;
        } catch (InterruptedException ie) {}
      }
      if (statusCode != 401 && statusCode != 403) {
        return DriveResponse.fromResponse(response);
      }
      // Retry with a freshly fetched token.
      clearAccessToken();
    }
    logger.warn("Access denied");
    throw new IOException("Access denied");
  }

  public DriveResponse getResponse(u_2 url) throws IOException {
    return execute(new z_2.a_2().m(url).c());
  }

  public DriveResponse fetchResponse(u_2 url) throws IOException {
    return execute(new z_2.a_2().m(url));
  }

  public DriveResponse sendContent(u_2 url, A_2 content) throws IOException {
    return execute(new z_2.a_2().m(url).k(content));
  }
}
