/*
 * Singleton for the whole process that holds init settings in plain fields with no
 * synchronization; everything starts null or 0 until the init reply is stored, so reads before
 * then see flags off and text null.
 */
package com.taldedor.sdk.manager;

/**
 * What init returned (PYWPlatform keeps it here; InitTask itself sets discount and transtype).
 * The flags are 1 for on and 0 for off.
 */
public class InitManager {
    private static final InitManager INSTANCE = new InitManager();

    private String apisecret;
    private String gameId;
    /**
     * Stored as given; only autoLogin() turns it into a boolean.
     */
    private int autoLogin;
    private int fast;
    private int redEnvelopes;
    private String login_pic;
    private String discount;
    private String transtype;

    private InitManager() {
    }

    public static InitManager getInstance() {
        return INSTANCE;
    }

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

    /**
     * Only exactly 1 counts as on; 0 or any other value reads as off.
     */
    public boolean autoLogin() {
        return autoLogin == 1;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * fast_reg: nonzero lets LoginManager register a new player without asking.
     */
    public int isFast() {
        // Returns the raw int, unlike autoLogin, so callers test it themselves; the field defaults
        // to 0.
        return fast;
    }

    public void setFast(int fast) {
        this.fast = fast;
    }

    /**
     * w_red_envelopes: 1 shows the red envelope pages of the user center.
     */
    public int getRedEnvelopes() {
        return redEnvelopes;
    }

    public void setRedEnvelopes(int redEnvelopes) {
        this.redEnvelopes = redEnvelopes;
    }

    public String getLogin_pic() {
        return login_pic;
    }

    public void setLogin_pic(String login_pic) {
        this.login_pic = login_pic;
    }

    /**
     * Percent off, e.g. "20" is 8折; "" when none.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * "4" offers the member's auto-renewal (SuperPayActivity) before paying.
     */
    public String getTranstype() {
        return transtype;
    }

    public void setTranstype(String transtype) {
        this.transtype = transtype;
    }
}
