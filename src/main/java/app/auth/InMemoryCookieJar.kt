/*
 * Keeps cookies only in process memory, keyed by host name alone, so paths and ports share them.
 */
package app.auth

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class InMemoryCookieJar : CookieJar {
    private val cookieStore = HashMap<String, List<Cookie>>()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore[url.host()] ?: ArrayList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Each response replaces that host's whole list rather than merging into it.
        cookieStore.put(url.host(), cookies)
    }
}
