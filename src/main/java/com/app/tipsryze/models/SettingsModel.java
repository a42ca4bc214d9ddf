/*
 * Holds app settings that Gson fills from the settings array in BaseResponse. With no setters,
 * values are set by deserialization and are read-only to other code.
 */
package com.app.tipsryze.models;

import java.io.Serializable;

public class SettingsModel implements Serializable {
    private String sub1_info;
    private String sub2_info;
    private String sub3_info;
    private String mail;
    private String fb_url;
    private String alternative;
    private String notice_url;
    private String contact_url;
    private String ig_url;
    /**
     * An int flag; a reply without this key leaves it at 0.
     */
    private int forceGoogleLogin;
    private String notice;
    private String policy_url;
    private String telegram_url;

    public int getForceGoogleLogin() {
        return forceGoogleLogin;
    }

    public String getSub1_info() {
        return sub1_info;
    }

    public String getSub2_info() {
        return sub2_info;
    }

    public String getSub3_info() {
        return sub3_info;
    }

    /**
     * Returns the field named mail, so the JSON key must be mail even though the getter name
     * differs.
     */
    public String getMailAddress() {
        return mail;
    }

    public String getFb_url() {
        return fb_url;
    }

    public String getAlternative() {
        return alternative;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public String getContact_url() {
        return contact_url;
    }

    public String getIg_url() {
        return ig_url;
    }

    public String getNotice() {
        return notice;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public String getTelegram_url() {
        return telegram_url;
    }
}
