package settings;

/**
 * Cache policy for current request.
 */
public enum CachePolicy {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() results.
     */
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
