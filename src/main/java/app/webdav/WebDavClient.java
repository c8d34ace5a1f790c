/*
 * Talks WebDAV to one folder, named by rootPath, under the endpoint and sends Basic credentials
 * with every request. Each public call builds the folder or file URL and runs one request through
 * execute, which throws WebDavAuthException on 401 or 403 and otherwise returns the open response
 * for the caller to close. test and listEntries both PROPFIND the folder and try MKCOL when it
 * answers 404; listEntries turns the 207 multistatus into WebDavFile name and length pairs.
 * putEntry, getEntry and removeEntry then move single files and throw IOException on other
 * failures.
 */
package app.webdav;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import logging.Logger;
import logging.LoggerFactory;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WebDAV client of one folder (rootPath) under the user's endpoint, with Basic authentication:
 * PROPFIND to test and list, MKCOL to create the folder, PUT, GET and DELETE for the files.
 */
public class WebDavClient {
    private static final Logger log = LoggerFactory.getLogger("WebDavClient");
    private static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");
    private static final MediaType OCTETS = MediaType.parse("application/octet-stream");
    /**
     * Asks only for resourcetype, which tells folders from files, and getcontentlength, the two
     * properties parseMultistatus reads.
     */
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<d:propfind xmlns:d=\"DAV:\"><d:prop><d:resourcetype/><d:getcontentlength/></d:prop></d:propfind>";

    private final String rootPath;
    private final String endpoint;
    private final String credentials;
    private final OkHttpClient http;

    /**
     * With validateCerts false, trustAll makes the client skip certificate and host name checks;
     * otherwise OkHttp's default checks apply.
     */
    public WebDavClient(String rootPath, String endpoint, String username, String password,
            boolean validateCerts) {
        this.rootPath = rootPath;
        this.endpoint = endpoint;
        this.credentials = Credentials.basic(username, password);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (!validateCerts) {
            trustAll(builder);
        }
        this.http = builder.build();
    }

