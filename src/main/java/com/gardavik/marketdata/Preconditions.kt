/*
 * Argument checks that throw IllegalArgumentException naming the offending parameter, with
 * messages formatted under Locale.US so the text stays the same across device locales.
 */
package com.gardavik.marketdata

import java.util.Locale

class Preconditions {
    companion object {
        @JvmStatic
        fun isNullOrBlank(value: CharSequence?, name: String) {
            // isBlank treats whitespace-only text as empty, so "  " fails just as "" does.
            if (value == null || value.isBlank()) {
                val msg = String.format(Locale.US, "%s is null or blank", name)
                throw IllegalArgumentException(msg)
            }
        }

        @JvmStatic
        fun isNullOrEmpty(value: Collection<*>?, name: String) {
            // An empty collection fails just as null does.
            if (value == null || value.isEmpty()) {
                val msg = String.format(Locale.US, "%s is null or empty", name)
                throw IllegalArgumentException(msg)
            }
        }
    }
}
