/*
 * Keeps a name-sorted index of buffer metadata that is loaded once from loadAll on first use.
 * getFileNames, getFile and putFile all read this index. A missing name gets a new buffer, which
 * is registered and added to the index. lock and unlock take and return one semaphore permit, so
 * only one caller holds the store at a time.
 */
package app.sync;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

abstract class AbstractBufferStore implements CloudFileStore {
    /**
     * Built lazily by getIndexMap and never reloaded afterwards; keys are buffer names, so the
     * TreeMap iterates them in sorted order.
     */
    private Map orderedIndex;
    /**
     * A single permit: lock takes it and unlock returns it. A second lock without a
     * matching unlock blocks, even on an interrupt.
     */
    private final Semaphore semaphore = new Semaphore(1);

    protected abstract void register(SyncBuffer md, int index);

    protected abstract List loadAll();

    protected abstract SyncBuffer createBuffer(String s, int count);

    private Map getIndexMap() {
        if (orderedIndex == null) {
            orderedIndex = new TreeMap();
            List metadata = loadAll();
            for (SyncBuffer md : (List<SyncBuffer>) metadata) {
                orderedIndex.put(md.getName(), md);
            }
        }
        return orderedIndex;
    }

    @Override
    public final Set getFileNames() {
        Map map = getIndexMap();
        return map.keySet();
    }

    @Override
    public final void unlock() {
        semaphore.release();
    }

    @Override
    public final void lock() {
        semaphore.acquireUninterruptibly();
    }

    @Override
    public final SyncBuffer getFile(String name) {
        Map map = getIndexMap();
        SyncBuffer md = (SyncBuffer) map.get(name);
        if (md == null) {
            // The new buffer's index is the map size before insertion, e.g. with 3 entries it gets
            // index 3 and the map then holds 4.
            md = createBuffer(name, map.size());
            register(md, map.size());
            map.put(name, md);
        }
        return md;
    }

    @Override
    public final void putFile(SyncBuffer md) {
        Map map = getIndexMap();
        // register receives the current size even when the name already exists, in which case put
        // replaces the entry and the size does not change.
        register(md, map.size());
        map.put(md.getName(), md);
    }
}
