/*
 * Shows a message in a title-less dialog whose OK button acts by type. Type 0 makes the message
 * blocking, 2 opens a link, and any other value just closes it.
 */
package com.app.tipsryze.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tipsryze.R;

public class DialogMessage extends Dialog {
    public Activity activity;
    public Dialog dialog;
    String message,url;
    /**
     * With 0, the close icon is hidden and OK ends the process. With 2, OK opens url when it is
     * not empty. Any other value makes OK only dismiss.
     */
    int type;
    Button ok;
    TextView tv_message;
    ImageView close;
    public DialogMessage(Activity activity,String message,int type,String url) {
        super(activity);
        this.activity = activity;
        this.message=message;
        this.type=type;
        this.url=url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_message);
        ok=findViewById(R.id.ratebt);
        close=findViewById(R.id.closebt);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });
        // With type 0 the only visible way out is OK, which exits the app.
        if (type==0){
            close.setVisibility(View.INVISIBLE);
        }

        tv_message=findViewById(R.id.tv_message);
        tv_message.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type==0){
                    // System.exit(0) ends the whole process, not just this dialog or its activity.
                    System.exit(0);
                }else if (type==2){

                    // An empty url falls back to a plain dismiss. For type 2, url must not be
                    // null, since length() is called on it.
                    if (url.length()>0){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url
                                ));

                        activity.startActivity(browserIntent);
                        dismiss();

                    }
                    else {
                        dismiss();
                    }
                }
                else{
                    dismiss();
                }
            }
        });

    }
}
