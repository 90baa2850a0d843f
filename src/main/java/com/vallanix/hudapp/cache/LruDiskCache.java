package com.vallanix.hudapp.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A journaled disk cache bounded in size: the least recently used entries go first.
 * It hands on to the DiskLruCache library.
 */
public final class LruDiskCache {
    private final DiskLruCache mCache;

    private LruDiskCache(DiskLruCache cache) {
        mCache = cache;
    }

    public static LruDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new LruDiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** The entry under key, or null when there is none. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = mCache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    /** An editor for key, or null while another edit of it is in progress. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = mCache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return mCache.remove(key);
    }

    public void flush() throws IOException {
        mCache.flush();
    }

    public void close() throws IOException {
        mCache.close();
    }

    public boolean isClosed() {
        return mCache.isClosed();
    }

    public static final class Snapshot {
        private final DiskLruCache.Snapshot mSnapshot;

        private Snapshot(DiskLruCache.Snapshot snapshot) {
            mSnapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return mSnapshot.getInputStream(index);
        }

        public void close() {
            mSnapshot.close();
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor mEditor;

        private Editor(DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return mEditor.newOutputStream(index);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }

        public void abort() throws IOException {
            mEditor.abort();
        }
    }
}
