package com.gardavik.stocktrainer.ttgnews

import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem

/**
 * Receives clicks on news cards. The adapter passes it to every view holder it creates.
 */
interface TtgNewsItemClickHandler {

    /**
     * Callback to handle a user's click on a news item card in the news recycler view.
     */
    fun onTtgNewsItemClicked(newsItem: TtgNewsItem)
}
