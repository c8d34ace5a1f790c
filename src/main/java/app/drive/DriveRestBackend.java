/*
 * Sends Drive REST requests for one account, using an OAuth token for the drive.appdata scope that
 * is fetched on first use and cached in cachedToken. execute adds the User-Agent and Authorization
 * headers and tries up to five times while the answer is 401 or 403, clearing the cached token
 * after each such answer so the next try fetches a fresh one. Fetching the token itself retries
 * I/O failures with growing delays.
 */
package app.drive;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.UserRecoverableAuthException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import app.json.JsonObject;

import logging.Logger;

/** Performs authorized requests against the Drive REST API. */
final class DriveRestBackend {
  private static final Logger logger = logging.LoggerFactory.getLogger("DriveRestApiBackend");

  private final Context appContext;
  private final Account account;
  private final String userAgent;
  private String cachedToken;
  private final OkHttpClient httpTransport = new OkHttpClient();

  public DriveRestBackend(final Context context, String userAgent, String accountName) {
    this.appContext = context;
    this.userAgent = userAgent;
    this.account = new Account(accountName, "com.google");
  }

  private void clearAccessToken() throws IOException {
    // The field is nulled before the clear call, so even when clearing fails the next
    // getAccessToken fetches anew.
    String token = cachedToken;
    cachedToken = null;
    if (token == null) return;

    try {
      logger.trace("Clearing access token");
      com.google.android.gms.auth.GoogleAuthUtil.clearToken(appContext, token);
    } catch (com.google.android.gms.auth.GoogleAuthException e) {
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
      // Auth failures the user can fix become UserRecoverableIOException so callers can show the
      // fix intent; other auth errors become plain IOException.
      throw new UserRecoverableIOException(e);
    } catch (com.google.android.gms.auth.GoogleAuthException e) {
      throw new IOException(e);
    }
  }

  private String fetchAccessToken() throws IOException, com.google.android.gms.auth.GoogleAuthException {
    String scope = "oauth2: https://www.googleapis.com/auth/drive.appdata";

    logger.trace("Retrieving access token");
    long delay = 300;
    long timeLimit = 5000;
    long time = 0;
    // Only IOException is retried, with sleeps growing by 1.5: 300, 450, 675, 1012, 1518 and 2277
    // ms; the seventh failure, after 6232 ms of sleeping, is rethrown.
    for (;;) {
      try {
        return com.google.android.gms.auth.GoogleAuthUtil.getToken(appContext, account, scope);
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

  public JsonObject getJson(HttpUrl url) throws IOException {
    DriveResponse response = fetchResponse(url);
    return response.parseJson();
  }

  public DriveResponse execute(Request.Builder builder) throws IOException {
    builder.header("User-Agent", userAgent);

    long delay = 300;
    for (int i = 1; i <= 5; i++) {
      // header replaces any earlier Authorization value, so each try carries the current token.
      builder.header("Authorization", "Bearer " + getAccessToken());

      Request request = builder.build();
      logger.trace("#{}: {} {}", i, request.method(), request.url());

      Response response = httpTransport.newCall(request).execute();
      int statusCode = response.code();
      logger.trace(" -> {} {}", statusCode, response.message());

      // Only 403 waits before the next try, first 300 ms and then 1.5 times longer each time.
      if (statusCode == 403) {
        try {
          Thread.sleep(delay);
          delay *= 1.5f;
        } catch (InterruptedException ie) {}
      }
      // Every other status, success or error, goes back to the caller to check.
      if (statusCode != 401 && statusCode != 403) {
        return DriveResponse.fromResponse(response);
      }
      // Retry with a freshly fetched token.
      response.close();
      clearAccessToken();
    }
    // Reached when all five tries were answered with 401 or 403.
    logger.warn("Access denied");
    throw new IOException("Access denied");
  }

  public DriveResponse delete(HttpUrl url) throws IOException {
    return execute(new Request.Builder().url(url).delete());
  }

  public DriveResponse fetchResponse(HttpUrl url) throws IOException {
    return execute(new Request.Builder().url(url));
  }

  public DriveResponse sendContent(HttpUrl url, RequestBody content) throws IOException {
    return execute(new Request.Builder().url(url).put(content));
  }
}
