/*
 * Binds one MatchModel to a tip card in a RecyclerView row and handles the card's buy and
 * subscribe taps. setData first clears the styling that a recycled card may still carry. It then
 * picks a layout from the history flag and the numeric type. History rows show the tip with a tier
 * label. Among live rows, types 11 to 14 with id 1 become a fixed-height subscription promo, and
 * type 15 rows reveal the tip only when its id is in the bought list that getMatches loads from
 * shared preferences. Tapping a type 15 card posts a purchase, and on success shows the tip and
 * records the id with addMatch, while tapping the promo panel opens BuySubActivity.
 */
package com.app.tipsryze.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.activities.BuySubActivity;
import com.app.tipsryze.models.BaseResponse;
import com.app.tipsryze.models.MatchModel;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the row's child views plus the bought-ids list that decides whether a type 15 tip is shown
 * or sold. The bought list is stored in shared preferences, so every holder reads and extends the
 * same list.
 */
public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Used for color resources and for the toast shown when a purchase is refused.
     */
    Context context;
    /**
     * Needed both to post purchase results back onto the UI thread and to start BuySubActivity
     * from the promo panel.
     */
    Activity activity;
    TextView tx_home;
    TextView tx_away;
    TextView tx_guess;
    TextView tx_rate;
    TextView tx_status;
    TextView tx_hour;
    TextView tx_date;
    /**
     * Panel with the match details and tip; setData shows it for real matches and hides it for
     * promo rows.
     */
    LinearLayout ln_content;
    /**
     * Promo panel that takes the card's place for locked subscription rows; its click listener
     * opens the subscription screen.
     */
    LinearLayout ln_error;
    /**
     * Strip behind the tip text; it is turned red only for unbought type 15 tips and cleared at
     * the start of each bind.
     */
    LinearLayout guess;
    /**
     * Card root whose height is fixed at 700 for promo rows and set back to wrap content at the
     * start of each bind.
     */
    LinearLayout main;
    /**
     * pOdd, pRate and pInfo are the promo panel's headline texts, filled with per-tier wording.
     */
    TextView pOdd;
    TextView pRate;
    TextView pInfo;
    /**
     * Price panel, shown only while a type 15 tip is unbought; credit holds the price in credits.
     */
    LinearLayout ln_credit;
    TextView credit;
    /**
     * Tier label shown on history rows, where the ftb icon is hidden instead.
     */
    TextView category;
    TextView score;
    ImageView ftb;
    LinearLayout ln_sub;
    /**
     * Bought match ids, rebuilt from preferences by getMatches on each type 15 bind; it stays null
     * until the first such call.
     */
    ArrayList<Integer> mIDs;
    /**
     * Mirrors the preference counter strNum; both methods that use it read it back from
     * preferences first instead of trusting the in-memory value.
     */
    int numBought = 0;

    /**
     * Promo description text, filled from a per-tier preference key with a built-in fallback.
     */
    TextView subInfo;

    /**
     * Looks up every child view once, so setData can rebind a recycled row without further
     * findViewById calls. It also keeps the context and activity for resources, toasts, threading
     * and navigation.
     */
    public MyViewHolder(View itemView, Context context, Activity activity) {
        super(itemView);
        this.context = context;
        this.activity = activity;
        tx_home = itemView.findViewById(R.id.tx_home);
        tx_away = itemView.findViewById(R.id.tx_away);
        tx_guess = itemView.findViewById(R.id.tx_guess);
        tx_rate = itemView.findViewById(R.id.tx_rate);
        tx_status = itemView.findViewById(R.id.tx_status);
        tx_hour = itemView.findViewById(R.id.tx_hour);
        tx_date = itemView.findViewById(R.id.tx_date);
        ln_content = itemView.findViewById(R.id.ln_content);
        ln_error = itemView.findViewById(R.id.ln_error);
        guess = itemView.findViewById(R.id.ln_guess);
        main = itemView.findViewById(R.id.ln_main);
        pOdd = itemView.findViewById(R.id.pre_odd);
        pRate = itemView.findViewById(R.id.preRate);
        pInfo = itemView.findViewById(R.id.tx_binfo);
        ln_credit = itemView.findViewById(R.id.ln_credit);
        credit = itemView.findViewById(R.id.tx_credit);
        category = itemView.findViewById(R.id.tv_category);
        score = itemView.findViewById(R.id.tv_score);
        ftb = itemView.findViewById(R.id.ftb);
        ln_sub = itemView.findViewById(R.id.ln_buybt);
        subInfo = itemView.findViewById(R.id.subInfo);

    }

    /**
     * Rebinds the whole card for matchModel and replaces both click listeners so they capture this
     * model. A null model leaves the card exactly as it was.
     */
    public void setData(final MatchModel matchModel, int pos) {
        if (matchModel != null) {
            // A recycled card may still have a locked card's height or an unbought tip's look.
            main.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Undoes the red strip, white text and shadow of the unbought type 15 look, restores
            // the rate and hides the price panel. Each branch below can therefore assume the
            // default look.
            guess.setBackgroundResource(Resources.ID_NULL);
            tx_guess.setTextColor(itemView.getResources().getColor(R.color.golden_light_drawer));
            tx_guess.setShadowLayer(0, 0, 0, 0);
            tx_rate.setVisibility(View.VISIBLE);
            ln_credit.setVisibility(View.GONE);
            // Sets the status up front for every row: won_status 0, 1 and 2 map to waiting, won
            // and lost. Any other value keeps the text the recycled view already had.
            switch (matchModel.getWon_status()) {
                case 0:
                    tx_status.setText("Waiting.");
                    break;
                case 1:
                    tx_status.setText("WON");
                    break;
                case 2:
                    tx_status.setText("Lose");
                    break;
            }
            // A history value of 0 selects the live layout keyed by type; any nonzero value takes
            // the archive layout in the else branch.
            if (matchModel.getHistory() == 0) {
                //bunlar history degil.
                switch (matchModel.getType()) {
                    // Type 10 is always shown in full, with no lock and no price.
                    case 10:
                        score.setText("" + matchModel.getMs());
                        switch (matchModel.getWon_status()) {
                            case 0:
                                tx_status.setText("Waiting.");
                                break;
                            case 1:
                                tx_status.setText("WON");
                                break;
                            case 2:
                                tx_status.setText("Lose");
                                break;
                        }
                        tx_home.setText(matchModel.getHome());
                        tx_away.setText(matchModel.getAway());

                        ln_content.setVisibility(View.VISIBLE);
                        ln_error.setVisibility(View.GONE);

                        tx_guess.setText(matchModel.getGuess());
                        tx_rate.setText(matchModel.getRate() + "");

                        // The date is expected as a date and a time separated by one space, like
                        // YYYY-MM-DD hh:mm:ss. Input with no space, a time shorter than five
                        // characters or a date without three dash parts throws here.
                        if (matchModel.getDate() != null) {

                            String[] strings = matchModel.getDate().split(" ");
                            // Keeps hh:mm, the first five characters of the time part.
                            tx_hour.setText(strings[1].substring(0, 5));
                            tx_date.setText(strings[0]);
                            String[] dateSplitted = strings[0].split("-");
                            // Reorders the dash parts so YYYY-MM-DD displays as DD.MM.YYYY,
                            // replacing the raw date set just above.
                            tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                        }

                        tx_home.setSelected(true);
                        tx_away.setSelected(true);
                        ftb.setVisibility(View.VISIBLE);
                        category.setVisibility(View.GONE);
                        break;
                    case 11:
                        score.setText("" + matchModel.getMs());
                        // For types 11 to 14, an id of 1 marks the row as a placeholder that
                        // advertises the subscription instead of showing a match.
                        if (matchModel.getId() == 1) {
                            ln_content.setVisibility(View.GONE);
                            ln_error.setVisibility(View.VISIBLE);
                            // Reads the promo text from preference key sub1info and falls back to
                            // the built-in sentence when the key is absent. Types 12 and 13 read
                            // sub2info and sub3info the same way.
                            subInfo.setText(App.getPreferences().getString("sub1info", "With our special betting strategy, our subscribers earn 100% every day. Subscribe to become rich in a short time. 24-hour money back guarantee."));
                            // The height 700 is in pixels; the wrap-content reset at the top of
                            // setData returns a reused card to its normal height.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
                            main.setLayoutParams(params);
                            pOdd.setText("+1000 Daily Odds");
                            pRate.setText("%97 Win Rate");
                            pInfo.setText("Click To Buy VIP");
                        } else {
                            tx_home.setText(matchModel.getHome());
                            tx_away.setText(matchModel.getAway());

                            ln_content.setVisibility(View.VISIBLE);
                            ln_error.setVisibility(View.GONE);

                            tx_guess.setText(matchModel.getGuess());
                            tx_rate.setText(matchModel.getRate() + "");
                            switch (matchModel.getWon_status()) {
                                case 0:
                                    tx_status.setText("Waiting.");
                                    break;
                                case 1:
                                    tx_status.setText("WON");
                                    break;
                                case 2:
                                    tx_status.setText("Lose");
                                    break;
                            }
                            if (matchModel.getDate() != null) {
                                String[] strings = matchModel.getDate().split(" ");
                                tx_hour.setText(strings[1].substring(0, 5));
                                tx_date.setText(strings[0]);
                                String[] dateSplitted = strings[0].split("-");
                                tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                            }
                            tx_home.setSelected(true);
                            tx_away.setSelected(true);

                        }
                        ftb.setVisibility(View.VISIBLE);
                        category.setVisibility(View.GONE);
                        break;
                    case 12:
                        score.setText("" + matchModel.getMs());
                        // Same lock rule as type 11, with Elite wording and its own preference
                        // key.
                        if (matchModel.getId() == 1) {
                            ln_content.setVisibility(View.GONE);
                            ln_error.setVisibility(View.VISIBLE);
                            subInfo.setText(App.getPreferences().getString("sub2info", "With our special betting strategy, our subscribers earn 100% every day. Subscribe to become rich in a short time. 24-hour money back guarantee."));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
                            main.setLayoutParams(params);
                            pOdd.setText("+750 Daily Odds");
                            pRate.setText("%95 Win Rate");
                            pInfo.setText("Click To Buy Elite");
                        } else {
                            tx_home.setText(matchModel.getHome());
                            tx_away.setText(matchModel.getAway());

                            ln_content.setVisibility(View.VISIBLE);
                            ln_error.setVisibility(View.GONE);

                            tx_guess.setText(matchModel.getGuess());
                            tx_rate.setText(matchModel.getRate() + "");
                            switch (matchModel.getWon_status()) {
                                case 0:
                                    tx_status.setText("Waiting.");
                                    break;
                                case 1:
                                    tx_status.setText("WON");
                                    break;
                                case 2:
                                    tx_status.setText("Lose");
                                    break;
                            }
                            if (matchModel.getDate() != null) {
                                String[] strings = matchModel.getDate().split(" ");
                                tx_hour.setText(strings[1].substring(0, 5));
                                tx_date.setText(strings[0]);
                                String[] dateSplitted = strings[0].split("-");
                                tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                            }
                            tx_home.setSelected(true);
                            tx_away.setSelected(true);
                        }
                        ftb.setVisibility(View.VISIBLE);
                        category.setVisibility(View.GONE);
                        break;
                    case 13:
                        score.setText("" + matchModel.getMs());
                        // Same lock rule, with HT/FT wording and the sub3info key.
                        if (matchModel.getId() == 1) {
                            ln_content.setVisibility(View.GONE);
                            ln_error.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
                            subInfo.setText(App.getPreferences().getString("sub3info", "With our special betting strategy, our subscribers earn 100% every day. Subscribe to become rich in a short time. 24-hour money back guarantee."));
                            main.setLayoutParams(params);
                            pOdd.setText("+1000 Daily Odds");
                            pRate.setText("%99 Win Rate");
                            // Only the HT/FT promo sets the info text to 12sp.
                            pInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            pInfo.setText("Click To Buy HT/FT");
                        } else {
                            tx_home.setText(matchModel.getHome());
                            tx_away.setText(matchModel.getAway());

                            ln_content.setVisibility(View.VISIBLE);
                            ln_error.setVisibility(View.GONE);

                            tx_guess.setText(matchModel.getGuess());
                            tx_rate.setText(matchModel.getRate() + "");
                            switch (matchModel.getWon_status()) {
                                case 0:
                                    tx_status.setText("Waiting.");
                                    break;
                                case 1:
                                    tx_status.setText("WON");
                                    break;
                                case 2:
                                    tx_status.setText("Lose");
                                    break;
                            }
                            if (matchModel.getDate() != null) {
                                String[] strings = matchModel.getDate().split(" ");
                                tx_hour.setText(strings[1].substring(0, 5));
                                tx_date.setText(strings[0]);
                                String[] dateSplitted = strings[0].split("-");
                                tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                            }
                            tx_home.setSelected(true);
                            tx_away.setSelected(true);
                        }

                        // Unlike the other live types, type 13 leaves ftb and category as they
                        // were.
                        break;
                    case 14:
                        score.setText("" + matchModel.getMs());
                        // Same lock rule with Premium wording; unlike types 11 to 13, this promo
                        // leaves subInfo unchanged.
                        if (matchModel.getId() == 1) {
                            ln_content.setVisibility(View.GONE);
                            ln_error.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
                            main.setLayoutParams(params);
                            pOdd.setText("+250 Daily Odds");
                            pRate.setText("%97 Win Rate");
                            pInfo.setText("BUY PREMIUM");
                        } else {
                            tx_home.setText(matchModel.getHome());
                            tx_away.setText(matchModel.getAway());

                            ln_content.setVisibility(View.VISIBLE);
                            ln_error.setVisibility(View.GONE);

                            tx_guess.setText(matchModel.getGuess());
                            tx_rate.setText(matchModel.getRate() + "");
                            switch (matchModel.getWon_status()) {
                                case 0:
                                    tx_status.setText("Waiting.");
                                    break;
                                case 1:
                                    tx_status.setText("WON");
                                    break;
                                case 2:
                                    tx_status.setText("Lose");
                                    break;
                            }
                            if (matchModel.getDate() != null) {

                                String[] strings = matchModel.getDate().split(" ");
                                tx_hour.setText(strings[1].substring(0, 5));
                                tx_date.setText(strings[0]);
                                String[] dateSplitted = strings[0].split("-");
                                tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                            }
                            tx_home.setSelected(true);
                            tx_away.setSelected(true);
                        }
                        ftb.setVisibility(View.VISIBLE);
                        category.setVisibility(View.GONE);
                        break;
                    // Type 15 tips are sold one at a time for credits. The tip is shown only when
                    // this device's bought list contains the match id.
                    case 15:
                        score.setText("" + matchModel.getMs());
                        // Reloads mIDs from preferences on every bind, so an id recorded by any
                        // holder's addMatch is seen here.
                        getMatches();
                        // The int id is boxed and compared by value against the stored Integers.
                        if (mIDs.contains(matchModel.getId())) {
                            ln_credit.setVisibility(View.GONE);
                            tx_rate.setVisibility(View.VISIBLE);
                            tx_home.setText(matchModel.getHome());
                            tx_away.setText(matchModel.getAway());

                            switch (matchModel.getWon_status()) {
                                case 0:
                                    tx_status.setText("Waiting.");
                                    break;
                                case 1:
                                    tx_status.setText("WON");
                                    break;
                                case 2:
                                    tx_status.setText("Lose");
                                    break;
                            }

                            ln_content.setVisibility(View.VISIBLE);
                            ln_error.setVisibility(View.GONE);
                            tx_guess.setText(matchModel.getGuess());
                            tx_rate.setText(matchModel.getRate() + "");

                            if (matchModel.getDate() != null) {

                                String[] strings = matchModel.getDate().split(" ");
                                tx_hour.setText(strings[1].substring(0, 5));
                                tx_date.setText(strings[0]);
                                String[] dateSplitted = strings[0].split("-");
                                tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                            }
                            tx_home.setSelected(true);
                            tx_away.setSelected(true);

                        } else {
                            // Unbought: shows the credit price instead of the rate and puts a buy
                            // prompt where the tip would be.
                            ln_credit.setVisibility(View.VISIBLE);
                            credit.setText("" + matchModel.getCredit());
                            tx_rate.setVisibility(View.GONE);
                            tx_home.setText(matchModel.getHome());
                            tx_away.setText(matchModel.getAway());

                            ln_content.setVisibility(View.VISIBLE);
                            ln_error.setVisibility(View.GONE);

                            // These red, white and shadow settings are what the reset at the top
                            // of setData clears on the next bind.
                            guess.setBackgroundResource(R.drawable.round_bottom_left_red);
                            tx_guess.setText("Touch here buy it, and see our guess!");
                            tx_guess.setTextColor(Color.WHITE);
                            tx_guess.setShadowLayer(2, 1, 1, Color.BLACK);
                            tx_guess.setSelected(true);
                            tx_rate.setText(matchModel.getRate() + "");

                            if (matchModel.getDate() != null) {
                                String[] strings = matchModel.getDate().split(" ");
                                tx_hour.setText(strings[1].substring(0, 5));
                                tx_date.setText(strings[0]);
                                String[] dateSplitted = strings[0].split("-");
                                tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );
                            }

                            tx_home.setSelected(true);
                            tx_away.setSelected(true);
                        }
                        ftb.setVisibility(View.VISIBLE);
                        category.setVisibility(View.GONE);
                        break;
                    // Type 16 is shown in full like type 10, and additionally colors the status
                    // green-yellow.
                    case 16:
                        score.setText("" + matchModel.getMs());
                        tx_home.setText(matchModel.getHome());
                        tx_away.setText(matchModel.getAway());

                        ln_content.setVisibility(View.VISIBLE);
                        ln_error.setVisibility(View.GONE);
                        tx_guess.setText(matchModel.getGuess());
                        tx_rate.setText(matchModel.getRate() + "");
                        switch (matchModel.getWon_status()) {
                            case 0:
                                tx_status.setText("Waiting.");
                                break;
                            case 1:
                                tx_status.setText("WON");
                                break;
                            case 2:
                                tx_status.setText("Lose");
                                break;
                        }
                        if (matchModel.getDate() != null) {

                            String[] strings = matchModel.getDate().split(" ");
                            tx_hour.setText(strings[1].substring(0, 5));
                            tx_date.setText(strings[0]);
                            String[] dateSplitted = strings[0].split("-");
                            tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                        }

                        tx_home.setSelected(true);
                        tx_away.setSelected(true);
                        tx_status.setTextColor(context.getResources().getColor(R.color.greenYellow));

                        ftb.setVisibility(View.VISIBLE);
                        category.setVisibility(View.GONE);
                        break;

                }
                // Runs after the type switch, so an unsettled row reads as waiting whatever its
                // type.
                if (matchModel.getWon_status() == 0) {
                    tx_status.setText("Waiting.");
                }
            } else {
                // Archive rows show the tip with no lock or price whatever the type, and swap the
                // football icon for a tier label.
                score.setText("" + matchModel.getMs());
                tx_home.setText(matchModel.getHome());
                tx_away.setText(matchModel.getAway());

                ln_content.setVisibility(View.VISIBLE);
                ln_error.setVisibility(View.GONE);

                tx_guess.setText(matchModel.getGuess());
                tx_rate.setText(matchModel.getRate() + "");
                ftb.setVisibility(View.GONE);
                category.setVisibility(View.VISIBLE);
                // Types 10 to 15 map to tier labels; type 16 or any other value keeps the label's
                // previous text.
                switch (matchModel.getType()) {
                    case 10:
                        category.setText("Free");
                        break;
                    case 11:
                        category.setText("VIP");
                        break;
                    case 12:
                        category.setText("Elite");
                        break;
                    case 13:
                        category.setText("HT/FT");
                        break;
                    case 14:
                        category.setText("Premium");
                        break;
                    case 15:
                        category.setText("Paid");
                        break;
                }
                switch (matchModel.getWon_status()) {
                    case 0:
                        tx_status.setText("Waiting.");
                        break;
                    case 1:
                        tx_status.setText("WON");
                        break;
                    case 2:
                        tx_status.setText("Lose");
                        break;
                }

                if (matchModel.getDate() != null) {
                    String[] strings = matchModel.getDate().split(" ");
                    tx_hour.setText(strings[1].substring(0, 5));
                    tx_date.setText(strings[0]);
                    String[] dateSplitted = strings[0].split("-");
                    tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );
                }
                tx_home.setSelected(true);
                tx_away.setSelected(true);
                // Archive rows always color the status green-yellow, like live type 16.
                tx_status.setTextColor(context.getResources().getColor(R.color.greenYellow));
            }
            // Only type 15 rows act on this tap; for every other type the listener does nothing.
            ln_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (matchModel.getType() == 15) {
                        // Sends the match id and the saved user_id as a JSON POST to
                        // user/buyMatch.php; user_id is 0 when none is saved.
                        final HttpClient client = new HttpClient();
                        JsonObject data = new JsonObject();
                        data.addProperty("match_id", matchModel.getId());
                        data.addProperty("user_id", App.getPreferences().getInt("user_id", 0));
                        Call call = client.newCall(client.execute("user/buyMatch.php", RequestBody.create(Constants.JSON, data.toString()), Constants.METHOD.POST));
                        // enqueue runs the request off the main thread, and the callbacks arrive
                        // on an OkHttp worker thread. Any view change below must therefore go
                        // through runOnUiThread.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure is only logged, and the card stays in its
                                // unbought look.
                                Log.e("", "Error: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A response body can be read only once, so it is kept in a string
                                // for both logging and parsing.
                                String responseBody = response.body().string();
                                Log.d("", ">" + responseBody);
                                final Gson gson = new Gson();
                                try {
                                    Log.d("", responseBody);
                                    // Parsing happens inside the try, so a body that is not valid
                                    // JSON for BaseResponse ends in the empty catch and changes
                                    // nothing.
                                    final BaseResponse baseResponse = gson.fromJson(responseBody, BaseResponse.class);
                                    // A response without a success field leaves the card and the
                                    // stored credit untouched.
                                    if (baseResponse.getSuccess() != null) {
                                        // Switches to the UI thread, because views may only be
                                        // changed there.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (baseResponse.getSuccess()) {
                                                    // Stores the credit balance returned by the server
                                                    // under the credit preference key.
                                                    App.getPreferences().edit().putInt("credit", baseResponse.getCredit()).apply();
                                                    // Redraws the card like the bought branch of
                                                    // setData: the price panel is hidden and the rate
                                                    // and tip are shown.
                                                    ln_credit.setVisibility(View.GONE);
                                                    tx_rate.setVisibility(View.VISIBLE);
                                                    tx_home.setText(matchModel.getHome());
                                                    tx_away.setText(matchModel.getAway());

                                                    ln_content.setVisibility(View.VISIBLE);
                                                    ln_error.setVisibility(View.GONE);
                                                    tx_guess.setText(matchModel.getGuess());
                                                    tx_rate.setText(matchModel.getRate() + "");

                                                    if (matchModel.getDate() != null) {

                                                        String[] strings = matchModel.getDate().split(" ");
                                                        tx_hour.setText(strings[1].substring(0, 5));
                                                        tx_date.setText(strings[0]);
                                                        String[] dateSplitted = strings[0].split("-");
                                                        tx_date.setText(dateSplitted[2]+ "." + dateSplitted[1] + "." + dateSplitted[0] );

                                                    }
                                                    tx_home.setSelected(true);
                                                    tx_away.setSelected(true);
                                                    // Records the id, so later binds find it through
                                                    // getMatches and show the tip without another
                                                    // purchase.
                                                    addMatch(matchModel.getId());
                                                } else {
                                                    // A success value of false shows a short toast and
                                                    // leaves the card locked.
                                                    Toast.makeText(context, "Kredi Yetersiz", Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                        });
                                    }


                                } catch (Exception e) {

                                }

                            }
                        });
                    }
                }
            });
            // Set on every row, but the panel is only visible on promo rows. It passes the row's
            // type code as the extra type.
            ln_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BuySubActivity.class);
                    intent.putExtra("type", matchModel.getType());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Required by View.OnClickListener but empty; the card's taps are handled by the listeners set
     * in setData.
     */
    @Override
    public void onClick(View view) {

    }

    // Appends a purchased match id to the list kept in preferences
    public void addMatch(int matchId) {
        // strNum is both the count and the next free index. With strNum 2, the id goes to str2 and
        // strNum becomes 3.
        numBought = App.getPreferences().getInt("strNum", 0);
        // Ids are not checked for duplicates; a repeated id is stored again, and contains still
        // finds it.
        App.getPreferences().edit().putInt("str" + (numBought), matchId).apply();
        numBought = numBought + 1;
        // The counter is written after the entry, so a reader that sees the new count also finds
        // the new key.
        App.getPreferences().edit().putInt("strNum", numBought).apply();
    }

    // Loads the purchased match ids from preferences into mIDs
    public void getMatches() {
        // Builds a fresh list on each call. With strNum 3 it reads str0, str1 and str2, and a
        // missing key reads as 0.
        mIDs = new ArrayList<>();
        numBought = App.getPreferences().getInt("strNum", 0);
        for (int i = 0; i < numBought; i++) {
            mIDs.add(App.getPreferences().getInt("str" + i, 0));
        }
    }

}