    /**
     * Accepts any server certificate and host name; the user turned certificate checks off.
     */
    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{tm}, new SecureRandom());
            builder.sslSocketFactory(ssl.getSocketFactory(), tm).hostnameVerifier((host, session) -> true);
        } catch (Exception e) {
            // A TLS context that cannot be set up fails the constructor with an unchecked
            // exception instead of an IOException.
            throw new IllegalStateException(e);
        }
    }

    private HttpUrl folderUrl() throws IOException {
        HttpUrl base = HttpUrl.parse(endpoint);
        if (base == null) {
            throw new IOException("Invalid endpoint: " + endpoint);
        }
        // The empty last segment gives the folder its trailing slash.
        return base.newBuilder().addPathSegment(rootPath).addPathSegment("").build();
    }

    private HttpUrl fileUrl(String name) throws IOException {
        return folderUrl().newBuilder().setPathSegment(folderUrl().pathSize() - 1, name).build();
    }

    /**
     * Returns the response still open, and every caller closes it. A null body sends the request
     * without one, as GET, DELETE and MKCOL do here.
     */
    private Response execute(String method, HttpUrl url, RequestBody body, String depth) throws IOException {
        Request.Builder rb = new Request.Builder().url(url).header("Authorization", credentials).method(method, body);
        if (depth != null) {
            rb.header("Depth", depth);
        }
        Response response = http.newCall(rb.build()).execute();
        log.debug("{} {} -> {}", method, url, response.code());
        // The response is closed before throwing, and the distinct exception type lets callers
        // tell refused credentials from other IOExceptions.
        if (response.code() == 401 || response.code() == 403) {
            response.close();
            throw new WebDavAuthException(response.code());
        }
        return response;
    }

    /**
     * Depth 0 asks about the folder itself; depth 1 also asks about its direct children.
     */
    private Response propfind(String depth) throws IOException {
        return execute("PROPFIND", folderUrl(), RequestBody.create(PROPFIND_BODY, XML), depth);
    }

    private boolean createFolder() throws IOException {
        try (Response r = execute("MKCOL", folderUrl(), null, null)) {
            return r.isSuccessful();
        }
    }

    /**
     * True when the folder exists on the server or could be created there; false when the server
     * answers otherwise (not a WebDAV endpoint). Refused credentials throw WebDavAuthException.
     */
    public boolean test() throws IOException {
        // 207 Multi-Status means the folder exists. A 404 closes the response and falls through to
        // an MKCOL attempt, whose 2xx result becomes the answer.
        try (Response r = propfind("0")) {
            if (r.code() == 207) {
                return true;
            }
            if (r.code() != 404) {
                log.warn("Unexpected test response: {} {}", r.code(), r.message());
                return false;
            }
        }
        return createFolder();
    }

    /**
     * The files (not folders) directly inside the folder; a missing folder is created and listed
     * as empty.
     */
    public Set<WebDavFile> listEntries() throws IOException {
        byte[] body;
        // The body is read inside the try, before the response closes; parsing then works on the
        // bytes alone.
        try (Response r = propfind("1")) {
            if (r.code() == 404) {
                if (!createFolder()) {
                    throw new IOException("Cannot create folder " + folderUrl());
                }
                // A folder that was just created has no entries, so no second PROPFIND is sent.
                return new HashSet<>();
            }
            if (r.code() != 207) {
                throw new IOException("PROPFIND failed: HTTP " + r.code());
            }
            body = r.body().bytes();
        }
        try {
            return parseMultistatus(body);
        } catch (XmlPullParserException e) {
            throw new WebDavXmlException(e);
        }
    }

    /**
     * Walks the multistatus one response element at a time: a response start resets href, length
     * and the collection flag, and its end adds a file unless a collection element appeared. The
     * folder's own entry is skipped that way. The name is the href's last segment, URL-decoded:
     * /dav/sync/a%20b gives "a b".
     */
    private static Set<WebDavFile> parseMultistatus(byte[] body) throws XmlPullParserException, IOException {
        Set<WebDavFile> files = new HashSet<>();
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new ByteArrayInputStream(body), null);
        String href = null;
        long length = 0;
        boolean collection = false;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            // Non-element events return a null namespace, so they are skipped here along with
            // elements outside DAV:, whatever prefix the server uses.
            if (!"DAV:".equals(p.getNamespace())) {
                continue;
            }
            if (ev == XmlPullParser.START_TAG) {
                switch (p.getName()) {
                    case "response":
                        href = null;
                        length = 0;
                        collection = false;
                        break;
                    case "href":
                        href = p.nextText().trim();
                        break;
                    case "getcontentlength":
                        // Folders list it empty, under a 404 propstat.
                        String text = p.nextText().trim();
                        length = text.isEmpty() ? 0 : Long.parseLong(text);
                        break;
                    case "collection":
                        collection = true;
                        break;
                }
            } else if (ev == XmlPullParser.END_TAG && "response".equals(p.getName())
                    && href != null && !collection) {
                String name = href.substring(href.lastIndexOf('/') + 1);
                // Plus signs are escaped before decoding because URLDecoder would turn them into
                // spaces; this way a+b stays a+b.
                files.add(new WebDavFile(URLDecoder.decode(name.replace("+", "%2B"), "UTF-8"), length));
            }
        }
        return files;
    }

    public void putEntry(String name, byte[] data) throws IOException {
        // The data is sent as raw octets, and any non-2xx answer is an error.
        try (Response r = execute("PUT", fileUrl(name), RequestBody.create(data, OCTETS), null)) {
            if (!r.isSuccessful()) {
                throw new IOException("PUT failed: HTTP " + r.code());
            }
        }
    }

    public byte[] getEntry(WebDavFile file) throws IOException {
        try (Response r = execute("GET", fileUrl(file.getName()), null, null)) {
            if (!r.isSuccessful()) {
                throw new IOException("GET failed: HTTP " + r.code());
            }
            return r.body().bytes();
        }
    }

    /**
     * False when the file was already gone.
     */
    public boolean removeEntry(WebDavFile file) throws IOException {
        try (Response r = execute("DELETE", fileUrl(file.getName()), null, null)) {
            // A 404 means the file was already removed, so it is reported as false and not thrown.
            if (r.code() == 404) {
                return false;
            }
            if (!r.isSuccessful()) {
                throw new IOException("DELETE failed: HTTP " + r.code());
            }
            return true;
        }
    }
}
