/*
 * Reads the car's battery state through the repository and shows it in a notification, either once
 * (checkBattery) or repeatedly while charging (monitorBattery). onLoggedIn calls startCheck, which
 * passes the battery request to observeAction; startWaiting passes a pending status to
 * observeWait; onConfirmed receives each StatusResult. In monitor mode each charging reading is
 * added to statusResults, a charge rate is derived from an earlier entry, the estimates and an
 * optional percentage alarm are refreshed, and scheduleNextCheck books an alarm carrying the
 * monitor action. The text and icon helpers all read the shared statusResults, speed and estimate
 * fields, so they give current values only after onConfirmed has updated them.
 */
package evnelix.quickLeaf.services

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.util.Log
import app.auth.TextDrawable
import app.auth.calculateRatePerMinute
import app.auth.estimateDate
import app.auth.lastBetweenOrFirstAbove
import app.auth.toBitmap
import com.google.gson.Gson
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.ActionOption
import evnelix.quickLeaf.domain.LeafStatusResult
import evnelix.quickLeaf.domain.OptionType
import evnelix.quickLeaf.domain.StatusResult
import no.evnelix.quickleaf.R
import java.text.ParseException
import java.util.Date
import kotlin.math.roundToInt

class BatteryService : ActionService() {
    companion object {
        /**
         * Single-shot action: onConfirmed sends every checkBattery reading to its finishing
         * branch, which ends the service after the first result.
         */
        val checkBatteryItem = ActionItem(
            R.string.action_title_check_battery, R.drawable.ic_battery_full_black_24dp, "checkBattery",
            BatteryService::class.java, R.string.action_info_checkbattery
        )

        /**
         * Repeating action whose one option, keyed by R.string.action_setting_alarm_percentage, is
         * read in onConfirmed with default 0, where 0 means no alarm.
         */
        val monitorBatteryItem = ActionItem(
            R.string.action_title_monitor_battery, R.drawable.ic_battery_monitor_item, "monitorBattery",
            BatteryService::class.java, R.string.action_info_monitorbattery,
            mutableListOf(
                ActionOption(
                    R.string.action_setting_alarm_percentage,
                    OptionType.NumberInput(0, 0, 100)
                )
            )
        )

        /**
         * Builds an intent that starts the item's service class with the item's action string;
         * scheduleNextCheck uses it to start another monitor poll.
         */
        fun createIntent(context: Context, actionItem: ActionItem): Intent {
            val intent = Intent(context, actionItem.serviceClass)
            intent.action = actionItem.action
            return intent
        }
    }

    /**
     * Alarm estimate for the user-chosen percentage; time and alarmPassed are mutable so a later
     * reading with the same percentage updates this object instead of replacing it.
     */
    data class EstAlarm(val percentage: Int, var time: Date, var alarmPassed: Boolean = false)

    /**
     * Latest charge rate from calculateRatePerMinute; null until a rate has been computed, which
     * makes scheduleNextCheck fall back to 1 minute.
     */
    private var speed: Double? = null
    /**
     * Estimated times for 80 % and 96 %; each is left null when it equals the alarm percentage, so
     * the info lines do not show that level twice.
     */
    private var estimate80: Date? = null
    private var estimate96: Date? = null
    /**
     * Null when no alarm percentage is set or when estimateDate gives no date.
     */
    private var estAlarm: EstAlarm? = null
    private val unconfirmedStatusRes = R.string.status_unconfirmed_battery

    /**
     * Readings of this session, oldest first; onConfirmed trims it so it starts at the entry used
     * for the last rate.
     */
    private var statusResults: MutableList<StatusResult> = mutableListOf()

    init {
        AndroidApplication.appComponent.inject(this)
    }

    /**
     * Percent of capacity from the newest reading, e.g. level 9 of capacity 12 gives 75.0; 0.0
     * before any reading exists.
     */
    private fun calculateProgress(): Double {
        val lastItem = statusResults.lastOrNull()
        return if (lastItem != null) {
            100.0 * lastItem.batteryLevel / lastItem.batteryCapacity
        } else {
            0.0
        }
    }

