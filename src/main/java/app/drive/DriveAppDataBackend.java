/*
 * Implements CloudStorage on the Drive REST API's appDataFolder space: listing, uploading,
 * downloading and deleting files, each identified by a DriveFile handle. Every request goes
 * through the shared DriveRestBackend, which adds authorization and retries and returns a buffered
 * DriveResponse. A file's content hash is kept in its Drive description field: buildFileMetadata
 * writes it on upload and parseFileList reads it back into each CloudVersion. An upload takes two
 * calls: a metadata POST that opens a resumable session, then a PUT of the bytes to the session
 * URI from that reply's Location header.
 */
package app.drive;

import app.json.JsonArray;
import app.json.JsonObject;
import app.json.JsonParseException;
import app.json.JsonValue;

import app.sync.CloudListing;
import app.sync.CloudStorage;
import app.sync.CloudVersion;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Objects;

import java.io.IOException;

import logging.Logger;

/** Stores files in the Drive app data folder through the REST API. */
public class DriveAppDataBackend implements CloudStorage {
  private static final Logger logger = logging.LoggerFactory.getLogger("DriveRestApiBackend");
  private static final MediaType jsonMediaType = Objects.requireNonNull(MediaType.parse("application/json; charset=utf-8"));
  /** Content type of uploaded file data. */
  private static final MediaType binaryMediaType = Objects.requireNonNull(MediaType.parse("application/octet-stream"));
  /**
   * The host comes from the system property drive.api.url and falls back to the public API host; a
   * value HttpUrl cannot parse makes requireNonNull throw during class initialization.
   */
  private static final HttpUrl filesUrl = Objects.requireNonNull(HttpUrl.parse(System.getProperty("drive.api.url", "https://www.googleapis.com") + "/drive/v3/files"));
  private static final HttpUrl uploadUrl = Objects.requireNonNull(HttpUrl.parse(System.getProperty("drive.api.url", "https://www.googleapis.com") + "/upload/drive/v3/files"));

  private final DriveRestBackend backend;
  /**
   * Id of the folder that listFiles queries and that uploads name as their single parent; null
   * with the one-argument constructor, which suits requestAppFolderId because it does not read
   * this field.
   */
  private final String parentFolderId;

  public DriveAppDataBackend(DriveRestBackend backend) {
    this(backend, null);
  }

  public DriveAppDataBackend(DriveRestBackend backend, String parentFolderId) {
    this.backend = backend;
    this.parentFolderId = parentFolderId;
  }

  /** Parses JSON files and adds them to the listings. */
  private void parseFileList(CloudListing listing, JsonObject jsonObject) throws IOException {
    try {
      // The whole reply must be a file list; any other kind fails the listing rather than being
      // skipped.
      if (!"drive#fileList".equals(jsonObject.get("kind").asString())) {
        throw new IOException("Filelist expected");
      }
      for (JsonValue entry : jsonObject.get("files").asJsonArray()) {
        JsonObject jsonFile = entry.asJsonObject();
        // Single entries of another kind are only logged and skipped, so the listing holds files
        // alone.
        if (!"drive#file".equals(jsonFile.get("kind").asString())) {
          logger.info("Ignoring non-file {}", jsonFile);
          continue;
        }
        DriveFile driveFile = new DriveFile(jsonFile.get("id").asString());
        String name = jsonFile.get("name").asString();
        // The description carries the hash that buildFileMetadata stored at upload.
        String hash = jsonFile.get("description").asString();
        // A malformed size throws NumberFormatException, which the catch below turns into
        // IOException along with JSON errors.
        long size = jsonFile.get("size").parseNumber().asLong();
        listing.add(new CloudVersion(driveFile, name, hash, size));
      }
    } catch (JsonParseException | NumberFormatException e) {
      logger.warn("Error parsing entries", e);
      throw new IOException("Error parsing entries", e);
    }
  }

