/*
 * Binds the news screen's widgets inside the supplied root view and switches between a scrolling
 * list of news items and an empty-state image and text. setupView must run first, because it
 * assigns every lateinit widget and the adapter that the update and margin methods read. The
 * adapter gets this object as its click handler, so item taps come back through
 * onTtgNewsItemClicked and are passed on to the presenter.
 */
package com.gardavik.stocktrainer.ttgnews

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavik.stocktrainer.R
import com.gardavik.stocktrainer.monetization.ViewMarginFixer
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem
import com.gardavik.stocktrainer.vegalayoutmanager.VegaLayoutManager

class TtgNewsViewV1(private val context: Context, private val activity: Activity, private val ttgNewsRootView: View) :
    TtgNewsView,
    TtgNewsItemClickHandler {

    private lateinit var ttgNewsItemAdapter: TtgNewsItemAdapter
    private lateinit var newsRecyclerView: RecyclerView
    private lateinit var noNewsImageView: AppCompatImageView
    private lateinit var noNewsTextView: AppCompatTextView

    override fun setupView() {
        noNewsImageView = ttgNewsRootView.findViewById(R.id.noNewsImageView)
        noNewsTextView = ttgNewsRootView.findViewById(R.id.noNewsTextView)
        setupRecyclerView()
    }

    override fun updateViewWithTtgNews(newsList: List<TtgNewsItem>) {
        noNewsImageView.visibility = View.GONE
        noNewsTextView.visibility = View.GONE

        newsRecyclerView.visibility = View.VISIBLE
        // Only the adapter's data change is posted to the UI thread; the visibility changes above
        // run on whichever thread calls this method.
        activity.runOnUiThread { ttgNewsItemAdapter.updateData(newsList) }
    }

    override fun updateViewWithEmptyNewsList() {
        noNewsImageView.visibility = View.VISIBLE
        noNewsTextView.visibility = View.VISIBLE

        // This is the exact inverse of updateViewWithTtgNews: the empty-state views are shown and
        // the list is hidden, and the adapter data is left as it was.
        newsRecyclerView.visibility = View.GONE
    }

    override val rootView get() = ttgNewsRootView

    override fun updateMarginForAds(adViewHeight: Int) {
        try {
            ViewMarginFixer.updateRecyclerViewMargin(newsRecyclerView, adViewHeight)
        } catch (error: Exception) {
            //  Don't let a failed margin update cause the app to crash.
        }
    }

    override fun onTtgNewsItemClicked(newsItem: TtgNewsItem) {
        // When no presenter is available, the click is dropped with no other effect.
        TtgNewsPresenterProvider.getPresenter()?.ttgNewsItemClicked(newsItem)

    }

    private fun setupRecyclerView() {
        newsRecyclerView = ttgNewsRootView.findViewById(R.id.newsRecyclerView)
        ttgNewsItemAdapter = TtgNewsItemAdapter(context, this)
        newsRecyclerView.layoutManager = VegaLayoutManager()
        newsRecyclerView.adapter = ttgNewsItemAdapter
    }

}
