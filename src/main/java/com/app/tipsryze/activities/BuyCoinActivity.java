/*
 * Shows coin packs for in-app purchase through the Play Billing library and reports completed buys
 * to the app's server. onCreate fills skuModels and skuList, then connects the BillingClient,
 * which queries product details, attaches them to skuModels and writes prices into the shared
 * static priceModel. If billing setup or the query fails, prices come from a server request
 * instead, and both paths end in fillTextViews. A button tap launches the billing flow for a fixed
 * skuModels index, and the result returns through onPurchasesUpdated to handlePurchase, which
 * posts the purchase to the server, then consumes and acknowledges it.
 */
package com.app.tipsryze.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Implements PurchasesUpdatedListener so the BillingClient built in initBilling delivers purchase
 * results to onPurchasesUpdated on this activity.
 */
public class BuyCoinActivity extends AppCompatActivity implements PurchasesUpdatedListener {

     /**
      * Product ids sent to querySkuDetailsAsync; addSkuIDS fills it from skuModels in the same
      * order.
      */
     List<String> skuList = new ArrayList<>();
     List<SkuDetails> skuDetailsArrayList = new ArrayList<>();
     /**
      * The index order set in addSkuIDS is what purchase(pos) relies on; an entry gains its
      * SkuDetails only once the details query returns a matching id.
      */
     ArrayList<SkuModel> skuModels = new ArrayList<>();

