/*
 * Hosts the main screen, keeping the action grid fragment as the root and swapping in the about
 * fragment from the bottom app bar menu. On every resume it refreshes supporter status from two
 * sources that run asynchronously and in no fixed order. One is a Play Billing connection that
 * handles owned in-app purchases and then checks purchase history. The other is a Firestore read
 * of the "supporters" collection, matched against the stored user id. Both write through
 * keyStorage.setSupports, the flag AboutFragment reads. Purchase outcomes are logged to Firebase
 * Analytics, and failures go to Crashlytics.
 */
package evnelix.quickLeaf.view

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.auth.SecurePreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import javax.inject.Inject
import evnelix.quickLeaf.di.AndroidApplication
import no.evnelix.quickleaf.R

class NavigationActivity : AppCompatActivity() {

    @Inject
    internal lateinit var keyStorage: SecurePreferences

    @Inject
    internal lateinit var crashlytics: FirebaseCrashlytics

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        // Runs at construction, so keyStorage and crashlytics are set before onCreate and before
        // any listener created here touches them.
        AndroidApplication.appComponent.inject(this)
    }

    private fun refreshSupporterStatus() {
        // A new client is built on every call, and BillingSetupListener ends its connection once
        // the history query answers.
        val billingClient = BillingClient
                .newBuilder(this)
                .enablePendingPurchases()
                .setListener(NoOpPurchasesListener)
                .build()
        billingClient.startConnection(BillingSetupListener(billingClient, this))

        // The Firestore check runs only when a user id is stored. It fetches the whole collection
        // and leaves the matching to SupporterCheckListener.
        keyStorage.getUserId()?.let {
            FirebaseFirestore.getInstance()
                    .collection("supporters")
                    .get()
                    .addOnSuccessListener(SupporterCheckListener(it, this))
                    .addOnFailureListener(DocumentFailureListener(it, this))
        }
    }

    private fun requestForegroundPermission() {
        // The request is made only while the permission is not granted, so later launches skip it
        // once granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.FOREGROUND_SERVICE),
                    1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // After recreation the fragment manager restores the shown fragment itself, so adding the
        // grid again here would stack a second one.
        if (savedInstanceState == null) {
            showFragment(ActionGridFragment.newInstance(), "actionGrid")
        }

        val bar = findViewById<BottomAppBar>(R.id.bar)
        setSupportActionBar(bar)

        requestForegroundPermission()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.navigation, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.app_bar_settings -> {
                showFragment(AboutFragment.newInstance(), "about")
                true
            }
            android.R.id.home -> {
                showFragment(ActionGridFragment.newInstance(), "actionGrid")
                false
            }
            else -> false
        }
    }

    /**
     * At most one fragment per tag is kept. If the top fragment already has the tag, nothing
     * happens; otherwise any older back stack entry with that tag is popped before the new one is
     * pushed. For example, tapping settings twice in a row leaves a single about screen.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        if (supportFragmentManager.fragments.lastOrNull()?.tag == tag) {
            return
        }

        if (tag != "actionGrid") {
            supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment, tag)
                    .addToBackStack(tag)
                    .commit()
        }
        else {
            // The action grid is committed without a back stack entry, after the back stack is
            // emptied, so it is the root and Back from it leaves the activity.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment, tag)
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshing on each resume also re-checks status after the user returns from another
        // activity.
        refreshSupporterStatus()
    }

    class BillingSetupListener(private val billingClient: BillingClient, private val activity: NavigationActivity) : BillingClientStateListener {

        override fun onBillingServiceDisconnected() {}

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // Owned purchases are read synchronously from the client, and each one is passed to
            // handlePurchase whatever code billingResult carries.
            val purchases = billingClient.queryPurchases("inapp")
            purchases.purchasesList?.forEach { purchase ->
                activity.handlePurchase(purchase, billingClient)
            }
            billingClient.queryPurchaseHistoryAsync("inapp", object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchases: MutableList<PurchaseHistoryRecord>?) {
                    Log.d("NavigationActivity", "Purchases: " + purchases?.size)
                    Log.d("NavigationActivity", "All purchases: $purchases")

                    // Any history record counts: one or more records store true, while a null or
                    // empty list stores false. The connection ends only here, so the client stays
                    // open until history answers.
                    activity.keyStorage.setSupports(purchases != null && purchases.isNotEmpty())
                    billingClient.endConnection()
                }
            })
        }
    }

    class SupporterCheckListener(private val supporterId: String, private val activity: NavigationActivity) : OnSuccessListener<QuerySnapshot> {

        override fun onSuccess(result: QuerySnapshot) {
            // Document ids are compared ignoring case, so a stored id "Abc" matches a document
            // "abc".
            val isSupporter = result.firstOrNull {
                it.id.equals(supporterId, true)
            } != null

            if (isSupporter) {
                Log.d("NavigationActivity", "User is supporter")
                activity.keyStorage.setSupports(true, true)
            } else {
                Log.d("NavigationActivity", "User is not supporter")
                activity.keyStorage.setSupports(false, true)
            }
        }
    }

    /**
     * A failed read is only logged and reported; the stored supporter flag stays as it was.
     */
    class DocumentFailureListener(private val supporterId: String, private val activity: NavigationActivity) : OnFailureListener {

        override fun onFailure(exception: Exception) {
            Log.w("NavigationActivity", "Error getting documents.", exception)
            activity.crashlytics.recordException(exception)
        }
    }

    private fun handlePurchase(purchase: Purchase, billingClient: BillingClient) {
        // Purchases in any state other than PURCHASED are logged as failures with reason
        // "purchaseState_<n>" and reported. They return early, so supporter status is neither set
        // nor consumed.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            logContributionEvent(purchase.sku, false, "purchaseState_" + purchase.purchaseState)

            crashlytics.recordException(Throwable("Billing purchaseState_" + purchase.purchaseState))
            return
        }

        logContributionEvent(purchase.sku, true, null)

        keyStorage.setSupports(true)

        // The confirmation dialog is shown for every PURCHASED purchase passed in, and its buttons
        // and dismissal take no further action.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_begging_confirmation))
                .setMessage(getString(R.string.message_begging_confirmation))
                .setPositiveButton(android.R.string.ok, NoOpDialogClickListener)
                .setOnDismissListener(NoOpDialogDismissListener)
                .show()

        // An unacknowledged purchase is consumed, which lets the same product be bought again. Its
        // result goes to a no-op listener, so a failed consume is not noticed here.
        if (!purchase.isAcknowledged) {
            val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient.consumeAsync(params, NoOpConsumeListener)
        }
    }

    private fun logContributionEvent(product: String, success: Boolean?, reason: String?) {
        val params = Bundle()
        params.putString("product", product)
        params.putString("reason", reason)
        // The nullable flag picks the event name: null logs "contribution_start", true
        // "contribution_success" and false "contribution_failure", each with the product and
        // reason in the bundle.
        val event = when (success) {
            null -> "start"
            true -> "success"
            false -> "failure"
        }
        firebaseAnalytics.logEvent("contribution_$event", params)
    }

    /**
     * Purchase updates that arrive while the client is connected are ignored here. Owned purchases
     * are picked up through queryPurchases at the next setup, which happens on the next resume.
     */
    object NoOpPurchasesListener : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        }
    }

    object NoOpConsumeListener : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        }
    }

    /**
     * Both dialog listeners only fill the builder's slots; closing the dialog has no side effect.
     */
    object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    object NoOpDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {}

    }

    companion object
}
