// Stand-in for the Google Drive v3 REST server (no Google server can be had here): a small HTTP
// server on 127.0.0.1 that does the real work of the five calls DriveAppDataBackend makes on the
// app-data folder (folder id, paged list, resumable upload POST then PUT, download, delete), keeping
// each file's content in a folder on this machine. start() points the app's Drive base URL (system
// property drive.api.url) at it. Requests without a Bearer token get 401, as Drive answers them.
package app.drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalDriveServer {
    private static LocalDriveServer instance;

    /** The folder that holds the files' content, one file per Drive file id. */
    public final File folder;
    /** When set, the content PUT of an upload answers 503, as a failing Drive does. */
    public volatile boolean failUploads;

    private final HttpServer server;
    private final String base;
    private final Map<String, JSONObject> files = new TreeMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private LocalDriveServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per process and points the app's Drive base URL at it. */
    public static synchronized LocalDriveServer start(File folder) throws IOException {
        if (instance == null) {
            instance = new LocalDriveServer(folder);
            System.setProperty("drive.api.url", instance.base);
        }
        return instance;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject json) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject notFound() throws JSONException {
        JSONObject reason = new JSONObject().put("location", "fileId").put("reason", "notFound");
        return new JSONObject().put("error", new JSONObject().put("code", 404).put("errors", new JSONArray().put(reason)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty Bearer token passes here; Drive itself checks the token and answers
            // 401 for one it does not accept.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                sendJson(ex, 401, new JSONObject().put("error", new JSONObject().put("code", 401)));
                return;
            }
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> q = query(ex);
            synchronized (this) {
                if (path.equals("/drive/v3/files/appDataFolder") && method.equals("GET")) {
                    // A fixed id is returned here, whereas Drive answers with the app-data
                    // folder's own generated id.
                    sendJson(ex, 200, new JSONObject().put("kind", "drive#file").put("id", "appDataFolderId"));
                } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                    list(ex, q);
                } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                    String session = "s" + ids.incrementAndGet();
                    sessions.put(session, new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    ex.getResponseHeaders().set("Location", base + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + session);
                    send(ex, 200, null, new byte[0]);
                } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
                    JSONObject meta = sessions.remove(q.get("upload_id"));
                    byte[] data = ex.getRequestBody().readAllBytes();
                    if (meta == null || failUploads) {
                        sendJson(ex, meta == null ? 404 : 503, new JSONObject().put("error", new JSONObject().put("code", 503)));
                        return;
                    }
                    String id = "f" + ids.incrementAndGet();
                    Files.write(new File(folder, id).toPath(), data);
                    // A missing name or description ends in 400 through the JSONException catch,
                    // and any other metadata field is dropped; Drive accepts metadata without a
                    // description and keeps the other fields it is given.
                    files.put(id, new JSONObject().put("kind", "drive#file").put("id", id).put("name", meta.getString("name"))
                            .put("description", meta.getString("description")).put("size", String.valueOf(data.length)));
                    sendJson(ex, 200, new JSONObject().put("id", id));
                } else if (path.startsWith("/drive/v3/files/")) {
                    String id = path.substring("/drive/v3/files/".length());
                    if (!files.containsKey(id)) {
                        sendJson(ex, 404, notFound());
                    } else if (method.equals("DELETE")) {
                        files.remove(id);
                        new File(folder, id).delete();
                        send(ex, 204, null, new byte[0]);
                    } else if (method.equals("GET") && "media".equals(q.get("alt"))) {
                        send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(folder, id).toPath()));
                    } else {
                        // The whole stored record comes back whatever the fields parameter asks
                        // for; Drive returns only the requested fields, or its default ones.
                        sendJson(ex, 200, files.get(id));
                    }
                } else {
                    send(ex, 404, null, new byte[0]);
                }
            }
        } catch (JSONException e) {
            send(ex, 400, null, new byte[0]);
        }
    }

    /** The files of the app-data folder, pageSize at a time; the page token is the next index. */
    private void list(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        // Query parameters other than pageToken and pageSize, such as q, spaces and fields, are
        // ignored here, so every stored file is listed in full; Drive filters and trims the list
        // by them.
        List<JSONObject> all = new ArrayList<>(files.values());
        int from = q.containsKey("pageToken") ? Integer.parseInt(q.get("pageToken")) : 0;
        int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 100;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.put(all.get(i));
        }
        JSONObject result = new JSONObject().put("kind", "drive#fileList").put("files", page);
        if (from + size < all.size()) {
            result.put("nextPageToken", String.valueOf(from + size));
        }
        sendJson(ex, 200, result);
    }
}