    private fun startCheck(action: String, sessionId: String, vin: String, retry: Int) {
        // Only the first request shows the checking text, so later monitor polls keep the last
        // battery notification visible.
        if (statusResults.isEmpty()) {
            val initialStatusText = getString(R.string.status_battery_checking)
            showNotification(action, initialStatusText, false)
        }
        observeAction(
            action, retry, sessionId, vin,
            repository.requestBatteryStatus(sessionId, vin, areaCode)
        )
    }

    private fun buildStatusText(progress: Double): String {
        // Anything other than the exact string "YES" counts as not charging, including a null
        // status when no reading exists.
        return if (statusResults.lastOrNull()?.chargingStatus != "YES") {
            getString(R.string.battery_status_not_charging, progress)
        } else {
            // Local copy of the mutable property so the null check can smart-cast it.
            val speed = speed
            if (speed != null) {
                // The rate is multiplied by 60 before formatting, turning the stored per-minute
                // value into an hourly figure.
                getString(
                    R.string.battery_status_info_speed, progress,
                    speed * 60
                )
                    ?: getString(R.string.status_battery_charging, progress)
            } else {
                getString(R.string.status_battery_charging, progress)
            }
        }
    }

    /**
     * Returns null for 0 % or less, so no percentage icon is built before a positive level is
     * known; otherwise TextDrawable draws the number over iconRes and it is turned into a bitmap.
     */
    private fun createIcon(iconRes: Int, chargePercent: Int): Icon? {
        return if (chargePercent > 0) {
            val drawable = TextDrawable(this, chargePercent.toString(), iconRes)
            Icon.createWithBitmap(drawable.toBitmap())
        } else {
            null
        }
    }

    /**
     * Lines in order: last update time, the 80 % and 96 % estimates when set, then the alarm
     * estimate with a marker appended, which is left out once the alarm time has passed.
     */
    private fun buildInfoLines(progress: Double, lastUpdated: Date): List<String> {
        return mutableListOf<String>().apply {
            add(getString(R.string.battery_status_info_last_updated, lastUpdated))
            estimate80?.let {
                add(getString(R.string.battery_status_info_estimate, 80, it))
            }
            estimate96?.let {
                add(getString(R.string.battery_status_info_estimate, 96, it))
            }
            val alarm = estAlarm?.takeIf { !it.alarmPassed }
            alarm?.let {
                add(getString(R.string.battery_status_info_estimate, it.percentage, it.time) + " \uD83D\uDD14")
            }
        }
    }

    /**
     * Rounded progress as text, e.g. 57.6 becomes "58 %", prefixed with a symbol while charging;
     * null when the rounded value is 0.
     */
    private fun buildPercentText(): String? {
        val percentText = calculateProgress().roundToInt().let { progress ->
            if (progress != 0) {
                val progressText = progress.toString()
                if (statusResults.lastOrNull()?.chargingStatus == "YES") {
                    "\u26A1 $progressText %"
                } else {
                    "$progressText %"
                }
            } else {
                null
            }
        }
        return percentText
    }

    private fun scheduleNextCheck() {
        // Poll interval from the charge rate: below 0.2 waits 5 minutes, 0.2 up to 0.8 waits 1
        // minute, 0.8 and above waits 0.5 minutes, and no rate yet waits 1 minute.
        val delayMins = speed?.let { speed ->
            when {
                speed < 0.2 -> 5.0
                speed >= 0.2 && speed < 0.8 -> 1.0
                else -> 0.5
            }
        } ?: 1.0
        Log.d(
            "ActionService",
            "Delay for $delayMins minutes (speed $speed)"
        )
        // Minutes to milliseconds from now, e.g. 0.5 × 60 × 1000 = 30000 ms.
        val nextDate = Date(Date().time + (delayMins * 60 * 1000).toInt())
        // The scheduled intent carries the monitor action, so it targets another monitor poll of
        // this service.
        val alarmIntent = createIntent(applicationContext, monitorBatteryItem)
        scheduleAlarm(nextDate, alarmIntent)
    }

