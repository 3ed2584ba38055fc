/*
 * Drives the app's ad-removal purchase through Google Play Billing under Robolectric. One test
 * registers a Play Store billing service that never answers and clicks the no-ads button on
 * Settings and on MainActivity. It expects a bind request while the ads stay. Another test has no
 * billing service at all. The third test calls PurchaseUtil's update callback directly and expects
 * only an OK answer with a purchased remove-ads item to hide the button. That answer must also set
 * App.adsValue and the stored removeAds value to 1, which a newly opened MainActivity then
 * follows.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dortania.fakechat.activity.MainActivity;
import com.dortania.fakechat.activity.Settings;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The store's answers: unpaid keeps the ads, only a paid answer removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Intent action the billing client binds with to reach the Play Store billing service; the
     * tests register it and look for it.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Builds a purchase from order JSON. In the billing library's JSON, a purchaseState of 4 reads
     * as pending and 0 as purchased, which is how the tests make a pending purchase and an owned
     * one.
     */
    private static Purchase purchase(String product, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.dortania.fakechat\",\"productId\":\"" + product
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"t\",\"acknowledged\":true}", "");
    }

    private static BillingResult answer(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void noAdsButtonsAskStoreAndUnpaidKeepsAds() {
        // A store that is installed but never answers.
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "Billing";
        // Registers a service under the Play Store package so the billing client finds something
        // to bind to; Robolectric never connects it, so no answer comes back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(BIND).setPackage("com.android.vending"), store);
        Activity[] screens = {Robolectric.buildActivity(Settings.class).setup().get(),
                UtilsTest.openMain().get()};
        for (Activity screen : screens) {
            UtilsTest.idle();
            View noAds = screen.findViewById(R.id.noAds);
            noAds.performClick();
            UtilsTest.idle();
            // Each click must send a bind request for the billing action, yet with no answer the
            // button stays.
            assertEquals(BIND, shadowOf(screen.getApplication()).getNextStartedService().getAction());
            assertEquals(View.VISIBLE, noAds.getVisibility());
        }
        assertEquals(-1, App.adsValue);
    }

    @Test
    public void storeWithoutBillingAnswersUnpaid() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // No billing service is registered in this test, so the billing client has nothing to bind
        // to and the stored removeAds value must stay -1.
        settings.noAds(null);
        UtilsTest.idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.noAds).getVisibility());
        assertEquals(-1, Utils.getSPIntegerValue(settings, "removeAds"));
    }

    @Test
    public void onlyOwnedRemoveAdsPurchaseHidesAds() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        View noAds = settings.findViewById(R.id.noAds);
        PurchaseUtil util = ReflectionHelpers.getField(settings, "purchaseUtil");
        // A cancelled answer, a pending purchase and a different product must each leave the ads
        // in place.
        util.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.USER_CANCELED),
                Collections.singletonList(purchase(PurchaseUtil.REMOVE_ADS, 0)));
        util.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase(PurchaseUtil.REMOVE_ADS, 4)));
        util.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("other", 0)));
        assertEquals(View.VISIBLE, noAds.getVisibility());
        assertEquals(-1, App.adsValue);

        util.onPurchasesUpdated(answer(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase(PurchaseUtil.REMOVE_ADS, 0)));
        // Lets work that the purchase posts to the main looper run before the checks.
        UtilsTest.idle();
        assertEquals(View.GONE, noAds.getVisibility());
        assertEquals(1, App.adsValue);
        assertEquals(1, Utils.getSPIntegerValue(settings, "removeAds"));
        // Contacts reads the stored value and no longer offers the button.
        MainActivity main = UtilsTest.openMain().get();
        assertEquals(View.GONE, main.findViewById(R.id.noAds).getVisibility());
    }
}
