/*
 * Holds one local buffer's sync state (name, index, content hash, base hash and a dirty flag) and
 * reads and writes its data through streams a subclass supplies. writeHashed hashes the bytes with
 * Hasher and hands both to writeBytes, which stores the new hash only after the bytes are written.
 * getDataHandler asks the factory for a handler by name once and reuses it. equals and hashCode
 * use only the name.
 */
package app.sync;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.mimevel.util.StreamUtils;
import logging.Logger;
import logging.LoggerFactory;

/**
 * Local buffer metadata. hash backs getHash, baseHash backs getBaseHash and setBaseHash, and dirty
 * backs isDirty and setDirty.
 */
abstract class AbstractLocalBuffer implements SyncBuffer {
    private static final Logger LOG = LoggerFactory.getLogger("CloudBuffer");

    private final BufferFactory factory;
    protected final int index;
    protected final String name;
    private String hash;
    private boolean dirty;
    private String baseHash;
    private SyncSource cachedType;

    /**
     * key becomes the value returned by getIndex; hash, dirty and baseHash are the starting sync
     * state that the getters and setters then expose.
     */
    protected AbstractLocalBuffer(BufferFactory creator, int key, String name, String hash, boolean dirty, String baseHash) {
        this.factory = creator;
        this.index = key;
        this.name = name;
        this.hash = hash;
        this.dirty = dirty;
        this.baseHash = baseHash;
    }

    protected abstract InputStream openInputStream2() throws FileNotFoundException;

    protected abstract OutputStream openOutputStream() throws FileNotFoundException;

    protected abstract boolean deleteFile();

    @Override
    public final boolean isDirty() {
        return dirty;
    }

    @Override
    public final void setDirty(boolean flag) {
        this.dirty = flag;
    }

    @Override
    public final InputStream openInputStream() throws FileNotFoundException {
        return openInputStream2();
    }

    @Override
    public final String getBaseHash() {
        return baseHash;
    }

    @Override
    public final boolean hasHash() {
        // Null and empty both mean no data; writeBytes sets the hash to empty on a failed write,
        // which makes this false.
        return hash != null && hash.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractLocalBuffer that = (AbstractLocalBuffer) o;
        // Equality needs the same runtime class and the same name only, matching hashCode, so two
        // instances with different hashes or dirty flags are still equal.
        return name.equals(that.name);
    }

    @Override
    public final void writeBytes(byte[] dec, String hash) throws IOException {
        // On a failed write, the file is deleted and all sync state is reset. The buffer then
        // reads as empty and not dirty, and hasHash() turns false before the exception is
        // rethrown.
        try {
            // The hash field is updated only after writeAll returns, so a write that throws never
            // leaves the new hash recorded.
            StreamUtils.writeAll(dec, openOutputStream());
            this.hash = hash;
            LOG.debug("Saved: {}, hash: {}, size: {}", name, hash, dec.length);
        } catch (IOException ex) {
            LOG.error("Error saving {}", name, ex);
            if (!deleteFile()) {
                LOG.error("Error deleting {}", name);
            }
            this.hash = "";
            this.baseHash = "";
            this.dirty = false;
            throw ex;
        }
    }

    @Override
    public final String getHash() {
        return hash;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setBaseHash(String baseHash) {
        this.baseHash = baseHash;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final String writeHashed(byte[] data) throws IOException {
        // The same hash is stored on the buffer and returned, so the caller and getHash agree on
        // it.
        String id = Hasher.computeHash(data);
        writeBytes(data, id);
        return id;
    }

    @Override
    public final SyncSource getDataHandler() {
        // The handler depends only on the name, so it is created on the first call and the same
        // instance is returned afterwards.
        if (cachedType == null) {
            cachedType = factory.create(name);
        }
        return cachedType;
    }
}
