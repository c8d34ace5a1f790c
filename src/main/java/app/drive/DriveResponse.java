/*
 * Turns an OkHttp response into an immutable snapshot: fromResponse reads the whole body into
 * memory and closes it, so status, headers and body can be read any number of times afterward.
 * parseJson and getBodyString decode the bytes with the Content-Type charset, defaulting to UTF-8.
 */
package app.drive;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.json.JsonObject;
import app.json.JsonParseException;

import logging.Logger;

/** Buffered copy of an HTTP response; the original body is closed right after reading it. */
public class DriveResponse {
  private static final Logger logger = logging.LoggerFactory.getLogger("DriveRestApiBackend");

  private final int statusCode;
  private final Headers headers;
  private final MediaType mediaType;
  private final byte[] body;

  private DriveResponse(int statusCode, Headers headers, MediaType mediaType, byte[] body) {
    this.statusCode = statusCode;
    this.headers = headers;
    this.mediaType = mediaType;
    this.body = body;
  }

  private Charset getCharset() {
    // Falls back to UTF-8 both when there is no content type and when it names no charset.
    return mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
  }

  public static DriveResponse fromResponse(Response response) throws IOException {
    ResponseBody body = response.body();
    // Without a body there is nothing to buffer, so no snapshot is built.
    if (body == null) {
      logger.warn("Response body is null");
      throw new IOException("Response body is null");
    }

    MediaType mediaType = body.contentType();
    // The full body is held in memory, so downloaded files must fit in the heap.
    byte[] data = body.bytes();
    body.close();

    return new DriveResponse(response.code(), response.headers(), mediaType, data);
  }

  public int getStatusCode() {
    return statusCode;
  }

  public byte[] getBody() {
    return body;
  }

  public int getBodyLength() {
    return body.length;
  }

  public String getHeader(String key) {
    return headers.get(key);
  }

  public JsonObject parseJson() throws IOException {
    try {
      return JsonObject.parse(getBodyString());
    } catch (JsonParseException e) {
      // Parse errors become IOException so callers handle a single exception type.
      throw new IOException(e);
    }
  }

  public String getBodyString() throws UnsupportedEncodingException {
    return new String(body, getCharset().name());
  }
}
