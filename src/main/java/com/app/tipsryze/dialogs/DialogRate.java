/*
 * Asks the user for a star rating and sets preference key isRate to 1 whichever button is used,
 * marking the prompt as answered. A rating above three sends the user to this package's store
 * listing, and lower ratings just close the dialog.
 */
package com.app.tipsryze.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.willy.ratingbar.ScaleRatingBar;

public class DialogRate extends Dialog {
    public Activity activity;
    public Dialog dialog;
    ScaleRatingBar ratingBar;
    Button rate;
    ImageView close;
    LinearLayout ln_1,ln_2,ln_3,ln_4;
    public DialogRate(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_rate);
        ratingBar=findViewById(R.id.simpleRatingBar);
        rate=findViewById(R.id.ratebt);
        close=findViewById(R.id.closebt);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also sets isRate to 1, the same as rating, so a dismissed prompt counts
                // as handled.
                App.getPreferences().edit().putInt("isRate",1).apply();

                dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The test is strictly above 3, so a rating of exactly 3 takes the else branch and
               // never opens the store.
               if (ratingBar.getRating()>3) {
                   dismiss();
                   Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                   // NO_HISTORY keeps the store page out of the back stack once it is left, and
                   // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
                   goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                           Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                           Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                   // The market: scheme needs an app that handles it. Without one,
                   // ActivityNotFoundException is thrown and the same listing opens as a web page
                   // instead.
                   try {
                       activity.startActivity(goToMarket);
                   } catch (ActivityNotFoundException e) {
                       activity.startActivity(new Intent(Intent.ACTION_VIEW,
                               Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                   }


                   // Written after either the store or the web page was launched.
                   App.getPreferences().edit().putInt("isRate",1).apply();

               }else{


                   App.getPreferences().edit().putInt("isRate",1).apply();
                   dismiss();

               }



            }
        });
    }
}
