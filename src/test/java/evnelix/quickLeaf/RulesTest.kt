/*
 * Checks two rules from app.auth. SecurePreferences returns the password to send, which is
 * Blowfish in Base64 unless the model keeps it as typed, and keeps neither that value nor the
 * typed one as a plain preference value. AuthInterceptor adds the bearer token only to certain API
 * URLs. RecordingChain stands in for OkHttp's chain, so the interceptor runs without any network,
 * and authorizationSentTo reads the header the interceptor passed on.
 */
package evnelix.quickLeaf

import androidx.preference.PreferenceManager
import app.auth.AuthInterceptor
import app.auth.SecurePreferences
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Base64
import java.util.concurrent.TimeUnit

class RulesTest : AppTestBase() {
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun passwordIsStoredEncryptedAndGivenBack() {
        val sent = keyStorage.setPassword("secret", false)
        assertEquals("Leaf models send Blowfish in Base64",
            Base64.getEncoder().encodeToString(SecurePreferences.blowfishEncrypt("secret")), sent)
        assertEquals(sent, SecurePreferences(preferences, app.resources).getPassword())
        // Every stored preference value is compared with both the typed and the sent form, and an
        // empty list means neither is stored as is.
        assertEquals(emptyList<Any>(), preferences.all.values.filter { it == sent || it == "secret" })

        // With true as the second argument, the typed password is returned unchanged.
        assertEquals("the NCS model sends the password as typed", "secret", keyStorage.setPassword("secret", true))
        assertEquals("secret", SecurePreferences(preferences, app.resources).getPassword())
        assertEquals(emptyList<Any>(), preferences.all.values.filter { it == "secret" })
    }

    /** A chain that records the request the interceptor proceeds with. */
    private class RecordingChain(private val request: Request) : Interceptor.Chain {
        /**
         * Stays null if the interceptor never calls proceed, and authorizationSentTo then gives
         * null as well.
         */
        var proceeded: Request? = null
        override fun request() = request
        override fun proceed(request: Request): Response {
            proceeded = request
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        }
        override fun connection(): Connection? = null
        /**
         * Throws, so an interceptor that asks for the call fails the test.
         */
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis() = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this
        override fun readTimeoutMillis() = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this
        override fun writeTimeoutMillis() = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
    }

    private fun authorizationSentTo(url: String): String? {
        val chain = RecordingChain(Request.Builder().url(url).build())
        AuthInterceptor(keyStorage).intercept(chain)
        // header gives null when the proceeded request has no Authorization header.
        return chain.proceeded?.header("Authorization")
    }

    @Test
    fun authInterceptorAddsTheTokenForItsApiHostsOnly() {
        keyStorage.setToken("tok")
        listOf(
            "https://alliance-platform-caradapter-prod.apps.eu.kamereon.io/car-adapter/v1/cars/VIN1/battery-status",
            "https://alliance-platform-usersadapter-prod.apps.eu.kamereon.io/user-adapter/v1/users/current",
            "https://nci-bff-web-prod.apps.eu.kamereon.io/bff-web/v2/users/u1/cars",
        ).forEach { assertEquals(it, "Bearer tok", authorizationSentTo(it)) }
        // The third URL is on a car-adapter host but outside /car-adapter/, so the host alone does
        // not earn the token.
        listOf(
            "https://gdcportalgw.its-mo.com/api_v200413_NE/gdc/UserLoginRequest.php",
            "https://prod.eu.auth.kamereon.org/kauth/json/realms/root/realms/a-ncb-prod/authenticate",
            "https://alliance-platform-caradapter-prod.apps.eu.kamereon.io/other/v1/cars/VIN1",
        ).forEach { assertEquals(it, null, authorizationSentTo(it)) }
    }
}
