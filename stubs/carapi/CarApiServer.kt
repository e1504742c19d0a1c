// Stand-in for the two remote car APIs the app talks to: the "Leaf API" (app.remote.api.RemoteLeafService
// through LeafRemoteClient) and the "NCS API" (the app.remote.api.RemoteNCS* services through
// NCSRemoteClient). For tests and the start only: the real services command real cars and cannot be had
// here. Built from the app's own callers (the paths those services declare, the fields the repositories
// send, the JSON fields the domain result classes read by name); every answer is computed from the
// accounts and cars a caller creates and from what earlier calls changed.
//
// Requests are expected as `http://127.0.0.1:<port>/<host>/<path>` (the app's local-server setting sends
// `https://<host>/<path>` there); routing looks only at the end of the path, so the host segment and the
// base path are ignored.
package carapi

import app.auth.SecurePreferences
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class CarApiServer : Closeable {

    /**
     * One car and its state. Change fields from outside (tests) inside [update] so the server's
     * handlers see a consistent state. [climateChangedAt] and [updatedAt] default to one hour ago, so
     * a change made now is strictly later even at second resolution.
     */
    class Car(
        val vin: String,
        val name: String,
        var batteryBars: Int,
        var batteryCapacity: Int,
        var pluggedIn: Boolean,
        var charging: Boolean = false,
        var climateOn: Boolean = false,
        var climateChangedAt: Date = hourAgo(),
        var cabinTemperature: Int,
        var latitude: String,
        var longitude: String,
        var updatedAt: Date = hourAgo(),
        val modelName: String = "LEAF",
        val modelCode: String = "ZE1",
    )

    private class Account(val userId: String, val password: String, val region: String, val cars: List<Car>) {
        val ncsUserId = "user-" + randomToken(8)
        var leafSessionId: String? = null
    }

    private class ResultKey(val vin: String, val kind: String, val issuedAt: Date)

    private val lock = Any()
    private val gson = Gson()

    // All of these are guarded by lock.
    private val accounts = LinkedHashMap<String, Account>()
    private val leafSessions = HashMap<String, Account>()
    private val resultKeys = HashMap<String, ResultKey>()
    private val ncsTokenIds = HashMap<String, Account>()
    private val ncsCodes = HashMap<String, Account>()
    private val ncsAccessTokens = HashMap<String, Account>()
    private val log = ArrayList<String>()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var base: String? = null

    /** Adds (or replaces) an account; the same user id and password serve both APIs, region only the Leaf login. */
    fun addAccount(userId: String, password: String, region: String, vararg cars: Car) {
        synchronized(lock) {
            accounts.remove(userId)?.let { forget(it) }
            accounts[userId] = Account(userId, password, region, cars.toList())
        }
    }

    /** Runs [block] under the server's lock; use it to read or change cars while the app may be calling. */
    fun <T> update(block: () -> T): T = synchronized(lock) { block() }

    /** "METHOD path" of every request served so far, oldest first. */
    fun requestLog(): List<String> = synchronized(lock) { ArrayList(log) }

    /** Starts on 127.0.0.1 at a free port and returns "http://127.0.0.1:<port>". */
    fun start(): String {
        synchronized(lock) {
            check(server == null) { "already started" }
            val threads = AtomicInteger()
            val pool = Executors.newFixedThreadPool(4) { r ->
                Thread(r, "car-api-" + threads.incrementAndGet()).apply { isDaemon = true }
            }
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            http.createContext("/") { exchange -> handle(exchange) }
            http.executor = pool
            http.start()
            server = http
            executor = pool
            base = "http://127.0.0.1:" + http.address.port
            return base!!
        }
    }

    override fun close() {
        val http: HttpServer?
        val pool: ExecutorService?
        synchronized(lock) {
            http = server
            pool = executor
            server = null
            executor = null
        }
        http?.stop(0)
        pool?.shutdownNow()
        pool?.awaitTermination(5, TimeUnit.SECONDS)
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private class Reply(val code: Int, val body: Any?, val headers: Map<String, String> = emptyMap(), val contentType: String = "application/json; charset=UTF-8")

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val method = exchange.requestMethod.uppercase(Locale.ROOT)
            val path = exchange.requestURI.rawPath ?: "/"
            synchronized(lock) { log.add("$method $path") }
            route(exchange, method, path)
        } catch (e: BadRequest) {
            Reply(400, mapOf("error" to "bad_request", "message" to e.message))
        } catch (e: Throwable) {
            Reply(500, mapOf("error" to "server_error", "message" to e.toString()))
        }
        try {
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            val bytes: ByteArray = when (val b = reply.body) {
                null -> ByteArray(0)
                is ByteArray -> b
                else -> gson.toJson(b).toByteArray(Charsets.UTF_8)
            }
            if (bytes.isNotEmpty()) exchange.responseHeaders.set("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        } finally {
            exchange.close()
        }
    }

    private class BadRequest(message: String) : Exception(message)

    private val carPath = Regex(".*/v1/cars/([^/]+)/(battery-status|hvac-status|actions/refresh-battery-status|actions/hvac-start)$")
    private val userCarsPath = Regex(".*/v2/users/([^/]+)/cars$")
    private val picturePath = Regex(".*/pictures/([^/]+)\\.png$")

    private fun route(exchange: HttpExchange, method: String, path: String): Reply {
        val last = path.substringAfterLast('/')
        if (last.endsWith(".php")) {
            if (method != "POST") return Reply(405, mapOf("status" to "405", "message" to "POST only"))
            return leaf(last, formFields(exchange))
        }
        carPath.matchEntire(path)?.let { m ->
            return ncsCar(exchange, method, decode(m.groupValues[1]), m.groupValues[2])
        }
        userCarsPath.matchEntire(path)?.let { m ->
            if (method != "GET") return notAllowed()
            return ncsUserCars(exchange, decode(m.groupValues[1]))
        }
        picturePath.matchEntire(path)?.let { m ->
            if (method != "GET") return notAllowed()
            return picture(decode(m.groupValues[1]))
        }
        return when {
            last.endsWith(".png") -> if (method == "GET") png(last.removeSuffix(".png")) else notAllowed()
            path.endsWith("/authenticate") -> if (method == "POST") ncsAuthenticate(exchange) else notAllowed()
            path.endsWith("/authorize") -> if (method == "GET") ncsAuthorize(exchange) else notAllowed()
            path.endsWith("/access_token") -> if (method == "POST") ncsAccessToken(exchange) else notAllowed()
            path.endsWith("/v1/users/current") -> if (method == "GET") ncsCurrentUser(exchange) else notAllowed()
            else -> Reply(404, mapOf("error" to "not_found", "message" to "no such endpoint: $path"))
        }
    }

    private fun notAllowed() = Reply(405, mapOf("error" to "method_not_allowed"))

    // ---------------------------------------------------------------------------------------------
    // Leaf API (form-encoded POSTs, answers LeafLoginResult / LeafStatusResult JSON)

    private fun leaf(endpoint: String, f: Map<String, String>): Reply {
        if (endpoint == "UserLoginRequest.php") return leafLogin(f)
        synchronized(lock) {
            val account = f["custom_sessionid"]?.let { leafSessions[it] }
                ?: return Reply(401, mapOf("status" to "401", "message" to "INVALID_SESSION"))
            val vin = f["VIN"]
            val car = account.cars.firstOrNull { it.vin == vin }
                ?: return Reply(404, mapOf("status" to "404", "message" to "unknown VIN: $vin"))
            return when (endpoint) {
                "BatteryStatusCheckRequest.php" -> {
                    // Asking for a battery check takes a new reading.
                    car.updatedAt = laterSecond(car.updatedAt)
                    leafRequest(car, "battery")
                }
                "GetInteriorTemperatureRequestForNsp.php" -> leafRequest(car, "temperature")
                "MyCarFinderRequest.php" -> leafRequest(car, "finder")
                "BatteryStatusCheckResultRequest.php" -> leafResult(car, "battery", f["resultKey"])
                "GetInteriorTemperatureResultForNsp.php" -> leafResult(car, "temperature", f["resultKey"])
                "MyCarFinderResultRequest.php" -> leafResult(car, "finder", f["resultKey"])
                "BatteryRemoteChargingRequest.php" -> {
                    if (car.pluggedIn && !car.charging) {
                        car.charging = true
                        car.updatedAt = laterSecond(car.updatedAt)
                    }
                    Reply(200, linkedMapOf(
                        "status" to "200",
                        "message" to if (car.pluggedIn) "success" else "not plugged in",
                        "timeStamp" to leafTime(Date()),
                        "charging" to yesNo(car.charging),
                    ))
                }
                "ACRemoteRequest.php", "ACRemoteOffRequest.php" -> {
                    val on = endpoint == "ACRemoteRequest.php"
                    car.climateOn = on
                    car.climateChangedAt = laterSecond(car.climateChangedAt)
                    Reply(200, linkedMapOf(
                        "status" to "200",
                        "message" to "success",
                        "resultKey" to issueKey(car, "ac"),
                        "timeStamp" to leafTime(car.climateChangedAt),
                    ))
                }
                "RemoteACRecordsRequest.php" -> Reply(200, linkedMapOf(
                    "status" to "200",
                    "message" to "success",
                    "responseFlag" to "1",
                    "timeStamp" to leafTime(car.climateChangedAt),
                    "RemoteACRecords" to acRecord(car),
                ))
                else -> Reply(404, mapOf("status" to "404", "message" to "no such endpoint: $endpoint"))
            }
        }
    }

    private fun leafLogin(f: Map<String, String>): Reply {
        synchronized(lock) {
            val account = accounts[f["UserId"]]
            val ok = account != null && account.region == f["RegionCode"] &&
                f["Password"] == appPassword(account.password)
            if (!ok || account == null) {
                return Reply(200, linkedMapOf("status" to "-2010", "message" to "INVALID PARAMS"))
            }
            account.leafSessionId?.let { leafSessions.remove(it) }
            val session = randomToken(16)
            account.leafSessionId = session
            leafSessions[session] = account
            val cars = account.cars.map { car ->
                linkedMapOf(
                    "vinValue" to car.vin,
                    "nicknameValue" to car.name,
                    "custom_sessionid" to session,
                    "telematicsEnabled" to "true",
                )
            }
            return Reply(200, linkedMapOf(
                "status" to "200",
                "message" to "success",
                "VehicleInfoList" to mapOf("vehicleInfo" to cars),
            ))
        }
    }

    /** What the app sends as Password: Base64 (no wrap) of the app's own Blowfish encryption. */
    private fun appPassword(password: String): String =
        Base64.getEncoder().encodeToString(SecurePreferences.blowfishEncrypt(password))

    private fun leafRequest(car: Car, kind: String): Reply = Reply(200, linkedMapOf(
        "status" to "200",
        "message" to "success",
        "resultKey" to issueKey(car, kind),
        "timeStamp" to leafTime(Date()),
    ))

    private fun issueKey(car: Car, kind: String): String {
        val key = randomToken(12)
        resultKeys[key] = ResultKey(car.vin, kind, Date())
        return key
    }

    private fun leafResult(car: Car, kind: String, key: String?): Reply {
        val issued = key?.let { resultKeys[it] }
        if (issued == null || issued.vin != car.vin || issued.kind != kind) {
            return Reply(200, linkedMapOf(
                "status" to "200",
                "message" to "no result for this key",
                "responseFlag" to "0",
                "timeStamp" to leafTime(Date()),
            ))
        }
        val body = linkedMapOf<String, Any>(
            "status" to "200",
            "message" to "success",
            "resultKey" to key,
            "responseFlag" to "1",
        )
        when (kind) {
            "battery" -> {
                body["timeStamp"] = leafTime(car.updatedAt)
                body["charging"] = yesNo(car.charging)
                body["batteryDegradation"] = car.batteryBars
                body["batteryCapacity"] = car.batteryCapacity
            }
            "temperature" -> {
                body["timeStamp"] = leafTime(issued.issuedAt)
                body["Inc_temp"] = car.cabinTemperature
            }
            "finder" -> {
                body["timeStamp"] = leafTime(issued.issuedAt)
                body["lat"] = car.latitude
                body["lng"] = car.longitude
                body["resultCode"] = 1
            }
        }
        return Reply(200, body)
    }

    private fun acRecord(car: Car): Map<String, String> {
        val record = linkedMapOf<String, String>()
        if (car.climateOn) record["OperationResult"] = if (car.pluggedIn) "START" else "START_BATTERY"
        record["RemoteACOperation"] = if (car.climateOn) "START" else "STOP"
        record["OperationDateAndTime"] = acTime(car.climateChangedAt)
        record["ACStartStopDateAndTime"] = acTime(car.climateChangedAt)
        return record
    }

    // ---------------------------------------------------------------------------------------------
    // NCS API (JSON; OAuth-like login, bearer token on user and car calls)

    private fun ncsAuthenticate(exchange: HttpExchange): Reply {
        val body = parseJson(readBody(exchange))
        var user: String? = null
        var password: String? = null
        val callbacks = body?.takeIf { it.isJsonObject }?.asJsonObject?.get("callbacks")
        if (callbacks != null && callbacks.isJsonArray) {
            for (cb in callbacks.asJsonArray) {
                val inputs = cb.takeIf { it.isJsonObject }?.asJsonObject?.get("input") ?: continue
                if (!inputs.isJsonArray) continue
                for (input in inputs.asJsonArray) {
                    val o = input.takeIf { it.isJsonObject }?.asJsonObject ?: continue
                    val value = o.get("value")?.takeIf { it.isJsonPrimitive }?.asString
                    when (o.get("name")?.takeIf { it.isJsonPrimitive }?.asString) {
                        "IDToken1" -> user = value
                        "IDToken2" -> password = value
                    }
                }
            }
        }
        synchronized(lock) {
            // An unknown user is refused; a known user with a wrong password gets no tokenId, which the
            // app reads as an invalid login.
            val account = user?.let { accounts[it] }
                ?: return Reply(401, linkedMapOf("code" to 401, "reason" to "Unauthorized", "message" to "Authentication Failed"))
            if (account.password != password) return Reply(200, linkedMapOf("message" to "Authentication Failed"))
            val tokenId = randomToken(24)
            ncsTokenIds[tokenId] = account
            return Reply(200, linkedMapOf("tokenId" to tokenId, "successUrl" to "/"),
                headers = mapOf("Set-Cookie" to "$SESSION_COOKIE=$tokenId; Path=/; HttpOnly"))
        }
    }

    private fun ncsAuthorize(exchange: HttpExchange): Reply {
        val q = queryFields(exchange)
        synchronized(lock) {
            val account = sessionCookie(exchange)?.let { ncsTokenIds[it] }
                ?: return Reply(401, mapOf("error" to "unauthorized", "message" to "no session"))
            if (q["response_type"] != "code") {
                return Reply(400, mapOf("error" to "unsupported_response_type"))
            }
            val code = randomToken(16)
            ncsCodes[code] = account
            // Never an http(s) redirect: OkHttp would follow it instead of handing the 302 to the app.
            val redirect = q["redirect_uri"]?.takeIf {
                it.isNotBlank() && !it.startsWith("http:", true) && !it.startsWith("https:", true)
            } ?: "carapp://callback"
            val sep = if (redirect.contains('?')) "&" else "?"
            val location = redirect + sep + "code=" + enc(code) + "&state=" + enc(q["state"] ?: "1")
            return Reply(302, null, headers = mapOf("Location" to location))
        }
    }

    private fun ncsAccessToken(exchange: HttpExchange): Reply {
        val q = queryFields(exchange) + formFields(exchange).filterKeys { it == "code" }
        synchronized(lock) {
            val account = q["code"]?.let { ncsCodes.remove(it) }
                ?: return Reply(400, mapOf("error" to "invalid_grant"))
            val token = randomToken(24)
            ncsAccessTokens[token] = account
            return Reply(200, linkedMapOf(
                "access_token" to token,
                "token_type" to "Bearer",
                "expires_in" to 3600,
            ))
        }
    }

    private fun bearer(exchange: HttpExchange): Account? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        if (!header.startsWith("Bearer ")) return null
        return ncsAccessTokens[header.removePrefix("Bearer ").trim()]
    }

    private fun unauthorized() = Reply(401, mapOf("error" to "unauthorized", "message" to "missing or unknown bearer token"))

    private fun ncsCurrentUser(exchange: HttpExchange): Reply {
        synchronized(lock) {
            val account = bearer(exchange) ?: return unauthorized()
            return Reply(200, mapOf("userId" to account.ncsUserId))
        }
    }

    private fun ncsUserCars(exchange: HttpExchange, userId: String): Reply {
        synchronized(lock) {
            val account = bearer(exchange) ?: return unauthorized()
            if (account.ncsUserId != userId) return Reply(403, mapOf("error" to "forbidden", "message" to "not the current user"))
            val cars = account.cars.map { car ->
                linkedMapOf(
                    "vinValue" to car.vin,
                    "nicknameValue" to car.name,
                    "pictureURL" to (base ?: "") + "/pictures/" + enc(car.vin) + ".png",
                    "modelName" to car.modelName,
                    "modelCode" to car.modelCode,
                )
            }
            return Reply(200, mapOf("data" to cars))
        }
    }

    private fun ncsCar(exchange: HttpExchange, method: String, vin: String, what: String): Reply {
        val isAction = what.startsWith("actions/")
        if (method != (if (isAction) "POST" else "GET")) return notAllowed()
        val body = if (isAction) parseJson(readBody(exchange)) else null
        synchronized(lock) {
            val account = bearer(exchange) ?: return unauthorized()
            val car = account.cars.firstOrNull { it.vin == vin }
                ?: return Reply(404, mapOf("error" to "not_found", "message" to "unknown VIN: $vin"))
            when (what) {
                "actions/refresh-battery-status" -> car.updatedAt = laterMilli(car.updatedAt)
                "actions/hvac-start" -> {
                    val attributes = body?.takeIf { it.isJsonObject }?.asJsonObject
                        ?.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
                        ?.get("attributes")?.takeIf { it.isJsonObject }?.asJsonObject
                    val action = attributes?.string("action")
                    when (action) {
                        "start" -> car.climateOn = true
                        "stop" -> car.climateOn = false
                        else -> return Reply(400, mapOf("error" to "bad_request", "message" to "action must be start or stop"))
                    }
                    car.climateChangedAt = laterSecond(car.climateChangedAt)
                    car.updatedAt = laterMilli(car.updatedAt)
                }
            }
            return Reply(200, ncsStatus(car, what.substringAfterLast('/')), contentType = "application/vnd.api+json")
        }
    }

    private fun ncsStatus(car: Car, type: String): Map<String, Any> {
        val level = if (car.batteryCapacity > 0) Math.round(100.0 * car.batteryBars / car.batteryCapacity).toInt() else 0
        return mapOf("data" to linkedMapOf(
            "type" to type,
            "id" to car.vin,
            "attributes" to linkedMapOf(
                "lastUpdateTime" to isoTime(car.updatedAt),
                "batteryCapacity" to car.batteryCapacity,
                "batteryBarLevel" to car.batteryBars,
                "batteryLevel" to level,
                "chargeStatus" to if (car.charging) 1 else 0,
                "hvacStatus" to if (car.climateOn) "on" else "off",
            ),
        ))
    }

    /** A small PNG for the picture URL the NCS car list names (one colour, from the VIN); unknown VIN: 404. */
    private fun picture(vin: String): Reply {
        synchronized(lock) { accounts.values.flatMap { it.cars }.firstOrNull { it.vin == vin } }
            ?: return Reply(404, mapOf("error" to "not_found"))
        return png(vin)
    }

    /** A 32x32 PNG of one colour taken from [name], such as the fixed picture URL a Leaf login stores. */
    private fun png(name: String): Reply {
        val image = java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = name.hashCode() and 0xFFFFFF
        for (x in 0 until 32) for (y in 0 until 32) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        javax.imageio.ImageIO.write(image, "png", out)
        return Reply(200, out.toByteArray(), contentType = "image/png")
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private fun forget(account: Account) {
        account.leafSessionId?.let { leafSessions.remove(it) }
        listOf(ncsTokenIds, ncsCodes, ncsAccessTokens).forEach { m -> m.values.removeAll { it === account } }
    }

    private fun sessionCookie(exchange: HttpExchange): String? =
        exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(';') }
            .map { it.trim() }
            .firstOrNull { it.startsWith("$SESSION_COOKIE=") }
            ?.substringAfter('=')

    private fun readBody(exchange: HttpExchange): String =
        exchange.requestBody.use { it.readBytes() }.toString(Charsets.UTF_8)

    private fun formFields(exchange: HttpExchange): Map<String, String> = parsePairs(readBody(exchange))

    private fun queryFields(exchange: HttpExchange): Map<String, String> = parsePairs(exchange.requestURI.rawQuery ?: "")

    private fun parsePairs(text: String): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            if (i < 0) out[decode(pair)] = "" else out[decode(pair.substring(0, i))] = decode(pair.substring(i + 1))
        }
        return out
    }

    private fun parseJson(text: String): JsonElement? =
        if (text.isBlank()) null else try {
            JsonParser.parseString(text)
        } catch (e: Exception) {
            throw BadRequest("body is not JSON")
        }

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    companion object {
        private const val SESSION_COOKIE = "ncsSession"

        private fun hourAgo() = Date(System.currentTimeMillis() - 3_600_000L)

        private val random = SecureRandom()

        private fun randomToken(bytes: Int): String =
            ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

        private fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")
        private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

        private fun yesNo(b: Boolean) = if (b) "YES" else "NO"

        /** Now, but at least one second after [last], so it is later even when compared at second resolution. */
        private fun laterSecond(last: Date) = Date(maxOf(System.currentTimeMillis(), last.time + 1000))

        /** Now, but at least one millisecond after [last]. */
        private fun laterMilli(last: Date) = Date(maxOf(System.currentTimeMillis(), last.time + 1))

        private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        private fun leafTime(d: Date) = utc("yyyy-MM-dd HH:mm:ss").format(d)
        private fun acTime(d: Date) = utc("yyyy/MM/dd HH:mm").format(d)
        private fun isoTime(d: Date) = utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(d)
    }
}
