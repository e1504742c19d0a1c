/*
 * Shows a full-screen alarm that appears over the lock screen and wakes the display, with a title
 * and description taken from the launching intent's "alarm_title" and "alarm_description" extras.
 * The cancel button sends a "cancelAlarm" action to AlarmService and then closes the screen.
 */
package evnelix.quickLeaf.view

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.services.AlarmService
import no.evnelix.quickleaf.R

class AlarmActivity : AppCompatActivity() {
    private fun configureLockScreen() {
        // setShowWhenLocked, setTurnScreenOn and requestDismissKeyguard exist only from API 27, so
        // older devices get the same effect through window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // A null callback means the result of the dismiss request is not observed.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidApplication.appComponent.inject(this)

        setContentView(R.layout.alarm_activity)

        configureLockScreen()

        // A missing extra yields null, which leaves the TextView empty.
        findViewById<TextView>(R.id.alarm_title).text = intent.getStringExtra("alarm_title")

        findViewById<TextView>(R.id.alarm_description).text =  intent.getStringExtra("alarm_description")

        findViewById<Button>(R.id.cancel).setOnClickListener {
            // This explicit intent reaches AlarmService's start command with the "cancelAlarm"
            // action, and the activity finishes without waiting for the service.
            val intent = Intent(this, AlarmService::class.java)
            intent.setAction("cancelAlarm")
            this.startService(intent)
            finish()
        }
    }
}
