/*
 * Turns an ImageUrl model into load data backed by an HttpUrlFetcher. When a model cache is
 * present, equal URLs are collapsed onto one cached instance through its LRU map. The fetch
 * timeout is read from the request settings under a setting created with 2500.
 */
package loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.util.ArrayDeque;

import loadconfig.LoadSetting;
import loadconfig.LoadSettings;

import lru.LruMap;

import model.CacheKey;
import model.DataLoader;
import model.ImageUrl;
import model.LoadEntry;
import model.ModelLruCache;

public final class HttpUrlLoader
  implements DataLoader {
    public static final LoadSetting timeout = LoadSetting.create(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final com.google.firebase.auth.internal.g_2 cache;
    public HttpUrlLoader(com.google.firebase.auth.internal.g_2 modelCache) {
        this.cache = modelCache;
    }
    @Override
    public final LoadEntry buildLoadData(Object model, int width, int height, LoadSettings options) {
        ImageUrl url = (ImageUrl) model;
        com.google.firebase.auth.internal.g_2 modelCache = this.cache;
        if (modelCache != null) {
            // Reuse an equal URL instance that is already cached.
            CacheKey key = CacheKey.obtain(url);
            LruMap lruMap = (ModelLruCache) modelCache.b;
            Object cached = lruMap.get(key);
            // The lookup key is returned to the shared pool after use; the insert below obtains a
            // fresh key because the pooled one may be handed out again.
            ArrayDeque pool = CacheKey.pool;
            synchronized (pool) {
                pool.offer(key);
            }
            ImageUrl cachedUrl = (ImageUrl) cached;
            // On a miss the incoming url itself becomes the cached instance for later equal URLs.
            if (cachedUrl == null) {
                lruMap.put(CacheKey.obtain(url), url);
            } else {
                url = cachedUrl;
            }
        }
        int timeoutMillis = (Integer) options.get(HttpUrlLoader.timeout);
        HttpUrlFetcher fetcher = new HttpUrlFetcher(url, timeoutMillis);
        return new LoadEntry(url, fetcher);
    }
    @Override
    public final boolean handles(Object model) {
        // Every model is accepted.
        return true;
    }
}
