/*
 * Holder for one game account's name; AccountGridAdapter casts its items to this type and shows
 * getUsername.
 */
package com.taldedor.sdk.entity;

/**
 * One game account under a phone passport (GetAccountListTask).
 */
public class Account {
    private String username;

    public Account() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