     /**
      * Created in initBilling and closed in onDestroy.
      */
     BillingClient m_BillingClient;
    ImageView backBt;
    LinearLayout coin500,coin100,coin1000,coin250,coin750,coin10000;
    /**
     * Set in initBilling and passed to every acknowledgePurchase call; it only logs the result
     * code and debug message.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    TextView tv_coin100,tv_coin250,tv_coin500,tv_coin750,tv_coin1000,tv_coin10000;
    /**
     * Static, so it is shared by all instances of this activity; getPriceDetails replaces the
     * whole object while the billing query sets single prices on it.
     */
    public static PriceModel priceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coin);
        // addSkuIDS runs first because the details query started from initBilling sends skuList as
        // it stands when the connection completes.
        addSkuIDS();
        initBilling();

        backBt = findViewById(R.id.backBt);
        coin100 = findViewById(R.id.coin100);
        coin250 = findViewById(R.id.coin250);
        coin500 = findViewById(R.id.coin500);
        coin750 = findViewById(R.id.coin750);
        coin1000 = findViewById(R.id.coin1000);
        coin10000 = findViewById(R.id.coin10000);
         
        tv_coin100 = findViewById(R.id.tvcoin100);
        tv_coin250 = findViewById(R.id.tvcoin250);
        tv_coin500 = findViewById(R.id.tvcoin500);
        tv_coin750 = findViewById(R.id.tvcoin750);
        tv_coin1000 = findViewById(R.id.tvcoin1000);
        tv_coin10000 = findViewById(R.id.tvcoin10000);
         

        // skuModels index 0 is "coin50", so each button maps to the following index
        coin100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(1);
            }
        });
        coin250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(2);
            }
        });
        coin500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(3);
            }
        });
        coin750.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(4);
            }
        });
        coin1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(5);
            }
        });
        coin10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(6);
            }
        });

        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

         

    }
    /**
     * Reports a completed Play purchase to the server at user/addPurchase.php as JSON; user_id
     * comes from preferences and is 0 when none is stored, quantity is always 1 and method is the
     * fixed value 3.
     */
    public void purchaseRequest(String sku,String token){
        HttpClient client = new HttpClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id",App.getPreferences().getInt("user_id",0));
        jsonObject.addProperty("token",token);
        jsonObject.addProperty("product_id",sku);
        jsonObject.addProperty("quantity",1);
        jsonObject.addProperty("method",3);
        RequestBody body = RequestBody.create(Constants.JSON, jsonObject.toString());
        Request request = client.execute("user/addPurchase.php",body, Constants.METHOD.POST);
        Call call = client.newCall(request);
        // enqueue runs the request off the main thread, so the callbacks below also run off it and
        // post any UI work with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseResult = response.body().string();
                Log.d("", ">" + responseResult);
                final Gson gson = new Gson();
                Log.d("", responseResult);
                try {
                    final BaseResponse baseResponse = gson.fromJson(responseResult, BaseResponse.class);
                    // A response without a success field parses to null here and shows no toast at
                    // all.
                    if (baseResponse.getSuccess() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the user is told to restart the app; nothing in this
                                // activity reloads the coin balance.
                                if (baseResponse.getSuccess()){
                                    Toast.makeText(BuyCoinActivity.this,"Completed! Please restart this application!",Toast.LENGTH_SHORT).show();
                                    }else {
                                    Toast.makeText(BuyCoinActivity.this,"",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A body that Gson cannot parse lands here; the posted Runnable is empty, so
                    // nothing is shown to the user.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });

    }
    /**
     * Starts the Play purchase sheet for the product at skuModels index pos, using the SkuDetails
     * attached when the details query matched it; the outcome arrives later in onPurchasesUpdated,
     * not as a return value.
     */
    private void purchase(int pos) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuModels.get(pos).getSkuDetails())
                .build();
        m_BillingClient.launchBillingFlow(this, billingFlowParams);
    }

    public void initBilling(){
        // The library rejects build() without enablePendingPurchases; this activity is registered
        // as the purchase listener.
        m_BillingClient = BillingClient.newBuilder(BuyCoinActivity.this).setListener(BuyCoinActivity.this).enablePendingPurchases().build();
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {


                // Only a successful setup queries details; any other code falls back to server
                // prices below.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // All seven ids are queried as one-time (INAPP) products in a single request.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    m_BillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                        // The nested loop matches each returned SkuDetails to the
                                        // skuModels entry with the same id; ids missing from the
                                        // Play response keep null details.
                                        for (int i=0;i<skuDetailsList.size();i++){

                                            for (int j=0;j<skuModels.size();j++){
                                                if (skuDetailsList.get(i).getSku().equals(skuModels.get(j).getSku_id())){
                                                    skuModels.get(j).setSkuDetails(skuDetailsList.get(i));
                                                    try {
                                                        // The price label is the currency code followed by
                                                        // the formatted price, e.g. code "EUR" and price
                                                        // "€0.99" give "EUR€0.99"; coin50 has no branch, so
                                                        // its details are attached but no price is stored.
                                                        if (skuDetailsList.get(i).getPriceCurrencyCode() != null && skuDetailsList.get(i).getPrice() !=null){
                                                            if (skuDetailsList.get(i).getSku().equals("coin100")){
                                                                priceModel.setCoin100(skuDetailsList.get(i).getPriceCurrencyCode()+skuDetailsList.get(i).getPrice());
                                                            }else if (skuDetailsList.get(i).getSku().equals("coin250")){
                                                                priceModel.setCoin250(skuDetailsList.get(i).getPriceCurrencyCode()+skuDetailsList.get(i).getPrice());
                                                            }else if (skuDetailsList.get(i).getSku().equals("coin500")){
                                                                priceModel.setCoin500(skuDetailsList.get(i).getPriceCurrencyCode()+skuDetailsList.get(i).getPrice());
                                                            }else if (skuDetailsList.get(i).getSku().equals("coin750")){
                                                                priceModel.setCoin750(skuDetailsList.get(i).getPriceCurrencyCode()+skuDetailsList.get(i).getPrice());
                                                            }else if (skuDetailsList.get(i).getSku().equals("coin1000")){
                                                                priceModel.setCoin1000(skuDetailsList.get(i).getPriceCurrencyCode()+skuDetailsList.get(i).getPrice());
                                                            }else if (skuDetailsList.get(i).getSku().equals("coin10000")){
                                                                priceModel.setCoin10000(skuDetailsList.get(i).getPriceCurrencyCode()+skuDetailsList.get(i).getPrice());
                                                            }
                                                            // fillTextViews runs once for every matched product
                                                            // that has a price, appending to the current label
                                                            // text each time.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    fillTextViews();
                                                                }
                                                            });
                                                        }
                                                    }catch (Exception e){
                                                        // Any exception while storing a price is printed and
                                                        // the loop continues with the next product.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        // The query failed or returned no list, so prices are
                                        // fetched from the server and the library's debug message
                                        // is shown.
                                        getPriceDetails();
                                        Toast.makeText(BuyCoinActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else {

                    // Setup failed, so the same fallback as a failed query applies.
                    getPriceDetails();
                    Toast.makeText(BuyCoinActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener, so a later successful setup runs the details
                // query again.
                m_BillingClient.startConnection(this);
            }
        });

        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("TAG", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        };
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Only an OK code with a non-null list is processed, one purchase at a time.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(this, "Purchase Canceled by user.", Toast.LENGTH_SHORT).show();
        } else {
            // Other response codes are read but not acted on.
            billingResult.getResponseCode();
        }
    }


    /**
     * Only the PURCHASED state is processed, so PENDING purchases are skipped here. The server is
     * told first, for acknowledged and unacknowledged purchases alike. An unacknowledged purchase
     * is then consumed, which lets the same coin pack be bought again, and acknowledged with the
     * shared listener.
     */
    public void handlePurchase(Purchase purchase) {
         
         

        /* Verify that the purchase is Ok, and if it is,
                    just call the consume() via the billing library, to consume the purchase */

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The server call is asynchronous, and its outcome does not gate the consume below.
            purchaseRequest(purchase.getSku(),purchase.getPurchaseToken());
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(purchase.getDeveloperPayload())
                                .build();


                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // The consume result is read but ignored.
                        billingResult.getResponseCode();
                    }
                };

                m_BillingClient.consumeAsync(consumeParams, listener);

                // Acknowledge the purchase if it hasn't already been acknowledged.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                m_BillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the billing connection when the activity is destroyed; a client that never became
        // ready is left as is.
        if (m_BillingClient.isReady()) {
            Log.d("TAG", "BillingClient can only be used once -- closing connection");
            m_BillingClient.endConnection();
        }
    }


    /**
     * Index order here is the contract for purchase(pos): coin50 at 0 through coin10000 at 6.
     * skuList is then built from the same ids in the same order.
     */
    private void addSkuIDS() {
        skuModels.add(new SkuModel("coin50"));
        skuModels.add(new SkuModel("coin100"));
        skuModels.add(new SkuModel("coin250"));
        skuModels.add(new SkuModel("coin500"));
        skuModels.add(new SkuModel("coin750"));
        skuModels.add(new SkuModel("coin1000"));
        skuModels.add(new SkuModel("coin10000"));

        for (int i=0;i<skuModels.size();i++){
            skuList.add(skuModels.get(i).getSku_id());
        }
    }

    /**
     * Fallback price source: posts an empty JSON object "{}" to priceData.js, replaces the static
     * priceModel with the parsed body, then refreshes the labels on the UI thread. Network and
     * parse failures are only logged or printed.
     */
    private void getPriceDetails() {
        HttpClient client = new HttpClient();
        JsonObject jsonObject = new JsonObject();
        RequestBody body = RequestBody.create(Constants.JSON, jsonObject.toString());
        Request request = client.execute("priceData.js",body, Constants.METHOD.POST);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "Error: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseResult = response.body().string();
                Log.d("", ">" + responseResult);
                final Gson gson = new Gson();
                Log.d("", responseResult);
                try {
                    priceModel = gson.fromJson(responseResult, PriceModel.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillTextViews();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Appends each price in parentheses after the label's current text, e.g. label "X" with price
     * "P" becomes "X  (P)", and a second call appends again. An exception, such as a null
     * priceModel, is printed and skips the remaining labels.
     */
    private void fillTextViews() {
        try {
            tv_coin100.setText(tv_coin100.getText()+"  "+"("+priceModel.getCoin100()+")");
            tv_coin250.setText(tv_coin250.getText()+"  "+"("+priceModel.getCoin250()+")");
            tv_coin500.setText(tv_coin500.getText()+"  "+"("+priceModel.getCoin500()+")");
            tv_coin750.setText(tv_coin750.getText()+"  "+"("+priceModel.getCoin750()+")");
            tv_coin1000.setText(tv_coin1000.getText()+"  "+"("+priceModel.getCoin1000()+")");
            tv_coin10000.setText(tv_coin10000.getText()+"  "+"("+priceModel.getCoin10000()+")");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
