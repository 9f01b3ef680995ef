/*
 * Stand-in for the HTTP client's com.zhouyou.http.cache.model.CacheMode (not served by any
 * registry): the one mode the app uses.
 */
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE
}
