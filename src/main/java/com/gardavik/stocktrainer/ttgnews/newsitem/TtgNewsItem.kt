/*
 * Parcelable news entry produced by the feed parser, so it can be passed between Android
 * components; title, link and description are required, and the other fields may be null.
 */
package com.gardavik.stocktrainer.ttgnews.newsitem

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TtgNewsItem(val title: String, val link: String, val pubDate: String?, val shortPubDate: String?, val description: String, val creator: String?,
                       val relatedCompanies: List<String>?) : Parcelable
