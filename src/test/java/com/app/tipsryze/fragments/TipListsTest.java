/*
 * Checks the tip pages of the main screen. Each test signs in through AppCase, launches
 * MainActivity, moves the ViewPager to a tab and calls settle. It then finds the page's fragment
 * by its "type" argument and reads the page's list through that list's own adapter. Cards are made
 * and bound on fresh holders instead of being read from the RecyclerView's children, so a test can
 * read any position whether or not it has been laid out. Cases cover the free, past, subscription
 * and paid pages, coin purchases, a view made again, failing or late answers, and holder reuse.
 */
package com.app.tipsryze.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.tipsryze.App;
import com.app.tipsryze.AppCase;
import com.app.tipsryze.R;
import com.app.tipsryze.activities.BuySubActivity;
import com.app.tipsryze.activities.MainActivity;
import com.app.tipsryze.adapters.MatchesAdapter;
import com.app.tipsryze.holders.MyViewHolder;
import com.app.tipsryze.models.MatchModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TipListsTest extends AppCase {

    /** The tab's page, after choosing the tab and waiting for its tips. */
    private View page(MainActivity main, int tab, int type) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tab);
        settle();
        // Tab index and page type are separate numbers because the fragment is looked up by type,
        // not by pager position. For example, tab 1 holds the type-10 page.
        return fragment(main, type).getView();
    }

    /**
     * Walks every fragment in the activity's manager and returns the first whose arguments carry
     * this type. Every fragment there must have arguments, or getInt is called on null. When no
     * fragment matches, the AssertionError fails the test.
     */
    private static Fragment fragment(MainActivity main, int type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) return fragment;
        }
        throw new AssertionError("no page of type " + type);
    }

    /** The card of a list position, made and bound by the list's own adapter. */
    private static View card(View page, int position) {
        RecyclerView list = page.findViewById(R.id.match_list);
        // View type 0 is passed because the tests only bind tip cards. A new holder per call means
        // no state is left over from an earlier bind, unlike the reuse test at the end.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int count(View page) {
        // Reads the adapter's item count, not the number of child views, so rows that were never
        // laid out are counted as well.
        return ((RecyclerView) page.findViewById(R.id.match_list)).getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void freeTabListsItsTipsWithDateHourAndStatus() throws IOException {
        signIn("tom@mail.example");
        // Tab 1 holds the type-10 page. Its notice text and its three rows come from the backend
        // data for that type.
        View page = page(launchMain(), 1, 10);
        assertEquals("Free tips are updated every morning.", text(page, R.id.tv_notice));
        assertEquals(3, count(page));
        View waiting = card(page, 0);
        assertEquals("Lions FC", text(waiting, R.id.tx_home));
        assertEquals("Harbour United", text(waiting, R.id.tx_away));
        assertEquals("1", text(waiting, R.id.tx_guess));
        assertEquals("1.85", text(waiting, R.id.tx_rate));
        // The card shows the date as day.month.year and the time on its own line.
        assertEquals("20.12.2026", text(waiting, R.id.tx_date));
        assertEquals("18:30", text(waiting, R.id.tx_hour));
        assertEquals("Waiting.", text(waiting, R.id.tx_status));
        // card(page, 1) runs twice, and each call builds and binds its own holder.
        assertEquals("WON", text(card(page, 1), R.id.tx_status));
        assertEquals("3-1", text(card(page, 1), R.id.tv_score));
        assertEquals("Lose", text(card(page, 2), R.id.tx_status));
    }

    @Test
    public void pastTabShowsEachTipsCategory() throws IOException {
        signIn("una@mail.example");
        // Tab 0 holds type 16. Each card shows the category of its own tip, not the category of
        // the page.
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
        // Tab 3 holds type 11. This user has posted no purchase, so the page has no notice and a
        // single locked card in place of tips.
        View page = page(main, 3, 11);
        assertEquals(View.GONE, page.findViewById(R.id.ln_notice).getVisibility());
        assertEquals(1, count(page));
        View locked = card(page, 0);
        assertEquals(View.GONE, locked.findViewById(R.id.ln_content).getVisibility());
        assertEquals("Click To Buy VIP", text(locked, R.id.tx_binfo));
        assertEquals("VIP: our strongest daily tips, picked by our analysts.", text(locked, R.id.subInfo));

        // A click on the locked card's ln_error area must start BuySubActivity and pass the page's
        // type 11 as the "type" extra.
        locked.findViewById(R.id.ln_error).performClick();
        Intent buy = nextStarted(main);
        assertEquals(BuySubActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(11, buy.getIntExtra("type", 0));
    }

    @Test
    public void subscribedTabListsItsTipsAndNotice() throws IOException {
        int id = signIn("wes@mail.example");
        // The subscription purchase is posted before launch, so the type-13 page on tab 4 opens
        // with its tips instead of the locked card.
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
        // Tab 2 holds the paid page, type 15. Its first card is unbought, so the guess text is a
        // prompt, the price is 5 and the rate is hidden.
        View page = page(main, 2, 15);
        View card = card(page, 0);
        assertEquals("Touch here buy it, and see our guess!", text(card, R.id.tx_guess));
        assertEquals("5", text(card, R.id.tx_credit));
        assertEquals(View.GONE, card.findViewById(R.id.tx_rate).getVisibility());

        // The first tap comes with no credit, so the purchase is refused with the toast and the
        // guess stays hidden.
        card.findViewById(R.id.ln_content).performClick();
        settle();
        assertEquals("Kredi Yetersiz", toast());
        assertEquals("Touch here buy it, and see our guess!", text(card, R.id.tx_guess));

        // Adds 7 credits through a method-0 purchase. Buying the 5-credit tip then leaves 0 + 7 -
        // 5 = 2, which is checked both in the stored preferences and in a fresh login answer.
        post("user/addPurchase.php", "{user_id: " + id + ", method: 0, quantity: 7}");
        card.findViewById(R.id.ln_content).performClick();
        settle();
        // The card that was tapped updates in place, with no rebind needed.
        assertEquals("2 & Under 3.5", text(card, R.id.tx_guess));
        assertEquals(2, App.getPreferences().getInt("credit", 0));
        assertEquals(2, login("xia@mail.example").get("credit").getAsInt());

        // Binding position 0 again on a new holder must still show it as bought: the guess is
        // open, the price area is gone and the rate is visible. The second tip keeps its price.
        View again = card(page, 0);
        assertEquals("2 & Under 3.5", text(again, R.id.tx_guess));
        assertEquals(View.GONE, again.findViewById(R.id.ln_credit).getVisibility());
        assertTrue(again.findViewById(R.id.tx_rate).getVisibility() == View.VISIBLE);
        assertFalse(card(page, 1).findViewById(R.id.ln_credit).getVisibility() == View.GONE);
    }

    @Test
    public void pageWhoseViewIsMadeAgainListsItsTipsAgain() throws IOException {
        signIn("zed@mail.example");
        MainActivity main = launchMain();
        Fragment free = fragment(main, 10);
        // Detach and attach destroy and rebuild the fragment's view. After settle, the new view
        // must hide its loading area and list the three tips again.
        main.getSupportFragmentManager().beginTransaction().detach(free).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(free).commitNow();
        settle();
        assertEquals(View.GONE, free.getView().findViewById(R.id.ln_loading).getVisibility());
        assertEquals(3, count(free.getView()));
    }

    @Test
    public void failedAnswerEndsLoadingAndAMalformedOneSparesALeftPage() throws IOException {
        signIn("amy@mail.example");
        MainActivity main = launchMain();
        // With "matches" taken out of backend.data, the paid page's request fails. The page must
        // then hide its loading area and toast a message that starts with "Error: ".
        JsonElement matches = backend.data.remove("matches");
        View page = page(main, 2, 15);
        assertEquals(View.GONE, page.findViewById(R.id.ln_loading).getVisibility());
        assertTrue(toast().startsWith("Error: "));

        // The data is put back with one extra entry whose id is the string 'x'. This is the
        // malformed answer that the late, already removed page receives.
        matches.getAsJsonArray().add(JsonParser.parseString("{id: 'x', type: 10}"));
        backend.data.add("matches", matches);
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects an uncaught exception from any thread instead of letting it end the run. The
        // finally block puts the earlier handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            FreeFragment left = FreeFragment.newInstance(10);
            // Both transactions run inside synchronized(backend), so any backend code that locks
            // the same object waits until the fragment has already been removed.
            synchronized (backend) {
                main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
                main.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
            }
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Null means the answer reached the removed page without throwing.
        assertNull(crash[0]);
    }

    @Test
    public void reboundCardLosesLockedHeightAndUnboughtLook() throws IOException {
        signIn("bea@mail.example");
        // The preferences are written before launchMain, so the screen starts with strNum 1 and
        // str0 152 already stored.
        App.getPreferences().edit().putInt("strNum", 1).putInt("str0", 152).apply();
        MainActivity main = launchMain();
        RecyclerView list = page(main, 2, 15).findViewById(R.id.match_list);
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        // One holder is bound to position 0 and then to position 1. Anything the first bind set
        // must be undone, so the guess shows its own "1", not white text or a guess background.
        list.getAdapter().bindViewHolder(card, 1);
        TextView guess = card.itemView.findViewById(R.id.tx_guess);
        assertEquals("1", guess.getText().toString());
        assertNotEquals(Color.WHITE, guess.getCurrentTextColor());
        assertNull(card.itemView.findViewById(R.id.ln_guess).getBackground());

        ArrayList<MatchModel> rows = new ArrayList<>();
        // Row 0 has blank texts and row 1 is a full tip, and both have 11 in the same constructor
        // slot.
        rows.add(new MatchModel(1, "", "", "", "", "", 0, 11, 0, 0, 0, "-", "-"));
        rows.add(new MatchModel(111, "Eagles SC", "Mountain FC", "2", "2.40", "2026-12-20 21:00:00", 1, 11, 0, 0, 0, "-", "-"));
        MatchesAdapter adapter = new MatchesAdapter(main, rows, main);
        MyViewHolder locked = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(locked, 0);
        // The same holder is bound to row 0 and then to row 1. After that, ln_main must be back at
        // WRAP_CONTENT, not at the height that row 0 set.
        adapter.bindViewHolder(locked, 1);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, locked.itemView.findViewById(R.id.ln_main).getLayoutParams().height);
    }
}
