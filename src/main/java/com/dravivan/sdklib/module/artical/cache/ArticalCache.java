package com.dravivan.sdklib.module.artical.cache;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the articles pushed to this client, keyed by content id.
 */
public class ArticalCache {

    private static volatile ArticalCache instance;

    /**
     * A later article with the same content id replaces the earlier one. ConcurrentHashMap throws
     * on a null key, hence the check in addArtical.
     */
    private final Map<String, Artical> articals = new ConcurrentHashMap<>();

    private ArticalCache() {
    }

    public static ArticalCache getInstance() {
        if (instance == null) {
            synchronized (ArticalCache.class) {
                if (instance == null) {
                    instance = new ArticalCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null article, or one without a content id, is not kept.
     */
    public void addArtical(Artical artical) {
        if (artical != null && artical.getContentId() != null) {
            articals.put(artical.getContentId(), artical);
        }
    }
}
