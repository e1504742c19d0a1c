/*
 * Robolectric tests that run each action service against the test car server. Each checks the
 * final notification and, when the action changes the car, the car state read back through
 * server.update. Tests named Ncs use ncsUser, which stores model code 2; the others use leafUser.
 * runJob starts the service, waits until the given text is posted and returns that notification,
 * so tests can read its lines or content intent.
 */
package evnelix.quickLeaf

import android.app.Notification
import android.app.Service
import carapi.CarApiServer
import evnelix.quickLeaf.services.ACService
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.services.CabinTempService
import evnelix.quickLeaf.services.ChargeService
import evnelix.quickLeaf.services.LocationService
import no.evnelix.quickleaf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Each job from its intent to its final notification, with values from the stand-in's car state. */
class ActionServicesTest : AppTestBase() {
    private fun leafUser(car: CarApiServer.Car) {
        server.addAccount("leaf@user", "secret", "NE", car)
        storeUser("leaf@user", "secret")
    }

    private fun ncsUser(car: CarApiServer.Car) {
        server.addAccount("ncs@user", "secret", "NE", car)
        storeUser("ncs@user", "secret", modelCode = 2)
    }

    /** Runs [action] of [service] and waits for the notification [text]; returns that notification. */
    private fun runJob(service: Class<out Service>, action: String, text: String): Notification {
        startService(service, action)
        waitUntil { text in notificationTexts() }
        return notificationWith(text)
    }

    /**
     * Reads the notification's inbox-style text lines. The not-null assertion fails the test if
     * the notification has none.
     */
    private fun lines(notification: Notification) =
        notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() }

    @Test
    fun checkBatteryLeaf() {
        server.addAccount("leaf@user", "secret", "NE", car("VIN1", "Car", bars = 9, capacity = 12, pluggedIn = false))
        storeUser("leaf@user", "secret")
        startService(BatteryService::class.java, BatteryService.checkBatteryItem.action)
        // With 9 of 12 bars, 9 / 12 gives 75 percent, the figure the notification must show.
        waitForNotification("75")
    }

    @Test
    fun checkBatteryNcs() {
        ncsUser(car("VIN2", "Car", bars = 120, capacity = 240, pluggedIn = false))
        // With 120 of 240, the result is 50.0, formatted through battery_status_not_charging
        // because the car is not plugged in.
        runJob(BatteryService::class.java, BatteryService.checkBatteryItem.action,
            app.getString(R.string.battery_status_not_charging, 50.0))
    }

    @Test
    fun startClimateLeaf() {
        val car = car("VIN1", "Car", pluggedIn = true)
        leafUser(car)
        // A plugged-in car yields the connected start message.
        val done = runJob(ACService::class.java, ACService.startItem.action, app.getString(R.string.ac_status_info_started_connected))
        assertTrue(server.update { car.climateOn })
        // A plugged-in car runs the climate for 7200 s from the server's change time (whole seconds).
        val changed = server.update { car.climateChangedAt.time } / 1000 * 1000
        // For example, a change at 1 234 567 ms is cut to 1 234 000 before the 7 200 000 ms is
        // added.
        assertEquals(listOf(app.getString(R.string.ac_status_info_end_time, Date(changed + 7_200_000))), lines(done))
    }

    @Test
    fun stopClimateLeaf() {
        val car = car("VIN1", "Car").apply { climateOn = true }
        leafUser(car)
        runJob(ACService::class.java, ACService.stopItem.action, app.getString(R.string.ac_status_info_stopped))
        assertFalse(server.update { car.climateOn })
    }

    @Test
    fun startClimateNcs() {
        val car = car("VIN2", "Car")
        ncsUser(car)
        val done = runJob(ACService::class.java, ACService.startItem.action, app.getString(R.string.ac_status_info_started_disconnected))
        assertTrue(server.update { car.climateOn })
        // NCS results run the climate for 900 s from the car's last update.
        val updated = server.update { car.updatedAt.time }
        // Unlike the Leaf case, the update time is used as is, without cutting to whole seconds.
        assertEquals(listOf(app.getString(R.string.ac_status_info_end_time, Date(updated + 900_000))), lines(done))
    }

    @Test
    fun stopClimateNcs() {
        val car = car("VIN2", "Car").apply { climateOn = true }
        ncsUser(car)
        runJob(ACService::class.java, ACService.stopItem.action, app.getString(R.string.ac_status_info_stopped))
        assertFalse(server.update { car.climateOn })
    }

    @Test
    fun startChargingLeaf() {
        val car = car("VIN1", "Car", bars = 9, capacity = 12, pluggedIn = true)
        leafUser(car)
        runJob(ChargeService::class.java, ChargeService.chargeItem.action, app.getString(R.string.status_charging_confirmed, 75.0))
        // The 75.0 again comes from 9 of 12 bars.
        assertTrue(server.update { car.charging })
    }

    @Test
    fun cabinTemperatureLeaf() {
        leafUser(car("VIN1", "Car").apply { cabinTemperature = 23 })
        runJob(CabinTempService::class.java, CabinTempService.cabinTempItem.action, app.getString(R.string.status_temperature_result, 23))
    }

    @Test
    fun locateCarLeaf() {
        leafUser(car("VIN1", "Car").apply { latitude = "60.39"; longitude = "5.32" })
        val done = runJob(LocationService::class.java, "locateCar", app.getString(R.string.status_location_confirmed))
        // The link is a maps search URL built from the car's latitude and longitude exactly as
        // stored, joined by a comma.
        assertEquals("https://www.google.com/maps/search/?api=1&query=60.39,5.32",
            shadowOf(done.contentIntent).savedIntent.data.toString())
    }
}
