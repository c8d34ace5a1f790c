/*
 * Reconciles locally stored buffers with the versions kept in cloud storage. sync runs syncCloud,
 * which lists cloud files and drops names the store does not know. It then collects the buffers
 * that need work while holding the store lock. For each pending buffer it downloads the remote
 * versions, merging them if there are several, merges the result with local data, uploads it when
 * no remote version matches, and deletes the superseded versions. Last, under the lock again,
 * completeSync writes the merged results back, but only if no buffer changed in the meantime. The
 * listener receives progress and the outcome of the run.
 */
package app.sync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.mimevel.util.StreamUtils;
import logging.Logger;
import logging.LoggerFactory;

public final class CloudSyncer {
    private final CloudFileStore store;
    private final CloudStorage cloud;
    private final BlobTransform codec;
    private final SyncListener listener;

    public CloudSyncer(CloudFileStore store, CloudStorage cloud, BlobTransform codec, SyncListener listener) {
        this.store = store;
        this.cloud = cloud;
        this.codec = codec;
        this.listener = listener;
    }

    /**
     * Thread.interrupted also clears the flag; this runs before loads, downloads, merges, uploads
     * and deletes so a cancel stops at the next step.
     */
    private void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Deletes every listed version except sv; passing null deletes them all, as after a fresh
     * upload replaces them.
     */
    private void deleteObsolete(PendingBuffer buf, CloudVersion sv) throws IOException, InterruptedException {
        for (CloudVersion v : buf.remoteVersions) {
            if (v == sv) {
                continue;
            }
            checkInterrupted();
            LOG.debug("Deleting obsolete file {} ({})...", buf.name, v.getHash());
            cloud.delete(v.getId());
        }
    }

