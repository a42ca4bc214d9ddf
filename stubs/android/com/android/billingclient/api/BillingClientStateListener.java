package com.android.billingclient.api;

/** Part of the Play Billing stand-in: see BillingClient. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
