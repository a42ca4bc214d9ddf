/*
 * Tests the coin shop against the billing client's test hooks and the backend. A normal launch
 * queries seven products and gets details for each. A cancelled flow and a failed billing setup
 * each toast their message, and after the failed setup the labels carry server prices instead.
 * Paid flows for all six packs are reported to the backend, credited and acknowledged, and a
 * purchase token sent twice is credited once.
 */
package com.app.tipsryze.activities;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyCoinActivityTest extends AppCase {
    /**
     * Six coin buttons, one fewer than the seven products the shop queries.
     */
    private static final int[] PACKS = {R.id.coin100, R.id.coin250, R.id.coin500, R.id.coin750, R.id.coin1000, R.id.coin10000};

    private BuyCoinActivity shop() {
        BuyCoinActivity shop = Robolectric.buildActivity(BuyCoinActivity.class).setup().get();
        // Runs what setup posted to the main looper; tests that also need server replies call
        // settle afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    @Test
    public void queriesSevenProductsCancelledFlowSaysSoAndBackCloses() {
        BuyCoinActivity shop = shop();
        assertEquals(7, shop.skuList.size());
        for (int i = 0; i < 7; i++) assertNotNull(shop.skuModels.get(i).getSkuDetails());

        shop.findViewById(R.id.coin100).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase Canceled by user.", toast());

        shop.findViewById(R.id.backBt).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void failedSetupTakesPricesFromServer() {
        BillingClient.failNextSetupForTest();
        BuyCoinActivity shop = shop();
        settle();
        assertEquals("Billing is not available.", toast());
        assertEquals("100 Coins  ($0.99)", text(shop, R.id.tvcoin100));
        assertEquals("10000 Coins  ($39.99)", text(shop, R.id.tvcoin10000));
    }

    @Test
    public void eachPaidPackIsReportedAddedAndAcknowledged() throws IOException {
        signIn("pay@mail.example");
        BuyCoinActivity shop = shop();
        for (int pack : PACKS) {
            // Armed before every click because it covers the next flow only; without it the flow
            // ends cancelled, as the first test shows.
            BillingClient.payNextFlowForTest();
            shop.findViewById(pack).performClick();
            settle();
            assertEquals("Completed! Please restart this application!", toast());
        }
        // Worked sum: 100 + 250 + 500 + 750 + 1000 + 10000 = 12600 coins on a newly signed-up
        // user.
        assertEquals(100 + 250 + 500 + 750 + 1000 + 10000, login("pay@mail.example").get("credit").getAsInt());
        // One acknowledgePurchase log with result code 0 for each of the six packs.
        assertEquals(6, ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.startsWith("acknowledgePurchase: 0")).count());
    }

    @Test
    public void purchaseTokenIsCountedOnce() throws IOException {
        signIn("twice@mail.example");
        BuyCoinActivity shop = shop();
        shop.purchaseRequest("coin500", "token-1");
        settle();
        // The same product and token sent a second time: the credit stays 500 instead of rising to
        // 1000.
        shop.purchaseRequest("coin500", "token-1");
        settle();
        assertEquals("", toast());
        assertEquals(500, login("twice@mail.example").get("credit").getAsInt());
    }
}
