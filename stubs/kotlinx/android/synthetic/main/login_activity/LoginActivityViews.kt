// Stand-in for what the retired Kotlin Android Extensions plugin generated for layout
// login_activity: each view of that layout as a property of the activity, looked up by its id.
package kotlinx.android.synthetic.main.login_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import no.evnelix.quickleaf.R

/**
 * Looks the view up on every access; the plugin's properties cached each view.
 */
val Activity.error: TextView get() = findViewById<TextView>(R.id.error)
val Activity.login: Button get() = findViewById<Button>(R.id.login)
val Activity.login_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.login_progress)
val Activity.description: TextView get() = findViewById<TextView>(R.id.description)
val Activity.username: EditText get() = findViewById<EditText>(R.id.username)
val Activity.password: EditText get() = findViewById<EditText>(R.id.password)
val Activity.area_selection: Spinner get() = findViewById<Spinner>(R.id.area_selection)
val Activity.car_selection: Spinner get() = findViewById<Spinner>(R.id.car_selection)
val Activity.save: Button get() = findViewById<Button>(R.id.save)
val Activity.model_selection: Spinner get() = findViewById<Spinner>(R.id.model_selection)
