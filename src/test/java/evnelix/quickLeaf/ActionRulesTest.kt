/*
 * Robolectric tests of how an action service recovers from a stale session or a failed status, and
 * of when it gives up. Before each test a leaf account with one car is registered on the test
 * server. endpoints reduces the server's request log to each path's last segment, so tests can
 * assert the exact call sequence. batteryCheckAnswering swaps the BatteryService repository for a
 * delegate whose requestBatteryStatus answer each test supplies, counts those calls, and then
 * starts the check command.
 */
package evnelix.quickLeaf

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import evnelix.quickLeaf.data.repository.Repository
import evnelix.quickLeaf.domain.LeafStatusResult
import evnelix.quickLeaf.domain.StatusResult
import evnelix.quickLeaf.services.BatteryService
import io.reactivex.Observable
import evnelix.quickLeaf.services.CabinTempService
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import no.evnelix.quickleaf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.TimeUnit

/** How an action logs in again, and how a failed login ends it. */
class ActionRulesTest : AppTestBase() {
    private fun endpoints() = server.requestLog().map { it.substringAfterLast('/') }

    @Before
    fun leafAccount() {
        // Cabin temperature 21 is the value the temperature test expects in its notification.
        server.addAccount("leaf@user", "secret", "NE", car("VIN1", "Car").apply { cabinTemperature = 21 })
    }

    @Test
    fun unauthorizedActionLogsInAgainAndCompletes() {
        storeUser("leaf@user", "secret")
        // The stale session makes the first temperature request fail. The log therefore shows that
        // request, a login, and then the request and its result again.
        keyStorage.saveSessionAndVin("stale", "VIN1")
        startService(CabinTempService::class.java, CabinTempService.cabinTempItem.action)
        waitForNotification(app.getString(R.string.status_temperature_result, 21))
        assertEquals(listOf("GetInteriorTemperatureRequestForNsp.php", "UserLoginRequest.php",
            "GetInteriorTemperatureRequestForNsp.php", "GetInteriorTemperatureResultForNsp.php"), endpoints())
        // The retry must store the new session rather than keep the stale one.
        assertNotEquals("stale", keyStorage.getSessionCredentials()?.first)
    }

    @Test
    fun unsuccessfulStatusLogsInAgainAndCompletes() {
        // The first status request answers unsuccessfully; the rest go to the stand-in.
        var answered = false
        batteryCheckAnswering { real -> if (answered) real() else unsuccessful().also { answered = true } }
        waitForNotification(app.getString(R.string.battery_status_not_charging, 50.0))
        // No status request is logged before the login, because the unsuccessful answer never
        // reached the server. After the login come the real check and its result.
        assertEquals(listOf("UserLoginRequest.php", "BatteryStatusCheckRequest.php", "BatteryStatusCheckResultRequest.php"), endpoints())
    }

    /**
     * Parsed through Gson into LeafStatusResult so that it reaches the service in the same form as
     * a server answer.
     */
    private fun unsuccessful() = Observable.just<StatusResult>(Gson().fromJson("{\"status\":\"-2000\"}", LeafStatusResult::class.java))

    /** A battery check whose status requests get [answer], which may make the real request; counts the requests. */
    private fun batteryCheckAnswering(answer: (real: () -> Observable<StatusResult>) -> Observable<StatusResult>): Pair<ServiceController<BatteryService>, AtomicInteger> {
        storeUser("leaf@user", "secret")
        keyStorage.saveSessionAndVin("session", "VIN1")
        val controller = Robolectric.buildService(BatteryService::class.java,
            Intent(app, BatteryService::class.java).setAction(BatteryService.checkBatteryItem.action)).create()
        val calls = AtomicInteger()
        val real = controller.get().repository
        // Kotlin delegation forwards every other Repository method to the real repository, so only
        // status requests are intercepted.
        controller.get().repository = object : Repository by real {
            override fun requestBatteryStatus(sessionId: String, vin: String, areaCode: String) =
                answer { real.requestBatteryStatus(sessionId, vin, areaCode) }.also { calls.incrementAndGet() }
        }
        // startCommand delivers the intent with start id 1. The later destroy intent in the cancel
        // test uses id 2.
        return controller.startCommand(0, 1) to calls
    }

    @Test
    fun actionRefusedAfterEachLoginEndsAfterFiveTries() {
        // An HTTP 401 error response with an empty body, wrapped in HttpException as Retrofit
        // reports it.
        val unauthorized = { Observable.error<StatusResult>(HttpException(Response.error<Any>(401, ResponseBody.create(null, "")))) }
        // An unsuccessful status and a 401 must end the same way. The service logs in again and
        // retries until five status calls have been made, then posts the error with the count 5
        // and stops itself.
        for (answer in listOf(::unsuccessful, unauthorized)) {
            val (controller, calls) = batteryCheckAnswering { answer() }
            waitForNotification(app.getString(R.string.error_action_unexpected, 5))
            assertTrue(shadowOf(controller.get()).isStoppedBySelf)
            assertEquals(5, calls.get())
        }
    }

    @Test
    fun cancelDuringTheRetryDelayStopsTheRetry() {
        val (controller, calls) = batteryCheckAnswering { Observable.error(IOException("down")) }
        waitForNotification(app.getString(R.string.error_action_unexpected, 1))
        // The destroy intent arrives while the service waits to retry after the IOException. Four
        // seconds of main-looper time then pass with no second status call.
        controller.withIntent(Intent(app, BatteryService::class.java).setAction("destroy")).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, calls.get())
    }

    @Test
    fun loginWithoutTheSelectedCarEndsWithCarError() {
        storeUser("leaf@user", "secret")
        // Selection index 1 picks Gone, a car the account does not have, since it only holds VIN1
        // named Car. The login itself succeeds, but selecting the car fails.
        keyStorage.saveVehicles(listOf("Car", "Gone"), listOf("", ""), 1)
        val service = startService(BatteryService::class.java, BatteryService.checkBatteryItem.action)
        waitForNotification(app.getString(R.string.error_login_car))
        assertEquals(listOf("UserLoginRequest.php"), endpoints())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun wrongPasswordEndsWithInvalidLoginAndClearsTheCar() {
        storeUser("leaf@user", "wrong")
        // Each refused login is retried after 3 s; the test moves RxJava's clock instead of waiting.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val service = startService(BatteryService::class.java, BatteryService.checkBatteryItem.action)
        val invalid = app.getString(R.string.error_login_invalid)
        waitUntil { clock.advanceTimeBy(3, TimeUnit.SECONDS); invalid in notificationTexts() }
        // Only logins are requested; a refused login never leads to a status call.
        assertTrue(endpoints().all { it == "UserLoginRequest.php" })
        // A refused login clears the stored car and password, just as logout does.
        assertNull(keyStorage.getVehicleNicknamesAndSelection())
        assertNull(keyStorage.getPassword())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
