/*
 * Stores a crumb string and a set of cookie strings; its methods synchronize on the instance,
 * duplicate cookies collapse in the set, getAllCookies returns a copy in unspecified order, and
 * reset empties both.
 */
package com.gardavik.marketdata.cookie

data class CookieHolder(var crumb: String?) {
    val cookieSet = HashSet<String>(0)

    @Synchronized
    fun addCookie(cookie: String) {
        cookieSet.add(cookie)
    }

    @Synchronized
    fun getAllCookies(): List<String> {
        val cookieList = ArrayList<String>(0)
        for (cookie in cookieSet) {
            cookieList.add(cookie)
        }
        return cookieList
    }

    @Synchronized
    fun reset() {
        cookieSet.clear()
        crumb = ""
    }

    @Synchronized
    fun updateCrumb(crumb: String) {
        this.crumb = crumb
    }
}
