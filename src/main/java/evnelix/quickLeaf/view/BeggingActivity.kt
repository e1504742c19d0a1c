/*
 * Runs a donation screen that lists Play Store in-app products alongside extra items read from a
 * JSON string resource, and starts either a billing flow or a web link when one is tapped.
 * onCreate builds the list adapter first and then connects the billing client, because the
 * asynchronous product query writes into that adapter. Finished purchases come back through
 * onPurchasesUpdated to handlePurchase, which consumes them and shows a thank-you dialog that
 * closes the activity. Every step is logged to Firebase Analytics through trackEvent, and billing
 * failures are also recorded in Crashlytics.
 */
package evnelix.quickLeaf.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import javax.inject.Inject
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.view.adapter.BeggingAdapter
import evnelix.quickLeaf.view.adapter.BeggingAdapter.BeggingItem
import no.evnelix.quickleaf.R

class BeggingActivity : AppCompatActivity(), PurchasesUpdatedListener {
    private val tag = "BeggingActivity"

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics
    /**
     * Assigned in onCreate before any billing callback or click can call trackEvent.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var beggingItemLayout: LinearLayoutManager
    private lateinit var beggingItemAdapter: BeggingAdapter
    /**
     * Built in setupBillingClient, which onCreate always calls, so onDestroy can end its
     * connection.
     */
    private lateinit var billingClient: BillingClient

