package app.drive;

import f5.B_2;
import f5.C_2;
import f5.t_2;
import f5.w_2;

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
  private final t_2 headers;
  private final w_2 mediaType;
  /**
   * Holds the whole body in memory; getBody returns this same array.
   */
  private final byte[] body;

  private DriveResponse(int statusCode, t_2 headers, w_2 mediaType, byte[] body) {
    this.statusCode = statusCode;
    this.headers = headers;
    this.mediaType = mediaType;
    this.body = body;
  }

  /**
   * UTF-8 is used when the response has no media type.
   */
  private Charset getCharset() {
    return mediaType != null ? mediaType.c(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
  }

  /**
   * Copies status and headers and reads the whole body, so the result stays usable after the body
   * is closed. A null body is turned into IOException.
   */
  public static DriveResponse fromResponse(B_2 response) throws IOException {
    C_2 body = response.a();
    if (body == null) {
      logger.warn("Response body is null");
      throw new IOException("Response body is null");
    }

    w_2 mediaType = body.i();
    byte[] data = body.f();
    body.close();

    return new DriveResponse(response.l(), response.H(), mediaType, data);
  }

  public int getStatusCode() {
    return statusCode;
  }

  public byte[] getBody() {
    return body;
  }

  /**
   * Zero for an empty body; deleteFile treats that as success.
   */
  public int getBodyLength() {
    return body.length;
  }

  public String getHeader(String key) {
    return headers.j(key);
  }

  /**
   * Parse errors become IOException so callers handle one type.
   */
  public JsonObject parseJson() throws IOException {
    try {
      return JsonObject.parse(getBodyString());
    } catch (JsonParseException e) {
      throw new IOException(e);
    }
  }

  public String getBodyString() throws UnsupportedEncodingException {
    return new String(body, getCharset().name());
  }
}
