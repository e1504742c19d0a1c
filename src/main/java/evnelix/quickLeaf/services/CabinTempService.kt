/*
 * Requests the cabin temperature once and reports it in a notification. onLoggedIn starts the
 * request through startCheck and observeAction, startWaiting hands a pending status to
 * observeWait, and onConfirmed formats the temperature, shows it with true as the third argument,
 * logs analytics and finishes the service.
 */
package evnelix.quickLeaf.services

import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.StatusResult
import no.evnelix.quickleaf.R

class CabinTempService : ActionService() {
    companion object {
        val cabinTempItem = ActionItem(
            R.string.action_title_cabin_temp, R.drawable.ic_temperature_black_24dp, "checkCabinTemp",
            CabinTempService::class.java, R.string.action_info_cabintemp
        )
    }

    init {
        AndroidApplication.appComponent.inject(this)
    }

    /**
     * The temperature is passed to the format string as is; no unit conversion happens here.
     */
    private fun buildResultText(result: StatusResult): String {
        return getString(R.string.status_temperature_result, result.temperature)
    }

    private fun startCheck(action: String, sessionId: String, vin: String, retry: Int) {
        val initialStatusText = getString(R.string.status_temperature_checking)
        showNotification(action, initialStatusText, false)
        observeAction(action, retry, sessionId, vin, repository.requestCabinTemperature(sessionId, vin, areaCode))
    }

    override fun onConfirmed(action: String, statusResult: StatusResult) {
        showNotification(action, buildResultText(statusResult), true)
        logAnalytic(action, true)
        finishService()
    }

    override fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int) {
        // Actions other than checkCabinTemp do nothing here.
        if (action == cabinTempItem.action) {
            startCheck(action, sessionId, vin, retry)
        }
    }

    override fun startWaiting(
        action: String, sessionId: String, vin: String,
        statusResult: StatusResult
    ) {
        // Waiting shows the same checking text as the initial request.
        val initialStatusText = getString(R.string.status_temperature_checking)
        showNotification(action, initialStatusText, false)
        observeWait(
            action,
            repository.waitForCabinTemperature(sessionId, vin, areaCode, statusResult)
        )
    }

    /**
     * The item's own drawable is the notification icon.
     */
    override fun getNotificationIcon(action: String): Int {
        return cabinTempItem.drawable
    }

}
