/*
 * Row saved by LitePal that pairs an account name with its remaining time as text; LitePal builds
 * rows read back through the no-argument constructor, and with no setters the values come only
 * from the two-argument one.
 */
package com.taldedor.sdk.entity;

import org.litepal.crud.LitePalSupport;

/**
 * SuperPayActivity's saved countdown per account: time is the remaining milliseconds as a
 * decimal string. PYWPlatform.pay reads the last row of an account back.
 */
public class SuperUser extends LitePalSupport {
    private String userName;
    private String time;

    public SuperUser() {
    }

    public SuperUser(String userName, String time) {
        this.userName = userName;
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }
}