    /**
     * The OK button needs no action of its own, because closing the dialog is handled by its
     * dismiss listener.
     */
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            //NoOp
        }
    }

    /**
     * The result of consuming is ignored, so a failed consume is neither retried nor reported.
     */
    private object NoOpConsumeResponseListener : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            //NoOp
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val productId = purchase.sku
            trackEvent(productId, true)

            val dialog = AlertDialog.Builder(this).setTitle(getString(R.string.title_begging_confirmation))
                .setMessage(getString(R.string.message_begging_confirmation))
                .setPositiveButton(android.R.string.ok, NoOpDialogClickListener)
            // Finishing on dismiss closes the activity however the dialog is closed, whether by
            // OK, back or an outside tap.
            dialog.setOnDismissListener(DialogInterface.OnDismissListener { finish() })
                .show()

            // Consuming acknowledges the purchase and lets the same product be bought again, and
            // purchases already acknowledged are skipped.
            if (!purchase.isAcknowledged) {
                billingClient.consumeAsync(
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build(), NoOpConsumeResponseListener
                )
            }
        } else {
            // Pending purchases also land here, since they are enabled on the client and only
            // PURCHASED is handled above.
            val productId = purchase.sku
            val purchaseState = purchase.purchaseState
            trackEvent(productId, false, "purchaseState_$purchaseState")

            crashlytics.recordException(Throwable("Billing purchaseState_$purchaseState"))

            finish()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK code with a null list falls through to the last branch and is logged as a failure
        // carrying the OK code.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach {
                handlePurchase(it)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // "none" is used because no product is known when the user cancels.
            trackEvent("none", false, "cancelled")
            crashlytics.recordException(Throwable("Billing cancelled"))
        } else {
            // All other response codes are reported as failures.
            trackEvent("none", false, "responseCode ${billingResult.responseCode}")
            crashlytics.recordException(Throwable("Billing error responseCode ${billingResult.responseCode}"))
        }
    }

    private fun buildItems(skuDetailsList: List<SkuDetails>): MutableList<BeggingItem> {
        return skuDetailsList.map { skuDetails ->
            val title = skuDetails.title.replace(" \\(.*\\)".toRegex(), "")
            val description = skuDetails.description
            val price = skuDetails.price
            // Keeping skuDetails lets the click listener start a billing flow for this item.
            BeggingItem(title, description, price, skuDetails = skuDetails)
        }.toMutableList()
    }

    /**
     * Orders by price in micros, cheapest first.
     */
    private class SkuPriceComparator : Comparator<SkuDetails> {
        /**
         * Compares Long micro-units, so 0.99 (990000) sorts before 1.99 (1990000).
         */
        override fun compare(a: SkuDetails, b: SkuDetails): Int = compareValues(
            a.priceAmountMicros,
            b.priceAmountMicros
        )
    }

    private fun setupBillingClient() {
        val billingClientBuilder = BillingClient.newBuilder(this)
        // The billing library requires pending purchases to be enabled before build().
        billingClientBuilder.enablePendingPurchases()
        // Purchase results for this client are delivered to this activity's onPurchasesUpdated.
        billingClientBuilder.setListener(this)
        billingClient = billingClientBuilder.build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val skuList = arrayListOf<String>()
                    skuList.add("coffee")
                    skuList.add("coffee_double")
                    skuList.add("beer")
                    skuList.add("beer_double")
                    val params = SkuDetailsParams.newBuilder()
                    // All four IDs are queried as one-time in-app products.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

                    billingClient.querySkuDetailsAsync(
                        params.build(),
                        object : SkuDetailsResponseListener {
                            override fun onSkuDetailsResponse(skuDetailsResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                                if (skuDetailsResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    // Store products come first, cheapest first, followed by the
                                    // JSON donation items in the order they appear in the
                                    // resource.
                                    beggingItemAdapter.setItems(
                                        buildItems(skuDetailsList.sortedWith(SkuPriceComparator()))
                                            .addDonationItems()
                                    )
                                } else {
                                    // On failure no items are set and the query is not retried.
                                    crashlytics.recordException(Throwable("No billing items. ResponseCode: ${skuDetailsResult.responseCode}"))

                                }
                            }
                        })
                }
            }

            // Disconnection is only reported, with no attempt to reconnect.
            override fun onBillingServiceDisconnected() {
                crashlytics.recordException(Throwable("Billing disconnected"))

            }
        })
    }

    private fun setupRecyclerView() {
        // This adapter must exist before setupBillingClient runs, because the product query
        // callback fills it.
        beggingItemAdapter = BeggingAdapter(
            clickListener = createItemClickListener(),
            layoutRes = R.layout.begging_item
        )
        beggingItemLayout = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.begging_items).apply {
            setAdapter(beggingItemAdapter)
            setLayoutManager(beggingItemLayout)
        }
    }

    private fun createItemClickListener() = View.OnClickListener { view ->
        val selectedBeggingItem = view.tag as BeggingItem
        val skuDetails = selectedBeggingItem.skuDetails
        val useWebPayment = if (skuDetails != null) {
            trackEvent(skuDetails.sku)
            val params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            // Falls back to the web link only when no billing result is returned
            billingClient.launchBillingFlow(this, params) == null
        } else {
            // Items without skuDetails, such as those from the JSON resource, always open their
            // link.
            true
        }

        if (useWebPayment) {
            val actionIntent = Intent(Intent.ACTION_VIEW)
            trackEvent(selectedBeggingItem.title)
            actionIntent.data = Uri.parse(selectedBeggingItem.link)
            startActivity(actionIntent)
            // The activity closes as soon as the browser is launched.
            finish()
        }
    }

    /**
     * Gson decodes the JSON array into BeggingItem objects by matching property names, appends
     * them to the receiver list and returns that same list, so the call can be chained.
     */
    private fun MutableList<BeggingItem>.addDonationItems(): MutableList<BeggingItem> {
        val donationsJson = getString(R.string.donations_json)
        val donationItems = Gson().fromJson(donationsJson, Array<BeggingItem>::class.java)
        this.addAll(donationItems.toList())
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidApplication.appComponent.inject(this)

        setContentView(R.layout.begging_activity)

        // Must be set before setupBillingClient, whose callbacks call trackEvent.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setupRecyclerView()
        setupBillingClient()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing connection opened in setupBillingClient.
        billingClient.endConnection()
    }

    /**
     * Logs "contribution_start", "contribution_success" or "contribution_failure" depending on
     * success. For example, trackEvent("coffee") sends contribution_start with product "coffee"
     * and a null reason.
     */
    private fun trackEvent(productId: String, success: Boolean? = null, reason: String? = null) {
        val bundle = Bundle()
        bundle.putString("product", productId)
        bundle.putString("reason", reason)
        val name = when (success) {
            true -> "success"
            false -> "failure"
            null -> "start"
        }
        firebaseAnalytics.logEvent("contribution_$name", bundle)
    }
}
