/*
 * Backs the news RecyclerView with its own list of items. updateData replaces that list and
 * redraws everything, and each holder is created with a card layout matching the current theme
 * plus the adapter's context and click handler.
 */
package com.gardavik.stocktrainer.ttgnews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gardavik.stocktrainer.R
import com.gardavik.stocktrainer.StockTrainerApplication
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem

import java.util.ArrayList

class TtgNewsItemAdapter(
    val context: Context,
    val clickHandler: TtgNewsItemClickHandler
) : RecyclerView.Adapter<TtgNewsItemViewHolder>() {
    /**
     * Owned by the adapter; updateData copies items in, so later changes to the caller's list do
     * not show here.
     */
    var ttgNewsList = ArrayList<TtgNewsItem>()

    override fun getItemCount(): Int {
        return ttgNewsList.size
    }

    fun updateData(updatedTtgNewsItemList: List<TtgNewsItem>) {
        ttgNewsList.clear()
        ttgNewsList.addAll(updatedTtgNewsItemList)
        // Rebinds every visible row, without item animations.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TtgNewsItemViewHolder, position: Int) {
        // A failure during binding is swallowed, leaving the holder with whatever it showed
        // before.
        try {
            val ttgNewsItem = ttgNewsList[position]
            holder.bind(ttgNewsItem)
        } catch (ignored: Exception) {
            // Do nothing.
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TtgNewsItemViewHolder {
        // The theme is checked only when a holder is created; existing holders keep their layout
        // after a theme switch.
        val layout = if (StockTrainerApplication.isNightTheme()) {
            R.layout.card_ttg_news_item_dark
        } else {
            R.layout.card_ttg_news_item
        }
        val view = LayoutInflater.from(parent.context).inflate(
            layout, parent, false
        )
        return TtgNewsItemViewHolder(view, context, clickHandler)
    }
}
