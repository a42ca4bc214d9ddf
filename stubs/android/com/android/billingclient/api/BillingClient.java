/*
 * Keeps two static one-shot flags, which the next setup or billing flow reads and clears, while
 * each client holds its own listener and its own ready state.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing 2.x, which the registry does not serve. It answers like a store
 * that lists every asked product, without a price, and takes no payment: each billing flow ends
 * USER_CANCELED. Consume and acknowledge answer OK. Answers come later on the main thread, as the
 * store's do. Only a test's own call to payNextFlowForTest or failNextSetupForTest changes that,
 * for the next flow or setup alone.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static boolean payNextFlow;
    private static boolean failNextSetup;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next billing flow delivers a purchase of its product. */
    public static void payNextFlowForTest() {
        payNextFlow = true;
    }

    /** For tests only: the next setup fails. */
    public static void failNextSetupForTest() {
        failNextSetup = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean fail = failNextSetup;
        failNextSetup = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = !fail;
                stateListener.onBillingSetupFinished(fail
                        ? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available.")
                        : new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Like consume and acknowledge, this answers OK without checking isReady, while Play Billing
     * reports SERVICE_DISCONNECTED for a client that is not connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Here too, isReady is never checked, where Play Billing returns SERVICE_DISCONNECTED.
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product details given.");
        }
        final List<Purchase> purchases = payNextFlow
                ? Collections.singletonList(new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString()))
                : null;
        payNextFlow = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(purchases != null
                        ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was canceled."), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checking for a listener or enablePendingPurchases, where Play Billing
         * 2.x's builder throws if either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
