/*
 * Pairs a product id with its billing SkuDetails. The details stay null until setSkuDetails is
 * called, so getSkuDetails can return null after construction.
 */
package com.app.tipsryze.models;

import com.android.billingclient.api.SkuDetails;

public class SkuModel {
    private String sku_id;
    private SkuDetails skuDetails;

    public SkuModel(String sku_id) {
        this.sku_id = sku_id;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
