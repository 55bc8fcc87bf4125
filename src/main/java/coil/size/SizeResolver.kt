package coil.size

import androidx.annotation.MainThread
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic

/**
 * An interface for resolving the target size for [ImageRequest].
 */
fun interface SizeResolver {

    /**
     * Return the target [Size] to load this image at.
     */
  @MainThread
    suspend fun size(): Size?

  companion object {

    // Java callers reach this as the static SizeResolver.create(size).
    @JvmStatic
    @JvmName("create")
    fun create(size: Size): SizeResolver = RealSizeResolver(size)
  }
}
