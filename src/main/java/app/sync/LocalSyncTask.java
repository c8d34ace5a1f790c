package app.sync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import logging.Logger;
import logging.LoggerFactory;

/**
 * The local sync between the data slots (database, settings) and the buffer files: changed slots
 * are written to their buffers and marked dirty for the cloud; buffers that received other data
 * from the cloud are stored back into their slots. A slot and a buffer that both changed are
 * merged by the slot's handler, cloud side first.
 */
final class LocalSyncTask {
    private static final Logger LOG = LoggerFactory.getLogger("LocalSyncTask");

    private final CloudFileStore store;
    private final CloudSync.MessageListener listener;

    LocalSyncTask(CloudFileStore store, CloudSync.MessageListener listener) {
        this.store = store;
        this.listener = listener;
    }

    void execute() {
        // Holds the store's permit, so a remote sync that runs meanwhile sees changed buffers and
        // aborts its completion.
        store.lock();
        try {
            for (String name : new ArrayList<>(store.getPendingFileNames())) {
                export(name);
            }
            for (String name : new ArrayList<>(store.getFileNames())) {
                importBuffer(name);
            }
        } finally {
            store.unlock();
        }
    }

    private void export(String name) {
        SyncBuffer buffer = store.getFile(name);
        SyncSource source = buffer.getDataHandler();
        CachedSlot slot = source.getCachedSlot();
        byte[] data = (byte[]) slot.getData();
        if (data == null) {
            return;
        }
        try {
            boolean merged = buffer.hasHash() && !buffer.getHash().equals(slot.getVersion().getHash());
            if (merged) {
                LOG.debug("Merging changed slot {} with its changed buffer", name);
                data = source.merge(buffer.openInputStream(), new ByteArrayInputStream(data));
            }
            String hash = buffer.writeHashed(data);
            buffer.setDirty(true);
            store.putFile(buffer);
            if (merged) {
                source.store(new ByteArrayInputStream(data), hash);
                listener.onMessageApplied(name);
            } else {
                source.markSaved(hash);
            }
        } catch (IOException e) {
            LOG.warn("Cannot export {}", name, e);
            listener.onMessageIgnored(name);
        }
    }

    private void importBuffer(String name) {
        SyncBuffer buffer = store.getFile(name);
        if (!buffer.hasHash()) {
            return;
        }
        SyncSource source = buffer.getDataHandler();
        CacheEntry entry = source.getCachedSlot().getVersion();
        if (entry.isDirty() || buffer.getHash().equals(entry.getHash())) {
            return;
        }
        try {
            LOG.debug("Importing buffer {} ({})", name, buffer.getHash());
            source.store(buffer.openInputStream(), buffer.getHash());
            listener.onMessageApplied(name);
        } catch (IOException e) {
            LOG.warn("Cannot import {}", name, e);
            listener.onMessageIgnored(name);
        }
    }
}
