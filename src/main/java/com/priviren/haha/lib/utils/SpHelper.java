package com.priviren.haha.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One SharedPreferences file: plain values, and Serializable objects kept as Base64 text.
 */
public class SpHelper {

    private final SharedPreferences mSp;

    public SpHelper(Context ctx, String name) {
        // MODE_PRIVATE: only this app can read the file.
        mSp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or def when the key is absent; the caller's type must match what was put.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // getAll copies the whole map on each call. The cast is unchecked, so a type mismatch
        // surfaces only where the caller uses the value.
        Object value = mSp.getAll().get(key);
        return value == null ? def : (T) value;
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void put(String key, String value) {
        // apply writes to disk later; reads in this process see the new value at once.
        mSp.edit().putString(key, value).apply();
    }

    /**
     * The whole object graph must be Serializable.
     */
    public void putObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // Base64 because preferences store only strings and primitives, not bytes.
            put(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            // A failed write is only logged, and the earlier value stays.
            DebugLog.d("putObject " + key + ": " + e);
        }
    }

    /**
     * Null when nothing is stored under the key or it can't be read back.
     */
    public Object getObject(String key) {
        String text = mSp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.d("getObject " + key + ": " + e);
            return null;
        }
    }

    public void clear() {
        mSp.edit().clear().apply();
    }
}