  private JsonObject buildFileMetadata(String name, String hash) {
    JsonObject.Builder b = new JsonObject.Builder();
    JsonArray.Builder p = new JsonArray.Builder();

    p.addString(parentFolderId);
    b.putArray("parents", p.build());
    b.putString("mimeType", binaryMediaType.toString());
    b.putString("name", name);
    // Storing the hash as the description lets listFiles return it without downloading any
    // content.
    b.putString("description", hash);

    return b.build();
  }

  /** The 'Location' header in a successful response contains the session URI for the upload. */
  private HttpUrl getSessionUri(DriveResponse response) throws IOException {
    // A missing header and one that HttpUrl.parse returns null for both end as IOException.
    String sessionUriString = response.getHeader("Location");
    if (sessionUriString == null) {
      logger.warn("Missing session URI");
      throw new IOException("Missing session URI");
    }
    HttpUrl url = HttpUrl.parse(sessionUriString);
    if (url == null) {
      logger.warn("Invalid session URI: {}", sessionUriString);
      throw new IOException("Invalid session URI: " + sessionUriString);
    }
    return url;
  }

  /**
   * Only a 404 error whose errors list holds an entry with location fileId and reason notFound
   * counts as missing; a JsonParseException while reading these fields falls through to false.
   */
  private boolean isFileNotFound(JsonObject jsonResponse) {
    try {
      JsonObject jsonError = jsonResponse.get("error").asJsonObject();

      if (jsonError.get("code").asInt() == 404) {
        for (JsonValue entry : jsonError.get("errors").asJsonArray()) {
          JsonObject jsonReason = entry.asJsonObject();
          if ("fileId".equals(jsonReason.get("location").asString()) &&
              "notFound".equals(jsonReason.get("reason").asString())) {
            return true;
          }
        }
      }
    } catch (JsonParseException e) {
    }
    return false;
  }

  /** Starts a resumable upload session for the file's metadata. */
  private DriveResponse startResumableUpload(String name, String hash, byte[] fileData)
      throws IOException {
    JsonObject jsonFile = buildFileMetadata(name, hash);
    // fields=id limits the reply to the new file's id, and uploadType=resumable makes this POST
    // open a session instead of carrying the content.
    HttpUrl url = uploadUrl.newBuilder()
        .addQueryParameter("fields", "id")
        .addQueryParameter("uploadType", "resumable")
        .build();
    RequestBody body = RequestBody.create(jsonFile.toJsonString(), jsonMediaType);

    // The X-Upload headers announce the content that uploadContent sends next, e.g. a 2048-byte
    // array gives X-Upload-Content-Length 2048.
    Request.Builder builder = new Request.Builder().url(url).post(body)
        .header("X-Upload-Content-Type", binaryMediaType.toString())
        .header("X-Upload-Content-Length", String.valueOf(fileData.length));
    return backend.execute(builder);
  }

  private DriveResponse uploadContent(HttpUrl url, byte[] fileData) throws IOException {
    // Only the raw bytes go to the session URI; name, parent and hash were already set by the
    // session's metadata.
    RequestBody body = RequestBody.create(fileData, binaryMediaType);
    return backend.sendContent(url, body);
  }

  @Override
  public CloudListing listFiles() throws IOException {
    logger.trace("loadCloudFiles()");

    // Limits results to children of parentFolderId, e.g. an id abc gives the query 'abc' in
    // parents.
    String query = "'" + parentFolderId + "' in parents";
    // fields trims each file to what parseFileList reads plus the paging token; pageSize asks for
    // up to 1000 entries per page.
    HttpUrl.Builder urlBuilder = filesUrl.newBuilder()
        .addQueryParameter("q", query)
        .addQueryParameter("fields", "kind,nextPageToken,files(kind,id,name,description,size)")
        .addQueryParameter("pageSize", "1000")
        .addQueryParameter("spaces", "appDataFolder");

    CloudListing listing = new CloudListing();

    // Fetches page after page into the same listing; setQueryParameter replaces the previous
    // token, and a missing or empty token ends the loop.
    while (true) {
      HttpUrl url = urlBuilder.build();
      JsonObject jsonObject = backend.getJson(url);
      parseFileList(listing, jsonObject);

      String nextPageToken = jsonObject.getValueOrMissing("nextPageToken").asStringOrEmpty();
      if (nextPageToken.isEmpty()) break;

      urlBuilder.setQueryParameter("pageToken", nextPageToken);
    }
    return listing;
  }

