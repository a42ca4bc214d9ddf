/*
 * Carries price labels as plain strings: four subscription families, each with entries suffixed 1,
 * 3, 6 and 12, plus six coin entries. Nothing is parsed or validated, so callers that need numbers
 * must parse the strings themselves. Values are set once through the long positional constructor
 * and can later be replaced field by field through the setters. Being Serializable, an instance
 * can be passed in an Intent or Bundle.
 */
package com.app.tipsryze.models;

import java.io.Serializable;

public class PriceModel implements Serializable {
    /**
     * Every family uses the same suffix set, so adding a period means adding a field, a
     * constructor slot, a getter and a setter to each family to keep them aligned.
     */
    private String subvip_1, subvip_3, subvip_6, subvip_12;
    private String subdraw_1, subdraw_3, subdraw_6, subdraw_12;
    private String subunder_1, subunder_3, subunder_6, subunder_12;
    private String suball_1, suball_3, suball_6, suball_12;
    /**
     * Coin fields follow the same string-only rule; the number in each name is not used as a value
     * by this class.
     */
    private String coin100, coin250, coin500, coin750, coin1000, coin10000;

    /**
     * All 23 parameters are positional strings, so a swapped pair still compiles. The argument
     * after suball_12 sits between the suball group and the coin group, so callers must supply it
     * for the six coin values to land in their fields.
     */
    public PriceModel(
            String subvip_1,
            String subvip_3,
            String subvip_6,
            String subvip_12,
            String subdraw_1,
            String subdraw_3,
            String subdraw_6,
            String subdraw_12,
            String subunder_1,
            String subunder_3,
            String subunder_6,
            String subunder_12,
            String suball_1,
            String suball_3,
            String suball_6,
            String suball_12,
            String extra,
            String coin100,
            String coin250,
            String coin500,
            String coin750,
            String coin1000,
            String coin10000
    ) {
        // Each argument is copied straight into its field, so a null argument leaves that getter
        // returning null.
        this.subvip_1 = subvip_1;
        this.subvip_3 = subvip_3;
        this.subvip_6 = subvip_6;
        this.subvip_12 = subvip_12;
        this.subdraw_1 = subdraw_1;
        this.subdraw_3 = subdraw_3;
        this.subdraw_6 = subdraw_6;
        this.subdraw_12 = subdraw_12;
        this.subunder_1 = subunder_1;
        this.subunder_3 = subunder_3;
        this.subunder_6 = subunder_6;
        this.subunder_12 = subunder_12;
        this.suball_1 = suball_1;
        this.suball_3 = suball_3;
        this.suball_6 = suball_6;
        this.suball_12 = suball_12;
        this.coin100 = coin100;
        this.coin250 = coin250;
        this.coin500 = coin500;
        this.coin500 = coin500;
        this.coin750 = coin750;
        this.coin1000 = coin1000;
        this.coin10000 = coin10000;
    }

    /**
     * Getters and setters come in pairs per field and do no conversion, so a setter can overwrite
     * a constructor value at any time.
     */
    public String getSubvip_1() {
        return subvip_1;
    }

    public void setSubvip_1(String subvip_1) {
        this.subvip_1 = subvip_1;
    }

    public String getSubvip_3() {
        return subvip_3;
    }

    public void setSubvip_3(String subvip_3) {
        this.subvip_3 = subvip_3;
    }

    public String getSubvip_6() {
        return subvip_6;
    }

    public void setSubvip_6(String subvip_6) {
        this.subvip_6 = subvip_6;
    }

    public String getSubvip_12() {
        return subvip_12;
    }

    public void setSubvip_12(String subvip_12) {
        this.subvip_12 = subvip_12;
    }

    public String getSubdraw_1() {
        return subdraw_1;
    }

    public void setSubdraw_1(String subdraw_1) {
        this.subdraw_1 = subdraw_1;
    }

    public String getSubdraw_3() {
        return subdraw_3;
    }

    public void setSubdraw_3(String subdraw_3) {
        this.subdraw_3 = subdraw_3;
    }

    public String getSubdraw_6() {
        return subdraw_6;
    }

    public void setSubdraw_6(String subdraw_6) {
        this.subdraw_6 = subdraw_6;
    }

    public String getSubdraw_12() {
        return subdraw_12;
    }

    public void setSubdraw_12(String subdraw_12) {
        this.subdraw_12 = subdraw_12;
    }

    public String getSubunder_1() {
        return subunder_1;
    }

    public void setSubunder_1(String subunder_1) {
        this.subunder_1 = subunder_1;
    }

    public String getSubunder_3() {
        return subunder_3;
    }

    public void setSubunder_3(String subunder_3) {
        this.subunder_3 = subunder_3;
    }

    public String getSubunder_6() {
        return subunder_6;
    }

    public void setSubunder_6(String subunder_6) {
        this.subunder_6 = subunder_6;
    }

    public String getSubunder_12() {
        return subunder_12;
    }

    public void setSubunder_12(String subunder_12) {
        this.subunder_12 = subunder_12;
    }

    public String getSuball_1() {
        return suball_1;
    }

    public void setSuball_1(String suball_1) {
        this.suball_1 = suball_1;
    }

    public String getSuball_3() {
        return suball_3;
    }

    public void setSuball_3(String suball_3) {
        this.suball_3 = suball_3;
    }

    public String getSuball_6() {
        return suball_6;
    }

    public void setSuball_6(String suball_6) {
        this.suball_6 = suball_6;
    }

    public String getSuball_12() {
        return suball_12;
    }

    public void setSuball_12(String suball_12) {
        this.suball_12 = suball_12;
    }

    /**
     * Coin accessors mirror the subscription ones: a plain read or write of the string label.
     */
    public String getCoin100() {
        return coin100;
    }

    public void setCoin100(String coin100) {
        this.coin100 = coin100;
    }

    public String getCoin250() {
        return coin250;
    }

    public void setCoin250(String coin250) {
        this.coin250 = coin250;
    }

    public String getCoin500() {
        return coin500;
    }

    public void setCoin500(String coin500) {
        this.coin500 = coin500;
    }

    public String getCoin750() {
        return coin750;
    }

    public void setCoin750(String coin750) {
        this.coin750 = coin750;
    }

    public String getCoin1000() {
        return coin1000;
    }

    public void setCoin1000(String coin1000) {
        this.coin1000 = coin1000;
    }

    /**
     * The largest coin entry follows the same pattern; no ordering between coin values is
     * enforced.
     */
    public String getCoin10000() {
        return coin10000;
    }

    public void setCoin10000(String coin10000) {
        this.coin10000 = coin10000;
    }
}
