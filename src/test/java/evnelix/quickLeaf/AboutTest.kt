/*
 * Robolectric tests for the settings screen reached from NavigationActivity, the support list in
 * BeggingActivity and the supporter flag in SecurePreferences. Each test seeds state through
 * AppTestBase, builds an activity and acts on it through menu items or clicks. It then drains the
 * main looper with idle, so posted work and fragment transactions run, before checking views,
 * started intents or stored values. The supporter test relies on a pause and resume to trigger a
 * fresh check of the flag.
 */
package evnelix.quickLeaf

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import evnelix.quickLeaf.view.BeggingActivity
import evnelix.quickLeaf.view.LoginActivity
import evnelix.quickLeaf.view.NavigationActivity
import no.evnelix.quickleaf.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AboutTest : AppTestBase() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aboutShowsUserAndCarAndLogoutClearsTheCarAndGoesBack() {
        storeUser("about@user", "secret", carName = "MyLeaf")
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        shadowOf(navigation).clickMenuItem(R.id.app_bar_settings)
        idle()

        val status = navigation.findViewById<TextView>(R.id.status)
        assertEquals(View.VISIBLE, status.visibility)
        // The expected text is the status_text format filled with the stored user and car name, so
        // changing that string's arguments breaks this check.
        assertEquals(navigation.getString(R.string.status_text, "about@user", "MyLeaf"), status.text.toString())

        navigation.findViewById<View>(R.id.logout).performClick()
        idle()
        // Logout must clear both the stored vehicles and the password, and it must also pop the
        // about fragment.
        assertNull(keyStorage.getVehicleNicknamesAndSelection())
        assertNull(keyStorage.getPassword())
        assertNull(navigation.supportFragmentManager.findFragmentByTag("about"))
        // Back on the grid, which now sends the logged-out user to login.
        assertEquals(LoginActivity::class.java.name, shadowOf(navigation).nextStartedActivity.component?.className)
    }

    @Test
    fun supportScreenListsDonationsAndATapOpensItsLink() {
        val begging = Robolectric.buildActivity(BeggingActivity::class.java).setup().get()
        // Expected titles and links are read from the donations_json resource, so the test follows
        // its order without hard-coding any entries.
        val donations = JSONArray(begging.getString(R.string.donations_json)).let { json -> (0 until json.length()).map { json.getJSONObject(it) } }
        val rows = rows(begging.findViewById<RecyclerView>(R.id.begging_items))
        assertEquals(donations.map { it.getString("title") }, rows.map { it.findViewById<TextView>(R.id.title).text.toString() })

        rows.last().performClick()
        val opened = shadowOf(begging).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(donations.last().getString("link")), opened.data)
        // A tap opens the row's link with ACTION_VIEW and also finishes the support screen.
        assertTrue(begging.isFinishing)
    }

    @Test
    fun storeLeavesTheUserUnpaidWhileTheSupportersListMakesASupporter() {
        storeUser("fan@user", "secret")
        keyStorage.setSupports(true) // a purchase flag left from before: the store's empty history clears it
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        idle()
        assertFalse(keyStorage.isSupported())

        // The supporters entry is written as Fan@User while the stored user is fan@user, so this
        // passes only if the lookup ignores case.
        FirebaseFirestore.getInstance().collection("supporters").addDocument("Fan@User")
        navigation.pause().resume()
        idle()
        assertTrue(keyStorage.isSupported())
    }
}
