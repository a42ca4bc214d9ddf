/*
 * Describes one match entry with teams, guess, rate, date and several integer codes. It is
 * Serializable, so instances can travel in Intent extras or Bundles, and BaseResponse.matches lets
 * Gson fill a list of them from JSON by field name.
 */
package com.app.tipsryze.models;

import java.io.Serializable;

public class MatchModel implements Serializable {
    private int id;
    private String home;
    private String away;
    private String guess;
    private String rate;
    private String date;
    private int status;
    /**
     * Two string fields kept exactly as received; their content is not interpreted here.
     */
    private String ms, iy;
    private int type;
    private int credit;
    private int history;
    private int won_status;

    /**
     * Arguments are stored as given, with no checks. Note that iy and ms come last here, in the
     * opposite order to their field declaration, so positional callers must pass iy before ms.
     */
    public MatchModel(
            int id,
            String home,
            String away,
            String guess,
            String rate,
            String date,
            int status,
            int type,
            int credit,
            int history,
            int won_status,
            String iy,
            String ms
    ) {
        this.id = id;
        this.home = home;
        this.away = away;
        this.guess = guess;
        this.rate = rate;
        this.date = date;
        this.status = status;
        this.type = type;
        this.credit = credit;
        this.history = history;
        this.won_status = won_status;
        this.iy = iy;
        this.ms = ms;
    }

    public String getIy() {
        return iy;
    }

    public String getMs() {
        return ms;
    }

    public int getHistory() {
        return history;
    }

    public int getWon_status() {
        return won_status;
    }

    public String getDate() {
        return date;
    }

    public String getRate() {
        return rate;
    }

    public int getCredit() {
        return credit;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getAway() {
        return away;
    }

    public String getGuess() {
        return guess;
    }

    public String getHome() {
        return home;
    }
}
