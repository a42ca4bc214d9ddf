/*
 * Offers four purchase options for one subscription kind named by type, and records the choice by
 * calling BuySubActivity.setType with an index from 0 to 3 before closing. The options stay hidden
 * behind a progress bar until prices are known. A PriceModel passed in reveals them at once;
 * otherwise getPriceDetails fetches one from the server. The fetch runs on an OkHttp background
 * thread and posts the label updates back through the activity's UI thread.
 */
package com.app.tipsryze.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tipsryze.R;
import com.app.tipsryze.activities.BuySubActivity;
import com.app.tipsryze.models.PriceModel;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DialogBuy extends Dialog {
    public Activity activity;
    public Dialog dialog;
    LinearLayout ln_1,ln_2,ln_3,ln_4,ln_root;
    /**
     * Forms the title "Buy <type>". It gets prices appended only when it is exactly "VIP",
     * "HT/FT", "Elite" or "All Subs".
     */
    String type;
    PriceModel priceModel;
    TextView tv_type,tv_1,tv_2,tv_3,tv_4;
    ProgressBar progressBar;
    int subID;
    public DialogBuy(Activity activity,String type,int subID,PriceModel priceModel) {
        super(activity);
        this.activity = activity;
        this.type=type;
        this.subID=subID;
        this.priceModel=priceModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.sub_dialog);


        tv_type=findViewById(R.id.tv_type);
        tv_type.setText("Buy "+type);
        ln_1=findViewById(R.id.ln_1);
        ln_2=findViewById(R.id.ln_2);
        ln_3=findViewById(R.id.ln_3);
        ln_4=findViewById(R.id.ln_4);
        tv_1=findViewById(R.id.tv_month_one);
        tv_2=findViewById(R.id.tv_month_two);
        tv_3=findViewById(R.id.tv_month_three);
        tv_4=findViewById(R.id.tv_month_four);
        ln_root=findViewById(R.id.ln_root);
        progressBar=findViewById(R.id.progress);
        // Indexes 0 to 3 follow the four rows in order, and getPriceDetails labels those same rows
        // with the _1, _3, _6 and _12 prices of the chosen kind.
        ln_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BuySubActivity.setType(0);
                dismiss();
            }
        });

        ln_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuySubActivity.setType(1);
                dismiss();
            }
        });

        ln_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BuySubActivity.setType(2);
                dismiss();
            }
        });

        ln_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuySubActivity.setType(3);
                dismiss();
            }
        });

        // The rows are hidden first so no option can be tapped before the branch below settles.
        // When priceModel was passed in, the rows show their layout text only, because prices are
        // appended only on the fetch path.
        ln_root.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (priceModel==null){
            getPriceDetails();

        }else{
            ln_root.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Posts an empty JSON object to priceData.js and parses the reply into the priceModel field,
     * which was null until now.
     */
    private void getPriceDetails(){

        HttpClient httpClient=new HttpClient();
        String endPoint="priceData.js";
        JsonObject jsonObject=new JsonObject();

        RequestBody body=RequestBody.create(Constants.JSON,jsonObject.toString());
        Call call=httpClient.newCall(httpClient.execute(endPoint,body, Constants.METHOD.POST));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, so the progress bar stays and the options
                // remain hidden.
                Log.e("","Error: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads and closes the body, so it is taken once and reused for both
                // logging and parsing.
                final String responseString=  response.body().string();
                Log.d("",">"+responseString);
                Gson gson=new Gson();


                Log.d("",responseString);
                try {
                    // A parse error is caught below and only printed, which leaves the dialog in
                    // its loading state.
                    priceModel=gson.fromJson(responseString, PriceModel.class);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each branch appends the price in brackets to the row's current text,
                            // so a row reading X becomes "X  (p)" with two spaces. An unknown type
                            // leaves the rows unchanged.
                            if (type.equals("VIP")){
                                tv_1.setText(tv_1.getText()+"  ("+priceModel.getSubvip_1()+")");
                                tv_2.setText(tv_2.getText()+"  ("+priceModel.getSubvip_3()+")");
                                tv_3.setText(tv_3.getText()+"  ("+priceModel.getSubvip_6()+")");
                                tv_4.setText(tv_4.getText()+"  ("+priceModel.getSubvip_12()+")");
                            }
                            else if (type.equals("HT/FT")){
                                tv_1.setText(tv_1.getText()+"  ("+priceModel.getSubunder_1()+")");
                                tv_2.setText(tv_2.getText()+"  ("+priceModel.getSubunder_3()+")");
                                tv_3.setText(tv_3.getText()+"  ("+priceModel.getSubunder_6()+")");
                                tv_4.setText(tv_4.getText()+"  ("+priceModel.getSubunder_12()+")");
                            }
                            else if (type.equals("Elite")){
                                tv_1.setText(tv_1.getText()+"  ("+priceModel.getSubdraw_1()+")");
                                tv_2.setText(tv_2.getText()+"  ("+priceModel.getSubdraw_3()+")");
                                tv_3.setText(tv_3.getText()+"  ("+priceModel.getSubdraw_6()+")");
                                tv_4.setText(tv_4.getText()+"  ("+priceModel.getSubdraw_12()+")");
                            }
                            else if (type.equals("All Subs")){
                                tv_1.setText(tv_1.getText()+"  ("+priceModel.getSuball_1()+")");
                                tv_2.setText(tv_2.getText()+"  ("+priceModel.getSuball_3()+")");
                                tv_3.setText(tv_3.getText()+"  ("+priceModel.getSuball_6()+")");
                                tv_4.setText(tv_4.getText()+"  ("+priceModel.getSuball_12()+")");
                            }
                            // The rows are revealed after the labels change, whatever the type.
                            ln_root.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);



                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }
}
