/*
 * Serializes all access to a disk-backed WzCache, created once from the OkHttpUtils context, so
 * entries are read, replaced, removed and cleared under one shared lock. The enum's single
 * constant makes this the only instance.
 */
package com.priviren.haha.lib.net.cache;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.utils.WzCache;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum CacheManager {
    INSTANCE;

    private Lock mLock = new ReentrantLock();
    private WzCache mWzCache = WzCache.get(OkHttpUtils.getContext());

    @SuppressWarnings({"unchecked", "TryFinallyCanBeTryWithResources"})
    public CacheEntity<Object> get(String key) {
        mLock.lock();
        try {
            // Whatever is stored under the key is cast to CacheEntity, so entries must have been
            // written as CacheEntity objects.
            return (CacheEntity<Object>) mWzCache.getAsObject(key);
        } finally {
            mLock.unlock();
        }
    }

    public CacheEntity<Object> replace(String key, CacheEntity<Object> entity) {
        mLock.lock();
        try {
            // The key is set on the entity before it is stored and returned.
            entity.setKey(key);
            mWzCache.remove(key);
            mWzCache.put(key, entity);
        } finally {
            mLock.unlock();
        }
        return entity;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public boolean remove(String key) {
        boolean removed = true;
        // A null key skips the cache and reports true.
        if (key != null) {
            mLock.lock();
            try {
                removed = mWzCache.remove(key);
            } finally {
                mLock.unlock();
            }
        }
        return removed;
    }

    public boolean clear() {
        mLock.lock();
        try {
            mWzCache.clear();
        } finally {
            mLock.unlock();
        }
        return true;
    }

}
