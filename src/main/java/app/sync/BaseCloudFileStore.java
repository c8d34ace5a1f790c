/*
 * register saves a buffer's metadata under its name, loadAll rebuilds every buffer from those
 * keys, and FileBuffer opens, writes and deletes the bytes file named by the buffer's index.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Buffer store kept in the app's files: each buffer's bytes in files/<name>/<index>, its index,
 * hash, dirty flag and base cloud hash in the private preferences of the same name.
 */
public abstract class BaseCloudFileStore extends AbstractBufferStore {
    private final BufferFactory factory;
    private final SharedPreferences prefs;
    private final File dir;

    protected BaseCloudFileStore(Context context, String name, BufferFactory factory) {
        this.factory = factory;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.dir = new File(context.getFilesDir(), name);
    }

    @Override
    protected void register(SyncBuffer md, int index) {
        String n = md.getName();
        // commit writes synchronously, so all four keys are on disk before register returns.
        prefs.edit()
                .putInt(n + "/index", md.getIndex())
                .putString(n + "/hash", md.getHash())
                .putBoolean(n + "/dirty", md.isDirty())
                .putString(n + "/base", md.getBaseHash())
                .commit();
    }

    @Override
    protected List loadAll() {
        List<SyncBuffer> list = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            // Each buffer is found by its index key, and its name is that key minus the suffix,
            // for example "games/index" gives "games". Missing companion keys fall back to an
            // empty hash, not dirty and an empty base hash.
            if (key.endsWith("/index")) {
                String n = key.substring(0, key.length() - "/index".length());
                list.add(new FileBuffer(n, prefs.getInt(key, 0), prefs.getString(n + "/hash", ""),
                        prefs.getBoolean(n + "/dirty", false), prefs.getString(n + "/base", "")));
            }
        }
        return list;
    }

    @Override
    protected SyncBuffer createBuffer(String name, int count) {
        // A new buffer uses count as its file index and starts with no hash, no base hash and not
        // dirty.
        return new FileBuffer(name, count, "", false, "");
    }

    private final class FileBuffer extends AbstractLocalBuffer {

        FileBuffer(String name, int index, String hash, boolean dirty, String baseHash) {
            super(factory, index, name, hash, dirty, baseHash);
        }

        private File file() {
            return new File(dir, Integer.toString(index));
        }

        @Override
        protected InputStream openInputStream2() throws FileNotFoundException {
            return new FileInputStream(file());
        }

        @Override
        protected OutputStream openOutputStream() throws FileNotFoundException {
            // The directory may not exist yet on the first write, and FileOutputStream throws
            // FileNotFoundException when its parent directory is missing.
            dir.mkdirs();
            return new FileOutputStream(file());
        }

        @Override
        protected boolean deleteFile() {
            // Returns false when the file could not be deleted, including when it was already
            // absent.
            return file().delete();
        }
    }
}
