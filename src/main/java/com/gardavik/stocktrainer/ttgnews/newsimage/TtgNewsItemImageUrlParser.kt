/*
 * Pulls the og:image URL out of a page's HTML text, and returns an empty string when the tag, its
 * value or its closing quote can't be found.
 */
package com.gardavik.stocktrainer.ttgnews.newsimage

class TtgNewsItemImageUrlParser(val newsUrl: String) {

    fun getImageUrl(): String {

        val tagIndex = newsUrl.indexOf("<meta property=\"og:image\" content=\"")
        // 35 is the length of the searched prefix, so startIndex lands on the URL's first
        // character; a missing tag gives 0, which the check below rejects.
        val startIndex = if (tagIndex < 0) 0 else tagIndex + 35
        val endText = "<meta property="
        val endIndex = newsUrl.indexOf(endText, startIndex)

        if (startIndex < 1 || startIndex >= endIndex) {
            return ""
        }

        var imageUrl = newsUrl.subSequence(startIndex, endIndex).toString()
        if (imageUrl.isBlank()) {
            return ""
        }

        val firstSuffixIndex = imageUrl.indexOf("\" />")
        val secondSuffixIndex = imageUrl.indexOf("\"/>")
        if (secondSuffixIndex > 0) {
            imageUrl = imageUrl.subSequence(0, secondSuffixIndex).toString()
        } else if (firstSuffixIndex > 0) {
            imageUrl = imageUrl.substring(0, firstSuffixIndex).toString()
        } else {
            imageUrl = ""
        }

        return imageUrl
    }
}
