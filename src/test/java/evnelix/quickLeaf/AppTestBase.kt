package evnelix.quickLeaf

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.SecurePreferences
import carapi.CarApiServer
import evnelix.quickLeaf.di.ServerAddressInterceptor
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the real application (TestAndroidApplication installs the host's stand-ins) against a car
 * API stand-in on 127.0.0.1, reached through the app's server setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    protected lateinit var server: CarApiServer
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Built on first use, once Robolectric has created the application; it reads the same default
     * preferences the app uses.
     */
    protected val keyStorage by lazy {
        SecurePreferences(PreferenceManager.getDefaultSharedPreferences(app), app.resources)
    }

    @Before
    fun startServer() {
        server = CarApiServer()
        System.setProperty(ServerAddressInterceptor.SERVER_PROPERTY, server.start())
    }

    @After
    fun stopServer() {
        // The setting stays on the closed server, so a late image download never leaves this machine.
        server.close()
        // Undoes scheduler handlers a test installs, such as LoginTest's TestScheduler, so the
        // next test runs on real schedulers.
        RxJavaPlugins.reset()
    }

    protected fun car(vin: String, name: String, bars: Int = 6, capacity: Int = 12, pluggedIn: Boolean = true) =
        CarApiServer.Car(vin = vin, name = name, batteryBars = bars, batteryCapacity = capacity, pluggedIn = pluggedIn,
            cabinTemperature = 18, latitude = "59.91", longitude = "10.75")

    /** Stores what LoginActivity stores after a login with one car (model code 2 keeps the password as typed). */
    protected fun storeUser(userId: String, password: String, region: String = "NE", modelCode: Int = 1, carName: String = "Car") {
        // Marked shown so NavigationActivity goes past the first-run info screen.
        keyStorage.markAppInfoShown()
        keyStorage.setUserId(userId)
        keyStorage.setAreaCode(region)
        keyStorage.setModelCode(modelCode)
        // The second argument keeps the password as typed; only model code 2 passes true.
        keyStorage.setPassword(password, modelCode == 2)
        // The picture URL a Leaf login stores (VehicleInfo.pictureUrl); an empty one makes Picasso throw in the grid.
        keyStorage.saveVehicles(listOf(carName), listOf("https://nci-bff-web-prod.apps.eu.kamereon.io/bff-web/ZE1_nissan.png"), 0)
    }

    /** Idles the main looper until [condition] holds, while background calls run. */
    protected fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is wall-clock time. Each round drains the main looper so results posted
        // from background threads are handled, then checks. A condition that already holds passes
        // on the first round.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met in $timeoutMs ms")
    }

    /** The rows [list] shows once measured and laid out at a phone's width. */
    protected fun rows(list: RecyclerView): List<View> {
        // Exactly 1080 wide and at most 4000 high. RecyclerView creates children only for rows
        // that fit, so rows below 4000 px are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Flags 0 and start id 1, as for a first start of the service.
     */
    protected fun <T : Service> startService(serviceClass: Class<T>, action: String): T =
        Robolectric.buildService(serviceClass, Intent(app, serviceClass).setAction(action)).create().startCommand(0, 1).get()

    /** Notifications posted so far, foreground ones included. */
    protected fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    protected fun notificationTexts(): List<String> =
        notifications().map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    /** The notification whose text is [text]. */
    protected fun notificationWith(text: String): Notification =
        notifications().first { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == text }

    /**
     * Matches a part of the text, unlike notificationWith, which needs the whole text.
     */
    protected fun waitForNotification(text: String) = waitUntil { notificationTexts().any { it.contains(text) } }
}
