package unnamed;

/**
 * What the image loader keeps in its disk cache.
 */
public enum CacheStrategy {
    ALL
}
