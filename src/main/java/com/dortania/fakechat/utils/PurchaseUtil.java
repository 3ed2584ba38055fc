package com.dortania.fakechat.utils;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.dortania.fakechat.App;

import java.util.Collections;
import java.util.List;

/**
 * The remove-ads purchase, through the store's billing client. checkPurchaseHistory asks the store
 * for the owned in-app products: when remove-ads is owned it stores "removeAds" = 1, sets
 * App.adsValue to 1 and runs the listener; when not, it offers the purchase. When the store can't
 * be reached nothing changes and the ads stay.
 */
public class PurchaseUtil implements PurchasesUpdatedListener {

    public static final String REMOVE_ADS = "remove_ads";

    private final Activity activity;
    private final PurchaseListener listener;
    private final BillingClient billingClient;

    /**
     * Run on the UI thread once the remove-ads purchase is owned.
     */
    public interface PurchaseListener {
        void onPurchased(boolean purchased);
    }

    public PurchaseUtil(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
    }

    public void checkPurchaseHistory() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !handlePurchases(purchases)) {
                        offerPurchase();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void offerPurchase() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(REMOVE_ADS))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            }
        });
    }

    /**
     * The store's answer to a purchase made in the flow offerPurchase opened.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchases(purchases);
        }
    }

    /**
     * True when the list holds a completed remove-ads purchase, which is then acknowledged if
     * needed and applied.
     */
    private boolean handlePurchases(List<Purchase> purchases) {
        if (purchases == null) return false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(REMOVE_ADS)) {
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    });
                }
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("removeAds", 1).apply();
                App.adsValue = 1;
                activity.runOnUiThread(() -> listener.onPurchased(true));
                return true;
            }
        }
        return false;
    }
}
