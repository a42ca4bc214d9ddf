/*
 * Lets the user pick a subscription plan, opens a DialogBuy for it, and when that dialog closes
 * starts a Google Play Billing purchase for one of sixteen subscription SKUs. onCreate builds the
 * SKU list and connects the BillingClient, whose setup callback queries the SKU details and fills
 * each SkuModel and the shared static priceModel with display prices. The static type field
 * carries a choice between the dialog and its dismiss handler: 5996 means nothing is bought, and 0
 * to 3 select one of four SKUs within the plan's group. A finished purchase comes back through
 * onPurchasesUpdated, is posted to the backend by purchaseRequest, and is then consumed and
 * acknowledged if Play has not yet acknowledged it. purchase relies on the details query having
 * already stored SkuDetails in the chosen SkuModel.
 */
package com.app.tipsryze.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.dialogs.DialogBuy;
import com.app.tipsryze.models.BaseResponse;
import com.app.tipsryze.models.PriceModel;
import com.app.tipsryze.models.SkuModel;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registered as the BillingClient's purchase listener through setListener(this) in initBilling, so
 * results of every billing flow launched here arrive in onPurchasesUpdated.
 */
public class BuySubActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener{
    LinearLayout vip, htft, cs, all;
    /**
     * Position matters: purchase(n) picks its SKU by index, so the order set in addSkuIDS is the
     * contract behind every index used by the dismiss handlers.
     */
    ArrayList<SkuModel> skuModels = new ArrayList();
    /**
     * Holds the same ids as skuModels, in the same order; it is the list sent in the SKU details
     * query.
     */
    ArrayList<String> skuList = new ArrayList();
    BillingClient m_BillingClient;
    /**
     * Created in initBilling and shared by every acknowledgePurchase call made in handlePurchase.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    Activity activity;
    /**
     * Static, so one instance is shared by all instances of this activity; the details callback
     * writes prices into it and each DialogBuy receives it.
     */
    public static PriceModel priceModel;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sub);
        // Must run before initBilling, because the connection callback reads skuList when it
        // builds the details query.
        addSkuIDS();
        initBilling();

        // type is static and outlives earlier instances of this activity, so it is reset here so
        // that no leftover choice triggers a purchase when a dialog is dismissed.
        setType(5996);

        vip = findViewById(R.id.sub_vip);
        htft = findViewById(R.id.sub_htft);
        cs = findViewById(R.id.sub_cs);
        all = findViewById(R.id.sub_all);
        back = findViewById(R.id.backBt);
        activity = this;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vip.setOnClickListener(this);
        htft.setOnClickListener(this);
        cs.setOnClickListener(this);
        all.setOnClickListener(this);

        // An intent extra can open a plan dialog straight away: 11, 12 and 13 act like tapping the
        // vip, htft and cs rows; 0, the default, and any other value open nothing.
        int n = getIntent().getIntExtra("type", 0);

        switch (n){
            case 11:
                DialogBuy dialog = new DialogBuy(this, "VIP", 0, priceModel);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The SKU index is the group's base plus type: the VIP group starts at 0,
                        // so type 2 gives purchase(2), which is "subvip_6"; 5996 or any value
                        // outside 0 to 3 buys nothing.
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(0);
                                break;
                            case 1:
                                purchase(1);
                                break;
                            case 2:
                                purchase(2);
                                break;
                            case 3:
                                purchase(3);
                                break;
                        }
                    }
                });

                dialog.show();
                break;
            case 12:
                DialogBuy dialog1 = new DialogBuy(this, "Elite", 1,priceModel);
                dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The dialog titled Elite uses base 4, the subdraw group: type 1 gives
                        // purchase(5), which is "subdraw_3".
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(4);
                                break;
                            case 1:
                                purchase(5);
                                break;
                            case 2:
                                purchase(6);
                                break;
                            case 3:
                                purchase(7);
                                break;
                        }
                    }
                });

                dialog1.show();
                break;
            case 13:
                DialogBuy dialog2 = new DialogBuy(this, "HT/FT", 2,priceModel);
                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The dialog titled HT/FT uses base 8, the subunder group: type 3 gives
                        // purchase(11), which is "subunder_12".
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(8);
                                break;
                            case 1:
                                purchase(9);
                                break;
                            case 2:
                                purchase(10);
                                break;
                            case 3:
                                purchase(11);
                                break;
                        }
                    }
                });

                dialog2.show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sub_vip:
                DialogBuy dialog = new DialogBuy(this, "VIP", 0,priceModel);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(0);
                                break;
                            case 1:
                                purchase(1);
                                break;
                            case 2:
                                purchase(2);
                                break;
                            case 3:
                                purchase(3);
                                break;
                        }
                    }
                });

                dialog.show();
                break;
            case R.id.sub_htft:
                DialogBuy dialog1 = new DialogBuy(this, "Elite", 1,priceModel);
                dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(4);
                                break;
                            case 1:
                                purchase(5);
                                break;
                            case 2:
                                purchase(6);
                                break;
                            case 3:
                                purchase(7);
                                break;
                        }
                    }
                });

                dialog1.show();
                break;
            case R.id.sub_cs:
                DialogBuy dialog2 = new DialogBuy(this, "HT/FT", 2,priceModel);
                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(8);
                                break;
                            case 1:
                                purchase(9);
                                break;
                            case 2:
                                purchase(10);
                                break;
                            case 3:
                                purchase(11);
                                break;
                        }
                    }
                });

                dialog2.show();
                break;
            case R.id.sub_all:
                // Only the row click opens the all-plans dialog; the intent extras in onCreate
                // have no case for it.
                DialogBuy dialog3 = new DialogBuy(this, "All Subs", 4,priceModel);
                dialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The suball group starts at 12, so type 0 gives purchase(12), "suball_1",
                        // and type 3 gives purchase(15), "suball_12".
                        switch (getType()){
                            case 5996:
                                break;
                            case 0:
                                purchase(12);
                                break;
                            case 1:
                                purchase(13);
                                break;
                            case 2:
                                purchase(14);
                                break;
                            case 3:
                                purchase(15);
                                break;
                        }
                    }
                });

                dialog3.show();
                break;
        }

        // show() does not block, so this reset runs as soon as the dialog appears; any type value
        // the dismiss handler later sees must have been set while the dialog was open.
        setType(5996);
    }

    /**
     * n is an index into skuModels as built by addSkuIDS; the SkuDetails it reads is only present
     * once the details query has matched that id.
     */
    private void purchase(int n){
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuModels.get(n).getSkuDetails())
                .build();
        // Opens the Play purchase screen; its outcome is delivered later to onPurchasesUpdated,
        // not returned here.
        m_BillingClient.launchBillingFlow(BuySubActivity.this, billingFlowParams);
    }
    /**
     * Builds sixteen entries in four groups of four (vip, draw, under, all), each group ordered by
     * the suffixes _1, _3, _6 and _12, so an entry's index is 4 times its group plus its position
     * in the group.
     */
    private void addSkuIDS() {
        skuModels.add(new SkuModel("subvip_1"));
        skuModels.add(new SkuModel("subvip_3"));
        skuModels.add(new SkuModel("subvip_6"));
        skuModels.add(new SkuModel("subvip_12"));

        skuModels.add(new SkuModel("subdraw_1"));
        skuModels.add(new SkuModel("subdraw_3"));
        skuModels.add(new SkuModel("subdraw_6"));
        skuModels.add(new SkuModel("subdraw_12"));

        skuModels.add(new SkuModel("subunder_1"));
        skuModels.add(new SkuModel("subunder_3"));
        skuModels.add(new SkuModel("subunder_6"));
        skuModels.add(new SkuModel("subunder_12"));

        skuModels.add(new SkuModel("suball_1"));
        skuModels.add(new SkuModel("suball_3"));
        skuModels.add(new SkuModel("suball_6"));
        skuModels.add(new SkuModel("suball_12"));


        // Copies the ids into skuList in the same order, so both lists line up index for index.
        for (int i = 0; i < skuModels.size(); i++) {
            skuList.add(skuModels.get(i).getSku_id());
        }
    }

    /**
     * startConnection is asynchronous; the SKU query and price loading happen only in
     * onBillingSetupFinished, once the connection reports OK.
     */
    public void initBilling() {
        m_BillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; load the subscription details and prices.
                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    // The ids are queried as subscriptions (SUBS); an id the store does not return
                    // simply leaves its SkuModel without details.
                    skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    m_BillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                // Each returned SkuDetails is matched by id against every
                                // SkuModel; with sixteen entries this nested scan is small.
                                for (int j = 0; j < list.size(); j++) {
                                    for (int i = 0; i < skuModels.size(); i++) {
                                        if (list.get(j).getSku().equals(skuModels.get(i).getSku_id())) {
                                            // The details are stored before the price is read, so
                                            // a failure in the price block below still leaves this
                                            // plan purchasable.
                                            skuModels.get(i).setSkuDetails(list.get(j));
                                            try {
                                                // The display price is the currency code joined
                                                // directly to the formatted price, for example "USD"
                                                // + "$4.99" gives "USD$4.99", and it is stored only
                                                // when both parts are present.
                                                if (list.get(j).getPriceCurrencyCode() != null && list.get(j).getPrice() != null){
                                                    if (list.get(j).getSku().equals("subvip_1")){
                                                        priceModel.setSubvip_1(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subvip_3")){
                                                        priceModel.setSubvip_3(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subvip_6")){
                                                        priceModel.setSubvip_6(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subvip_12")){
                                                        priceModel.setSubvip_12(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subdraw_1")){
                                                        priceModel.setSubdraw_1(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subdraw_3")){
                                                        priceModel.setSubdraw_3(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subdraw_6")){
                                                        priceModel.setSubdraw_6(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subdraw_12")){
                                                        priceModel.setSubdraw_12(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subunder_1")){
                                                        priceModel.setSubunder_1(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subunder_3")){
                                                        priceModel.setSubunder_3(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subunder_6")){
                                                        priceModel.setSubunder_6(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("subunder_12")){
                                                        priceModel.setSubunder_12(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("suball_1")){
                                                        priceModel.setSuball_1(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("suball_3")){
                                                        priceModel.setSuball_3(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("suball_6")){
                                                        priceModel.setSuball_6(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }else if (list.get(j).getSku().equals("suball_12")){
                                                        priceModel.setSuball_12(list.get(j).getPriceCurrencyCode() + list.get(j).getPrice());
                                                    }
                                                }

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A failed or empty details query shows the billing library's
                                // debug message, and no SkuModel gets details.
                                Toast.makeText(BuySubActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // A failed connection setup is reported the same way and no details are
                    // loaded.
                    Toast.makeText(BuySubActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener, so a connection that comes back reruns the
                // details query and refreshes the prices.
                m_BillingClient.startConnection(this);
            }
        });
        // Only logs the response code and message; the result is not otherwise acted on.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                Log.d("TAG", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        };
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Every purchase in a successful update goes through handlePurchase; a user cancel shows a
        // toast, and other response codes show nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "Purchase Canceled by user.", Toast.LENGTH_SHORT).show();
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Only purchases in the PURCHASED state are processed, so pending purchases are passed over
     * here.
     */
    public void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            purchaseRequest(purchase.getSku(), purchase.getPurchaseToken());

            // Consume and acknowledge run only for purchases Play has not yet acknowledged, both
            // with the same purchase token.
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();

                ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                        billingResult.getResponseCode();
                    }
                };

                // Asynchronous; the listener above reads the response code but does nothing with
                // it.
                m_BillingClient.consumeAsync(consumeParams, consumeResponseListener);

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Acknowledgement results go to the shared listener built in initBilling, which
                // only logs them.
                m_BillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is ended only when the client reports ready, so a client that never
        // connected is left as it is.
        if (m_BillingClient.isReady()) {
            Log.d("TAG", "BillingClient can only be used once -- closing connection");
            m_BillingClient.endConnection();
        }
    }

    /**
     * Static setter, so any code holding the class can set the choice that the next dialog
     * dismissal acts on.
     */
    public static void setType(int type) {
        BuySubActivity.type = type;
    }

    public static int getType() {
        return type;
    }

    /**
     * Shared by all instances: 5996 means no purchase, and 0 to 3 select the SKU offset within a
     * plan group.
     */
    public static int type;

    /**
     * Reports a purchase to the backend as JSON, for example
     * {"user_id":7,"token":"…","product_id":"subvip_1","quantity":1,"method":1}; the user id comes
     * from preferences and is 0 when none is stored.
     */
    public void purchaseRequest(String productID, String purchaseToken) {
        HttpClient httpClient = new HttpClient();
        JsonObject jBody = new JsonObject();
        jBody.addProperty("user_id", App.getPreferences().getInt("user_id", 0));
        jBody.addProperty("token", purchaseToken);
        jBody.addProperty("product_id", productID);
        jBody.addProperty("quantity", 1);
        jBody.addProperty("method", 1);
        RequestBody body = RequestBody.create(Constants.JSON, jBody.toString());
        // The request is built by the app's HttpClient for the relative path user/addPurchase.php
        // as a POST, and enqueue sends it off the main thread.
        Request request = httpClient.execute("user/addPurchase.php", body, Constants.METHOD.POST);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String res = response.body().string();
                Log.d("", ">" + res);
                final Gson gson = new Gson();
                Log.d("", res);

                try {
                    final BaseResponse baseResponse = gson.fromJson(res, BaseResponse.class);
                    // A response with no success value shows nothing; a true value shows the
                    // completion toast asking for a restart.
                    if (baseResponse.getSuccess() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (baseResponse.getSuccess()) {
                                    Toast.makeText(activity, "Completed! Please restart this application!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BuySubActivity.this, "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }
}
