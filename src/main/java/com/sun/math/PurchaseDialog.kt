/*
 * Shows a bottom-anchored dialog for buying coin packs of 30, 50, 100 or 200, using a
 * BillingManager2 instance. attachActivity creates and connects the manager, restores premium
 * state, and installs the listener that adds coins to MusicApplication.instance.displayMode. It
 * must run before show, or show's product query has no manager and does nothing. show queries the
 * four product ids and fills in the price labels. Tapping a pack sets selectedOption, and the buy
 * button launches billing for that product. selectedOption, the processing and purchaseCompleted
 * flags, and the delayed recheck task are shared by the click handlers, the purchase listener and
 * dispose.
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
import com.android.billingclient.api.a
import unnamed.xi0 as ProductInfo

/**
 * Views and click handlers are bound once in init, and billing stays null until attachActivity is
 * called.
 */
class PurchaseDialog @JvmOverloads constructor(context: Context?, themeResId: Int = 0) : Dialog(context, R.style.a) {

    /**
     * Set once the delayed recheck has run. While it is set, later failed results only dismiss the
     * progress dialog and do not schedule another recheck. show clears it.
     */
    private var processing = false
    /**
     * Set after a successful result adds coins. Like processing, it stops a later failure from
     * scheduling a recheck until show clears it.
     */
    private var purchaseCompleted = false
    /**
     * Index of the chosen pack: 0, 1, 2 and 3 map to 30, 50, 100 and 200 coins, both in onBuyClick
     * and in the crediting branch of the listener. It defaults to 0, so buying without tapping a
     * pack buys the 30 pack.
     */
    private var selectedOption = 0
    /**
     * Pending delayed recheck posted on handler. It is kept so that a success or dispose can
     * remove it before it runs.
     */
    private var timeoutTask: Runnable? = null
    private var progressDialog: ProgressDialog? = null
    private var billing: BillingManager2? = null
    /**
     * Last outcome of the subscription query, copied into MusicApplication.instance.isPremium by
     * RestoreResultAction.
     */
    private var restoreSucceeded = false
    /**
     * show fills these only for ids found in the query result. While one is null, the buy button
     * does nothing for that pack.
     */
    private var product30: ProductInfo? = null
    private var product50: ProductInfo? = null
    private var product100: ProductInfo? = null
    private var product200: ProductInfo? = null

    interface PurchaseCallback {
        fun onSuccess()
        fun onCancel()
    }

    interface GameCallback {
        fun onPurchased()
    }

    private var listener: PurchaseCallback? = null
    private var gameCallback: GameCallback? = null
    private var activity: Activity? = null
    private var products = ArrayList<ProductInfo>()
    /**
     * Cut from each product's text form in show and passed with the product to launchBillingFlow.
     * They stay empty until a query succeeds.
     */
    private var token30 = ""
    private var token50 = ""
    private var token100 = ""
    private var token200 = ""
    private var coinsText: AppCompatTextView? = null
    private var price30Text: AppCompatTextView? = null
    private var price50Text: AppCompatTextView? = null
    private var price100Text: AppCompatTextView? = null
    private var price200Text: AppCompatTextView? = null
    /**
     * Main-looper handler used to delay and cancel timeoutTask.
     */
    private var handler: Handler? = null
    private var option30View: View? = null
    private var option50View: View? = null
    private var option100View: View? = null
    private var option200View: View? = null
    private var cancelButton: AppCompatTextView? = null

    /**
     * The window fills the screen width, wraps its content height and sits at the bottom. Each
     * pack view gets a handler that highlights it and records its index.
     */
    init {
        setContentView(R.layout.m)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.BOTTOM)

        coinsText = findViewById(R.id.C0)
        price30Text = findViewById(R.id.X)
        price50Text = findViewById(R.id.K0)
        price100Text = findViewById(R.id.F0)
        price200Text = findViewById(R.id.C)
        handler = Handler(Looper.getMainLooper())

        option30View = findViewById(R.id.Q)
        option30View?.setOnClickListener { onOption30Click(it) }

        option50View = findViewById(R.id.J0)
        option50View?.setOnClickListener { onOption50Click(it) }

        option100View = findViewById(R.id.E0)
        option100View?.setOnClickListener { onOption100Click(it) }

