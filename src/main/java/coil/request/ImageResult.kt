package coil.request

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache

/**
 * A sealed class that represents the result of the execution of a request.
 */
sealed class ImageResult {

    /** The [ImageRequest] that returned this. */
    abstract val request: ImageRequest

    /** The [Drawable] that was loaded by Coil, if any. */
    abstract val drawable: Drawable?

    /**
     * Additional metadata about the result of the image request.
     */
    data class Metadata(
        /**
         * The cache key that represents this request in the [MemoryCache], if any.
         */
        val memoryCacheKey: MemoryCache.Key?,

        /**
         * Indicates if the data was decoded at a lower resolution than the source data.
         */
        val isSampled: Boolean,

        /**
         * The [DataSource] from where the image was loaded.
         */
        val dataSource: DataSource,

        /**
         * `true` if the placeholder memory cache key was present in the [MemoryCache].
         */
        val isPlaceholderMemoryCacheKeyPresent: Boolean,
    )
}
