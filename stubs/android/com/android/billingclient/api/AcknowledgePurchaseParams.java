/*
 * Its params drop the token, which Play Billing's params keep.
 */
package com.android.billingclient.api;

/** Part of the Play Billing stand-in: see BillingClient. */
public class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
