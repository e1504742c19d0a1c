/*
 * Runs BatteryService's monitor action and AlarmService under Robolectric against the car server.
 * The first test takes a charging car through three starts of one service instance. Each check
 * that follows is triggered by hand with the intent the previous start left in the shadow
 * AlarmManager. The test checks notification texts, the next check time and the charge alarm time.
 * The second test starts the alarm, opens AlarmActivity from the full-screen notification and
 * feeds the cancel intent that screen starts back into the same AlarmService.
 */
package evnelix.quickLeaf

import android.app.AlarmManager
import android.app.KeyguardManager
import android.content.Intent
import android.media.Ringtone
import android.os.Looper
import android.os.Vibrator
import android.widget.Button
import android.widget.TextView
import evnelix.quickLeaf.services.AlarmService
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.view.AlarmActivity
import no.evnelix.quickleaf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date

class MonitorBatteryTest : AppTestBase() {
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * single fails when no alarm, or more than one, targets the service class, so each new check
     * has to replace the one before it.
     */
    private fun scheduledIntent(service: Class<*>) =
        alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component?.className == service.name }

    @Test
    fun monitorWhileChargingSchedulesNextCheckAndAlarm() {
        // 6 of 12 bars is 50 %, the level the first charging notification is expected to show.
        val car = car("VIN1", "Car", bars = 6, capacity = 12).apply { charging = true }
        server.addAccount("leaf@user", "secret", "NE", car)
        storeUser("leaf@user", "secret")
        keyStorage.setOptionInt(R.string.action_setting_alarm_percentage, 80)
        // The controller is kept so that later startCommand calls reach the same service instance.
        val monitor = Robolectric.buildService(BatteryService::class.java,
            Intent(app, BatteryService::class.java).setAction(BatteryService.monitorBatteryItem.action)).create().startCommand(0, 1)
        waitForNotification(app.getString(R.string.status_battery_charging, 50.0))

        // Two bars more two hours later; the scheduled check runs in the same service, as the alarm would start it.
        server.update { car.batteryBars = 8; car.updatedAt = Date(car.updatedAt.time + 2 * 3_600_000 - 1000) }
        // before and after bracket the clock reading the service uses when scheduling, so trigger
        // times are checked as ranges.
        val before = System.currentTimeMillis()
        monitor.withIntent(shadowOf(scheduledIntent(BatteryService::class.java).operation).savedIntent).startCommand(0, 2)
        // 2 bars of 12 in 120 minutes is 200 / 12 / 120 ≈ 0.139 % a minute, shown as about 8.33 %
        // an hour. The new level is 800 / 12 ≈ 66.67 %.
        val percentPerMinute = 2 * 100.0 / 12 / 120
        waitForNotification(app.getString(R.string.battery_status_info_speed, 800.0 / 12, percentPerMinute * 60))
        val after = System.currentTimeMillis()

        // Below 0.2 % a minute the next check is 5 minutes away.
        val next = scheduledIntent(BatteryService::class.java)
        assertEquals(BatteryService.monitorBatteryItem.action, shadowOf(next.operation).savedIntent.action)
        assertTrue(next.triggerAtTime in before + 5 * 60_000..after + 5 * 60_000)
        // 80 % is reached at the measured rate (slow rates are not bent by the charge curve).
        val alarm = scheduledIntent(AlarmService::class.java)
        // (80 − 66.67) / 0.139 ≈ 96 minutes, or 5 760 000 ms ahead. The ±1 ms slack covers the cut
        // to a long.
        val toAlarm = ((80 - 800.0 / 12) / percentPerMinute * 60_000).toLong()
        assertTrue(alarm.triggerAtTime in before + toAlarm - 1..after + toAlarm + 1)
        val alarmIntent = shadowOf(alarm.operation).savedIntent
        assertEquals("startAlarm", alarmIntent.action)
        assertEquals(app.getString(R.string.battery_alarm_text, 80), alarmIntent.getStringExtra("alarm_description"))

        // Unplugged at the same level: the next check reports it and monitoring ends.
        server.update { car.charging = false; car.updatedAt = Date(car.updatedAt.time + 60_000) }
        // This third start uses the check that the second start scheduled.
        monitor.withIntent(shadowOf(next.operation).savedIntent).startCommand(0, 3)
        waitForNotification(app.getString(R.string.battery_status_not_charging, 800.0 / 12))
        assertTrue(shadowOf(monitor.get()).isStoppedBySelf)
    }

    @Test
    fun alarmShowsFullScreenNotificationAndCancelStopsIt() {
        storeUser("leaf@user", "secret")
        keyStorage.saveSessionAndVin("session", "VIN1")
        val text = app.getString(R.string.battery_alarm_text, 80)
        val alarmService = Robolectric.buildService(AlarmService::class.java,
            AlarmService.createIntent(app, app.getString(R.string.battery_alarm_title), text)).create().startCommand(0, 1)
        // Idling runs posted main-thread work before vibration and looping are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // alarmRingtone is private and is read by reflection, so renaming it breaks this test.
        val ringtone = AlarmService::class.java.getDeclaredField("alarmRingtone").apply { isAccessible = true }.get(alarmService.get())
        assertTrue((ringtone as Ringtone).isLooping)

        val fullScreen = notificationWith(text).fullScreenIntent
        assertNotNull(fullScreen)
        // The alarm screen asks to dismiss the keyguard; Robolectric's shadow only takes a null callback while locked.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val screen = Robolectric.buildActivity(AlarmActivity::class.java, shadowOf(fullScreen).savedIntent).setup().get()
        assertEquals(text, screen.findViewById<TextView>(R.id.alarm_description).text.toString())
        screen.findViewById<Button>(R.id.cancel).performClick()
        // Cancel does not stop the alarm in the activity. It starts a service with the cancelAlarm
        // action, which the test hands to the same service controller.
        val cancel = shadowOf(app).nextStartedService
        assertEquals("cancelAlarm", cancel.action)

        alarmService.withIntent(cancel).startCommand(0, 2)
        assertTrue(shadowOf(alarmService.get()).isStoppedBySelf)
        assertFalse(vibrator.isVibrating)
    }
}
