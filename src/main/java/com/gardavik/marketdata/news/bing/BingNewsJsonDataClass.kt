/*
 * Describes a JSON news payload for Gson: the top-level "news" array becomes a list of New items,
 * each with article text, timestamps and a nested Thumbnail. Every property has a default, so
 * Kotlin emits a no-argument constructor and any key absent from the JSON keeps its default.
 */
package com.gardavik.marketdata.news.bing

import com.google.gson.annotations.SerializedName

data class BingNewsJsonDataClass(
    @SerializedName("news")
    var news: List<New> = listOf()
) {
    /**
     * ProviderLogoUrl is typed Any?, so a string, object or null there all parse without a type
     * mismatch.
     */
    data class New(
        @SerializedName("ArticleUrl")
        var articleUrl: String = "",
        @SerializedName("LtUpDtTm")
        var ltUpDtTm: String = "",
        @SerializedName("PbTmStp")
        var pbTmStp: String = "",
        @SerializedName("ProviderLogoUrl")
        var providerLogoUrl: Any? = Any(),
        @SerializedName("PublishTime")
        var publishTime: String = "",
        @SerializedName("PublishTimeRaw")
        var publishTimeRaw: Long = 0,
        @SerializedName("Snippet")
        var snippet: String = "",
        @SerializedName("Source")
        var source: String = "",
        @SerializedName("Thumbnail")
        var thumbnail: Thumbnail = Thumbnail(),
        @SerializedName("Title")
        var title: String = ""
    ) {

        /**
         * A missing Height or Width stays 0, so check for 0 before using them for sizing.
         */
        data class Thumbnail(
            @SerializedName("Height")
            var height: Int = 0,
            @SerializedName("Url")
            var url: String = "",
            @SerializedName("Width")
            var width: Int = 0
        )
    }
}
