package com.app.tipsryze.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.tipsryze.App;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.app.tipsryze.activities.BuySubActivity;
import com.app.tipsryze.activities.MainActivity;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TipListsTest extends AppCase {

    /** The tab's page, after choosing the tab and waiting for its tips. */
    private View page(MainActivity main, int tab, int type) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tab);
        settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) return fragment.getView();
        }
        throw new AssertionError("no page of type " + type);
    }

    /** The card of a list position, made and bound by the list's own adapter. */
    private static View card(View page, int position) {
        RecyclerView list = page.findViewById(R.id.match_list);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int count(View page) {
        return ((RecyclerView) page.findViewById(R.id.match_list)).getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void freeTabListsItsTipsWithDateHourAndStatus() throws IOException {
        signIn("tom@mail.example");
        View page = page(launchMain(), 1, 10);
        assertEquals("Free tips are updated every morning.", text(page, R.id.tv_notice));
        assertEquals(3, count(page));
        View waiting = card(page, 0);
        assertEquals("Lions FC", text(waiting, R.id.tx_home));
        assertEquals("Harbour United", text(waiting, R.id.tx_away));
        assertEquals("1", text(waiting, R.id.tx_guess));
        assertEquals("1.85", text(waiting, R.id.tx_rate));
        assertEquals("20.12.2026", text(waiting, R.id.tx_date));
        assertEquals("18:30", text(waiting, R.id.tx_hour));
        assertEquals("Waiting.", text(waiting, R.id.tx_status));
        assertEquals("WON", text(card(page, 1), R.id.tx_status));
        assertEquals("3-1", text(card(page, 1), R.id.tv_score));
        assertEquals("Lose", text(card(page, 2), R.id.tx_status));
    }

    @Test
    public void pastTabShowsEachTipsCategory() throws IOException {
        signIn("una@mail.example");
        View page = page(launchMain(), 0, 16);
        assertEquals(3, count(page));
        assertEquals("VIP", text(card(page, 0), R.id.tv_category));
        assertEquals("Elite", text(card(page, 1), R.id.tv_category));
        assertEquals("Lose", text(card(page, 1), R.id.tx_status));
        assertEquals(View.GONE, card(page, 0).findViewById(R.id.ftb).getVisibility());
    }

    @Test
    public void subscriptionTabWithoutDaysShowsLockedCardThatOpensPurchase() throws IOException {
        signIn("val@mail.example");
        MainActivity main = launchMain();
        View page = page(main, 3, 11);
        assertEquals(View.GONE, page.findViewById(R.id.ln_notice).getVisibility());
        assertEquals(1, count(page));
        View locked = card(page, 0);
        assertEquals(View.GONE, locked.findViewById(R.id.ln_content).getVisibility());
        assertEquals("Click To Buy VIP", text(locked, R.id.tx_binfo));
        assertEquals("VIP: our strongest daily tips, picked by our analysts.", text(locked, R.id.subInfo));

        locked.findViewById(R.id.ln_error).performClick();
        Intent buy = nextStarted(main);
        assertEquals(BuySubActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(11, buy.getIntExtra("type", 0));
    }

    @Test
    public void subscribedTabListsItsTipsAndNotice() throws IOException {
        int id = signIn("wes@mail.example");
        post("user/addPurchase.php", "{user_id: " + id + ", method: 1, quantity: 1, product_id: 'subunder_3', token: 'u3'}");
        launchMain();
        View page = page(launchMain(), 4, 13);
        assertEquals("HT/FT tips come before 12:00.", text(page, R.id.tv_notice));
        assertEquals(2, count(page));
        assertEquals("1/1", text(card(page, 0), R.id.tx_guess));
    }

    @Test
    public void paidTipIsBoughtWithCoinsAndStaysOpen() throws IOException {
        int id = signIn("xia@mail.example");
        MainActivity main = launchMain();
        View page = page(main, 2, 15);
        View card = card(page, 0);
        assertEquals("Touch here buy it, and see our guess!", text(card, R.id.tx_guess));
        assertEquals("5", text(card, R.id.tx_credit));
        assertEquals(View.GONE, card.findViewById(R.id.tx_rate).getVisibility());

        card.findViewById(R.id.ln_content).performClick();
        settle();
        assertEquals("Kredi Yetersiz", toast());
        assertEquals("Touch here buy it, and see our guess!", text(card, R.id.tx_guess));

        post("user/addPurchase.php", "{user_id: " + id + ", method: 0, quantity: 7}");
        card.findViewById(R.id.ln_content).performClick();
        settle();
        assertEquals("2 & Under 3.5", text(card, R.id.tx_guess));
        assertEquals(2, App.getPreferences().getInt("credit", 0));
        assertEquals(2, login("xia@mail.example").get("credit").getAsInt());

        View again = card(page, 0);
        assertEquals("2 & Under 3.5", text(again, R.id.tx_guess));
        assertEquals(View.GONE, again.findViewById(R.id.ln_credit).getVisibility());
        assertTrue(again.findViewById(R.id.tx_rate).getVisibility() == View.VISIBLE);
        assertFalse(card(page, 1).findViewById(R.id.ln_credit).getVisibility() == View.GONE);
    }
}
