/*
 * Holds a server reply that Gson builds from JSON by matching field names, so each field name,
 * including the underscored notice keys, must equal its JSON key. ForceGoogle reads success and
 * user from it after the login request; the other fields are exposed through getters only.
 */
package com.app.tipsryze.models;

import java.util.ArrayList;

public class BaseResponse {
    /**
     * Boxed so that a reply without a success key leaves it null rather than false; ForceGoogle
     * acts on the reply only when it is non-null.
     */
    private Boolean success;
    public UserModel user;
    /**
     * Primitive ints read as 0 when their key is missing from the JSON.
     */
    private int credit;
    private int diffNumber;
    public ArrayList<MatchModel> matches;
    private String message;
    public String result;
    public String reward;
    public String dailyMessage;
    public String dailyUrl;
    public String draw_notice;
    public String paid_notice;
    public String free_notice;
    public String under_notice;
    public String vip_notice;
    public String past_notice;
    /**
     * Filled from a JSON array of settings objects, and stays null when the key is absent.
     */
    private ArrayList<SettingsModel> settings;
    private int force;

    public int getForce() {
        return force;
    }

    public int getDiffNumber() {
        return diffNumber;
    }

    public String getDailyMessage() {
        return dailyMessage;
    }

    public String getDailyUrl() {
        return dailyUrl;
    }

    public String getDraw_notice() {
        return draw_notice;
    }

    public String getFree_notice() {
        return free_notice;
    }

    public String getPaid_notice() {
        return paid_notice;
    }

    public String getPast_notice() {
        return past_notice;
    }

    public String getUnder_notice() {
        return under_notice;
    }

    public String getVip_notice() {
        return vip_notice;
    }

    public int getCredit() {
        return credit;
    }

    public ArrayList<SettingsModel> getSettings() {
        return settings;
    }

    public UserModel getUser() {
        return user;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public ArrayList<MatchModel> getMatches() {
        return matches;
    }

    public String getMessage(){
        return message;
    }

    public String getReward() {
        return reward;
    }
}
