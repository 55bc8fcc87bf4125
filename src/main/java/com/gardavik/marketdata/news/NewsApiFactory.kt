/*
 * Maps a NewsConfig value to its NewsApi implementation; because the when is used as an exhaustive
 * expression, a new config constant will not compile until it gets a branch.
 */
package com.gardavik.marketdata.news

import com.gardavik.marketdata.config.NewsConfig
import com.gardavik.marketdata.news.bing.BingNewsApi

import kotlin.jvm.JvmStatic

class NewsApiFactory {
    companion object {
        @JvmStatic
        fun getNewsApi(config: NewsConfig): NewsApi {
            return when (config) {
                NewsConfig.BING -> BingNewsApi()
            }
        }
    }
}
