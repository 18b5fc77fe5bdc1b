/*
 * Shows a bottom-anchored sheet that loads four product ids from the billing service, displays
 * their prices and starts a purchase when a plan is tapped. start must run first: it builds the
 * BillingManager, whose acknowledgement result sets the app-wide premium flag, then connects and
 * checks existing purchases. show skips the sheet when a purchase is already known. Otherwise it
 * requests product details, keeps each matching product with its price string and refreshes the
 * price texts on the UI thread. endBilling closes the connection.
 */
package com.sun.math

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import unnamed.xi0

class SubscriptionDialog : Dialog {

    /**
     * Cleared and refilled on each successful query. The single-product fields below keep earlier
     * values when a later result lacks that id.
     */
    private val products = ArrayList<xi0>()
    private var activity: Activity? = null
    private var yearPriceView: AppCompatTextView? = null
    private var quarterPriceView: AppCompatTextView? = null
    private var monthPriceView: AppCompatTextView? = null
    private var quarterButton: View? = null
    private var monthButton: View? = null
    private var yearFreeProduct: xi0? = null
    private var yearProduct: xi0? = null
    private var quarterProduct: xi0? = null
    private var monthProduct: xi0? = null
    private var billing: BillingManager? = null
    private var cancelButton: AppCompatTextView? = null
    /**
     * Price strings passed to launchPurchaseFlow; they stay empty until a query returns the
     * matching product.
     */
    private var yearFreePrice = ""
    private var monthPrice = ""
    private var quarterPrice = ""
    /**
     * Set by the last acknowledgement or purchase query. When true, show dismisses instead of
     * displaying.
     */
    private var purchased = false
    private var callback: SubscriptionCallback? = null

    constructor(context: Context) : this(context, 0)

    /**
     * The close control dismisses without notifying the callback, unlike cancel.
     */
    constructor(context: Context, themeResId: Int) : super(context, R.style.a) {
        setContentView(R.layout.k)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        this.yearPriceView = findViewById(R.id.O0)
        this.quarterPriceView = findViewById(R.id.R)
        this.monthPriceView = findViewById(R.id.S)
        this.quarterButton = findViewById(R.id.O)
        this.monthButton = findViewById(R.id.T)
        findViewById<View>(R.id.k).setOnClickListener(this::onCloseClicked)
        this.quarterButton?.setOnClickListener(this::onQuarterClicked)
        this.monthButton?.setOnClickListener(this::onMonthClicked)
        findViewById<View>(R.id.E).setOnClickListener(this::onYearFreeClicked)
        cancelButton = findViewById(R.id.N0)
        cancelButton?.setOnClickListener(this::onCancelClicked)
    }

    fun start(activity: Activity) {
        this.activity = activity
        this.billing = BillingManager(activity, object : BillingManager.BillingListener {
            override fun onSetupFinished() {
            }

            override fun onDisconnected() {
            }

            override fun onPurchaseError(errorCode: Int) {
            }

            // A result code of 0 counts as success. The premium flag follows the result either
            // way, but only success notifies the callback and closes the sheet.
            override fun onAcknowledgeResult(resultCode: Int) {
                purchased = resultCode == 0
                MusicApplication.getInstance().isPremium = purchased
                if (purchased) {
                    callback?.onPurchased()
                    dismiss()
                }
            }

            override fun onLaunchResult(resultCode: Int?) {
            }
        })
        // Connects at once so existing purchases are known before show. A nonzero connection
        // result leaves purchased and the premium flag untouched.
        billing?.startConnection { resultCode ->
            if (resultCode == 0) {
                billing?.queryPurchases { state ->
                    purchased = state == 0
                    MusicApplication.getInstance().isPremium = purchased
                    callback?.onPurchased()
                }
            }
        }
    }

    fun endBilling() {
        billing?.endConnection()
    }

    fun setCallback(callBack: SubscriptionCallback) {
        this.callback = callBack
    }

