/*
 * Wraps a billing client created for one Activity and reports outcomes through UpdatesListener and
 * per-call result lambdas. startConnection should run first: its callback sets the connected flag
 * that isReady checks. Purchase updates arriving in a() go to handlePurchase, then
 * acknowledgePurchase, which reports each purchase's first id through onPurchaseResult.
 * queryPurchases sends each returned purchase down that same path. querySubscriptions routes
 * results to processPurchases, which reports 0 or 1 through onResult. queryPurchases and
 * querySubscriptions dereference billingClient with !!, so they throw if endConnection has already
 * cleared it.
 */
package com.sun.math

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.a
import unnamed.h0
import unnamed.h5
import unnamed.j5
import unnamed.jj0
import unnamed.k5
import unnamed.qh
import unnamed.rh
import unnamed.sj0
import unnamed.xi0
import unnamed.yi0

/**
 * The builder chain in init passes this instance in, and a() below is the override of jj0 that
 * receives update results.
 */
class BillingManager2(val activity: Activity, val updatesListener: UpdatesListener) : jj0 {

    private var billingClient: h5? = null
    private val purchases: MutableList<Purchase> = ArrayList()
    /**
     * Set to true only when setup reports code 0, and set back to false on disconnect.
     */
    private var connected = false

    interface UpdatesListener {
        fun onConnected()
        fun onDisconnected()
        fun onPurchaseResult(result: Int, isRestore: Boolean, id: String)
        fun onBillingFlowLaunched(result: Int?)
        fun onPurchaseError(result: Int)
    }

    init {
        billingClient = h5.f(activity).b().d(this).a()
    }

    /**
     * A null list with code 0 does nothing. Every nonzero code, including the cancel code 1, is
     * passed to onPurchaseError.
     */
    override fun a(billingResult: a, purchases: List<Purchase>?) {
        if (billingResult.b() == 0) {
            purchases?.forEach { handlePurchase(it, false) }
        } else {
            if (billingResult.b() == 1) {
                Log.i(TAG, "onPurchasesUpdated() - 用户取消购买当前商品")
            } else {
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.b())
            }
            updatesListener.onPurchaseError(billingResult.b())
        }
    }

    fun acknowledgePurchase(purchase: Purchase, isRestore: Boolean) {
        val params = qh.b().b(purchase.e()).a()
        billingClient?.b(params, rh { billingResult, responseString ->
            var id = ""
            try {
                if (purchase.b() != null && purchase.b().size != 0) {
                    id = purchase.b()[0] as String
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            updatesListener.onPurchaseResult(billingResult.b(), isRestore, id)
        })
    }

    /**
     * True only when billingClient is non-null, its d() returns true and setup has succeeded.
     */
    val isReady: Boolean
        get() = billingClient?.d() == true && connected

    fun endConnection() {
        Log.d(TAG, "Destroying the manager.")
        // If d() is false, the client reference is kept.
        if (billingClient?.d() == true) {
            billingClient?.c()
            billingClient = null
        }
    }

    fun handlePurchase(purchase: Purchase, isRestore: Boolean) {
        acknowledgePurchase(purchase, isRestore)
    }

    fun launchBillingFlow(skuDetails: xi0, token: String) {
        val details: MutableList<k5.b> = ArrayList<k5.b>()
        details.add(k5.b.a().c(skuDetails).a())
        val builder = k5.a().b(details).a()
        val responseCode = billingClient?.e(activity, builder)
        updatesListener.onBillingFlowLaunched(responseCode?.b())
    }

    fun queryPurchases(isRestore: Boolean, onResult: (Int) -> Unit) {
        billingClient!!.d()
        billingClient!!.i(INAPP) { billingResult, list ->
            if (list.indices.isEmpty()) {
                onResult(1)
                return@i
            }
            for (p in list) {
                acknowledgePurchase(p, isRestore)
            }
        }
    }

    fun querySubscriptions(onResult: (Int) -> Unit) {
        billingClient!!.d()
        billingClient!!.i(SUBS) { billingResult, list ->
            processPurchases(
                onResult,
                billingResult,
                list
            )
        }
    }

    /**
     * onResult can fire once per purchase, so three purchases give three callbacks and an empty
     * list gives none.
     */
    fun processPurchases(onResult: (Int) -> Unit, billingResult: a, list: List<Purchase>) {
        Log.i(TAG, "processPurchases: " + list.size + " purchase(s)")
        for (purchase in list) {
            if (purchase.c() != 1) {
                onResult.invoke(1)
            } else if (!purchase.g()) {
                // Success is reported only once the purchase has been acknowledged
                val consumeParams = h0.b().b(purchase.e()).a()
                billingClient?.a(consumeParams) { result -> onConsumeResponse(onResult, result) }
            } else {
                // Overwritten on each loop pass, so the last such purchase is the one kept.
                MusicApplication.instance!!.purchase = purchase
                onResult.invoke(0)
            }
        }
    }

    /**
     * A nonzero code produces no callback at all.
     */
    private fun onConsumeResponse(onResult: (Int) -> Unit, result: a) {
        if (result.b() == 0) {
            onResult(0)
        }
    }

    fun querySkuDetails(skuList: ArrayList<String>, listener: yi0) {
        val skuDetailsParamsList: MutableList<sj0.b> = java.util.ArrayList<sj0.b>()
        for (skuProduct in skuList) {
            // Every id is typed INAPP here.
            skuDetailsParamsList.add(sj0.b.a().b(skuProduct).c(INAPP).a())
        }
        val skuDetailsParams = sj0.a().b(skuDetailsParamsList).a()
        // If billingClient is null, listener is never called.
        billingClient?.g(skuDetailsParams) { billingResult, skuDetailsList ->
            notifySkuDetails(listener, billingResult, skuDetailsList)
        }
    }

    private fun notifySkuDetails(listener: yi0, billingResult: a, skuDetailsList: List<xi0?>) {
        listener.a(billingResult, skuDetailsList)
    }


    fun startConnection(onResult: (Int) -> Unit) {
        billingClient?.j(object : j5 {
            override fun a(billingResult: a) {
                Log.d(TAG, "Setup finished. Response code: $billingResult")
                // A nonzero setup code calls nothing and leaves connected unchanged.
                if (billingResult.b() == 0) {
                    connected = true
                    updatesListener.onConnected()
                    onResult(0)
                }
            }

            // This can run after a successful setup, so onResult may be invoked a second time with
            // 1.
            override fun b() {
                Log.d(TAG, "Setup finished. onBillingServiceDisconnected")
                updatesListener.onDisconnected()
                connected = false
                onResult.invoke(1)
            }
        })
    }

    companion object {
        private const val TAG = "BillingManager"
        private const val INAPP = "inapp"
        private const val SUBS = "subs"
    }
}
