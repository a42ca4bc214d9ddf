/*
 * Holds the user object of a server reply, filled by Gson through field names and read through
 * getters only. After a successful login, ForceGoogle copies google_id, id, credit, the four
 * sub*_left counts, is_google and isPaid into preferences. Missing int keys arrive as 0 and
 * missing strings as null.
 */
package com.app.tipsryze.models;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String mail;
    private String loginMail;
    private String password;
    private int status;
    private String message;
    private int id;
    private int credit;
    private String google_id;
    private int is_google;
    private int isPaid;
    /**
     * Four parallel counters, each stored by ForceGoogle under its own sub<n>left preference key.
     */
    private int sub1_left;
    private int sub2_left;
    private int sub3_left;
    private int sub4_left;

    public String getMail() {
        return mail;
    }

    public String getLoginMail() {
        return loginMail;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getIs_google() {
        return is_google;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public int getSub1_left() {
        return sub1_left;
    }

    public int getSub2_left() {
        return sub2_left;
    }

    public int getSub3_left() {
        return sub3_left;
    }

    public int getSub4_left() {
        return sub4_left;
    }

    public int getId() {
        return id;
    }

    public int getCredit() {
        return credit;
    }

    public String getGoogle_id() {
        return google_id;
    }
}