        option200View = findViewById(R.id.B)
        option200View?.setOnClickListener { onOption200Click(it) }

        findViewById<View>(R.id.E).setOnClickListener { this.onBuyClick(it) }

        cancelButton = findViewById(R.id.N0)
        cancelButton?.setOnClickListener { onCancelClick(it) }
    }

    /**
     * Forwards the list only when b() on the result returns 0 and passes null otherwise. show
     * treats null as leaving the earlier products in place.
     */
    private fun onProductsQueried(listResult: (List<ProductInfo>?) -> Unit, result: a, list: List<ProductInfo>) {
        if (result.b() == 0) {
            listResult(list)
        } else {
            listResult(null)
        }
    }

    /**
     * Clears all four highlights first, so only the tapped view keeps R.drawable.d. The other
     * three handlers differ only in the index they store.
     */
    private fun onOption30Click(view: View) {
        this.resetOptionBackgrounds()
        this.selectedOption = 0
        view.setBackgroundResource(R.drawable.d)
    }

    private fun onOption50Click(view: View) {
        this.resetOptionBackgrounds()
        this.selectedOption = 1
        view.setBackgroundResource(R.drawable.d)
    }

    private fun onOption100Click(view: View) {
        this.resetOptionBackgrounds()
        this.selectedOption = 2
        view.setBackgroundResource(R.drawable.d)
    }

    private fun onOption200Click(view: View) {
        this.resetOptionBackgrounds()
        this.selectedOption = 3
        view.setBackgroundResource(R.drawable.d)
    }

    /**
     * Launches billing for the product at selectedOption with its matching token. Nothing happens
     * if that product was never loaded or billing is null, and an index outside 0..3 is ignored.
     */
    private fun onBuyClick(view: View) {
        val c1 = this.selectedOption
        if (c1 == 0) {

            val l = this.product30;
            if (l != null) {
                val e2 = this.billing;
                if (e2 != null) {
                    e2.launchBillingFlow(l, this.token30)
                }
            }
        } else if (c1 == 1) {

            val m = this.product50;
            if (m != null) {
                val e2 = this.billing;
                if (e2 != null) {
                    e2.launchBillingFlow(m, this.token50)
                }
            }
        } else if (c1 == 2) {

            val n = this.product100;
            if (n != null) {
                val e2 = this.billing;
                if (e2 != null) {
                    e2.launchBillingFlow(n, this.token100)
                }
            }
        } else if (c1 == 3) {

            val o = this.product200;
            if (o != null) {
                val e2 = this.billing;
                if (e2 != null) {
                    e2.launchBillingFlow(o, this.token200)
                }
            }
        }
    }

    /**
     * Only notifies the listener. The dialog itself is not dismissed here.
     */
    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    /**
     * Queries at once when the manager is ready or missing. Otherwise it connects first and
     * queries only on code 0, so on any other code listResult is never called.
     */
    private fun queryWhenConnected(
        skuList: ArrayList<String>,
        listResult: (List<ProductInfo>?) -> Unit
    ) {
        val billing2 = billing
        if (billing2 == null || billing2.isReady) {
            querySkuDetails(skuList, listResult)
        } else {
            val billing3 = billing
            if (billing3 != null) {
                billing3.startConnection { code: Int ->
                    if (code == 0) {
                        querySkuDetails(skuList, listResult)
                    }
                }
            }
        }
    }

    /**
     * Requests details for skuList and sends the outcome through onProductsQueried.
     */
    private fun querySkuDetails(
        skuList: ArrayList<String>,
        listResult: (List<ProductInfo>?) -> Unit
    ) {
        val billing2 = billing
        if (billing2 != null) {
            billing2.querySkuDetails(skuList) { result, list ->
                this.onProductsQueried(
                    listResult,
                    result,
                    list
                );
            }
        }
    }

    /**
     * Creates the billing manager with a listener that turns purchase results into coin credits,
     * then connects it.
     */
    fun attachActivity(activity: Activity) {
        this.activity = activity
        val manager = BillingManager2(activity, object : BillingManager2.UpdatesListener {

            // A result of 0 cancels the pending recheck and adds coins. For a restored purchase
            // the amount follows productId, and any id not listed counts as 30. Otherwise it
            // follows selectedOption: for example, option 2 adds 100 to displayMode.
            override fun onPurchaseResult(result: Int, isRestore: Boolean, productId: String) {
                if (result == 0) {
                    val runnable = this@PurchaseDialog.timeoutTask
                    if (runnable != null) {
                        val handler = this@PurchaseDialog.handler
                        if (handler != null) {
                            handler.removeCallbacks(runnable)
                        }
                    }
                    if (isRestore) {

                        when (productId) {
                            "one_music_30" -> MusicApplication.instance.displayMode += 30
                            "one_music_50" -> MusicApplication.instance.displayMode += 50
                            "one_music_100" -> MusicApplication.instance.displayMode += 100
                            "one_music_200" -> MusicApplication.instance.displayMode += 200
                            else -> MusicApplication.instance.displayMode += 30
                        }
                    } else {
                        val i = this@PurchaseDialog.selectedOption
                        when (i) {
                            0 -> MusicApplication.instance.displayMode += 30
                            1 -> MusicApplication.instance.displayMode += 50
                            2 -> MusicApplication.instance.displayMode += 100
                            3 -> MusicApplication.instance.displayMode += 200
                        }
                    }
                    // Marks completion so a later non-zero result in the same session does not
                    // schedule a recheck.
                    this@PurchaseDialog.purchaseCompleted = true

                    try {
                        this@PurchaseDialog.progressDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The text update and dismiss are posted to the view so they run on the main
                    // thread. The total is read when the posted block runs.
                    val textView = this@PurchaseDialog.coinsText
                    textView?.post {
                        textView.text = this@PurchaseDialog.context.resources.getString(R.string.q)
                            .format(MusicApplication.instance.displayMode)
                        this@PurchaseDialog.dismiss()
                    }

                    // The listener hears of success right away, before the posted dismiss has run.
                    val p = this@PurchaseDialog.listener
                    p?.onSuccess()

                } else {
                    // On the first failure in a session, any pending recheck is replaced with one
                    // that runs after 100 ms.
                    if (!this@PurchaseDialog.processing && !this@PurchaseDialog.purchaseCompleted) {
                        val runnable = this@PurchaseDialog.timeoutTask
                        if (runnable != null) {
                            val handler = this@PurchaseDialog.handler
                            handler?.removeCallbacks(runnable)
                        }
                        // If the dialog is still showing, a progress dialog appears and purchases
                        // are queried again, and DismissProgressAction hides it when that query
                        // reports 1. processing is set either way, so the recheck runs once per
                        // show.
                        this@PurchaseDialog.timeoutTask = Runnable {
                            if (this@PurchaseDialog.isShowing) {
                                this@PurchaseDialog.progressDialog = ProgressDialog.show(
                                    activity,
                                    "",
                                    context.resources.getString(R.string.d),
                                    true
                                )
                                val billing = this@PurchaseDialog.billing
                                billing?.queryPurchases(
                                    false,
                                    DismissProgressAction(this@PurchaseDialog)
                                )
                            }
                            this@PurchaseDialog.processing = true
                        }

                        // PostDelayed
                        val handler = this@PurchaseDialog.handler
                        handler?.postDelayed(this@PurchaseDialog.timeoutTask!!, 100)

                    } else {

                        // Later failures, or failures after a success, only hide the progress
                        // dialog. Errors from dismiss are caught and printed.
                        try {
                            this@PurchaseDialog.progressDialog?.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // The other listener events are ignored.
            override fun onPurchaseError(result: Int) {}

            override fun onBillingFlowLaunched(result: Int?) {}

            override fun onConnected() {}

            override fun onDisconnected() {}
        })

        this.billing = manager
        // On code 0, subscription status is restored into isPremium and purchases are queried with
        // results ignored. On any other code, the game callback fires at once, provided it has
        // been set by then.
        manager.startConnection { code: Int ->
            if (code == 0) {

                val b1 = this@PurchaseDialog.billing
                b1?.querySubscriptions(RestoreResultAction(this@PurchaseDialog))

                val billing = this@PurchaseDialog.billing
                billing?.queryPurchases(true, NoOpAction)

            } else {
                val a1 = this@PurchaseDialog.gameCallback
                a1?.onPurchased()
            }
        }
    }

    /**
     * Closes the billing connection and removes a pending recheck, so it cannot show a progress
     * dialog afterwards.
     */
    fun dispose() {
        val e2 = this.billing;
        if (e2 != null) {
            e2.endConnection()
        }
        val r = this.timeoutTask;
        if (r != null) {
            val h = this.handler;
            h?.removeCallbacks(r)
        }
    }

    /**
     * R.drawable.c is the unselected look, and the click handlers apply R.drawable.d to the tapped
     * view.
     */
    private fun resetOptionBackgrounds() {
        option30View?.setBackgroundResource(R.drawable.c)
        option50View?.setBackgroundResource(R.drawable.c)
        option100View?.setBackgroundResource(R.drawable.c)
        option200View?.setBackgroundResource(R.drawable.c)
    }

    fun setListener(callBack: PurchaseCallback) {
        this.listener = callBack
    }

    fun setGameCallback(gameCallback: GameCallback) {
        this.gameCallback = gameCallback
    }

    /**
     * Each show resets the session flags, refreshes the coin total and requests the four packs.
     * The dialog appears without waiting for prices.
     */
    override fun show() {

        cancelButton?.visibility = View.GONE

        this.processing = false
        this.purchaseCompleted = false
        if (this.coinsText != null) {
            this.coinsText!!.text = this.context.resources.getString(R.string.q)
                .format(MusicApplication.instance.displayMode)
        }

        val list = ArrayList<String>()
        list.add("one_music_30")
        list.add("one_music_50")
        list.add("one_music_100")
        list.add("one_music_200")

        this.queryWhenConnected(
            list,
        ) { list1 ->
            if (list1 != null) {
                // The list is replaced, not merged, but product30 to product200 keep their values
                // from earlier shows when an id is missing.
                this.products.clear()
                this.products.addAll(list1)
                // The purchase token is taken from the product's toString() output
                for (xi in this.products) {
                    if (xi.getProductId() == "one_music_30") {
                        this.product30 = xi
                        val s1 = xi.toString()
                        // Keeps the text between productDetailsToken=' and the next ',. For text
                        // containing productDetailsToken='abc', the token is abc.
                        this.token30 = s1.split("productDetailsToken='")[1].split("',")[0]
                    }
                    if (xi.getProductId() == "one_music_50") {
                        this.product50 = xi
                        val s1 = xi.toString()
                        this.token50 = s1.split("productDetailsToken='")[1].split("',")[0]
                    }
                    if (xi.getProductId() == "one_music_100") {
                        this.product100 = xi
                        val s1 = xi.toString()
                        this.token100 = s1.split("productDetailsToken='")[1].split("',")[0]
                    }
                    if (xi.getProductId() == "one_music_200") {
                        this.product200 = xi
                        val s1 = xi.toString()
                        this.token200 = s1.split("productDetailsToken='")[1].split("',")[0]
                    }
                }

                // The labels are set through runOnUiThread. Nothing is updated if attachActivity
                // was never called, and a product with no pricing details clears its label.
                activity?.runOnUiThread {
                    product30?.let { price30Text?.text = it.pricingDetails?.formattedPrice }
                    product50?.let { price50Text?.text = it.pricingDetails?.formattedPrice }
                    product100?.let { price100Text?.text = it.pricingDetails?.formattedPrice }
                    product200?.let { price200Text?.text = it.pricingDetails?.formattedPrice }
                }
            }
        }
        super.show()
    }

    /**
     * Callback for the recheck query. Only a result of 1 hides the progress dialog; any other
     * value leaves it showing until a later purchase result dismisses it.
     */
    class DismissProgressAction(private val purchaseDialog: PurchaseDialog) : (Int) -> Unit {
        override fun invoke(result: Int) {
            if (result == 1) {
                try {
                    purchaseDialog.progressDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Callback for the subscription query. Code 0 sets premium to true and any other code sets it
     * to false, and the game callback is notified in both cases.
     */
    class RestoreResultAction(private val purchaseDialog: PurchaseDialog) : (Int) ->
    Unit {
        override fun invoke(result:Int){
            purchaseDialog.restoreSucceeded = result == 0
            MusicApplication.instance.isPremium = purchaseDialog.restoreSucceeded
            val a1=purchaseDialog.gameCallback

            a1?.onPurchased()
        }
    }

    /**
     * Callback for the startup purchase query. Its result is ignored.
     */
    object NoOpAction : (Int) -> Unit {
        override fun invoke(result: Int) {}
    }


}
