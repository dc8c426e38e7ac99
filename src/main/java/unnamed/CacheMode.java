/*
 * Declares three plain enum constants with no fields or behavior of their own.
 */
package unnamed;

public enum CacheMode {
    USE_CACHE,

    SKIP_CACHE_LOOKUP,

    IGNORE_CACHE_EXPIRATION
}
