package evnelix.quickLeaf.di

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the API hosts at another server: when the system property
 * car.api.server holds an address such as http://127.0.0.1:8080, a request for
 * https://host/path?query goes to http://127.0.0.1:8080/host/path?query. Unset, requests keep
 * their own hosts. It runs after AuthInterceptor, which still matches the original URL.
 */
class ServerAddressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on each request, so setting or clearing the property affects the next call.
        val server = System.getProperty(SERVER_PROPERTY) ?: return chain.proceed(request)
        val url = request.url()
        val query = url.encodedQuery()?.let { "?$it" } ?: ""
        val target = server.trimEnd('/') + "/" + url.host() + url.encodedPath() + query
        return chain.proceed(request.newBuilder().url(target).build())
    }

    companion object {
        const val SERVER_PROPERTY = "car.api.server"
    }
}