  @Override
  public void upload(String name, String hash, byte[] fileData) throws IOException {
    logger.trace("insertNewCloudFile(name={}, hash={}, data=...)", name, hash);

    DriveResponse response1 = startResumableUpload(name, hash, fileData);
    // The first reply's status is not checked here; only its Location header decides whether the
    // upload goes on.
    DriveResponse response2 = uploadContent(getSessionUri(response1), fileData);

    // Integer division keeps the status class, e.g. 201 / 100 = 2 passes while 308 / 100 = 3
    // throws.
    if (response2.getStatusCode() / 100 != 2) {
      throw new IOException("Unexpected response while creating file.");
    }
  }

  @Override
  public boolean delete(Object handle) throws IOException {
    // The handle must be the DriveFile carried by a CloudVersion from listFiles, here and in
    // download; any other type throws ClassCastException.
    DriveFile file = (DriveFile)handle;
    return deleteFile(file);
  }

  @Override
  public byte[] download(Object handle) throws IOException {
    DriveFile file = (DriveFile)handle;
    return downloadFile(file);
  }

  /**
   * @return true if successfully deleted, or false when it does not exist (anymore).
   * @throws IOException if something goes wrong.
   */
  public boolean deleteFile(DriveFile file) throws IOException {
    logger.debug("deleteCloudFile(file={})", file);

    HttpUrl url = filesUrl.newBuilder().addPathSegment(file.getFileId()).build();
    DriveResponse response = backend.delete(url);

    // execute returns statuses other than 401 and 403 together with their bodies, so an empty body
    // is what marks a successful delete.
    int bodyLength = response.getBodyLength();
    if (bodyLength == 0) return true;

    // A non-empty body counts as already gone only when isFileNotFound matches it; anything else,
    // including a body that fails to parse, ends in IOException.
    if (!isFileNotFound(response.parseJson())) {
      throw new IOException("Unexpected delete response: " + response.getBodyString());
    }
    return false;
  }

  /**
   * NOTE: This call blocks.
   */
  public byte[] downloadFile(DriveFile file) throws IOException {
    logger.debug("downloadCloudFile(file={})", file);
    HttpUrl url = filesUrl.newBuilder().addPathSegment(file.getFileId())
        .addQueryParameter("alt", "media")
        .build();
    DriveResponse response = backend.fetchResponse(url);

    int statusCode = response.getStatusCode();
    // Any status outside 200 to 299 throws with the code in the message.
    if ((statusCode / 100) != 2) {
      throw new IOException("Unexpected response code: " + statusCode);
    }
    return response.getBody();
  }

  /**
   * GET: https://www.googleapis.com/drive/v3/files/appDataFolder
   * ?fields=kind,id
   */
  public String requestAppFolderId() throws IOException {
    logger.trace("getAppFolderId()");

    // appDataFolder stands in the file-id path segment, so the reply describes the app data folder
    // itself.
    HttpUrl.Builder urlBuilder = filesUrl.newBuilder()
        .addPathSegment("appDataFolder")
        .addQueryParameter("fields", "kind,id");

    HttpUrl url = urlBuilder.build();
    JsonObject jsonObject = backend.getJson(url);
    try {
      String kind = jsonObject.get("kind").asString();
      // Another kind throws IOException, as does a parse error through the catch below.
      if (!"drive#file".equals(kind)) {
        throw new IOException("Unexpected kind: " + kind);
      }
      return jsonObject.get("id").asString();
    } catch (JsonParseException e) {
      logger.warn("Error parsing result", e);
      throw new IOException("Error parsing result", e);
    }
  }
}
