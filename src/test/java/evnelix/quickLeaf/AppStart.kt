/*
 * Walks the first-run path as a single test. The server sits in use, so it closes even when a step
 * throws, and the property set from server.start redirects every request to it. Each screen after
 * the grid is built from the intent NavigationActivity last started, so resuming the grid after
 * each step is what moves the flow along. show prints the visible texts and draws the decor view
 * into a PNG, and texts collects those strings depth-first.
 */
package evnelix.quickLeaf

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import carapi.CarApiServer
import evnelix.quickLeaf.di.ServerAddressInterceptor
import evnelix.quickLeaf.view.InfoActivity
import evnelix.quickLeaf.view.LoginActivity
import evnelix.quickLeaf.view.NavigationActivity
import no.evnelix.quickleaf.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README: `mvn -B -q test -Dtest=AppStart`), hosted by Robolectric. It does the host's
 * part: TestAndroidApplication installs the keystore stand-in, this starts the car API stand-in on
 * 127.0.0.1 with an account and a car and points the app at it, then launches NavigationActivity
 * and follows the screens a new user sees, typing that account's credentials at the login. Each
 * screen's texts are printed and its screenshot written under target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val user = "driver@example.org"
    private val password = "start-password"

    @Test
    fun start() {
        CarApiServer().use { server ->
            server.addAccount(user, password, "NE", CarApiServer.Car(vin = "SJNFAAZE1U0000001", name = "My car",
                batteryBars = 9, batteryCapacity = 12, pluggedIn = true, cabinTemperature = 19,
                latitude = "59.9139", longitude = "10.7522"))
            // server.start returns the address that ServerAddressInterceptor puts in front of
            // every request host. Because the interceptor reads the property per request, setting
            // it here is enough.
            System.setProperty(ServerAddressInterceptor.SERVER_PROPERTY, server.start())
            println("Car API stand-in at ${System.getProperty(ServerAddressInterceptor.SERVER_PROPERTY)}, account $user / $password")

            val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup()
            // For a new user the grid first starts InfoActivity. Building it from that intent
            // gives it whatever extras the grid put there.
            val info = Robolectric.buildActivity(InfoActivity::class.java, shadowOf(navigation.get()).nextStartedActivity).setup().get()
            show(info, "1-info")
            info.findViewById<Button>(R.id.ok).performClick()

            // After OK on the info screen, resuming the grid makes it start LoginActivity, because
            // no user is stored yet.
            navigation.pause().resume()
            val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(navigation.get()).nextStartedActivity).setup().get()
            login.findViewById<EditText>(R.id.username).setText(user)
            login.findViewById<EditText>(R.id.password).setText(password)
            login.findViewById<Spinner>(R.id.model_selection).setSelection(1)
            shadowOf(Looper.getMainLooper()).idle()
            show(login, "2-login")
            login.findViewById<Button>(R.id.login).performClick()
            // The login goes over real HTTP to the local server, so the loop sleeps in real time.
            // Every 20 ms it idles the main looper, until the activity finishes or 20 s have
            // passed.
            val end = System.currentTimeMillis() + 20_000
            while (!login.isFinishing && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // A login that has not finished within the limit is captured as it stands, so any
            // error it shows ends up in the screenshot.
            if (!login.isFinishing) show(login, "2-login-result")

            navigation.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            show(navigation.get(), "3-actions")
        }
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} ==")
        texts(root).forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the
        // drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory.
        val file = File("target/screenshots/$name.png").absoluteFile
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: $file")
    }

    /**
     * A hidden view adds nothing, including its children, and blank texts are dropped. Buttons are
     * included because Button extends TextView.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
