/*
 * Runs a remote action as an Android service. It reads stored credentials, reuses or renews a
 * login session through the repository, and hands off to subclasses that send the action and wait
 * for its status, reporting each stage through notifications, Crashlytics and Analytics. A start
 * command goes through handleAction, login and onLoggedIn to observeAction, then through
 * startWaiting to observeWait, with retries posted on retryHandler three seconds apart. Rx
 * subscriptions collect in one list and scheduled alarms in one map. clearDisposables tears both
 * down, and each new command and finishService call it first. NotificationBuilder hides the split
 * between the platform builder on Android O and later and the compat builder below it.
 */
package evnelix.quickLeaf.services

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.auth.SecurePreferences

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Date

import javax.security.auth.login.LoginException

import evnelix.quickLeaf.data.repository.Repository
import evnelix.quickLeaf.domain.LoginResult
import evnelix.quickLeaf.domain.StatusResult
import evnelix.quickLeaf.view.NavigationActivity

import no.evnelix.quickleaf.R

import retrofit2.HttpException

/**
 * Subclasses supply the icon, the sending of the action and the waiting for its result.
 * repository, keyStorage and crashlytics must be assigned before onStartCommand runs, because its
 * paths read them and reading an unassigned lateinit property throws.
 */
abstract class ActionService : Service() {

    /**
     * Ids derive from one base: NotificationIds(200) gives processing 200, done 201 and alarm 202,
     * so a service's three notifications stay apart from those of a service whose base is 100
     * higher.
     */
    data class NotificationIds(
            val processing: Int,
            val done: Int = processing + 1,
            val alarm: Int = done + 1
    ) {
        // The alarm a service schedules reuses one request code, so scheduling again replaces it
        fun alarmId() = alarm
    }

