/*
 * Shows a bottom-anchored dialog where the user picks one of four coin packs and buys it through a
 * BillingManager2, crediting the result to MusicApplication's retryCount. initBilling must run
 * before show(): it creates the manager, connects, checks subscriptions to set isPremium, and
 * installs the listener that credits purchases. show() then queries the four product ids, stores
 * each product with a token cut from its string form, and fills the price labels on the UI thread.
 * The option clicks set selectedItem, which both onPurchaseClick and the non-restore crediting
 * path read. The processing and purchased flags, reset in show(), decide whether a failed result
 * schedules the progress dialog.
 */
package com.sun.math

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import unnamed.xi0 as ProductDetails

class CoinShopDialog : Dialog {

    /**
     * Pending delayed task that opens the progress dialog; kept so it can be removed on a
     * successful result, replaced by a newer one, or dropped in release().
     */
    private var timeoutRunnable: Runnable? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Set once showProgressDialog runs; while true, later non-zero purchase results only dismiss
     * the progress dialog instead of scheduling another.
     */
    private var processing: Boolean = false
    /**
     * Set after a result of 0; like processing, it sends further non-zero results to the
     * dismiss-only branch until show() clears it.
     */
    private var purchased: Boolean = false
    /**
     * Index 0 to 3 of the chosen pack, in the order 1000, 3000, 5000, 10000; starts at 0 and is
     * not reset by show(), so the last pick carries over to the next showing.
     */
    private var selectedItem: Int = 0
    /**
     * True when the subscription query returned code 0; the same value is written to isPremium,
     * which show() uses to double the ad reward.
     */
    private var adEnabled: Boolean = false
    private var product1000: ProductDetails? = null
    private var product3000: ProductDetails? = null
    private var product5000: ProductDetails? = null
    private var product10000: ProductDetails? = null
    private var callBack: PurchaseCallBack? = null
    private var gameCallBack: GameCallBack? = null
    /**
     * Empty until show()'s query finds the matching product id; each is passed with its product to
     * launchBillingFlow.
     */
    private var token1000: String = ""
    private var token3000: String = ""
    private var token5000: String = ""
    private var token10000: String = ""
    private var activity: Activity? = null
    private var price1000: AppCompatTextView? = null
    private var price3000: AppCompatTextView? = null
    private var price5000: AppCompatTextView? = null
    private var price10000: AppCompatTextView? = null
    private var uiHandler: Handler? = null
    private var option1000: View? = null
    private var option3000: View? = null
    private var option5000: View? = null
    private var option10000: View? = null
    private var billingManager: BillingManager2? = null

    /**
     * Holds the last successful query result; cleared and refilled each time, so products from an
     * earlier showing are not duplicated.
     */
    private var productList: ArrayList<ProductDetails> = ArrayList()
    private var coinsLabel: AppCompatTextView? = null
    private var adLabel: AppCompatTextView? = null

    constructor(context: Context?) : this(context, 0)

    /**
     * A null context throws at the force-unwrap; themeResId is not used, since R.style.a is always
     * passed to super. The window is full width, wrap-content height, pinned to the bottom.
     */
    constructor(context: Context?, themeResId: Int) : super(context!!, R.style.a) {
        val dialog = this
        dialog.setContentView(R.layout.l)
        val window = dialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        coinsLabel = dialog.findViewById<AppCompatTextView>(R.id.C0)
        price1000 = dialog.findViewById<AppCompatTextView>(R.id.X)
        price3000 = dialog.findViewById<AppCompatTextView>(R.id.K0)
        price5000 = dialog.findViewById<AppCompatTextView>(R.id.F0)
        price10000 = dialog.findViewById<AppCompatTextView>(R.id.C)
        uiHandler = Handler(Looper.getMainLooper())
        option1000 = dialog.findViewById<View>(R.id.Q)
        option1000?.setOnClickListener { onOption1000Click(it) }
        option3000 = dialog.findViewById<View>(R.id.J0)
        option3000?.setOnClickListener { onOption3000Click(it) }
        option5000 = dialog.findViewById<View>(R.id.E0)
        option5000?.setOnClickListener { onOption5000Click(it) }
        option10000 = dialog.findViewById<View>(R.id.B)
        option10000?.setOnClickListener { onOption10000Click(it) }
        // Looked up without a null check, so the layout must contain R.id.E or construction
        // throws.
        dialog.findViewById<View>(R.id.E).setOnClickListener { onPurchaseClick(it) }
        adLabel = dialog.findViewById<AppCompatTextView>(R.id.N0)
        // The ad label's click only forwards to callBack.onClose(); it does not dismiss the dialog
        // itself.
        adLabel?.setOnClickListener { onCloseClick(it) }
    }

