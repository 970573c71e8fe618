// Stand-in for OkGo's cache modes (see com.lzy.okgo.OkGo): only requests without a cache are made.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * OkGo's CacheMode also has modes that read the cache; this stub has only NO_CACHE.
     */
    NO_CACHE
}