    /**
     * init creates exactly one of the two builders, chosen by SDK level, and each setter calls
     * through a null-safe reference so it reaches only that one.
     */
    class NotificationBuilder(
        context: Context,
        channelId: String,
        smallIcon: Int,
        title: String,
        category: String,
        message: String,
        pendingIntent: PendingIntent
    ) {
        /**
         * Non-null only on Android O and later; compatBuilder is non-null only below O.
         */
        private var builder: Notification.Builder? = null
        private var compatBuilder: NotificationCompat.Builder? = null

        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = Notification.Builder(context, channelId)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setCategory(category)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
            } else {
                // Below O the priority is set on the notification itself; on O and later the
                // importance of the channel made in createChannel takes its place.
                @Suppress("DEPRECATION")
                compatBuilder = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setCategory(category)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
            }
        }

        fun setFullScreenIntent(fullScreenPendingIntent: PendingIntent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.setFullScreenIntent(fullScreenPendingIntent, true)
            } else {
                compatBuilder?.setFullScreenIntent(fullScreenPendingIntent, true)
            }
        }

        fun setProgress(max: Int, progress: Int, indeterminate: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.setProgress(max, progress, indeterminate)
            } else {
                compatBuilder?.setProgress(max, progress, indeterminate)
            }
        }

        /**
         * Only the platform builder takes an Icon object, so below O the call does nothing and the
         * resource icon from the constructor stays.
         */
        fun setSmallIcon(icon: Icon) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.setSmallIcon(icon)
            }
        }

        /**
         * Each entry of messages becomes one line of the expanded view, with message as its title;
         * a null summary leaves no summary text.
         */
        fun setInboxStyle(message: String, messages: List<String>, summary: String?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.setStyle(
                    Notification.InboxStyle()
                        .setBigContentTitle(message)
                        .also { style -> messages.forEach { style.addLine(it) } }
                        .setSummaryText(summary)
                )
            } else {
                compatBuilder?.setStyle(
                    NotificationCompat.InboxStyle()
                        .setBigContentTitle(message)
                        .also { style -> messages.forEach { style.addLine(it) } }
                        .setSummaryText(summary)
                )
            }
        }

        fun setBigText(message: String, summary: String?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.setStyle(
                    Notification.BigTextStyle()
                        .bigText(message)
                        .setSummaryText(summary)
                )
            } else {
                @Suppress("DEPRECATION")
                compatBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(message).setSummaryText(summary))
            }
        }

        /**
         * The compat call sits outside the SDK check, but compatBuilder is null on O and later, so
         * one action is added either way.
         */
        fun addAction(iconRes: Int, title: String, destroyPendingIntent: PendingIntent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.addAction(
                    Notification.Action.Builder(
                        iconRes,
                        title,
                        destroyPendingIntent
                    ).build()
                )
            }
            compatBuilder?.addAction(iconRes, title, destroyPendingIntent)
        }

        /**
         * init sets builder on O and later and compatBuilder below it, so the branch taken here
         * finds its builder set and the non-null assertion holds.
         */
        fun build(): Notification {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder?.build() ?: compatBuilder!!.build()
            } else {
                compatBuilder!!.build()
            }
        }
    }

    lateinit var repository: Repository

    /**
     * Holds the credentials, the session, the vehicle selection and the success count;
     * onStartCommand reads four values from it before any action runs.
     */
    lateinit var keyStorage: SecurePreferences

    lateinit var userId: String
    lateinit var password: String
    lateinit var areaCode: String
    /**
     * Set from each start intent before anything else, so subclasses read the extras of the
     * command being handled; null when the intent has none.
     */
    var extras: Bundle? = null
        private set
    /**
     * Index into the login's car list, taken in onStartCommand from the second value of the stored
     * nickname selection.
     */
    private var carIndex: Int = 0
    /**
     * When non-null, handleLoginResult resends this result to startWaiting instead of calling
     * onLoggedIn; the success path in observeWait and onWaitError reset it to null.
     */
    private var lastStatusResult: StatusResult? = null

    /**
     * Assigned in onCreate, so it is ready before any onStartCommand or showNotification call.
     */
    protected lateinit var notificationIds: NotificationIds
    lateinit var crashlytics: FirebaseCrashlytics
    protected lateinit var alarm: AlarmManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Subclasses override these to change the text onWaitError shows; the second is used only for
     * Repository.UnexpectedResultException.
     */
    open val errorWaitMessageRes: Int = R.string.status_unconfirmed
    open val unexpectedErrorMessageRes: Int = R.string.status_unconfirmed

    // Id of the feedback (like / dislike) notification
    private var feedbackNotificationId = 1
    /**
     * Each subscription made by observeWait, observeAction and login, kept so clearDisposables can
     * cancel work still in flight.
     */
    private val disposables = mutableListOf<Disposable>()
    // Delayed retries, removed with the disposables
    protected val retryHandler = Handler()
    /**
     * Alarms set by scheduleAlarm, keyed by request code, so cancelAlarms can cancel them both in
     * AlarmManager and as PendingIntents.
     */
    private var pendingIntents = HashMap<Int, PendingIntent>()

    /**
     * Resource id of the small icon for each notification this service posts for the given action.
     */
    abstract fun getNotificationIcon(action: String): Int

    /**
     * Called after a successful action result, or after a new login when lastStatusResult holds a
     * result, to begin waiting for the action to be confirmed.
     */
    abstract fun startWaiting(action: String, sessionId: String, vin: String, statusResult: StatusResult)
    /**
     * Receives the session id and vin of the current session plus the retry count i; observeAction
     * takes the same count, so passing it through keeps handleActionError's limit counting across
     * logins.
     */
    abstract fun onLoggedIn(action: String, sessionId: String, vin: String, retry: Int)

    /**
     * Default end of a confirmed action: an audible confirmation on the done id, a complete event,
     * then the service stops.
     */
    protected open fun onConfirmed(action: String, statusResult: StatusResult) {
        showNotification(action, getString(R.string.status_general_confirmed), true)
        logAnalytic(action, true)
        finishService()
    }

    /**
     * Ends the action on a wait failure, using unexpectedErrorMessageRes for
     * Repository.UnexpectedResultException and errorWaitMessageRes for any other throwable.
     */
    protected open fun onWaitError(action: String, t: Throwable) {
        lastStatusResult = null
        t.printStackTrace()
        crashlytics.recordException(t)
        showNotification(
            action,
            getString(if (t is Repository.UnexpectedResultException) unexpectedErrorMessageRes else errorWaitMessageRes),
                true
        )
        finishService()
    }

    /**
     * Disposes each subscription, drops queued retries and cancels scheduled alarms; it runs at
     * the top of every start command, so a new command stops whatever the previous one was doing.
     */
    protected open fun clearDisposables() {
        disposables.forEach { it.dispose() }
        disposables.clear()
        retryHandler.removeCallbacksAndMessages(null)
        cancelAlarms()
    }

    /**
     * Cancels both the alarm and the PendingIntent itself, so a copy already handed out can no
     * longer be sent; the map keeps its entries.
     */
    private fun cancelAlarms() {
        pendingIntents.entries.forEach {
            alarm.cancel(it.value)
            it.value.cancel()
        }
    }

    /**
     * An unsuccessful result starts a new login with count 0 rather than ending in an error. A
     * successful one counts the success, may post the feedback request, then calls onConfirmed.
     * Errors from the stream go to onWaitError.
     */
    protected fun observeWait(action: String, observable: Observable<StatusResult>) {
        val d = observable.subscribe({ result ->
            when {
                !result.isSuccessful -> {
                    crashlytics.log("D/ActionService: Error result: ${result.isSuccessful}")
                    crashlytics.recordException(Throwable("Waiting error"))
                    login(action)
                }
                else -> {
                    lastStatusResult = null
                    keyStorage.incrementSuccessCount()
                    // Ask for feedback after the fifth successful action
                    if (keyStorage.getSuccessCount() == 5) {
                        // The check is an equality, so successes past five do not ask again as
                        // long as the stored count keeps rising.
                        val title = getString(R.string.notification_text_feedback_title)
                        val message = getString(R.string.notification_text_feedback)
                        showNotification(
                            title,
                            message,
                            true,
                            showLike = true,
                            intent = createLikeIntent()
                        )
                    }
                    onConfirmed(action, result)
                }
            }
        }, { throwable -> onWaitError(action, throwable) })
        disposables.add(d)
    }

    /**
     * Subscribes to the action request with retry count i; results go to onStatusResult and stream
     * errors to handleActionError, both keeping the same count.
     */
    protected fun observeAction(action: String, i: Int, sessionId: String, vin: String, observable: Observable<StatusResult>) {
        val d = observable.subscribe(
                { statusResult -> onStatusResult(statusResult, action, sessionId, vin, i) },
                { throwable -> handleActionError(throwable, action, i) }
        )
        disposables.add(d)
    }

    /**
     * Example: an unsuccessful result at i = 2 logs in again with 3, and onLoggedIn then receives
     * 3; at i = 4 the result goes to handleActionError, which ends the action since 4 is above 3.
     */
    private fun onStatusResult(statusResult: StatusResult, action: String, sessionId: String, vin: String, i: Int) {
        when {
            !statusResult.isSuccessful && i <= 3 -> {
                crashlytics.log("D/ActionService: Error result: ${statusResult.isSuccessful}")
                crashlytics.recordException(Throwable("Action error"))
                login(action, i + 1)
            }
            !statusResult.isSuccessful -> handleActionError(Throwable("Action error"), action, i)
            else -> startWaiting(action, sessionId, vin, statusResult)
        }
    }

    /**
     * A 401 at i ≤ 3 starts a new login at once rather than a delayed retry. Any other error at i
     * ≤ 3 waits and then retries through handleAction, which reuses stored session credentials
     * when they exist.
     */
    private fun handleActionError(throwable: Throwable, action: String, i: Int) {
        throwable.printStackTrace()
        when {
            (throwable as? HttpException)?.code() == 401 && i <= 3 -> {
                // Unauthorized, try login once again
                crashlytics.log("D/ActionService: Unauthorized")
                crashlytics.recordException(throwable)
                login(action, i + 1)
            }
            // Retries cover attempts 0 through 3, so an action is tried at most five times, three
            // seconds apart, before the failure is final; a 401 or an unsuccessful result logs in
            // again instead, with the same count.
            i <= 3 -> {
                // Failure, retry
                crashlytics.log("D/ActionService: Unexpected action error: ${throwable.message}, retry ${i + 1}")
                // The notification is silent, so it replaces the foreground processing
                // notification and shows the retry number i + 1.
                showNotification(action, getString(R.string.error_action_unexpected, i + 1), false)
                // The retry is posted on the service's main thread Handler, and clearDisposables
                // removes it.
                retryHandler.postDelayed({ handleAction(action, i + 1) }, 3000)
            }
            else -> {
                // Critical failure
                throwable.printStackTrace()
                crashlytics.recordException(throwable)
                // Final failure: the notification is audible, so it goes to the done id, followed
                // by a failure event and the service stopping.
                showNotification(action, getString(R.string.error_action_unexpected, i + 1), true)
                logAnalytic(action, false)
                finishService()
            }
        }
    }

    /**
     * Posts a silent logging-in notification, so the service stays in the foreground while the
     * login runs; i is the retry count that handleLoginResult and handleLoginError pass on.
     */
    protected fun login(action: String, i: Int = 0) {
        showNotification(action, getString(R.string.status_logging_in), false)
        disposables.add(
                repository.login(userId, password, areaCode)
                        .subscribe(
                                { loginResult -> handleLoginResult(loginResult, action, i) },
                                { throwable -> handleLoginError(throwable, action, i) }
                        )
        )
    }

    /**
     * A failed result ends the action at once with the message the login returned; only thrown
     * errors are retried, in handleLoginError.
     */
    private fun handleLoginResult(loginResult: LoginResult, action: String, i: Int) {
        if (loginResult.isSuccess) {
            crashlytics.log("D/ActionService: Successfully logged in")
            // carIndex is the selection index saved in keyStorage; if the login returns fewer cars,
            // the action is cancelled instead of using another car.
            val car = loginResult.cars?.getOrNull(carIndex)
            // A missing car ends the action; otherwise the session id and vin are saved to
            // keyStorage before being passed to the subclass.
            if (car != null) {
                // Logged in successfully
                keyStorage.saveSessionAndVin(car.sessionId, car.vin)
                val statusResult = lastStatusResult
                // A stored status result is resent through startWaiting after login; without one the
                // action is started again with the login's retry count.
                if (statusResult != null) {
                    startWaiting(action, car.sessionId, car.vin, statusResult)
                } else {
                    onLoggedIn(action, car.sessionId, car.vin, i)
                }
            } else {
                // No car found, cancel action
                crashlytics.recordException(Throwable("Car $carIndex not found on user"))
                showNotification(action, getString(R.string.error_login_car), true)
                logAnalytic(action, false)
                finishService()
            }
        } else {
            // Login error, cancel action
            crashlytics.recordException(Throwable("Login error: ${loginResult.isSuccess}"))
            showNotification(
                action,
                getString(R.string.error_login_unexpected, loginResult.message),
                true
            )
            logAnalytic(action, false)
            finishService()
        }
    }

    /**
     * Three cases: invalid credentials end the action and clear the stored vehicle data; other
     * errors at i ≤ 3 retry the login after three seconds with i + 1; and from i = 4 the failure
     * is final.
     */
    private fun handleLoginError(
            throwable: Throwable,
            action: String,
            i: Int
    ) {
        throwable.printStackTrace()
        when {
            // LoginException is checked first, so invalid credentials are never retried, even at
            // count 0.
            throwable is LoginException -> {
                // Login exception, cancel action
                keyStorage.clearVehicleData()
                showNotification(
                    action,
                    getString(R.string.error_login_invalid),
                    true
                )
                logAnalytic(action, false)
                finishService()
            }
            i <= 3 -> {
                // Failure, retry
                crashlytics.log("D/ActionService: Unexpected login error: ${throwable.message}, retry ${i + 1}")
                showNotification(action, getString(R.string.status_login_error_unexpected, i + 1), false)
                // Like the action retry, this delayed login is removed by clearDisposables.
                retryHandler.postDelayed({ login(action, i + 1) }, 3000)
            }
            else -> {
                // Critical failure
                crashlytics.recordException(throwable)
                showNotification(action, getString(R.string.status_login_error_unexpected, i + 1), true)
                logAnalytic(action, false)
                finishService()
            }
        }
    }

    /**
     * Clearing before stopSelf also empties the disposables list, so onDestroy finds no live
     * subscription and skips its destroyed notice.
     */
    protected fun finishService() {
        clearDisposables()
        stopSelf()
    }

    /**
     * Branch order decides the outcome. A full-screen intent wins; otherwise any silent
     * notification becomes the foreground one on the processing id; then showLike; then a plain
     * notification on the done id. showLike therefore only takes effect for audible calls without
     * a full-screen intent.
     */
    protected fun showNotification(
            action: String,
            message: String,
            audible: Boolean,
            messages: List<String>? = null,
            summary: String? = null,
            progress: Int? = 0,
            icon: Icon? = null,
            intent: PendingIntent? = null,
            showLike: Boolean = false,
            fullScreenPendingIntent: PendingIntent? = null
    ) {
        // Without an explicit intent, tapping the notification opens NavigationActivity in a fresh
        // task.
        val pendingIntent = intent ?: createContentIntent()
        // On O and later the channel, not the builder, decides sound; the silent channel is
        // created with its sound removed.
        val channelId = if (audible) {
            NOTIFICATION_CHANNEL_AUDIBLE
        } else {
            NOTIFICATION_CHANNEL_SILENT
        }

        val smallIcon = getNotificationIcon(action)
        // Alarm category for full-screen calls, progress category for all others, including the
        // done and feedback notifications.
        val category = if (fullScreenPendingIntent != null) Notification.CATEGORY_ALARM else Notification.CATEGORY_PROGRESS
        val builder = NotificationBuilder(this, channelId, smallIcon, action, category, message, pendingIntent)
        // A non-null list switches to inbox style with message as its title; otherwise the message
        // is shown as expandable big text.
        if (messages != null) {
            builder.setInboxStyle(message, messages, summary)
        } else {
            builder.setBigText(message, summary)
        }

        if (icon != null) {
            builder.setSmallIcon(icon)
        }

        if (fullScreenPendingIntent != null) { // Show full screen intent in separate activity
            builder.setFullScreenIntent(fullScreenPendingIntent)
            // Each service PendingIntent here uses request code 0 but a different intent action,
            // so the system keeps them apart rather than treating them as one.
            val cancelIntent: PendingIntent = Intent(this, javaClass)
                .also {
                    it.action = ACTION_CANCEL_ALARM
                }.let { PendingIntent.getService(this, 0, it, 0) }
            val destroyTitle = getString(R.string.action_cancel)
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, destroyTitle, cancelIntent)
            startForeground(notificationIds.processing, builder.build())
        } else if (!audible) { // Silent notification, this is an ongoing action
            val destroyIntent: PendingIntent = Intent(this, javaClass)
                .also {
                    it.action = ACTION_DESTROY
                }.let { PendingIntent.getService(this, 0, it, 0) }
            val destroyTitle = getString(R.string.action_cancel)
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, destroyTitle, destroyIntent)

            // progress 0, the default, gives an indeterminate bar; 40 would show 40 out of 100;
            // null shows no bar.
            if (progress != null) {
                builder.setProgress(100, progress, progress == 0)
            }
            crashlytics.log("D/ActionService: Start foreground - $action: $message")
            startForeground(notificationIds.processing, builder.build())
        } else if (showLike) {
            crashlytics.log("D/ActionService: Show like notification - $action: $message")
            val dislikePendingIntent: PendingIntent = Intent(this, javaClass)
                .also {
                    it.action = ACTION_DISLIKE
                }.let { PendingIntent.getService(this, 0, it, 0) }
            val likeTitle = getString(R.string.yes)
            // The like button reuses the content intent, which is the like intent when observeWait
            // makes this call.
            builder.addAction(R.drawable.ic_star_black_24dp, likeTitle, pendingIntent)
            val dislikeTitle = getString(R.string.no)
            builder.addAction(android.R.drawable.ic_dialog_email, dislikeTitle, dislikePendingIntent)
            NotificationManagerCompat.from(this).notify(feedbackNotificationId, builder.build())
        } else { // Success notification, normal audible notification
            crashlytics.log("D/ActionService: Show normal notification - $action: $message")
            // Posted on the done id, which onStartCommand clears when the next command arrives.
            NotificationManagerCompat.from(this).notify(notificationIds.done, builder.build())
        }
    }

    /**
     * Starts this same service class with the like action, which handleFeedbackAction picks up.
     */
    private fun createLikeIntent() = Intent(this, javaClass)
        .also {
            it.action = ACTION_LIKE
        }.let { PendingIntent.getService(this, 0, it, 0) }

    private fun createContentIntent() = Intent(this, NavigationActivity::class.java)
                .also { it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                .let { PendingIntent.getActivity(this, 0, it, 0) }

    /**
     * Called for both channels at each start. Creating a channel whose id already exists only
     * updates its name and description, so repeated calls keep the first settings. Both channels
     * share one name and high importance.
     */
    private fun createChannel(silent: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = if (silent) NOTIFICATION_CHANNEL_SILENT else NOTIFICATION_CHANNEL_AUDIBLE
            NotificationChannel(
                    channelId,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = NOTIFICATION_CHANNEL_DESCRIPTION
                if (silent) setSound(null, null)
            }.also {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(it)
            }
        }
    }

    /**
     * Sets up the alarm manager, Analytics and the notification id base; the base follows the
     * concrete subclass, and any other subclass shares 100 with ACService.
     */
    override fun onCreate() {
        super.onCreate()
        alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Every service gets its own range of notification ids
        notificationIds = NotificationIds(when (this) {
            is ACService -> 100
            is BatteryService -> 200
            is ChargeService -> 300
            is CabinTempService -> 400
            is AlarmService -> 500
            else -> 100
        })
    }

    /**
     * A subscription still live here means the service is going away without finishing through
     * finishService, so the user gets an audible notice titled with the destroyed-title string.
     */
    override fun onDestroy() {
        crashlytics.log("D/ActionService: Service done")
        disposables.find { !it.isDisposed }?.apply {
            val title = getString(R.string.status_service_destroyed_title)
            val message = getString(R.string.status_service_destroyed_message)
            showNotification(title, message, true)
        }
        clearDisposables()
    }

    /**
     * Handles every start in order: feedback buttons, then credential checks, then the destroy
     * request, then the action itself. Every path returns START_NOT_STICKY, so the system does not
     * recreate the service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Clearing first cancels the previous command's subscriptions, retries and alarms before
        // this one begins.
        clearDisposables()
        // Removes the previous result or error notification from the done id.
        NotificationManagerCompat.from(this).cancel(notificationIds.done)

        extras = intent.extras
        // Feedback buttons need no credentials, so they are handled before the checks below and
        // end the service themselves.
        if (intent.handleFeedbackAction()) return START_NOT_STICKY

        createChannel(true)
        createChannel(false)

        val action = intent.action
        if (action != null) {
            logAnalytic(action)
            // Each read returns through failLogin on null, which posts an error, logs a failure
            // and stops the service.
            userId = keyStorage.getUserId() ?: return failLogin(action)
            password = keyStorage.getPassword() ?: return failLogin(action)
            areaCode = keyStorage.getAreaCode() ?: return failLogin(action)
            carIndex = keyStorage.getVehicleNicknamesAndSelection()?.second ?: return failLogin(action)

            // This check follows the credential reads, so a destroy request with missing
            // credentials ends through failLogin instead.
            if (action == ACTION_DESTROY) {
                finishService()
                return START_NOT_STICKY
            }

            handleAction(action)
        }
        return START_NOT_STICKY
    }

    /**
     * Inside this extension, action is the intent's action and this is the Intent, hence the
     * qualified this@ActionService. Each feedback choice opens a view intent, removes the feedback
     * notification and stops the service; any other action returns false.
     */
    private fun Intent.handleFeedbackAction(): Boolean {
        //If the intent is from clicking feeback buttons
        when (action) {
            ACTION_DISLIKE -> {
                Intent().also {
                    it.action = Intent.ACTION_VIEW
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    it.data = Uri.parse("mailto:" + "feedback@mail.example")
                    // FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to
                    // start into.
                    startActivity(it)
                }
                NotificationManagerCompat.from(this@ActionService).cancel(feedbackNotificationId)
                finishService()
                return true
            }
            ACTION_LIKE -> {
                Intent().also {
                    it.action = Intent.ACTION_VIEW
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    it.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.carapp")
                    startActivity(it)
                }
                NotificationManagerCompat.from(this@ActionService).cancel(feedbackNotificationId)
                finishService()
                return true
            }
        }
        return false
    }

    /**
     * The event name follows success: null gives action_start, true gives action_complete and
     * false gives action_failure, each carrying the action under the key action.
     */
    protected fun logAnalytic(action: String, success: Boolean? = null) {
        val bundle = Bundle().also { it.putString("action", action) }
        val suffix = when (success) {
            true -> "complete"
            false -> "failure"
            null -> "start"
        }
        firebaseAnalytics.logEvent("action_$suffix", bundle)
    }

    /**
     * Returns START_NOT_STICKY so onStartCommand can return it straight from an elvis expression.
     */
    private fun failLogin(action: String): Int {
        showNotification(action, getString(R.string.error_login), true)
        logAnalytic(action, false)
        finishService()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * With stored session credentials, the first value goes to onLoggedIn as the session id and
     * the second as the vin, with count i; without them a login starts with count 0.
     */
    protected fun handleAction(action: String, i: Int = 0) {
        val sessionCredentials = keyStorage.getSessionCredentials()
        if (sessionCredentials != null) {
            onLoggedIn(action, sessionCredentials.first, sessionCredentials.second, i)
        } else {
            login(action)
        }
    }

    /**
     * The request code is notificationId, so with FLAG_CANCEL_CURRENT a new alarm with the same id
     * replaces the earlier one and overwrites its map entry. On O and later getForegroundService
     * lets the alarm start the service as a foreground service.
     */
    fun scheduleAlarm(date: Date, intent: Intent, notificationId: Int = notificationIds.processing) {
        val pendingIntent: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(
                    applicationContext,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            } else {
                PendingIntent.getService(
                    applicationContext,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }
        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time of date and wakes
        // the device, even in Doze.
        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)

        pendingIntents.put(notificationId, pendingIntent)
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_AUDIBLE = "ActionServiceNotifications"
        private const val NOTIFICATION_CHANNEL_SILENT = "ActionServiceNotificationsSilent"
        private const val NOTIFICATION_CHANNEL_NAME = "ActionServiceChannel"
        private const val NOTIFICATION_CHANNEL_DESCRIPTION = "ActionService"

        /**
         * Intent actions this class sends to itself from notification buttons. onStartCommand
         * handles destroy and the two feedback actions; cancelAlarm is not checked there and goes
         * on to handleAction like any other action.
         */
        private const val ACTION_DESTROY = "destroy"
        private const val ACTION_DISLIKE = "dislike"
        private const val ACTION_LIKE = "like"
        private const val ACTION_CANCEL_ALARM = "cancelAlarm"
    }
}
