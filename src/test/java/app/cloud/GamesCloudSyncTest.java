/*
 * Runs two app instances against one local WebDAV server folder and checks that their saved games
 * merge; each instance has its own puzzle database and buffer store. Instance wraps the
 * application context so that each gets a separate database file. GameBuffers maps the database's
 * dirty game slots to "games:NN" keys. syncNow drives a full sync cycle, pumping the Robolectric
 * main looper until the callback arrives.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.sync.BaseCloudFileStore;
import app.sync.CloudSync;
import app.webdav.WebDavCloudSyncManager;
import app.webdav.WebDavCloudSyncManagerTest;
import app.webdav.WebDavServer;

/** Two app instances sync their games through the same WebDAV folder. */
@RunWith(RobolectricTestRunner.class)
public class GamesCloudSyncTest {

    /** One app instance: its own database and buffer files. */
    static final class Instance extends ContextWrapper {
        final PuzzleDatabase db;
        final WebDavCloudSyncManager sync;

        /**
         * PuzzleDatabase's constructor is reached by reflection and handed this wrapper, so the
         * database opens the file that getDatabasePath picks for this instance.
         */
        Instance(Context app, String name, String root) throws Exception {
            super(app);
            Constructor<PuzzleDatabase> c = PuzzleDatabase.class.getDeclaredConstructor(Context.class);
            c.setAccessible(true);
            db = c.newInstance(this);
            sync = new WebDavCloudSyncManager(this, new GameBuffers(this, "Buffers" + name, db),
                    SignedCompressor.getInstance(), root);
        }

        @Override
        public File getDatabasePath(String name) {
            // Prefixing the file name with the class name and this object's hash code gives each
            // instance a different database file in the same directory.
            return new File(getBaseContext().getDatabasePath(name).getParentFile(), getClass().getSimpleName() + hashCode() + name);
        }

        @Override
        public Context getApplicationContext() {
            // Returning the wrapper itself keeps code that asks for the application context on
            // this instance and its database path.
            return this;
        }

        /** Local sync, remote sync, local sync again, as MainActivity runs them. */
        void syncNow() throws InterruptedException {
            boolean[] done = new boolean[2];
            sync.refresh();
            sync.sync(success -> {
                done[0] = true;
                done[1] = success;
            }, CloudSync.SyncMode.USER);
            // Up to 500 rounds of idling the main looper, each followed by a 20 ms sleep, give the
            // asynchronous sync about ten seconds to post its callback; done[1] then holds the
            // reported success.
            for (int i = 0; i < 500 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(done[1]);
            sync.refresh();
        }
    }

    /** The games slots of one database, as CloudBuffers keys them. */
    static final class GameBuffers extends BaseCloudFileStore {
        private final PuzzleDatabase db;

        GameBuffers(Context context, String name, PuzzleDatabase db) {
            // Keys carry the slot after the "games:" prefix, so "games:05" yields a handler for
            // slot 5.
            super(context, name, key -> new GamesDataHandler(db, Integer.parseInt(key.substring("games:".length()))));
            this.db = db;
        }

        @Override
        public boolean contains(String name) {
            return name.startsWith("games:");
        }

        @Override
        public Set<String> getPendingFileNames() {
            Set<String> keys = new TreeSet<>();
            for (int slot : db.getDirtyGameSlots()) {
                // Slot 5 is formatted as "games:05"; the TreeSet keeps the names sorted and holds
                // each slot once.
                keys.add(String.format("games:%02d", slot));
            }
            return keys;
        }
    }

    private static GameInfo game(String number, long timer, boolean solved) {
        return GameInfo.create(new PuzzleId("source", number), new byte[] {1}, timer, new byte[] {2},
                new byte[] {3}, new byte[] {4}, false, false, solved);
    }

    @Test
    public void gamesOfTwoInstancesMergeThroughTheSameFolder() throws Exception {
        WebDavServer server = WebDavServer.start();
        AppCompatActivity activity = WebDavCloudSyncManagerTest.hostActivity();
        // The nanoTime suffix gives each run its own remote folder, so files from earlier runs
        // stay out of the merge.
        String root = "GamesSync" + System.nanoTime();
        Instance a = new Instance(activity.getApplication(), "A", root);
        Instance b = new Instance(activity.getApplication(), "B", root);
        a.sync.attach(activity);
        assertTrue(WebDavCloudSyncManagerTest.signIn(a.sync, server.url, server.user, server.password).signedIn);

        a.db.saveGame(game("7", 200, true));
        a.syncNow();

        b.db.saveGame(game("7", 300, true));
        b.db.saveGame(game("12", 50, false));
        // Before b syncs, a has no started game 12.
        assertTrue(a.db.getGame(new PuzzleId("source", "12")).isNotStarted());
        b.syncNow();
        a.syncNow();

        // Solved on both sides: the lower timer wins on both.
        assertEquals(200, b.db.getGame(new PuzzleId("source", "7")).getTimerValue());
        assertEquals(200, a.db.getGame(new PuzzleId("source", "7")).getTimerValue());
        assertEquals(50, a.db.getGame(new PuzzleId("source", "12")).getTimerValue());
    }
}
