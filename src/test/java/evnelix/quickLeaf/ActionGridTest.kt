/*
 * Robolectric tests of the action grid in NavigationActivity. They cover which actions it lists
 * for the stored model code, how info messages are hidden, and what a long press on an action
 * opens. openGrid sets up the activity and idles the main looper. rows and actions read the
 * RecyclerView children and their ActionItem tags, and longPress returns the dialog just shown.
 * Option state lives on ActionItem values held by the service classes and reused by later tests,
 * so any test that flips an option restores it before it ends.
 */
package evnelix.quickLeaf

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.OptionType
import evnelix.quickLeaf.services.ACService
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.services.CabinTempService
import evnelix.quickLeaf.services.ChargeService
import evnelix.quickLeaf.view.BeggingActivity
import evnelix.quickLeaf.view.NavigationActivity
import no.evnelix.quickleaf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ActionGridTest : AppTestBase() {
    private fun openGrid(): ActivityController<NavigationActivity> =
        Robolectric.buildActivity(NavigationActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun rows(activity: NavigationActivity, id: Int) = rows(activity.findViewById<RecyclerView>(id))

    /**
     * Each row's tag is its ActionItem, so comparing tags checks both the content and the order of
     * the grid.
     */
    private fun actions(activity: NavigationActivity) = rows(activity, R.id.actionOptions).map { it.tag as ActionItem }

    @Test
    fun actionsFollowTheStoredModel() {
        storeUser("grid@user", "secret", modelCode = 1)
        val grid = openGrid()
        val ac = listOf(ACService.startItem, ACService.stopItem)
        val battery = listOf(BatteryService.checkBatteryItem, BatteryService.monitorBatteryItem)
        // Model code 1 shows every action, in this order: AC start and stop, charge, battery check
        // and monitor, then cabin temperature.
        assertEquals(ac + ChargeService.chargeItem + battery + CabinTempService.cabinTempItem, actions(grid.get()))
        // The stored picture reaches the avatar; Picasso hands it to the main looper after a delay.
        val avatar = grid.get().findViewById<ImageView>(R.id.avatar)
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); avatar.drawable != null }

        keyStorage.setModelCode(0)
        grid.pause().resume()
        // Model code 0 drops only cabin temperature. The pause and resume is what makes the grid
        // read the new model code.
        assertEquals(ac + ChargeService.chargeItem + battery, actions(grid.get()))

        keyStorage.setModelCode(2)
        grid.pause().resume()
        // Model code 2 also drops charging, which leaves only the AC and battery actions.
        assertEquals(ac + battery, actions(grid.get()))
    }

    @Test
    fun hidingAnInfoMessageRemovesItAndRemembersIt() {
        storeUser("grid@user", "secret")
        val grid = openGrid().get()
        val messages = { rows(grid, R.id.infoMessages).map { it.findViewById<TextView>(R.id.info_text).text.toString() } }
        val hidden = grid.getString(R.string.info_box_info)
        // For a freshly stored user, info_box_info is among the messages shown at first.
        assertTrue(hidden in messages())

        rows(grid, R.id.infoMessages).first { it.findViewById<TextView>(R.id.info_text).text == hidden }
            .findViewById<View>(R.id.info_hide).performClick()
        // The other two messages remain, in this order, and the hidden one is recorded as shown so
        // it stays hidden on later visits.
        assertEquals(listOf(R.string.info_box_start_action, R.string.info_box_shortcuts).map { grid.getString(it) }, messages())
        assertTrue(keyStorage.isInfoMessageShown(R.string.info_box_info))
    }

    private fun longPress(activity: NavigationActivity, item: ActionItem): AlertDialog {
        rows(activity, R.id.actionOptions).first { it.tag == item }.performLongClick()
        // The long click opens the options dialog, so the most recently shown dialog is the one to
        // inspect.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun longPressShowsOptionsAndOkStoresThem() {
        storeUser("supporter@user", "secret")
        FirebaseFirestore.getInstance().collection("supporters").addDocument("supporter@user")
        val dialog = longPress(openGrid().get(), ACService.startItem)
        // Because a supporters entry exists for this user, the block over the options is gone.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.action_options_block)!!.visibility)

        val toggle = rows(dialog.findViewById(R.id.action_options)!!)[0].findViewById<SwitchCompat>(R.id.option_toggle)
        toggle.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(keyStorage.getOptionBoolean(R.string.action_setting_extend_ac, false))
        // OK writes every option, not only the one that changed. Temperature and unit come back as
        // 20 and C even though the test never touched them, whereas a skipped write would return
        // the fallback 0.
        assertEquals(20, keyStorage.getOptionInt(R.string.action_setting_ac_temperature, 0))
        assertEquals("C", keyStorage.getOptionString(R.string.action_setting_ac_unit, ""))
        toggle.performClick() // the option's state lives in the shared ActionItem: put it back for later tests
    }

    @Test
    fun aRecycledOptionRowShowsOnlyItsOwnWidgetAndLeavesTheEarlierOption() {
        storeUser("grid@user", "secret")
        val list = longPress(openGrid().get(), ACService.startItem).findViewById<RecyclerView>(R.id.action_options)!!
        val adapter = list.adapter!!
        // Creating the holder directly lets the test bind one row to several positions, the same
        // way recycling does.
        val row = adapter.createViewHolder(list, 0)
        val extendAc = ACService.startItem.options!![0].optionType as OptionType.Toggle
        adapter.bindViewHolder(row, 0)
        row.itemView.findViewById<SwitchCompat>(R.id.option_toggle).performClick()
        // Binding position 1 reuses the same switch. If the old listener fired during that rebind,
        // it would overwrite option 0, so extendAc must still be checked afterward.
        adapter.bindViewHolder(row, 1)
        assertTrue(extendAc.isChecked)
        extendAc.isChecked = false // shared with later tests
        adapter.bindViewHolder(row, 2)
        // The row bound to position 2 must hide the switch left visible by the earlier bindings.
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.option_toggle).visibility)
    }

    @Test
    fun optionsBlockForNonSupporterOpensBegging() {
        storeUser("grid@user", "secret")
        val grid = openGrid().get()
        val block = longPress(grid, BatteryService.monitorBatteryItem).findViewById<View>(R.id.action_options_block)!!
        // With no supporters entry the block covers the options, and tapping it opens
        // BeggingActivity.
        assertEquals(View.VISIBLE, block.visibility)

        block.performClick()
        assertEquals(BeggingActivity::class.java.name, shadowOf(grid).nextStartedActivity.component?.className)
    }
}