    /**
     * A wait failure while monitoring, once at least one reading exists, is recorded and followed
     * by a new login after 15 seconds so the loop goes on; a failure before the first reading or
     * during a single check goes to the base handling.
     */
    override fun onWaitError(action: String, t: Throwable) {
        if (action == monitorBatteryItem.action && statusResults.isNotEmpty()) {
            t.printStackTrace()
            crashlytics.recordException(t)

            // Log error and continue after 15 secs
            retryHandler.postDelayed({
                this.login(action)
            }, 15 * 1000L)
        } else {
            super.onWaitError(action, t)
        }
    }

    /**
     * A charging reading in monitor mode keeps the service running and schedules the next poll;
     * any other reading, including every checkBattery result, shows a final notification and
     * finishes the service.
     */
    @Throws(ParseException::class)
    override fun onConfirmed(action: String, result: StatusResult) {
        crashlytics.log("Battery status result: ${Gson().toJson(result)}")
        val batteryLevel = result.batteryLevel
        // A charging reading with the same level as the last one is not stored, so it cannot shrink
        // the time span used for the rate; only the next poll is scheduled.
        if (!statusResults.isEmpty() && batteryLevel == statusResults.last().batteryLevel && result.chargingStatus == "YES") {
            crashlytics.log("Same result. Skipping...")
            Log.w("ActionService", "Same result. Skipping...")
            scheduleNextCheck()
            return
        }
        (result as? LeafStatusResult)?.let {
            // Normalize the reported battery capacity
            if (it.batteryCapacity < 12) {
                // Only LeafStatusResult readings are normalized; a capacity below 12, such as 5,
                // is raised to 12.
                it.batteryCapacity = 12
            }
            // Capacities from 200 to 239 become 240, e.g. 230 becomes 240.
            if (it.batteryCapacity in 200..239) {
                it.batteryCapacity = 240
            }
        }
        // Stored before calculateProgress, which reads the newest entry.
        statusResults.add(result)
        val progress = calculateProgress()
        // Counted as reliable when progress is at most 100 and capacity is at most 240 and outside
        // 13..200, e.g. 12 or 240 pass while 100 does not; a failed check is only reported to
        // Crashlytics and the reading is still used.
        val isReliableBatteryLevel = progress <= 100 && result.batteryCapacity <= 240 && result.batteryCapacity !in 13..200
        if (!isReliableBatteryLevel) {
            crashlytics.log("Calculated progress: $progress")
            crashlytics.recordException(Throwable("Possibly unreliable battery status"))
        }
        val lastUpdatedDate = result.updatedAt

        // Only a charging reading in monitor mode continues the loop; a non-charging reading ends
        // monitoring through the else branch.
        if (action == monitorBatteryItem.action && result.chargingStatus == "YES") {
            // Pick an earlier entry to base the charging speed on
            val targetEntry = statusResults.asReversed().lastBetweenOrFirstAbove(2, 10) {
                statusResults.last().batteryLevel - it.batteryLevel
            }
            if (targetEntry != null) {
                // Rate from the chosen entry's capacity, level and time to this reading's level
                // and time.
                val ratePerMinute = calculateRatePerMinute(
                    targetEntry.batteryCapacity.toDouble(), targetEntry.batteryLevel.toDouble(),
                    result.batteryLevel.toDouble(), targetEntry.updatedAt, lastUpdatedDate
                )
                val alarmPercentage = keyStorage.getOptionInt(
                    R.string.action_setting_alarm_percentage, 0
                )
                // estimateDate may return null, which clears the estimate until a later reading.
                estimate80 = if (alarmPercentage != 80) estimateDate(80.0, progress, ratePerMinute) else null
                estimate96 = if (alarmPercentage != 96) estimateDate(96.0, progress, ratePerMinute) else null
                // With the same percentage as before the existing alarm is kept: alarmPassed is
                // set from whether its previous time is already past, then its time moves to the
                // new estimate. A new percentage creates a fresh EstAlarm, and a null estimate or
                // a setting of 0 clears it.
                estAlarm = if (alarmPercentage != 0) {
                    estimateDate(alarmPercentage.toDouble(), progress, ratePerMinute)?.let {
                        if (estAlarm != null && alarmPercentage == estAlarm!!.percentage) {
                            estAlarm!!.alarmPassed = Date().after(estAlarm!!.time)
                            estAlarm!!.time = it
                            estAlarm
                        } else {
                            EstAlarm(alarmPercentage, it)
                        }
                    }
                } else {
                    null
                }

                // Rates above 2 are only reported, not rejected.
                if (ratePerMinute > 2) {
                    crashlytics.log("Calculated speed: $ratePerMinute")
                    crashlytics.recordException(Throwable("Possibly unreliable speed"))
                }
                this.speed = ratePerMinute
                // History is cut to start at the chosen entry, so the next rate search only sees
                // that entry and newer readings.
                statusResults = statusResults.subList(statusResults.indexOf(targetEntry), statusResults.size)
            }

            // While the alarm time has not passed, it is scheduled again at the latest estimate on
            // every charging reading, under the id from notificationIds.alarmId().
            estAlarm?.takeIf { !it.alarmPassed }?.let { alarm ->
                val time = alarm.time
                val title = getString(R.string.battery_alarm_title)
                val text = getString(R.string.battery_alarm_text, alarm.percentage)
                scheduleAlarm(
                    time, AlarmService.createIntent(applicationContext, title, text),
                    notificationIds.alarmId()
                )
            }

            // Shown with false as the third argument, unlike the finishing branch, and followed by
            // booking the next poll.
            showNotification(
                action, buildStatusText(progress), false,
                buildInfoLines(progress, lastUpdatedDate),
                buildPercentText(), progress.roundToInt(),
                createIcon(getNotificationIcon(action), progress.roundToInt())
            )
            scheduleNextCheck()
        } else {
            // Final notification with true as the third argument and the same text, lines,
            // percentage and icon, then analytics and finishService.
            showNotification(
                action, buildStatusText(progress), true,
                buildInfoLines(progress, lastUpdatedDate),
                buildPercentText(), progress.roundToInt(),
                createIcon(getNotificationIcon(action), progress.roundToInt())
            )
            logAnalytic(action, true)
            finishService()
        }
    }

