/*
 * Shows a title-less dialog with a transparent background that summarises the account from values
 * LoginActivity saved to preferences: days left on four subscriptions, the credit balance and the
 * mail. fillTexts reads them when the dialog is created and can be called again to refresh the
 * shown values.
 */
package com.app.tipsryze.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.app.tipsryze.App;
import com.app.tipsryze.R;

public class DialogAccount extends Dialog {
    public Activity activity;
    public Dialog dialog;
    TextView presub,cssub,vipsub,htftsub,coin,cssc,mail;

    public DialogAccount(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before any content is set, which is why
        // setContentView follows it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_account);
        presub=findViewById(R.id.presub);
        cssub=findViewById(R.id.cssub);
        vipsub=findViewById(R.id.subVip);
        htftsub=findViewById(R.id.htftsub);
        coin=findViewById(R.id.coin);
        cssc=findViewById(R.id.cssc);
        mail=findViewById(R.id.mail);

        cssc.setSelected(true);
        fillTexts();




    }

    /**
     * The labels do not follow key order: presub shows sub4left, cssub shows sub3left, vipsub
     * shows sub1left and htftsub shows sub2left. Missing keys show 0 and an empty mail. The views
     * are null until onCreate runs, so call this only after that.
     */
    public void fillTexts(){
        presub.setText(App.getPreferences().getInt("sub4left", 0)+" Days left");
        cssub.setText(App.getPreferences().getInt("sub3left", 0)+" Days left");
        vipsub.setText(App.getPreferences().getInt("sub1left", 0)+" Days left");
        htftsub.setText(App.getPreferences().getInt("sub2left", 0)+" Days left");
        coin.setText(""+App.getPreferences().getInt("credit", 0));
        mail.setText(App.getPreferences().getString("mail", ""));

    }
}
