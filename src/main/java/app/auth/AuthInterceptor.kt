/*
 * Every outgoing request passes through intercept, which reads the token from keyStorage anew on
 * each matching call, so a token stored later takes effect without rebuilding the client.
 */
package app.auth

import okhttp3.Interceptor
import okhttp3.Response

// Adds the bearer token only to requests aimed at the listed API hosts.
class AuthInterceptor(
    private val keyStorage: SecurePreferences
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.let { req ->
            if (apiHosts.any { host ->
                req.url().toString().startsWith(host)
            }) {
                // header() replaces any Authorization value already on the request instead of
                // adding a second one.
                return@let req.newBuilder().header("Authorization", "Bearer ${keyStorage.getToken()}").build()
            } else {
                return@let req
            }
        })
    }
    /**
     * Matching is a plain prefix test on the full URL string, so scheme and path must match too;
     * an http URL or another path on the same host gets no token.
     */
    private val apiHosts = listOf(
        "https://alliance-platform-caradapter-prod.apps.eu.kamereon.io/car-adapter/",
        "https://alliance-platform-usersadapter-prod.apps.eu.kamereon.io/user-adapter/",
        "https://nci-bff-web-prod.apps.eu.kamereon.io/bff-web/"
    )
}
