/*
 * Runs the remote start and stop of a vehicle's air conditioning as an ActionService and reports
 * the confirmed result in a notification. onLoggedIn picks start or stop by action string. Each
 * path shows a progress notice, gets a flow from the repository and passes it to observeAction,
 * and startWaiting passes a wait flow to observeWait. onConfirmed turns the StatusResult into a
 * message. When the AC is on and the extend option is set, it schedules an alarm with the start
 * intent and keeps the service alive until the one-hour runUntil limit, which is kept across calls
 * on the same instance.
 */
package evnelix.quickLeaf.services

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import java.text.ParseException
import java.util.Date
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.ActionOption
import evnelix.quickLeaf.domain.HvacStatus
import evnelix.quickLeaf.domain.OperationResult
import evnelix.quickLeaf.domain.OptionType
import evnelix.quickLeaf.domain.StatusResult
import no.evnelix.quickleaf.R

/**
 * Injected before any callback runs, so keyStorage, repository and crashlytics are ready for every
 * method below.
 */
class ACService : ActionService() {

    /**
     * Set on the first ON confirmation with a positive run time to updatedAt plus one hour
     * (3,600,000 ms), then kept for later confirmations on this instance, so repeated starts all
     * count against the same deadline.
     */
    private var runUntil: Date? = null
    private val defaultStatusRes = R.string.ac_status_info_error_unknown

    init {
        AndroidApplication.appComponent.inject(this)
    }

    /**
     * Shows the confirmed AC status. If extending the AC is enabled, the next start is scheduled with an alarm
     * until the run-until time is reached.
     * */
    @Throws(ParseException::class)
    override fun onConfirmed(action: String, statusResult: StatusResult) {
        // Only the extend branch clears this, which keeps the service alive for the scheduled
        // restart.
        var allDone = true
        var acInfoMessage = ""
        // Stays null unless the AC is on with a positive run time.
        var doneDetails: List<String>? = null

        when (statusResult.hvacStatus) {
            HvacStatus.ON -> {
                val operationResult = statusResult.operationResult
                // acContinueTime is null here when it is not numeric. Every later check then treats it
                // as zero.
                val acContinueTime = statusResult.acContinueTime.toIntOrNull()

                // Order matters: the connected text needs both a positive time and a START result,
                // a positive time alone gives the disconnected text, and a zero, negative or
                // unparsable time gives the ended text.
                acInfoMessage = when  {
                    (acContinueTime ?: 0) > 0 && operationResult == OperationResult.START -> {
                        getString(R.string.ac_status_info_started_connected)
                    }
                    (acContinueTime ?: 0) > 0 -> {
                        getString(R.string.ac_status_info_started_disconnected)
                    }
                    else -> {
                        getString(R.string.ac_status_info_ended)
                    }
                }

                // Run times under 120 s, including a missing or unparsable acContinueTime, are
                // recorded as non-fatal reports. The message is still shown.
                if ((acContinueTime ?: 0) < 120) {
                    crashlytics.log("AC status result: ${Gson().toJson(statusResult)}")
                    crashlytics.log("acContinueTime: ${statusResult.acContinueTime}")
                    crashlytics.recordException(Throwable("acContinueTime seems low"))
                }

                if (acContinueTime != null && acContinueTime > 0) {
                    // determine several things, based on the response data
                    val updatedAt = statusResult.updatedAt
                    // acContinueTime is the remaining AC run time in seconds, so the end time
                    // is updatedAt plus that many seconds. With 900 s the end is 15 minutes after
                    // updatedAt, and the next run is one minute after that.
                    val endTime: Date = Date(updatedAt.time + acContinueTime * 1000)
                    val nextRun: Date = Date(updatedAt.time + (acContinueTime + 60) * 1000)

                    if (runUntil == null) {
                        // on first run, set the timeout, only the first time
                        runUntil = Date(updatedAt.time + 3600000)
                    }
                    // The last updatedAt at which one more full run still ends by runUntil.
                    // Example: a first confirmation at T with 900 s gives runUntil T+3600 s and
                    // lastPossibleRun T+2700 s, so T qualifies and the next start is at T+960 s; a
                    // later confirmation at T+2800 s does not.
                    val lastPossibleRun: Date = Date(runUntil?.time?.minus(acContinueTime * 1000L) ?: 0L)

                    // if extend AC is enabled, schedule the next run and don't finish the service, otherwise we are done.
                    if (keyStorage.getOptionBoolean(R.string.action_setting_extend_ac, false) && (updatedAt.time < lastPossibleRun.time)) {
                        allDone = false
                        // The alarm targets this service with the startAc action, so the next run
                        // goes through the same start path.
                        val alarmIntent = createIntent(this@ACService.applicationContext, startItem)
                        val details = listOf(
                            getString(R.string.ac_status_info_end_time, endTime),
                            getString(R.string.ac_status_info_repeat_time, nextRun),
                            getString(R.string.ac_status_info_until_time, runUntil)
                        )
                        doneDetails = details
                        scheduleAlarm(nextRun, alarmIntent)
                    } else {
                        // Without extension, or once the deadline has passed, only the end time is
                        // shown and allDone stays true, so the service finishes.
                        doneDetails = listOf(getString(R.string.ac_status_info_end_time, endTime))
                    }
                }
            }
            HvacStatus.OFF -> {
                acInfoMessage = getString(R.string.ac_status_info_stopped)
                allDone = true
            }

            else -> {
                // An NG result gets its own text, and any other result with a status that is
                // neither ON nor OFF gets the unknown-error text.
                acInfoMessage = when (statusResult.operationResult) {
                    OperationResult.NG -> getString(R.string.ac_status_info_error_ng)

                    else -> getString(R.string.ac_status_info_error_unknown)
                }
                allDone = true
            }

        }

        // show the status in the notification and finish the service once everything is complete
        showNotification(action, acInfoMessage, allDone, doneDetails)
        // The action is logged as successful for every status, including NG and unknown.
        logAnalytic(action, true)
        if (allDone) finishService()
    }

