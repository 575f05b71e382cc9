/*
 * LRU cache mapping a class to its canonical name. On a miss, LruCache calls create, which
 * delegates to canonicalNameOf so subclasses can change the naming.
 */
package com.nd.cloudatlas.vtrack.util;

import android.util.LruCache;

public class ClassNameCache extends LruCache<Class<?>, String> {

    public ClassNameCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected String create(Class<?> key) {
        return canonicalNameOf(key);
    }

    protected String canonicalNameOf(Class<?> klass) {
        return klass.getCanonicalName();
    }
}
