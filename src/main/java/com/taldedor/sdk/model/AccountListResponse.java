/*
 * Adds only the list to HttpResponse; it stays null, not empty, until something assigns it.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.entity.Account;
import com.taldedor.sdk.net.HttpResponse;

import java.util.ArrayList;

/**
 * GetAccountListTask: the game accounts of a phone passport.
 */
public class AccountListResponse extends HttpResponse {
    public ArrayList<Account> accountList;
}
