/*
 * Wraps a client built in init for the hosting activity and handles purchases of the "subs"
 * product type. startConnection sets the connected flag, and querySkuDetails and
 * launchPurchaseFlow build request objects. queryPurchases and the a() override both send
 * purchases on to acknowledgement requests, and init hands the manager itself to the builder
 * chain. Results reach callers through the BillingListener and through per-call callbacks that
 * only ever receive 0 or 1. Purchases sent for acknowledgement by acknowledgePurchase, or found
 * with g() true by queryPurchases, are stored on the MusicApplication instance.
 */
package com.sun.math

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.Purchase
import unnamed.h0
import unnamed.h5
import unnamed.j5
import unnamed.jj0
import unnamed.k5
import unnamed.sj0
import unnamed.tj0
import unnamed.xi0
import unnamed.yi0

class BillingManager(
    private val activity: Activity,
    val updatesListener: BillingListener
) : jj0 {
    // 声明一个 BillingClient 对象，用于与应用内购买平台进行交互
    private var billingClient: h5? = null
    // 声明一个标志变量 connected，表示是否已连接到应用内购买平台
    private var connected: Boolean = false
    // 声明一个列表 purchases
    private val purchases = ArrayList<Purchase>()

    // 初始化 BillingClient 对象
    init {
        billingClient = h5.f(activity).b().d(this).a()
    }

    // 定义一个接口 BillingListener，用于处理应用内购买平台的回调事件
    interface BillingListener {
        fun onSetupFinished()
        /**
         * Gets null when billingClient is null, because launchPurchaseFlow reaches the client
         * through safe calls.
         */
        fun onLaunchResult(i: Int?)
        fun onPurchaseError(i: Int)
        fun onDisconnected()
        fun onAcknowledgeResult(i: Int)
    }

    // 实现购买更新回调，用于处理购买更新事件
    override fun a(billingResult: com.android.billingclient.api.a, purchaseList: List<Purchase>?) {
        // 如果购买更新事件的响应码为 BillingResponseCode.OK，则处理购买列表
        if (billingResult.b() == 0) {
            // Iterates a copy of the incoming list, and a null list on code 0 produces no
            // callbacks at all.
            if (purchaseList != null) ArrayList(purchaseList)?.forEach {
                processPurchase(it)
            }
        } else if (billingResult.b() == 1) {
            // 用户取消了购买事件，打印日志并调用 onPurchaseError 方法
            Log.i("BillingManager", "onPurchasesUpdated() - 用户取消购买当前商品")
            updatesListener.onPurchaseError(billingResult.b())
        } else {
            // 处理未知的响应码，打印日志并调用 onPurchaseError 方法
            Log.w(
                "BillingManager",
                "onPurchasesUpdated() got unknown resultCode: " + billingResult.b()
            )
            updatesListener.onPurchaseError(billingResult.b())
        }
    }

    // 定义一个方法 processPurchase，用于处理单个购买事件
    fun processPurchase(purchase: Purchase) {
        acknowledgePurchase(purchase)
    }

    // 定义一个方法 acknowledgePurchase，用于确认购买事件
    fun acknowledgePurchase(purchase: Purchase) {
        // 如果购买状态为 Purchase.PurchaseState.PURCHASED，则进行确认操作
        if (purchase.c() == 1) {
            // A request goes out only when c() is 1 and g() is false; otherwise the listener hears
            // nothing.
            if (!purchase.g()) {
                val acknowledgePurchaseParams = h0
                    .b()
                    .b(purchase.e())
                    .a()
                // When endConnection has already nulled billingClient, the safe call skips the
                // request and onPurchaseAcknowledged never runs.
                billingClient?.a(acknowledgePurchaseParams) { billingResult ->
                    onPurchaseAcknowledged(purchase, billingResult)
                }
            } else {
                Log.e("SUN", "__sub_yes")
            }

        }
    }

    // 定义一个方法 onPurchaseAcknowledged，用于处理确认购买事件的回调
    private fun onPurchaseAcknowledged(purchase: Purchase, billingResult: com.android.billingclient.api.a) {
        // The purchase is stored before the code is looked at, so it is kept even when the
        // acknowledgement returned a non-zero code.
        MusicApplication.getInstance().purchase = purchase
        updatesListener.onAcknowledgeResult(billingResult.b())
    }

    // 定义一个方法 isReady，用于判断 BillingManager 是否已准备好
    fun isReady(): Boolean {
        // Needs a client, d() returning true and the connected flag; endConnection nulls the
        // client but never clears connected.
        return billingClient != null && billingClient?.d() == true && connected
    }

    // 定义一个方法 endConnection，用于断开与应用内购买平台的连接
    fun endConnection() {
        Log.d("BillingManager", "Destroying the manager.")
        if (billingClient != null && billingClient!!.d()) {
            billingClient!!.c()
            billingClient = null
        }
    }

    // 定义一个方法 querySkuDetails，用于查询商品详情
    fun querySkuDetails(skuList: ArrayList<String>, listener: yi0) {
        // One entry per product ID, all with type "subs"; an empty skuList produces a request with
        // no entries.
        var params = arrayListOf<sj0.b>()
        skuList.forEach {
            params.add(
                sj0.b.a()
                    .b(it)    //产品ID
                    .c("subs")    //产品类别
                    .a())
        }

        val billingFlowParams: sj0 = sj0.a().b(params).a()
        billingClient?.g(billingFlowParams) { billingResult, list ->
            notifySkuDetails(listener, billingResult, list)
        }
    }

    // 定义一个方法 launchPurchaseFlow，用于启动购买流程
    fun launchPurchaseFlow(skuDetails: xi0, token:String) {

        val productDetailsParamsList = arrayListOf<k5.b>()

        productDetailsParamsList.add(
            k5.b.a()
                .c(skuDetails)
                .b(token)//offerToken
                .a())

        val billingFlowParams = k5.a()
            .b(productDetailsParamsList)
            .a()

        updatesListener.onLaunchResult(billingClient?.e(activity, billingFlowParams)?.b())
    }

    // 定义一个方法 startConnection，用于建立与应用内购买平台的连接
    fun startConnection(c: (Int?) -> Unit) {
        // c gets 0 only on setup code 0; any other setup code is just logged, and neither c nor
        // the listener is called.
        billingClient?.j(object : j5 {
            override fun a(billingResult: com.android.billingclient.api.a) {
                Log.d("BillingManager", "Setup finished. Response code: $billingResult")

                if (billingResult.b() == 0) {
                    connected = true
                    updatesListener.onSetupFinished()
                    c.invoke(0)
                }
            }

            override fun b() {
                Log.d("BillingManager", "Setup finished. onBillingServiceDisconnected")
                updatesListener.onDisconnected()
                connected = false
                c.invoke(1)
            }
        })
    }

    private fun notifySkuDetails(listener: yi0, billingResult: com.android.billingclient.api.a, productDetailsList: List<xi0>) {
        listener.a(billingResult, productDetailsList)
    }

    // 定义一个方法 queryPurchases，用于查询用户的购买权利
    fun queryPurchases(c: (Int?) -> Unit) {
        billingClient!!.d()
        // billingClient must be set because both calls dereference it with !!, so this cannot
        // follow endConnection; the lookup result goes to processPurchases with the caller's c.
        billingClient!!.h(
            tj0.a()
                .b("subs")
                .a()
        ) { billingResult, purchaseList -> processPurchases(c, billingResult, purchaseList) }
    }

    private fun processPurchases(c: (Int?) -> Unit,
        billingResult: com.android.billingclient.api.a,
        purchasesList: List<Purchase>?
    ) {
        Log.i(
            "BillingManager", "processPurchases: " + purchasesList!!.size + " purchase(s)"
        )
        if (purchasesList.size==0){
            c.invoke(1)
            Log.e("BillingManager", "__2sub_no")
        }else{
            // c runs once per purchase: one purchase with c() 1 and g() true plus one with c() 2
            // gives the caller 0 then 1; an unacknowledged one reports later, and only on code 0.
            for (i in purchasesList) {
                if (i.c() == 1) {
                    if (!i.g()) {
                        val acknowledgePurchaseParams = h0
                            .b()
                            .b(i.e())
                            .a()
                        billingClient?.a(acknowledgePurchaseParams) { billingResult ->
                            onSubscriptionAcknowledged(c, billingResult)
                        }
                    }else{
                        // With several such purchases, the one later in the list overwrites the
                        // stored value.
                        MusicApplication.getInstance().purchase = i
                        c.invoke(0)
                        Log.e("BillingManager", "__2sub_yes")
                    }
                } else {
                    c.invoke(1)
                    Log.e("BillingManager", "__sub_no")
                }
            }
        }
    }

    private fun onSubscriptionAcknowledged(c: (Int?) -> Unit, billingResult: com.android.billingclient.api.a) {
        Log.e("SUN", "__sub_yes")
        // Unlike onPurchaseAcknowledged, this path stores no purchase; c hears only code 0, while
        // the listener hears every code.
        if (billingResult.b() == 0) {
            c.invoke(0)
        }
        updatesListener.onAcknowledgeResult(billingResult.b())
    }
}
