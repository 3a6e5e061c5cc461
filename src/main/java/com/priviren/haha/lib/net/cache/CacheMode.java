package com.priviren.haha.lib.net.cache;

/**
 * Decides how a request combines the network call with the cached copy.
 */
public enum CacheMode {

    /**
     * 默认模式
     */
    DEFAULT,
    /**
     * 先访问网络, 如果网络访问失败, 则读取缓存
     */
    REQUEST_FAILED_READ_CACHE,
    /**
     * 如果本地有缓存, 则直接读取缓存, 不请求网络. 本地没有缓存时, 先访问网络
     */
    IF_NONE_CACHE_REQUEST,
    /**
     * 先读取缓存, 之后再请求网络
     */
    FIRST_CACHE_THEN_REQUEST


}
