/*
 * Checks that ShortcutActivity, started with a BatteryService action, starts BatteryService with
 * that same action and finishes itself.
 */
package evnelix.quickLeaf

import android.content.Intent
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.view.ShortcutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShortcutTest : AppTestBase() {
    @Test
    fun shortcutStartsItsActionsServiceAndFinishes() {
        val intent = Intent(app, ShortcutActivity::class.java).setAction(BatteryService.checkBatteryItem.action)
        // The activity is only created, so the service start and the finish are expected during
        // onCreate.
        val shortcut = Robolectric.buildActivity(ShortcutActivity::class.java, intent).create().get()

        val started = shadowOf(app).nextStartedService
        assertEquals(BatteryService::class.java.name, started.component?.className)
        assertEquals(BatteryService.checkBatteryItem.action, started.action)
        assertTrue(shortcut.isFinishing)
    }
}