    /**
     * Compares against the companion items' action strings; any other action does nothing here.
     */
    override fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int) {
        if (action == startItem.action) {
            startAc(action, sessionId, vin, retry)
        } else if (action == stopItem.action) {
            stopAc(action, sessionId, vin, retry)
        }
    }

    private fun startAc(action: String, sessionId: String, vin: String, retry: Int) {
        val message = getString(R.string.status_ac_start)
        showNotification(action, message, false)

        // With override off, acSettings is null and no unit or temperature is sent. With it on,
        // the stored unit (default "C") and temperature (default 20, as text) go under the
        // PreAC_unit and PreAC_temp keys.
        val acSettings = if (keyStorage.getOptionBoolean(R.string.action_setting_ac_override, false)) {
            hashMapOf<String, String>(
                Pair("PreAC_unit", keyStorage.getOptionString(R.string.action_setting_ac_unit, "C")),
                Pair("PreAC_temp", keyStorage.getOptionInt(R.string.action_setting_ac_temperature, 20).toString())
            )
        } else {
            null
        }

        val startAcFlow = repository.startAc(sessionId, vin, areaCode, acSettings)
        // The flow goes to the shared observeAction together with retry, session id and vin.
        observeAction(action, retry, sessionId, vin, startAcFlow)
    }

    /**
     * Shows a confirming notice, then observes the repository's wait flow for this action, built
     * from the given statusResult.
     */
    override fun startWaiting(action: String, sessionId: String, vin: String, statusResult: StatusResult) {
        val message = getString(R.string.status_general_confirming)
        showNotification(action, message, false)
        val waitAcFlow = repository.waitForActionResult(action, sessionId, vin, areaCode, statusResult)
        observeWait(action, waitAcFlow)
    }

    private fun stopAc(action: String, sessionId: String, vin: String, retry: Int) {
        val message = getString(R.string.status_ac_stop)
        showNotification(action, message, false)
        // Unlike start, stop sends no AC settings.
        val stopAcFlow = repository.stopAc(sessionId, vin, areaCode)
        observeAction(action, retry, sessionId, vin, stopAcFlow)
    }

    override fun getNotificationIcon(action: String): Int {
        // Start and stop actions each show their own icon.
        return if (action == startItem.action) R.drawable.ic_ac_on_24dp else R.drawable.ic_ac_off_24dp
    }

    /**
     * Unexpected errors fall back to the same unknown-status text.
     */
    override val unexpectedErrorMessageRes: Int get() {
        return defaultStatusRes
    }

    companion object {
        /**
         * The options' title resource ids are the keys that startAc and onConfirmed read from
         * keyStorage. The temperature default 20 and the unit list's first entry "C" match the
         * fallbacks used in startAc.
         */
        val startItem: ActionItem = ActionItem(
            title = R.string.action_title_start_ac,
            drawable = R.drawable.ic_ac_on_24dp,
            action = "startAc",
            serviceClass = ACService::class.java,
            description = R.string.action_info_startac,
            options = listOf(
                ActionOption(
                    title = R.string.action_setting_extend_ac,
                    optionType = OptionType.Toggle(
                        isChecked = false
                    )
                ),
                ActionOption(
                    title = R.string.action_setting_ac_override,
                    optionType = OptionType.Toggle(
                        isChecked = false
                    )
                ),
                ActionOption(
                    title = R.string.action_setting_ac_temperature,
                    optionType = OptionType.NumberInput(20,0,100)
                ),
                ActionOption(
                    title = R.string.action_setting_ac_unit,
                    optionType = OptionType.SelectInput(
                        selection = 0,
                        list = listOf("C", "F")
                    )
                )
            )
        )

        /**
         * Stop has no options, so it carries no settings.
         */
        val stopItem: ActionItem = ActionItem(
            title = R.string.action_title_stop_ac,
            drawable = R.drawable.ic_ac_off_24dp,
            action = "stopAc",
            serviceClass = ACService::class.java,
            description = R.string.action_info_stopac
        )

        /**
         * The action string set here is what onLoggedIn and getNotificationIcon compare against.
         * onConfirmed uses it with startItem to build the extend alarm.
         */
        fun createIntent(context: Context, actionItem: ActionItem): Intent =
            Intent(context, actionItem.serviceClass).apply {
                action = actionItem.action
            }
    }

}
