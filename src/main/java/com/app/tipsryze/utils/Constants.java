/*
 * Holds shared constants: the JSON media type and base URL used to build HTTP requests, a set of
 * string keys, and the METHOD enum that HttpClient.execute switches on to pick the HTTP verb.
 */
package com.app.tipsryze.utils;

import okhttp3.MediaType;

public class Constants {

    /**
     * Media type for JSON request bodies, with UTF-8 named as the charset.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final String BASE_URL = System.getProperty("tipsryze.base_url", "https://app.example/api/");



    /**
     * The constants below are plain string keys and hold no data themselves.
     */
    public static final String USER_ID = "user_id";
    public static final String DAILY_MESSAGE = "DAILY_MESSAGE";
    public static final String DAILY_MESSAGE_URL = "DAILY_MESSAGE_URL";
    public static final String ISPAID = "isPaid";
    public static final String USER_MESSAGE = "usermessage";

    public static final String MAIL = "mail";
    public static final String IS_GOOGLE = "isggl";
    public static final String LOGMAIL = "lqms";
    public static final String LOGPW = "lqmw";
    public static final String FORCEGGL = "force";
    public static final String GGLID = "gglid";

    public static final String CREDIT = "credit";
        /**
         * The LEFT keys run from 1 to 4, but the INFO keys below only run from 1 to 3.
         */
        public static final String SUB1LEFT = "sub1left";
        public static final String SUB2LEFT = "sub2left";
        public static final String SUB3LEFT = "sub3left";
        public static final String SUB4LEFT = "sub4left";

    public static final String SUB1INFO = "sub1info";
    public static final String SUB2INFO = "sub2info";
    public static final String SUB3INFO = "sub3info";

    public static final String diffnumber = "diffnumber";


    public static final String FREE_NOTICE = "free_notice";
    public static final String PAID_NOTICE = "paid_notice";
    public static final String VIP_NOTICE = "vip_notice";
    public static final String UNDER_NOTICE = "under_notice";
    public static final String DRAW_NOTICE = "draw_notice";
    public static final String PAST_NOTICE = "past_notice";

    /**
     * Each value maps to one branch of the switch in HttpClient.execute.
     */
    public enum METHOD {
        GET, POST, PUT, DELETE
    }

}
