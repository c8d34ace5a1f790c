/*
 * Checks that a file the backend did not write, with an underscore in its short name, does not
 * hide the backend's own uploads from listFiles.
 */
package app.dropbox;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.Hasher;

@RunWith(RobolectricTestRunner.class)
public class DropboxBackendTest {

    @Test
    public void shortFileNameWithAnUnderscoreLeavesTheListingWhole() throws Exception {
        File folder = new File("target/dropbox-standin/" + System.nanoTime());
        // The test later writes straight into this folder and expects listFiles to see those
        // writes, so the backend is pointed at the folder through this property. The nanoTime name
        // keeps separate runs apart.
        System.setProperty("dropbox.standin.dir", folder.getAbsolutePath());
        CredentialStore store = new CredentialStore(RuntimeEnvironment.getApplication().getSharedPreferences("DropboxTest", Context.MODE_PRIVATE));
        // An expiry of Long.MAX_VALUE keeps the saved credential from ever counting as expired.
        store.saveCredential(new DbxCredential("local-access-key", Long.MAX_VALUE, "local-refresh-key", "key"));
        DropboxBackend backend = new DropboxBackend(store, DbxRequestConfig.newBuilder("test").build());
        byte[] data = "blob of games slot 5".getBytes(StandardCharsets.UTF_8);
        backend.upload("games:05", Hasher.computeHash(data), data);

        // A file of the user's own in the app folder.
        Files.write(new File(folder, "to_do").toPath(), data);
        Files.writeString(new File(folder, ".revs/to_do.current").toPath(), "1");

        assertTrue(backend.listFiles().contains("games:05"));
    }
}
