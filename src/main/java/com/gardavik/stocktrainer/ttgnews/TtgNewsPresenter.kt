package com.gardavik.stocktrainer.ttgnews

import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem

/**
 * TtgNewsFragmentV1 implements this and registers itself with TtgNewsPresenterProvider.
 */
interface TtgNewsPresenter {
    /**
     * Callback to handle user clicking on a TTG news item.
     */
    fun ttgNewsItemClicked(ttgNewsItem: TtgNewsItem)
}
