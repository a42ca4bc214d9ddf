package com.android.billingclient.api;

/** Part of the Play Billing stand-in: see BillingClient. */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** Null: the stand-in has no price list. */
    public String getPrice() {
        return null;
    }

    /** Null: the stand-in has no price list. */
    public String getPriceCurrencyCode() {
        return null;
    }
}