    override fun show() {
        if (purchased) {
            dismiss()
        } else {
            // Each id must equal a string compared in the result loop below.
            val skuList = ArrayList<String>()
            skuList.add("seek_month_1")
            skuList.add("seek_month_3")
            skuList.add("seek_year_1")
            skuList.add("seek_year_1_free")
            ensureReadyThenQuery(skuList) { productList ->
                if (productList != null) {
                    products.clear()
                    products.addAll(productList)
                    for (item in products) {
                        if (item.b() == "seek_month_1") {
                            monthProduct = item
                            // Falls back to an empty string when d() or a later value in the chain
                            // is null.
                            monthPrice = item.d()?.get(0)?.a() ?: ""
                        }
                        if (item.b() == "seek_month_3") {
                            quarterProduct = item
                            quarterPrice = item.d()?.get(0)?.a() ?: ""
                        }
                        // Kept only for its price text; the year button buys seek_year_1_free
                        // instead.
                        if (item.b() == "seek_year_1") {
                            yearProduct = item
                        }
                        if (item.b() == "seek_year_1_free") {
                            yearFreeProduct = item
                            yearFreePrice = item.d()?.get(0)?.a() ?: ""
                        }
                    }
                    // Posted through the activity so the views change on the UI thread whichever
                    // thread delivers the result. A null activity skips the refresh.
                    activity?.runOnUiThread { refreshPriceViews() }
                }
            }
            // Runs without waiting for the query, so the sheet opens first and prices fill in
            // later. A null result leaves the texts as they were.
            super.show()
        }
    }

    /**
     * Queries directly when billing is ready. Otherwise it reconnects and queries only on result
     * code 0, so a failed reconnection never calls listResult. Without start, billing is null and
     * nothing happens.
     */
    private fun ensureReadyThenQuery(
        skuList: ArrayList<String>,
        listResult: (List<xi0>?) -> Unit
    ) {
        if (billing == null || !billing!!.isReady()) {
            billing?.startConnection { resultCode ->
                if (resultCode == 0) {
                    queryProducts(skuList, listResult)
                }
            }
        } else {
            queryProducts(skuList, listResult)
        }
    }

    private fun queryProducts(
        skuList: ArrayList<String>,
        listResult: (List<xi0>?) -> Unit
    ) {
        // A result whose b() is 0 passes the list through; anything else passes null, which show
        // ignores.
        billing?.querySkuDetails(skuList) { billingResult, productDetailsList ->
            if (billingResult.b() == 0) {
                listResult(productDetailsList)
            } else {
                listResult(null)
            }
        }
    }

    /**
     * Sets only the texts whose product was found, from the first element of its d() list cast to
     * xi0.c.
     */
    private fun refreshPriceViews() {
        if (yearProduct != null) {
            yearPriceView?.text = (yearProduct!!.d()?.get(0)?.b()!!.a()[0] as xi0.c).a()
        }
        if (quarterProduct != null) {
            quarterPriceView?.text = (quarterProduct!!.d()?.get(0)?.b()!!.a()[0] as xi0.c).a()
        }
        if (monthProduct != null) {
            monthPriceView?.text = (monthProduct!!.d()?.get(0)?.b()!!.a()[0] as xi0.c).a()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Each plan button does nothing until show has loaded its product.
     */
    private fun onQuarterClicked(view: View) {
        if (quarterProduct != null) {
            billing?.launchPurchaseFlow(quarterProduct!!, quarterPrice)
        }
    }

    private fun onMonthClicked(view: View) {
        if (monthProduct != null) {
            billing?.launchPurchaseFlow(monthProduct!!, monthPrice)
        }
    }

    private fun onYearFreeClicked(view: View) {
        if (yearFreeProduct != null) {
            billing?.launchPurchaseFlow(yearFreeProduct!!, yearFreePrice)
        }
    }

    /**
     * Unlike the close control, this notifies onCancel before dismissing.
     */
    private fun onCancelClicked(view: View) {
        callback?.onCancel()
        dismiss()
    }

    interface SubscriptionCallback {

        fun onPurchased()

        fun onCancel()
    }
}
