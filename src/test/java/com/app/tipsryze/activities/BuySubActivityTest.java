/*
 * Tests the subscription screen. Each of the four groups opens a DialogBuy with its title and
 * server price. A paid choice in the dialog reaches the backend and shows up as days left after
 * the next login. Buying everything fills every group, and cancelling the dialog buys nothing. A
 * locked card's type in the intent opens that group's dialog at once. Purchases either go through
 * the dialog with the billing pay hook or straight through purchaseRequest with a product id and
 * token.
 */
package com.app.tipsryze.activities;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.app.tipsryze.App;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.app.tipsryze.dialogs.DialogBuy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuySubActivityTest extends AppCase {

    private BuySubActivity screen(Intent intent) {
        BuySubActivity screen = Robolectric.buildActivity(BuySubActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    @Test
    public void eachGroupOpensItsDialogWithServerPricesAndBackCloses() {
        BuySubActivity screen = screen(new Intent());
        // groups, titles and prices are parallel arrays; for example, index 1 is the sub_htft
        // button, whose dialog reads "Buy Elite" and "3 Months  ($19.99)".
        int[] groups = {R.id.sub_vip, R.id.sub_htft, R.id.sub_cs, R.id.sub_all};
        String[] titles = {"Buy VIP", "Buy Elite", "Buy HT/FT", "Buy All Subs"};
        String[] prices = {"$24.99", "$19.99", "$17.99", "$49.99"};
        for (int i = 0; i < 4; i++) {
            screen.findViewById(groups[i]).performClick();
            settle();
            assertTrue(dialog() instanceof DialogBuy);
            assertEquals(titles[i], text(dialog(), R.id.tv_type));
            assertEquals("3 Months  (" + prices[i] + ")", text(dialog(), R.id.tv_month_two));
            // Each dialog is closed before the next click so that dialog() finds only the new one
            // showing.
            dialog().dismiss();
        }
        screen.findViewById(R.id.backBt).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chosenDurationBuysGroupSlotAndUnlocksAfterNextLogin() throws IOException {
        signIn("sub@mail.example");
        BuySubActivity screen = screen(new Intent());
        screen.findViewById(R.id.sub_htft).performClick();
        settle();
        // Pay is armed after the dialog opens and before the duration is chosen; the flow it
        // covers is the one that click starts.
        BillingClient.payNextFlowForTest();
        dialog().findViewById(R.id.ln_3).performClick();
        settle();
        assertNull(dialog());
        assertEquals("Completed! Please restart this application!", toast());

        // The days reach preferences only through the login that MainActivity makes, hence the
        // launch; sub_htft lands in slot 2, so sub2left passes 170 while sub1left stays 0.
        launchMain();
        assertTrue(App.getPreferences().getInt("sub2left", 0) > 170);
        assertEquals(0, App.getPreferences().getInt("sub1left", -1));
        assertEquals(1, App.getPreferences().getInt("isPaid", 0));
    }

    @Test
    public void allSubsFillsEveryGroupAndRenewalAddsOnTheDaysLeft() throws IOException {
        signIn("all@mail.example");
        BuySubActivity screen = screen(new Intent());
        // Both requests go out before one settle. The all-subs product gives groups 2 to 4 each 28
        // to 31 days. The VIP product adds onto the days group 1 already has from it, so group 1
        // reaches at least 58.
        screen.purchaseRequest("suball_1", "all-1");
        screen.purchaseRequest("subvip_1", "vip-1");
        settle();
        com.google.gson.JsonObject user = login("all@mail.example");
        for (int n = 2; n <= 4; n++) assertTrue(user.get("sub" + n + "_left").getAsInt() >= 28 && user.get("sub" + n + "_left").getAsInt() <= 31);
        assertTrue(user.get("sub1_left").getAsInt() >= 58);
    }

    @Test
    public void closingDialogWithoutChoiceBuysNothing() {
        BuySubActivity screen = screen(new Intent());
        screen.findViewById(R.id.sub_vip).performClick();
        settle();
        // cancel is used rather than a choice; no toast at all means no purchase flow ran.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void lockedCardTypeOpensItsGroupDialogAtOnce() {
        String[] titles = {"Buy VIP", "Buy Elite", "Buy HT/FT"};
        for (int type = 11; type <= 13; type++) {
            // Only the intent's type differs between launches; type 12, for example, must give
            // titles[12 - 11] = "Buy Elite" with no click made.
            screen(new Intent().putExtra("type", type));
            assertEquals(titles[type - 11], text(dialog(), R.id.tv_type));
        }
    }
}
