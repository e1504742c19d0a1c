/*
 * Asks the car for its position and shows the outcome in a notification that carries a map intent.
 * onLoggedIn starts the request through startCheck and observeAction, startWaiting hands a pending
 * status to observeWait, and onConfirmed shows the final text together with a PendingIntent built
 * from the reported coordinates, logs analytics and finishes the service.
 */
package evnelix.quickLeaf.services

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.StatusResult
import no.evnelix.quickleaf.R

class LocationService : ActionService() {
    companion object {
        /**
         * Private, unlike the other services' items, so only this class can reach it.
         */
        private val locateItem =
            ActionItem(
                R.string.action_title_locate_car,
                R.drawable.ic_location_on_black_24dp, "locateCar", LocationService::class.java, 0
            )
    }

    init {
        AndroidApplication.appComponent.inject(this)
    }

    private fun buildLocationText(result: StatusResult): String {
        // Only resultCode 1 counts as a found location; any other code gives the failure text,
        // though the map intent is still built from whatever coordinates the result holds.
        return if (result.resultCode == 1) {
            getString(R.string.status_location_confirmed)
        } else {
            getString(R.string.status_location_failed)
        }
    }

    /**
     * Builds a Google Maps search URL with the coordinates joined by a comma; a null value goes
     * into the string as the text "null". FLAG_ACTIVITY_NEW_TASK is needed because the activity is
     * started from a service context, not from an activity.
     */
    private fun createMapIntent(latitude: String?, longitude: String?): PendingIntent {
        val mapIntent = Intent(Intent.ACTION_VIEW)
        mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val data = Uri.parse("https://www.google.com/maps/search/?api=1&query=$latitude,$longitude")
        mapIntent.data = data
        return PendingIntent.getActivity(this, 0, mapIntent, 0)
    }

    private fun startCheck(action: String, sessionId: String, vin: String, retry: Int) {
        val initialStatusText = getString(R.string.status_location_checking)
        showNotification(action, initialStatusText, false)
        observeAction(action, retry, sessionId, vin, repository.requestLocation(sessionId, vin, areaCode))
    }

    override fun onConfirmed(action: String, statusResult: StatusResult) {
        // Only the final text and the map intent are given; the info lines, percent text, progress
        // and icon slots are null.
        showNotification(
            action, buildLocationText(statusResult), true, null, null, null,
            null, createMapIntent(statusResult.latitude, statusResult.longitude)
        )
        logAnalytic(action, true)
        finishService()
    }

    override fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int) {
        if (action == locateItem.action) {
            startCheck(action, sessionId, vin, retry)
        }
    }

    override fun startWaiting(
        action: String, sessionId: String, vin: String,
        statusResult: StatusResult
    ) {
        val waitingText = getString(R.string.status_location_waiting)
        showNotification(action, waitingText, false)
        observeWait(action, repository.waitForLocation(sessionId, vin, areaCode, statusResult))
    }

    /**
     * The item's own drawable is the notification icon.
     */
    override fun getNotificationIcon(action: String): Int {
        return locateItem.drawable
    }

}
