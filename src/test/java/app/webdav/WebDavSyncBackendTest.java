/*
 * Round-trips one blob through the WebDAV sync backend on the script-started server. It uploads
 * under a name with its hash, lists, downloads by version id and deletes. The listing must hold
 * exactly one version for the name, carrying the uploaded hash. A second delete of the same id
 * must report false.
 */
package app.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sync.CloudListing;
import app.sync.CloudVersion;
import app.sync.Hasher;

@RunWith(RobolectricTestRunner.class)
public class WebDavSyncBackendTest {

    @Test
    public void putsListsGetsAndRemovesAFileOnTheServer() throws Exception {
        WebDavServer server = WebDavServer.start();
        WebDavClient client = new WebDavClient("BackendTest", server.url, server.user, server.password, true);
        // The connection check must pass first, so a later failure points at the backend rather
        // than the server or credentials.
        assertTrue(client.test());
        WebDavSyncBackend backend = new WebDavSyncBackend(client);
        byte[] data = "blob of games slot 5".getBytes(StandardCharsets.UTF_8);
        String hash = Hasher.computeHash(data);

        // The hash goes up with the data so the listing can report it back per version.
        backend.upload("games:05", hash, data);

        CloudListing listing = backend.listFiles();
        assertTrue(listing.contains("games:05"));
        CloudVersion version = null;
        // Entries map each name to its versions; only the uploaded name's list is checked.
        for (Map.Entry<String, List<CloudVersion>> e : listing.entries()) {
            if (e.getKey().equals("games:05")) {
                assertEquals(1, e.getValue().size());
                version = e.getValue().get(0);
            }
        }
        assertEquals(hash, version.getHash());
        assertArrayEquals(data, backend.download(version.getId()));
        assertTrue(backend.delete(version.getId()));
        // Deleting an id that is already gone returns false, and the name disappears from the
        // listing.
        assertFalse(backend.delete(version.getId()));
        assertFalse(backend.listFiles().contains("games:05"));
    }
}
