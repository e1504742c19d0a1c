/*
 * Checks how NavigationActivity routes from stored state. On a first run it opens InfoActivity,
 * and once the info screen's OK has marked info as shown, the next resume opens LoginActivity.
 * With a stored user, the test goes to settings, then Up, then Back, and the activity has to
 * finish.
 */
package evnelix.quickLeaf

import android.os.Looper
import android.widget.Button
import evnelix.quickLeaf.view.InfoActivity
import evnelix.quickLeaf.view.LoginActivity
import evnelix.quickLeaf.view.NavigationActivity
import no.evnelix.quickleaf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTestBase() {
    @Test
    fun firstRunShowsInfoThenLogin() {
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        val infoIntent = shadowOf(navigation.get()).nextStartedActivity
        assertEquals(InfoActivity::class.java.name, infoIntent.component?.className)

        val info = Robolectric.buildActivity(InfoActivity::class.java, infoIntent).setup().get()
        info.findViewById<Button>(R.id.ok).performClick()
        assertTrue(info.isFinishing)
        assertTrue(keyStorage.isAppInfoShown())

        // Pausing and resuming makes the activity route again, now with info marked as shown.
        navigation.pause().resume()
        assertEquals(LoginActivity::class.java.name, shadowOf(navigation.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun backFromTheGridReachedFromSettingsLeaves() {
        storeUser("grid@user", "secret")
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        shadowOf(navigation).clickMenuItem(R.id.app_bar_settings)
        // Idling runs the main-thread work the menu click posted before Up is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(navigation).clickMenuItem(android.R.id.home)
        shadowOf(Looper.getMainLooper()).idle()
        navigation.onBackPressedDispatcher.onBackPressed()
        assertTrue(navigation.isFinishing)
    }
}
