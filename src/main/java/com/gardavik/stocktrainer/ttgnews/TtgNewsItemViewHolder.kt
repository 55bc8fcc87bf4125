/*
 * Holds one news card's views and fills them in bind: title, short date and creator as text, and
 * an image loaded by Coil from the URL stored in TtgNewsItemImageUrlCache. When no URL is stored,
 * any pending load is cancelled and the launcher icon is shown instead. Taps are forwarded to the
 * click handler with the item bound last.
 */
package com.gardavik.stocktrainer.ttgnews

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

import com.gardavik.stocktrainer.R
import com.gardavik.stocktrainer.ttgnews.newsimage.TtgNewsItemImageUrlCache
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem

class TtgNewsItemViewHolder(
    itemView: View,
    val context: Context,
    val clickHandler: TtgNewsItemClickHandler?
) : RecyclerView.ViewHolder(itemView) {
    val newsImage: AppCompatImageView = itemView.findViewById(R.id.newsImage)
    val titleText: AppCompatTextView = itemView.findViewById(R.id.titleText)
    val dateText: AppCompatTextView = itemView.findViewById(R.id.dateText)
    val creatorText: AppCompatTextView = itemView.findViewById(R.id.creatorText)
    /**
     * Set in bind; the click listener reads this property at tap time, so a recycled holder
     * reports its latest item.
     */
    lateinit var ttgNewsItem: TtgNewsItem
    /**
     * Handle of the last enqueued Coil request; it is disposed when a later bind has no image, so
     * a pending load cannot fill the view with another item's picture.
     */
    private var imageDisposable: Disposable? = null

    fun bind(ttgNewsItem: TtgNewsItem) {
        this.ttgNewsItem = ttgNewsItem
        titleText.text = ttgNewsItem.title
        dateText.text = ttgNewsItem.shortPubDate
        creatorText.text = ttgNewsItem.creator
        val imageUrl = TtgNewsItemImageUrlCache.getImageUrl(ttgNewsItem)
        if (imageUrl.isNullOrEmpty()) {
            imageDisposable?.dispose()
            imageDisposable = null
            // Clears any loaded image and sets the launcher icon as the background.
            newsImage.setImageDrawable(null)
            newsImage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher_icon))
        } else {
            val imageLoader = Coil.imageLoader(newsImage.context)
            val request = ImageRequest.Builder(newsImage.context)
                .data(imageUrl)
                .target(newsImage)
                .crossfade(true)
                .placeholder(R.mipmap.ic_launcher_icon)
                .build()
            imageDisposable = imageLoader.enqueue(request)
        }
        // The listener is reset on each bind; with a null handler a tap does nothing.
        itemView.setOnClickListener {
            clickHandler?.onTtgNewsItemClicked(this.ttgNewsItem)
        }
    }
}
