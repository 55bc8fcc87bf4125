package com.gardavik.stocktrainer.ttgnews

import android.view.View

import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem

/**
 * Contract between the news fragment and its concrete view. The fragment passes the cached news
 * list straight to updateViewWithTtgNews.
 */
interface TtgNewsView {
    /**
     * Function to return the root view contained in this view.
     */
    val rootView: View

    /**
     * Function to setup all the view elements.
     */
    fun setupView()

    /**
     * Function to update the TTG News view margins for the ads view container.
     */
    fun updateMarginForAds(adViewHeight: Int)

    /**
     * Function to update view with empty news list.
     */
    fun updateViewWithEmptyNewsList()

    /**
     * Function to update view with provided news list.
     */
    fun updateViewWithTtgNews(newsList: List<TtgNewsItem>)
}
