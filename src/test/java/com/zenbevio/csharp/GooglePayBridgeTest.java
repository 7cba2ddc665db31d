/*
 * Checks the purchase bridge from the script layer's side. Each test launches GameActivity, sets
 * the pay listener, calls a GooglePayBridge method and then reads back the data sent under an
 * event name. Answers are checked only after answered(), which waits 100 ms and then idles the
 * main looper so that replies posted there are delivered first.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.framework.pay.GooglePay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GooglePayBridgeTest {

    @Before
    public void start() {
        Robolectric.buildActivity(GameActivity.class, new Intent()).setup();
        // The listener is set again after each fresh launch, before any request is made.
        GooglePayBridge.setPayLisenter();
    }

    private static void answered() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configIsRelayedAndCached() throws Exception {
        GooglePayBridge.requestConfigData();
        answered();
        // The first request yields the global config. After useCnServer the next request yields
        // the cn config, and getPayConfig returns that last config.
        assertEquals("{\"server\":\"global\"}", ScriptLayer.last("onPurchaseConfigDataSucess"));
        GooglePayBridge.useCnServer();
        GooglePayBridge.requestConfigData();
        answered();
        assertEquals("{\"server\":\"cn\"}", ScriptLayer.last("onPurchaseConfigDataSucess"));
        assertEquals("{\"server\":\"cn\"}", GooglePayBridge.getPayConfig());
    }

    @Test
    public void productListIsRelayedAndCachedAndABadListRequestsNothing() throws Exception {
        // A full product entry comes back with its ids and a price built from price_usd (0.99
        // gives "US$0.99"), and getMoneyLocalData returns the same JSON that was sent.
        GooglePayBridge.getShopMoneyLocal("{\"groupIndex\":\"g1\",\"productList\":[{\"name\":\"Gems\",\"shopItemId\":\"gems_1\","
                + "\"productId\":\"com.example.gems1\",\"consumable\":\"1\",\"price_usd\":0.99}]}");
        answered();
        JSONObject product = new JSONArray(ScriptLayer.last("onRequestProductsComplete")).getJSONObject(0);
        assertEquals("gems_1", product.getString("shopItemId"));
        assertEquals("com.example.gems1", product.getString("productId"));
        assertEquals("US$0.99", product.getString("price"));
        assertEquals(ScriptLayer.last("onRequestProductsComplete"), GooglePayBridge.getMoneyLocalData());

        // An entry without productId must send no second onRequestProductsComplete, so the count
        // stays at 1.
        GooglePayBridge.getShopMoneyLocal("{\"groupIndex\":\"g1\",\"productList\":[{\"name\":\"Gems\",\"shopItemId\":\"gems_1\"}]}");
        answered();
        assertEquals(1, ScriptLayer.received("onRequestProductsComplete").size());
    }

    @Test
    public void unpaidPurchaseFailsAndNothingIsOwned() throws Exception {
        // With GooglePay's paid flag off, the purchase ends in onPurchaseFail carrying the
        // shopItemId and outTradeNo passed in. It sends no completion, and the search that follows
        // reports nothing.
        GooglePayBridge.purchaseProductWithIndentifier("gems_1", false, "T-1", "u1", 0.99f, 0f);
        GooglePayBridge.searchAllProduct();
        answered();
        JSONObject failed = new JSONObject(ScriptLayer.last("onPurchaseFail"));
        assertEquals("gems_1", failed.getString("shopItemId"));
        assertEquals("T-1", failed.getString("outTradeNo"));
        assertTrue(ScriptLayer.received("onPurchaseComplete").isEmpty());
        assertTrue(ScriptLayer.received("onSearchProduct").isEmpty());
        assertFalse(GooglePayBridge.supportSubs());
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
        // Sets GooglePay's static paid flag through reflection; the finally block clears it so
        // other tests see unpaid purchases.
        ReflectionHelpers.setStaticField(GooglePay.class, "paid", true);
        try {
            GooglePayBridge.purchaseProductWithIndentifier("gems_1", false, "T-2", "u1", 0.99f, 0f);
            answered();
            // The orderId from the completion event is what setPayProcessComplete takes to consume
            // the purchase.
            String orderId = new JSONObject(ScriptLayer.last("onPurchaseComplete")).getString("orderId");
            GooglePayBridge.searchAllProduct();
            answered();
            // Before consumption the owned list holds the shop item id.
            assertEquals("[gems_1]", ScriptLayer.last("onSearchProduct"));

            GooglePayBridge.setPayProcessComplete(orderId, true);
            GooglePayBridge.searchAllProduct();
            answered();
            // After consumption the search sends no second onSearchProduct, so the count stays at
            // 1.
            assertEquals(1, ScriptLayer.received("onSearchProduct").size());
        } finally {
            ReflectionHelpers.setStaticField(GooglePay.class, "paid", false);
        }
    }
}