    private void syncCloud() throws UnsupportedVersionException, IOException, InterruptedException {
        LOG.debug("Loading cloud files...");
        CloudListing listing = cloud.listFiles();
        // Cloud names that the store does not contain are removed through the iterator rather than
        // synced.
        for (Iterator<Map.Entry<String, List<CloudVersion>>> it = listing.entries().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<CloudVersion>> e = it.next();
            if (!store.contains(e.getKey())) {
                LOG.warn("Ignoring invalid buffer name: {}", e.getKey());
                it.remove();
            }
        }
        LOG.trace("Number of cloud files: {}", listing.size());
        for (Map.Entry<String, List<CloudVersion>> e : listing.entries()) {
            for (CloudVersion v : e.getValue()) {
                LOG.trace("{}", v);
            }
        }

        Set<PendingBuffer> pending = collectPending(listing);
        boolean success = true;
        if (!pending.isEmpty()) {
            // k is one step per pending buffer plus one for completion; e.g. 3 buffers give k = 4,
            // with progress 0, 1, 2 inside the loop, 3 before completeSync and 4 after it.
            int k = 1 + pending.size();
            int i = 0;
            for (PendingBuffer r : pending) {
                LOG.trace("Syncing buffer \"{}\"...", r.name);
                listener.onProgress(i, k);
                // The order is required: fetchRemote fills downloaded, prepareUpload turns it into
                // merged, and uploadIfNeeded reads merged.
                fetchRemote(r);
                prepareUpload(r);
                uploadIfNeeded(r);
                i++;

            }
            listener.onProgress(i, k);
            success = completeSync(pending);
            listener.onProgress(i + 1, k);
        }

        // With nothing pending, success stays true and onSuccess fires without any progress calls.
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /**
     * Returns the type's digest instead of failing when decrypted data is empty or decoding throws
     * IOException. An IOException from the download itself still propagates. Data that fails
     * isSupported aborts the whole sync as unsupported.
     */
    private Contents downloadContents(PendingBuffer rvs, Object cloudKey) throws UnsupportedVersionException, IOException {
        byte[] enc = cloud.download(cloudKey);
        try {
            byte[] dec = codec.decrypt(enc);
            if (dec.length == 0) {
                LOG.warn("Data array length is zero!");
                dec = rvs.type.createEmpty();
            }
            if (!rvs.type.isSupported(new ByteArrayInputStream(dec))) {
                // UnsupportedVersionException extends Exception, not IOException, so the catch
                // below does not turn it into empty contents.
                throw new UnsupportedVersionException();
            }
            return new Contents(dec);
        } catch (IOException ex) {
            LOG.warn("Corrupted encoded data", ex);
            return new Contents(rvs.type.createEmpty());
        }
    }

    private void fetchRemote(PendingBuffer buf) throws UnsupportedVersionException, IOException,
            InterruptedException {
        // When the single remote version's hash equals the base hash, nothing is downloaded;
        // downloaded then holds null data, so hasRemote is false and prepareUpload treats the
        // buffer as local only.
        if (buf.remoteVersions.size() == 1) {
            LOG.debug("One remote version found.");
            CloudVersion sf = buf.remoteVersions.get(0);
            if (sf.getHash().equals(buf.baseHash)) {
                LOG.debug("Cloud version has not changed, no need to download...");
                buf.downloaded = new Contents(null, buf.baseHash);
            } else {
                checkInterrupted();
                LOG.debug("Downloading {} ({})...", sf.getName(), sf.getHash());
                buf.downloaded = downloadContents(buf, sf.getId());
            }
        } else if (buf.remoteVersions.size() > 1) {
            LOG.debug("More than one remote version found.");
            Contents merged = null;
            for (CloudVersion sf : buf.remoteVersions) {
                checkInterrupted();
                LOG.debug("Downloading {} ({})...", sf.getName(), sf.getHash());
                if (merged == null) {
                    merged = downloadContents(buf, sf.getId());
                } else {
                    Contents c = downloadContents(buf, sf.getId());
                    merged = mergeContents(buf, merged, c);
                }
            }
            buf.downloaded = merged;
        }
    }

    /**
     * Returns the first remote version whose hash equals the merged hash, or null; merged must
     * already be set by prepareUpload.
     */
    private CloudVersion findLocalMatch(PendingBuffer rvs) {
        for (CloudVersion version : rvs.remoteVersions) {
            if (version.getHash().equals(rvs.merged.getHash())) {
                return version;
            }
        }
        return null;
    }

    /**
     * Only non-empty plaintext is encrypted and sent, with the merged hash passed as the revision;
     * null or empty data throws before any network call.
     */
    private void uploadContents(String name, Contents c) throws IOException {
        byte[] dec = c.getData();
        if (dec == null) {
            throw new IllegalArgumentException();
        }
        if (dec.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] enc = this.codec.encrypt(dec);
        cloud.upload(name, c.getHash(), enc);
    }

    /*
     * A dirty buffer is always synced. A buffer that holds data (its hash
     * is not empty) but has no version in the cloud is uploaded again to
     * replace the missing cloud version.
     */
    private boolean needsSync(SyncBuffer buffer, final CloudListing listing) {
        String name = buffer.getName();
        if (buffer.isDirty()) {
            LOG.trace("Adding dirty buffer: {}", name);
            return true;
        }
        if (!listing.contains(name)
                && buffer.hasHash()) {
            LOG.trace("Adding buffer to replace missing cloud version: {}", name);
            return true;
        }
        return false;
    }

    /**
     * Reads the whole buffer into memory; an empty read throws IllegalStateException, so a
     * PendingBuffer never carries zero-length local data.
     */
    private byte[] loadBuffer(SyncBuffer buffer) throws IOException, InterruptedException {
        checkInterrupted();
        byte[] dec = StreamUtils.readAll(buffer.openInputStream());
        LOG.debug("Loaded buffer {} into memory ({} bytes)...", buffer.getName(), dec.length);
        if (dec.length == 0) {
            throw new IllegalStateException();
        }
        return dec;
    }

    private Set<PendingBuffer> collectPending(final CloudListing listing) throws IOException,
            InterruptedException {
        checkInterrupted();
        // lock and unlock bracket the whole collection. The finally block runs unlock
        // on every exit path. With AbstractBufferStore this holds its single semaphore permit.
        store.lock();
        try {
            // The TreeMap orders pending buffers by name, and the LinkedHashSet returned keeps
            // that order for processing and progress.
            Map<String, PendingBuffer> pending = new TreeMap<String, PendingBuffer>();

            for (Map.Entry<String, List<CloudVersion>> entry : listing.entries()) {

                String name = entry.getKey();
                List<CloudVersion> remoteVersions = entry.getValue();
                SyncBuffer buffer = store.getFile(name);

                boolean localChange = buffer.isDirty();
                // Only a list holding exactly one version whose hash equals the base hash counts
                // as unchanged; e.g. with base h1, [h1] is unchanged, while [h2] or [h1, h2] is a
                // remote change.
                boolean remoteChange = !(remoteVersions.size() <= 1 && remoteVersions.get(0).getHash().equals(buffer.getBaseHash()));
                if (!localChange && !remoteChange) {
                    continue;
                }
                LOG.debug("Adding cloud buffer: {}, local change: {}, remote change: {}", name, localChange, remoteChange);
                byte[] localBuffer = null;
                // A buffer with an empty hash has no local data to load. Its local Contents
                // then hold null, and hasLocal() is false.
                if (!buffer.getHash().isEmpty()) {
                    localBuffer = loadBuffer(buffer);
                }
                PendingBuffer r = new PendingBuffer(buffer, remoteVersions, localBuffer);
                pending.put(buffer.getName(), r);
            }
            // This pass adds local buffers that were not picked up from the listing. Their version
            // list is empty, so fetchRemote leaves downloaded null and prepareUpload exports local
            // data.
            for (String name : store.getFileNames()) {
                if (!pending.containsKey(name)) {
                    SyncBuffer buffer = store.getFile(name);
                    if (needsSync(buffer, listing)) {
                        byte[] localBuffer = loadBuffer(buffer);
                        PendingBuffer r = new PendingBuffer(buffer, Collections.<CloudVersion>emptyList(), localBuffer);
                        pending.put(buffer.getName(), r);
                    }
                }
            }
            LOG.trace("Buffers to be synced: {}", pending.keySet());
            return new LinkedHashSet<PendingBuffer>(pending.values());
        } finally {
            store.unlock();
        }
    }

    /**
     * Both branches record the merged hash with setBaseHash and clear the flag with
     * setDirty(false). File bytes are rewritten only when the stored hash differs from the
     * merged hash.
     */
    private void importMerged(PendingBuffer rvs, SyncBuffer buffer) throws IOException {
        if (buffer.getHash().equals(rvs.merged.getHash())) {
            LOG.debug("No remote changes need to be imported to buffer.");
            buffer.setBaseHash(rvs.merged.getHash());
            buffer.setDirty(false);
        } else {
            byte[] dec = rvs.merged.getData();
            if (dec == null) {
                throw new IllegalStateException();
            }
            if (dec.length == 0) {
                throw new IllegalStateException();
            }
            // writeBytes records the merged hash as the buffer hash, so afterwards getHash and
            // getBaseHash agree.
            buffer.writeBytes(dec, rvs.merged.getHash());
            LOG.debug("Successfully saved merged data to buffer.");
            buffer.setBaseHash(rvs.merged.getHash());
            buffer.setDirty(false);
        }
    }

    /**
     * Holding the lock across both passes of markComplete stops any other lock holder from
     * changing a buffer between the check and the writes.
     */
    private boolean completeSync(Set<PendingBuffer> pending) throws IOException,
            InterruptedException {
        checkInterrupted();
        this.store.lock();
        try {
            return markComplete(pending);
        } finally {
            this.store.unlock();
        }
    }

    /**
     * This is a two-pass check. If any buffer's hash differs from the one captured at
     * collection, nothing at all is written.
     */
    private boolean markComplete(Set<PendingBuffer> pending) throws IOException {
        for (PendingBuffer rvs : pending) {
            SyncBuffer bufferMetadata = this.store.getFile(rvs.name);
            // The PendingBuffer's hash was taken from the buffer during collection, so a local
            // write made during network work makes completion return false and onFailure fire.
            if (!bufferMetadata.getHash().equals(rvs.local.getHash())) {
                LOG.warn("Buffer {} has been modified! Aborting completion!", rvs.name);
                return false;
            }
        }
        for (PendingBuffer rvs : pending) {
            LOG.trace("Marking completion of \"{}\"...", rvs.name);
            SyncBuffer buffer = this.store.getFile(rvs.name);
            importMerged(rvs, buffer);
            // putFile hands the updated buffer back to the store; in AbstractBufferStore that
            // registers it again under its name.
            this.store.putFile(buffer);
        }
        return true;
    }

    /**
     * Both inputs must carry data; an empty or null merge result throws IllegalStateException
     * instead of producing an empty buffer.
     */
    private Contents mergeContents(PendingBuffer rvs, Contents a, Contents b)
            throws IOException, InterruptedException {
        checkInterrupted();
        byte[] c = rvs.type.merge(new ByteArrayInputStream(a.getData()), new ByteArrayInputStream(b.getData()));
        if (c == null) {
            throw new IllegalStateException();
        }
        if (c.length == 0) {
            throw new IllegalStateException();
        }
        return new Contents(c);
    }

    /**
     * Remote only imports the downloaded contents, local only exports local, and both merges them.
     * After that, local is cleared and downloaded dropped, so later steps use only merged. Having
     * neither is an illegal state.
     */
    private void prepareUpload(PendingBuffer rvs) throws IOException, InterruptedException {
        if (!rvs.hasLocal() && !rvs.hasRemote()) {
            throw new IllegalStateException();
        }
        if (!rvs.hasLocal()) {
            LOG.debug("Importing cloud version(s) to buffer...");
            rvs.merged = rvs.downloaded;
        } else if (!rvs.hasRemote()) {
            LOG.debug("Exporting buffer version to cloud...");
            rvs.merged = new Contents(rvs.local);
        } else {
            LOG.debug("Merging buffer version and cloud version(s)...");
            // The order matters for merge: downloaded contents go first, local second.
            rvs.merged = mergeContents(rvs, rvs.downloaded, rvs.local);
        }
        rvs.local.clear();
        rvs.downloaded = null;
    }

    /**
     * If a remote version already has the merged hash, nothing is uploaded and all other versions
     * are deleted; otherwise merged is uploaded and every listed version is deleted as superseded.
     */
    private void uploadIfNeeded(PendingBuffer buf) throws IOException, InterruptedException {
        CloudVersion sf = findLocalMatch(buf);
        if (sf != null) {
            LOG.debug("Cloud version is up to date.");

            deleteObsolete(buf, sf);
        } else {
            checkInterrupted();
            LOG.debug("Uploading {} ({})...", buf.name, buf.merged.getHash());
            uploadContents(buf.name, buf.merged);

            deleteObsolete(buf, null);
        }
    }

    /**
     * Returns true whenever syncCloud finishes, even if completion was aborted and onFailure
     * fired. Interruption and unsupported data are reported to the listener and return false.
     * IOException propagates to the caller after the finally block logs.
     */
    public boolean sync() throws IOException {
        LOG.debug("Remote sync started");
        try {
            syncCloud();
            return true;
        } catch (InterruptedException ex) {
            LOG.trace("Remote sync interrupted");
            listener.onInterrupted();
        } catch (UnsupportedVersionException ex) {
            LOG.warn("Unsupported version detected; user should update app!", ex);
            listener.onUnsupported();
        } finally {
            LOG.debug("Remote sync done");
        }
        return false;
    }

    private static final Logger LOG = LoggerFactory.getLogger("RemoteBufferSync");

    /**
     * Working state for one buffer during one run: a snapshot of the SyncBuffer taken at
     * collection, plus downloaded and merged, which fetchRemote and prepareUpload fill. Identity
     * is the name.
     */
    private static final class PendingBuffer {
        public final String name;
        public final String baseHash;
        public final Contents local;
        public final boolean dirty;
        public final List<CloudVersion> remoteVersions;
        public Contents downloaded;
        public Contents merged;
        public final SyncSource type;

        public PendingBuffer(SyncBuffer buffer, List<CloudVersion> remoteVersions, byte[] localData) {
            this.name = buffer.getName();
            this.type = buffer.getDataHandler();
            // The local Contents take the buffer's hash as their hash. markComplete later
            // compares against it.
            this.local = new Contents(localData, buffer.getHash());
            this.dirty = buffer.isDirty();
            this.baseHash = buffer.getBaseHash();
            this.remoteVersions = remoteVersions;
        }

        /**
         * False when the buffer's hash was empty at collection, because no local data was loaded
         * then.
         */
        public boolean hasLocal() {
            return local.getData() != null;
        }

        public boolean hasRemote() {
            return downloaded != null && downloaded.getData() != null;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || PendingBuffer.class != obj.getClass()) {
                return false;
            }
            PendingBuffer b = (PendingBuffer) obj;
            return name.equals(b.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * onProgress(i, k) reports step i of k. Each run ends with one of onSuccess, onFailure,
     * onInterrupted or onUnsupported, unless some other exception escapes sync.
     */
    public interface SyncListener {
        void onProgress(int i, int k);

        void onInterrupted();

        void onUnsupported();

        void onSuccess();

        void onFailure();
    }
}
