/*
 * Stand-in for the HTTP client's com.zhouyou.http.cache.converter.SerializableDiskConverter (not
 * served by any registry): the app passes one to the cache settings, which keep no cache here.
 */
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter {
}
