/*
 * Serializable account record holding identity, tokens, password and login time, filled through
 * setters by UserOperator.readUser and the login code. Real-name state lives in verifyed and
 * immaturity, both false until set, and shouldShowVerify depends on verifyed alone.
 */
package com.taldedor.sdk.entity;

import java.io.Serializable;

/**
 * The logged-in account. accountType 1 is a phone passport (phoneNo/phoneNoToken), 2 a game
 * account. loginTime is epoch milliseconds as a decimal string, stamped by UserManager.
 * The login replies carry no real-name data, so a user starts unverified and not a minor;
 * AuthNameTask's result sets them (RealnameAuthDialog, UsercenterAuth).
 */
public class SDKUser implements Serializable {
    /**
     * A fixed serial version keeps serialized users readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String token;
    private String phoneNo;
    private String phoneNoToken;
    /**
     * UserOperator stores it only when non-empty and reads a missing one back as "".
     */
    private String pwd;
    /**
     * UserOperator parses it with Long.parseLong, so a non-empty value must be digits only.
     */
    private String loginTime;
    /**
     * Also picks the cache key: type 1 with a phone number is saved under that number instead of
     * the user name.
     */
    private int accountType;
    private boolean verifyed;
    private boolean immaturity;
    /**
     * Anti-addiction applies to every minor unless switched off, so a verified minor meets
     * UnauthEndDialog.
     */
    private boolean antiIndulgence = true;

    public SDKUser() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNoToken() {
        return phoneNoToken;
    }

    public void setPhoneNoToken(String phoneNoToken) {
        this.phoneNoToken = phoneNoToken;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isVerifyed() {
        return verifyed;
    }

    public void setVerifyed(boolean verifyed) {
        this.verifyed = verifyed;
    }

    public boolean isImmaturity() {
        return immaturity;
    }

    public void setImmaturity(boolean immaturity) {
        this.immaturity = immaturity;
    }

    /**
     * There is no setter, so this stays true unless a deserialized copy carries another value.
     */
    public boolean isAntiIndulgence() {
        return antiIndulgence;
    }

    /**
     * True while the account has no real-name record; whether and when the dialog appears is
     * left to DialogHelper's config.
     */
    public boolean shouldShowVerify() {
        // Ignores immaturity and antiIndulgence; only a missing real-name record counts.
        return !verifyed;
    }
}
