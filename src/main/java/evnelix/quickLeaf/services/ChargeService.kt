/*
 * Sends a start-charging command and reports whether charging began. onLoggedIn passes the command
 * to observeAction through startCheck, startWaiting confirms it by waiting on the battery status,
 * and onConfirmed builds the result text, shows it with true as the third argument, logs analytics
 * and finishes the service.
 */
package evnelix.quickLeaf.services

import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.StatusResult
import no.evnelix.quickleaf.R

class ChargeService : ActionService() {
    companion object {
        val chargeItem =
            ActionItem(
                R.string.action_title_start_charging,
                R.drawable.ic_power_black_24dp, "startCharging", ChargeService::class.java,
                R.string.action_info_startcharging
            )
    }

    init {
        AndroidApplication.appComponent.inject(this)
    }

    /**
     * Charging counts as confirmed only when the status is exactly "YES"; the percent uses Double
     * math, e.g. level 9 of capacity 12 gives 75.0 rather than an integer-truncated value.
     */
    private fun buildResultText(result: StatusResult): String {
        return if (result.chargingStatus == "YES") {
            val chargePercent = result.batteryLevel.toDouble() * 100 / result.batteryCapacity
            getString(R.string.status_charging_confirmed, chargePercent)
        } else {
            getString(R.string.battery_status_failed)
        }
    }

    private fun startCheck(action: String, sessionId: String, vin: String, retry: Int) {
        val waitingText = getString(R.string.status_charging_start)
        showNotification(action, waitingText, false)
        observeAction(action, retry, sessionId, vin, repository.startCharging(sessionId, vin, areaCode))
    }

    override fun onConfirmed(action: String, statusResult: StatusResult) {
        showNotification(action, buildResultText(statusResult), true)
        logAnalytic(action, true)
        finishService()
    }

    override fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int) {
        // Only the startCharging action sends the command.
        if (action == chargeItem.action)
            startCheck(action, sessionId, vin, retry)
    }

    override fun startWaiting(
        action: String, sessionId: String, vin: String,
        statusResult: StatusResult
    ) {
        val waitingText = getString(R.string.status_general_confirming)
        showNotification(action, waitingText, false)
        // The confirmation waits on the battery status, whose chargingStatus, level and capacity
        // fields buildResultText reads.
        observeWait(
            action,
            repository.waitForBatteryStatus(sessionId, vin, areaCode, statusResult)
        )
    }

    /**
     * One fixed icon, the same drawable as chargeItem, for every action.
     */
    override fun getNotificationIcon(action: String): Int {
        return R.drawable.ic_power_black_24dp
    }

}