    /**
     * Both actions start the same battery request; any other action does nothing here.
     */
    override fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int) {
        if (action == checkBatteryItem.action) {
            startCheck(action, sessionId, vin, retry)
        } else if (action == monitorBatteryItem.action) {
            startCheck(action, sessionId, vin, retry)
        }
    }

    override fun startWaiting(
        action: String, sessionId: String, vin: String, statusResult: StatusResult
    ) {
        // As in startCheck, the waiting text appears only before the first reading.
        if (statusResults.isEmpty()) {
            val statusText = getString(R.string.status_battery_waiting)
            showNotification(action, statusText, false)
        }
        observeWait(
            action,
            repository.waitForBatteryStatus(sessionId, vin, areaCode, statusResult)
        )
    }

    override val errorWaitMessageRes: Int get() {
        return unconfirmedStatusRes
    }

    /**
     * Icon depends on the newest reading's charging flag and the action: checkBattery uses the
     * unknown variants, any other action the monitor variants.
     */
    override fun getNotificationIcon(action: String): Int {
        return if (statusResults.lastOrNull()?.chargingStatus == "YES") {
            if (action == checkBatteryItem.action) {
                R.drawable.ic_battery_charging_unknown
            } else {
                R.drawable.ic_battery_charging_monitor
            }
        } else {
            if (action == checkBatteryItem.action) {
                R.drawable.ic_battery_unknown
            } else {
                R.drawable.ic_battery_monitor
            }
        }
    }

}
