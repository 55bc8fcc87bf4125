/*
 * Turns an RSS feed string into TtgNewsItem objects in a single pull-parser pass. Element text is
 * captured on each TEXT event and assigned to the matching field when that element closes inside
 * an item. Closing an item emits an entry if its required fields are present, then resets all
 * per-item state. Publication dates are also reformatted into a shorter form by getShortPubDate.
 */
package com.gardavik.stocktrainer.ttgnews.newsitem

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class TtgNewsXmlParser {

    /**
     * Never returns null: null or blank input gives an empty list, and a parse error returns the
     * items collected before it.
     */
    fun parse(xmlString: String?) : List<TtgNewsItem> {
        val newsItemList : ArrayList<TtgNewsItem> = ArrayList()

        if (xmlString == null) return newsItemList
        if (xmlString.isBlank()) return newsItemList

        try {
            val factory = XmlPullParserFactory.newInstance()
            // With namespaces on, xpp.name yields local names, so a prefixed creator element still
            // matches "creator" below.
            factory.isNamespaceAware = true
            val xpp = factory.newPullParser()

            val bas = xmlString.byteInputStream()
            // A null encoding lets the parser detect it from the document.
            xpp.setInput(bas, null)
            var eventType = xpp.eventType

            var insideItem = false
            var title: String? = null
            var link: String? = null
            var pubDate: String? = null
            var description: String? = null
            var creator: String? = null
            var symbols = ArrayList<String>()

            // Holds the text of the latest TEXT event, which is read when the enclosing element
            // ends.
            var parserText: String? = null

            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tagName = xpp.name

                if (eventType == XmlPullParser.START_TAG) {
                    if ("item".equals(tagName, ignoreCase = true)) insideItem = true

                } else if (eventType == XmlPullParser.TEXT) {
                    parserText = xpp.text

                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("item".equals(tagName, ignoreCase = true)) {
                        // Items lacking a title, link or description are skipped, but the per-item
                        // state below is still cleared.
                        if (!(title.isNullOrBlank() || link.isNullOrBlank() || description.isNullOrBlank())) {
                            // add the item to our list
                            val companies = ArrayList<String>()
                            // Copied because symbols is cleared and reused for the next item.
                            companies.addAll(symbols)

                            val shortPubDate = getShortPubDate(pubDate)
                            newsItemList.add(TtgNewsItem(
                                    title!!, link!!, pubDate, shortPubDate, description!!, creator, companies))
                        }

                        symbols.clear()
                        title = null
                        link = null
                        pubDate = null
                        description = null
                        creator = null
                        insideItem = false

                    } else if (insideItem) {
                        if ("title".equals(tagName, ignoreCase = true)) {
                            title = parserText.toString()

                        } else if ("link".equals(tagName, ignoreCase = true)) {
                            link = parserText.toString()

                        } else if ("pubDate".equals(tagName, ignoreCase = true)) {
                            pubDate = parserText.toString()

                        } else if ("description".equals(tagName, ignoreCase = true)) {
                            description = parserText.toString()

                        } else if ("symbol".equals(tagName, ignoreCase = true)) {
                            // Symbol may repeat, so each occurrence is appended.
                            symbols.add(parserText.toString())

                        } else if ("creator".equals(tagName, ignoreCase = true)) {
                            creator = parserText.toString()
                        }
                    }
                }

                /* move on to the next parser event */
                eventType = xpp.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return newsItemList
    }

    /**
     * Returns an empty string for null, blank or unparsable dates instead of throwing.
     */
    private fun getShortPubDate(pubDate: String?) : String{
        if (pubDate == null) return ""

        if (!pubDate.isBlank()) {
            // format: Tue, 05 Jul 2016 21:53:16 +0000
            val inputFormat = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.US)
            // Locale.US keeps English day and month names fixed regardless of the device locale;
            // the output drops the weekday and zone offset and is rendered in the default time
            // zone.
            val outputFormat = SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US)

            // now remove the Tue and timezone
            val date = try { inputFormat.parse(pubDate) } catch (e: ParseException) { null }
            if (date != null) return outputFormat.format(date)
        }

        return ""
    }
}
