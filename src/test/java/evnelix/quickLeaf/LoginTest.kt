/*
 * Drives LoginActivity the way a user would, against accounts each test adds to the car server,
 * and then checks what SecurePreferences holds afterwards: saved car names and selection, the VIN
 * in the session credentials, the region and the password, or else the error text shown. The model
 * is picked by spinner position, which the test names pair as 1 for Leaf and 2 for NCS. A login
 * with one car finishes the activity by itself. Two cars bring up a picker, and nothing is saved
 * until Save.
 */
package evnelix.quickLeaf

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import evnelix.quickLeaf.view.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import no.evnelix.quickleaf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.TimeUnit

class LoginTest : AppTestBase() {
    /** Fills in LoginActivity as a user would (model and region are positions in their spinners) and taps login. */
    private fun login(user: String, password: String, model: Int, region: Int = 0): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.username).setText(user)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<Spinner>(R.id.model_selection).setSelection(model)
        activity.findViewById<Spinner>(R.id.area_selection).setSelection(region)
        activity.findViewById<Button>(R.id.login).performClick()
        return activity
    }

    /**
     * True only when the error view is visible and shows exactly that string resource, so a hidden
     * view with stale text does not count.
     */
    private fun LoginActivity.errorShown(res: Int) =
        findViewById<TextView>(R.id.error).let { it.visibility == View.VISIBLE && it.text == getString(res) }

    @Test
    fun leafLoginWithOneCarSavesIt() {
        server.addAccount("leaf@user", "secret", "NNA", car("VIN1", "Leafy"))
        // Region position 1 has to match the account's "NNA", because the server refuses a Leaf
        // login whose RegionCode differs from the account's region.
        val activity = login("leaf@user", "secret", model = 1, region = 1)

        // waitUntil idles the main looper, so the login reply from the background call can reach
        // the activity. Finishing marks a completed login.
        waitUntil { activity.isFinishing }
        assertEquals(listOf("Leafy") to 0, keyStorage.getVehicleNicknamesAndSelection())
        assertEquals("VIN1", keyStorage.getSessionCredentials()?.second)
        assertEquals("NNA", keyStorage.getAreaCode())
    }

    @Test
    fun ncsLoginWithOneCarSavesItAndKeepsThePasswordAsTyped() {
        server.addAccount("ncs@user", "secret", "NE", car("VIN2", "Ncs"))
        val activity = login("ncs@user", "secret", model = 2)

        waitUntil { activity.isFinishing }
        assertEquals(listOf("Ncs") to 0, keyStorage.getVehicleNicknamesAndSelection())
        assertEquals("VIN2", keyStorage.getSessionCredentials()?.second)
        assertEquals("secret", keyStorage.getPassword())
    }

    @Test
    fun severalCarsShowThePickerAndSaveStoresTheChosenOne() {
        server.addAccount("ncs@user", "secret", "NE", car("VIN1", "First"), car("VIN2", "Second"))
        val activity = login("ncs@user", "secret", model = 2)

        val picker = activity.findViewById<Spinner>(R.id.car_selection)
        val save = activity.findViewById<Button>(R.id.save)
        waitUntil { save.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, picker.visibility)
        // While the picker is shown, no session credentials are stored yet.
        assertNull(keyStorage.getSessionCredentials())

        picker.setSelection(1)
        save.performClick()
        // Save finishes the activity at once, without any wait.
        assertEquals(true, activity.isFinishing)
        assertEquals("VIN2", keyStorage.getSessionCredentials()?.second)
        assertEquals(listOf("First", "Second") to 1, keyStorage.getVehicleNicknamesAndSelection())
        // The server's NCS car list builds each picture URL as its base plus
        // "/pictures/<VIN>.png", so this shows that the second car's picture was saved.
        assertEquals(true, keyStorage.getSelectedPictureUrl()?.endsWith("/pictures/VIN2.png"))
    }

    @Test
    fun wrongLeafPasswordIsRetriedThenShownAndKeepsNoCar() {
        val clock = TestScheduler()
        // The computation scheduler is replaced by a test clock, so retry delays pass only when
        // the test advances it, by 3 seconds on each wait round.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        server.addAccount("leaf@user", "secret", "NE", car("VIN1", "Leafy"))
        // A car is stored first, so the null check below shows that the failed login removes it,
        // rather than merely saving none.
        storeUser("leaf@user", "secret")

        val activity = login("leaf@user", "wrong", model = 1)
        waitUntil {
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            activity.errorShown(R.string.error_login_invalid)
        }
        // The server answers a wrong password with status -2010, and the test expects exactly six
        // login posts before the error appears.
        assertEquals(6, server.requestLog().count { it.endsWith("UserLoginRequest.php") })
        assertNull(keyStorage.getVehicleNicknamesAndSelection())
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun ncsUnknownUserShowsInvalidUser() {
        // No account is added, so the server's authenticate call refuses the user with 401.
        val activity = login("nobody@user", "secret", model = 2)
        waitUntil { activity.errorShown(R.string.error_user_invalid) }
    }

    @Test
    fun loginWithoutCarsShowsTheCarError() {
        // With no cars, the server still accepts the login but returns an empty vehicle list.
        server.addAccount("leaf@user", "secret", "NE")
        val activity = login("leaf@user", "secret", model = 1)
        waitUntil { activity.errorShown(R.string.error_login_car) }
    }
}
