package com.priviren.haha.lib.net.cache;

import java.io.Serializable;

/**
 * One cached answer: the raw body is kept, since the parsed beans are not Serializable.
 */
public class CacheEntity<T> implements Serializable {

    /**
     * Not set by the constructor; null until setKey.
     */
    private String key;
    private T data;

    /**
     * BaseRequest stores the raw response body String here.
     */
    public CacheEntity(T data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getData() {
        return data;
    }
}
