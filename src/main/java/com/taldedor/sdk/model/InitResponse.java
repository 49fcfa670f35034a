/*
 * Carries the data of an init reply on top of what HttpResponse holds: four strings behind getters
 * and setters, and four int values read directly.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

public class InitResponse extends HttpResponse {
    private String apisecret;
    private String gameId;
    private String msg;
    private String login_pic;
    /**
     * These int fields have no accessors and stay 0 when nothing assigns them.
     */
    public int fast_reg;
    public int reg_open;
    public int auto_login;
    public int w_red_envelopes;

    public String getApisecret() {
        return apisecret;
    }

    public void setApisecret(String apisecret) {
        this.apisecret = apisecret;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getLogin_pic() {
        return login_pic;
    }

    public void setLogin_pic(String login_pic) {
        this.login_pic = login_pic;
    }
}
