/*
 * Runs a shortcut without showing UI. It logs the launch, picks the action item whose action
 * equals the launching intent's action, starts that item's service with the same action and
 * finishes at once.
 */
package evnelix.quickLeaf.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.services.ACService
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.services.ChargeService

class ShortcutActivity : AppCompatActivity() {

    private val actionItems: MutableList<ActionItem> = mutableListOf()

    /**
     * The service class and action both come from the item, so the service receives the same
     * action string the shortcut carried.
     */
    private fun startActionService(item: ActionItem) {
        val intent = Intent(this, item.serviceClass)
        intent.setAction(item.action)
        startService(intent)
    }

    private fun populateActions() {
        // The list is filled only once, so calling this again adds no duplicate items.
        if (actionItems.isEmpty()) {
            actionItems.run {
                add(ACService.startItem)
                add(ACService.stopItem)
                add(ChargeService.chargeItem)
                add(BatteryService.checkBatteryItem)
                add(BatteryService.monitorBatteryItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        firebaseAnalytics.logEvent("shortcut_launch", intent.getExtras())

        populateActions()

        // The launching intent's action must equal the action of one of the five items above,
        // because first() has no fallback.
        val item = actionItems.first { intent.action == it.action }
        startActionService(item)
        // Finishing right away leaves no activity on screen, while the started service keeps
        // running on its own.
        finish()
    }
}