    /**
     * Passes the list on only when the result's b() code is 0; any other code yields null, which
     * show() treats as nothing to update.
     */
    private fun deliverResult(listResult: (List<ProductDetails>?) -> Unit, result: com.android.billingclient.api.a, details: List<ProductDetails>) {
        if (result.b() == 0) {
            listResult(details)
        } else {
            listResult(null)
        }
    }

    /**
     * Each option handler clears all four backgrounds first, so only the tapped view keeps the
     * R.drawable.d highlight, then records its index.
     */
    private fun onOption1000Click(view: View) {
        clearSelectionBackgrounds()
        selectedItem = 0
        view.setBackgroundResource(R.drawable.d)
    }

    private fun onOption3000Click(view: View) {
        clearSelectionBackgrounds()
        selectedItem = 1
        view.setBackgroundResource(R.drawable.d)
    }

    private fun onOption5000Click(view: View) {
        clearSelectionBackgrounds()
        selectedItem = 2
        view.setBackgroundResource(R.drawable.d)
    }

    private fun onOption10000Click(view: View) {
        clearSelectionBackgrounds()
        selectedItem = 3
        view.setBackgroundResource(R.drawable.d)
    }

    /**
     * Picks the product and token for selectedItem; if that product has not loaded yet, or
     * initBilling was never called, the tap does nothing. Example: selectedItem 2 launches
     * product5000 with token5000.
     */
    private fun onPurchaseClick(view: View) {
        val token: String
        val product: ProductDetails?
        when (selectedItem) {
            0 -> {
                product = product1000
                token = token1000
                if (product != null) {
                    billingManager?.launchBillingFlow(product, token)
                }
            }
            1 -> {
                product = product3000
                token = token3000
                if (product != null) {
                    billingManager?.launchBillingFlow(product, token)
                }
            }
            2 -> {
                product = product5000
                token = token5000
                if (product != null) {
                    billingManager?.launchBillingFlow(product, token)
                }
            }
            3 -> {
                product = product10000
                token = token10000
                if (product != null) {
                    billingManager?.launchBillingFlow(product, token)
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        callBack?.onClose()
    }

    /**
     * Rewrites the coin label with the new retryCount through the R.string.p format, then
     * dismisses the dialog; it is posted through coinsLabel so it runs on that view's thread.
     */
    private fun showPurchaseSuccess() {
        coinsLabel?.let { textView ->
            val message = context.resources.getString(R.string.p)
            val totalCoins = MusicApplication.getInstance().retryCount
            val formatted = String.format(message, totalCoins)
            textView.setText(formatted)
        }
        dismiss()
    }

    /**
     * The progress dialog opens only while this dialog is showing, and is dismissed when
     * queryPurchases(false) reports 1. processing is set either way, so even when not showing,
     * later failures no longer reschedule it.
     */
    private fun showProgressDialog(activity: Activity) {
        if (isShowing) {
            progressDialog = ProgressDialog.show(
                activity,
                "",
                context.resources.getString(R.string.d),
                true
            )
            billingManager?.queryPurchases(false) { result ->
                if (result == 1) {
                    try {
                        progressDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        processing = true
    }

    /**
     * Queries at once when the manager is ready, else connects first and queries only on result 0;
     * for any other connection result listResult is never called. With no billingManager nothing
     * happens.
     */
    fun queryWhenConnected(skuList: ArrayList<String>, listResult: (List<ProductDetails>?) -> Unit) {
        if (billingManager?.isReady == true) {
            queryProductDetails(skuList, listResult)
        } else {
            billingManager?.startConnection { result ->
                if (result == 0) {
                    queryProductDetails(skuList, listResult)
                }
            }
        }
    }

    private fun queryProductDetails(skuList: ArrayList<String>, listResult: (List<ProductDetails>?) -> Unit) {
        billingManager?.querySkuDetails(skuList) { result, details ->
            deliverResult(listResult, result, details)
        }
    }

    fun initBilling(activity: Activity) {
        this.activity = activity
        // Only onPurchaseResult has a body; the other listener callbacks are empty.
        billingManager = BillingManager2(activity, object : BillingManager2.UpdatesListener {
            override fun onBillingFlowLaunched(result: Int?) {
            }

            override fun onConnected() {
            }

            override fun onPurchaseError(result: Int) {
            }

            override fun onDisconnected() {
            }

            // Three branches: 0 credits coins and closes the dialog; a failure with neither flag
            // set schedules the progress dialog; any other failure just dismisses it.
            override fun onPurchaseResult(result: Int, isRestore: Boolean, id: String) {
                if (result == 0) {
                    timeoutRunnable?.let {
                        uiHandler?.removeCallbacks(it)
                    }
                    // Restored purchases are credited by product id, new ones by the selected option
                    if (isRestore) {
                        // Example: a restored "one_time_3000" adds 3200, and an id not listed adds
                        // 1200, the same as "one_time_1000".
                        when (id) {
                            "one_time_10000" -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 11000
                            "one_time_1000" -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 1200
                            "one_time_3000" -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 3200
                            "one_time_5000" -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 5200
                            else -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 1200
                        }
                    } else {
                        // The amount follows selectedItem, not the purchased id: selectedItem 3
                        // adds 11000; a value outside 0 to 3 adds nothing.
                        when (selectedItem) {
                            0 -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 1200
                            1 -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 3200
                            2 -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 5200
                            3 -> MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 11000
                        }
                    }
                    purchased = true
                    try {
                        progressDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    coinsLabel?.let {
                        it.post {
                            showPurchaseSuccess()
                        }
                    }
                    callBack?.onPurchased()
                } else if (!processing && !purchased) {
                    timeoutRunnable?.let {
                        uiHandler?.removeCallbacks(it)
                    }
                    // Replacing the earlier runnable keeps at most one pending; it captures the
                    // activity passed to initBilling, and the 100 ms delay posts it to the main
                    // looper.
                    timeoutRunnable = Runnable {
                        showProgressDialog(activity)
                    }
                    uiHandler?.postDelayed(timeoutRunnable!!, 100L)
                } else {
                    try {
                        progressDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // On result 0, subscriptions are queried first and gameCallBack fires from that callback,
        // then purchases are queried with true and the result ignored; on any other result
        // gameCallBack fires at once.
        billingManager?.startConnection { result ->
            if (result == 0) {
                billingManager?.querySubscriptions { code ->
                    adEnabled = (code == 0)
                    MusicApplication.getInstance().isPremium = adEnabled
                    gameCallBack?.onGameEvent()
                }
                billingManager?.queryPurchases(true) { }
            } else {
                gameCallBack?.onGameEvent()
            }
        }
    }

    /**
     * Ends the connection and drops a pending progress runnable; an already open progress dialog
     * is left as is.
     */
    fun release() {
        billingManager?.endConnection()
        timeoutRunnable?.let {
            uiHandler?.removeCallbacks(it)
        }
    }

    interface PurchaseCallBack {
        fun onClose()
        fun onPurchased()
    }

    /**
     * Resets all four options to R.drawable.c; public, so callers can clear the highlight, though
     * selectedItem keeps its value.
     */
    fun clearSelectionBackgrounds() {
        option1000?.setBackgroundResource(R.drawable.c)
        option3000?.setBackgroundResource(R.drawable.c)
        option5000?.setBackgroundResource(R.drawable.c)
        option10000?.setBackgroundResource(R.drawable.c)
    }

    fun setCallBack(callBack: PurchaseCallBack) {
        this.callBack = callBack
    }

    fun setGameCallBack(gameCallBack: GameCallBack) {
        this.gameCallBack = gameCallBack
    }

    /**
     * The ad label is hidden when config.adOpen is 1; otherwise it shows R.string.o formatted with
     * adCount, doubled for premium users (adCount 15 gives 30). With no config it shows 30.
     */
    override fun show() {
        val config = MusicApplication.getInstance().config
        if (config != null) {
            if (config.adOpen == 1) {
                adLabel?.visibility = View.GONE
            } else {
                adLabel?.visibility = View.VISIBLE
                if (MusicApplication.getInstance().isPremium) {
                    adLabel?.let { label ->
                        val template = context.resources.getString(R.string.o)
                        val rewardAmount = config.adCount * 2
                        label.text = String.format(template, rewardAmount)
                    }
                } else {
                    adLabel?.let { label ->
                        val template = context.resources.getString(R.string.o)
                        val rewardAmount = config.adCount
                        label.text = String.format(template, rewardAmount)
                    }
                }
            }
        } else {
            adLabel?.visibility = View.VISIBLE
            adLabel?.let { label ->
                val template = context.resources.getString(R.string.o)
                label.text = String.format(template, 30)
            }
        }

        // Cleared so each showing starts able to schedule the progress dialog on a failed result.
        processing = false
        purchased = false

        coinsLabel?.let { textView ->
            val message = context.resources.getString(R.string.p)
            val totalCoins = MusicApplication.getInstance().retryCount
            val formatted = String.format(message, totalCoins)
            textView.setText(formatted)
        }

        val skuList = ArrayList<String>()
        skuList.add("one_time_1000")
        skuList.add("one_time_3000")
        skuList.add("one_time_5000")
        skuList.add("one_time_10000")

        // The query is asynchronous, so super.show() below runs before prices arrive; labels
        // update later through runOnUiThread, and not at all if activity is null.
        queryWhenConnected(skuList) { products ->
            if (products != null) {
                productList.clear()
                productList.addAll(products)
                // The offer token is taken from the product's string form
                for (product in productList) {
                    if (product.getProductId() == "one_time_1000") {
                        product1000 = product
                        val details = product.toString()
                        // The token is the text between "productDetailsToken='" and the next "',":
                        // for "...productDetailsToken='abc', ..." it gives abc. The marker must be
                        // present, or indexing [1] throws.
                        token1000 = details.split("productDetailsToken='")[1].split("',")[0]
                    }
                    if (product.getProductId() == "one_time_3000") {
                        product3000 = product
                        val details = product.toString()
                        token3000 = details.split("productDetailsToken='")[1].split("',")[0]
                    }
                    if (product.getProductId() == "one_time_5000") {
                        product5000 = product
                        val details = product.toString()
                        token5000 = details.split("productDetailsToken='")[1].split("',")[0]
                    }
                    if (product.getProductId() == "one_time_10000") {
                        product10000 = product
                        val details = product.toString()
                        token10000 = details.split("productDetailsToken='")[1].split("',")[0]
                    }
                }
                activity?.runOnUiThread {
                    updateProductLabels()
                }
            }
        }

        super.show()
    }

    /**
     * Sets each price label from its product's formatted price; packs whose product has not loaded
     * keep their previous text.
     */
    private fun updateProductLabels() {
        product1000?.let { product ->
            price1000?.let { label ->
                label.setText(product.getPriceInfo()?.getFormattedPrice())
            }
        }
        product3000?.let { product ->
            price3000?.let { label ->
                label.setText(product.getPriceInfo()?.getFormattedPrice())
            }
        }
        product5000?.let { product ->
            price5000?.let { label ->
                label.setText(product.getPriceInfo()?.getFormattedPrice())
            }
        }
        product10000?.let { product ->
            price10000?.let { label ->
                label.setText(product.getPriceInfo()?.getFormattedPrice())
            }
        }
    }

    /**
     * Fired once initBilling's connection attempt finishes, after the subscription check when
     * connected or directly when the connection fails.
     */
    interface GameCallBack {
        fun onGameEvent()
    }
}
