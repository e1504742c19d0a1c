/*
 * Raises a local alarm on "startAlarm": it loops the default alarm ringtone, starts a repeating
 * vibration and shows a notification whose full-screen intent opens AlarmActivity with the title
 * and description from the intent extras. On "cancelAlarm" it stops the sound and vibration and
 * finishes the service. onCreate prepares the ringtone and vibrator that both paths use, and
 * alarmActive stops a second trigger on the same instance from restarting them. The companion
 * builds the start intent carrying the extras that triggerAlarm reads.
 */
package evnelix.quickLeaf.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.StatusResult
import evnelix.quickLeaf.view.AlarmActivity

class AlarmService: ActionService() {

    /**
     * Once set, later startAlarm calls on this instance return early.
     */
    private var alarmActive: Boolean = false
    /**
     * Both lateinit fields are assigned in onCreate, and triggerAlarm and cancelAlarms need that
     * to have run first.
     */
    private lateinit var alarmRingtone: Ringtone
    private lateinit var vibrator: Vibrator

    init {
        AndroidApplication.appComponent.inject(this)
    }

    /**
     * Display alarm notification
     * */
    private fun triggerAlarm(action: String) {
        if (alarmActive) return

        alarmActive = true
        // Read under the same keys that createIntent writes and passed on unchanged to
        // AlarmActivity.
        val title = extras?.getString("alarm_title") ?: ""
        val message = extras?.getString("alarm_description") ?: ""
        val alarmIntent = Intent(this, AlarmActivity::class.java)
            .apply {
                putExtra("alarm_title", title)
                putExtra("alarm_description", message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        // The service's alarm request code, combined with FLAG_CANCEL_CURRENT, replaces any older
        // pending intent. This way the activity gets the current title and description.
        val alarmPendingIntent = PendingIntent.getActivity(
            this@AlarmService, notificationIds.alarmId(), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT
        )

        // start playing the alarm sound and start the vibration pattern, looped (the sound from API 28)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) alarmRingtone.isLooping = true
        alarmRingtone.play()
        // The waveform is 500 ms off, then 500 ms on, and repeat index 0 loops it until
        // vibrator.cancel in cancelAlarms. Below API 26 the array form does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createWaveform(
                    longArrayOf(500L, 500L),
                    0
                )
            )
        } else {
            vibrator.vibrate(longArrayOf(500L, 500L), 0)
        }

        // the notification opens the alarm activity
        showNotification(
            action = action,
            message = message,
            audible = false,
            fullScreenPendingIntent = alarmPendingIntent
        )
    }

    /**
     * Cancel the alarm, i.e. stop the vibration and alarm sounds.
     */
    private fun cancelAlarms() {
        // Stops whatever triggerAlarm started, then ends the service.
        alarmRingtone.stop()
        vibrator.cancel()
        finishService()
    }

    /**
     * "startAlarm" matches the action set by createIntent; any other action besides "cancelAlarm"
     * is ignored.
     */
    override fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int) {
        when (action) {
            "startAlarm" -> {
                triggerAlarm(action)
            }
            "cancelAlarm" -> {
                cancelAlarms()
            }
        }
    }

    /**
     * This service starts no repository flow, so there is no result to wait for.
     */
    override fun startWaiting(
        action: String,
        sessionId: String,
        vin: String,
        statusResult: StatusResult
    ) {
        // nop
    }

    override fun getNotificationIcon(action: String): Int {
        return android.R.drawable.ic_lock_idle_alarm
    }

    override fun onCreate() {
        // The ringtone is the system default alarm sound, tagged with alarm usage so it plays as
        // an alarm.
        alarmRingtone = RingtoneManager.getRingtone(
            applicationContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        )
        alarmRingtone.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()
        )

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


        // The parent onCreate runs after both fields are set.
        super.onCreate()
    }

    companion object {
        /**
         * Creates an intent that starts the alarm with the given title and description
         * */
        fun createIntent(context: Context, title: String, description: String): Intent {
            // Sets the action and the two extras that onLoggedIn and triggerAlarm read back.
            return Intent(context, AlarmService::class.java).apply {
                action = "startAlarm"
                putExtra("alarm_title", title)
                putExtra("alarm_description", description)
            }
        }
    }
}
