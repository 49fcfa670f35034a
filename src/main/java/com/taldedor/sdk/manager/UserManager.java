/*
 * Holds the whole session in one eagerly created singleton: the logged-in SDKUser, its RoleInfo,
 * the passport's account list and two switch-account flags. Login tasks call setCurrentUser, which
 * stamps the login time and saves named users through UserOperator. logout clears the session and
 * cancels DialogHelper's pending prompts, then fires EVENT_LOGOUT, so the game only sees an empty
 * session. No field is synchronized or volatile.
 */
package com.taldedor.sdk.manager;

import android.text.TextUtils;

import com.taldedor.sdk.db.UserOperator;
import com.taldedor.sdk.entity.RoleInfo;
import com.taldedor.sdk.entity.SDKUser;

import org.json.JSONArray;

/**
 * The logged-in user and role, the passport's game accounts and the switch-account flags.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private SDKUser mCurrentUser;
    private RoleInfo mCurrentRole;
    private JSONArray mUserList = new JSONArray();
    /** 40963 while a phone user switches game account (UsercenterAccountManager). */
    private int mChangeAccountType;
    /** Set on logout (user center, bridge), cleared when a login succeeds (TopLoginDialog). */
    private boolean mChangeAccount;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * A newly logged-in user gets loginTime = now (ms); one with a userName is saved to the
     * account cache, so the cached-account login can offer it. Setting the current user again
     * after a change (CreatAccountTask, RealnameAuthDialog) saves it and keeps its login time.
     */
    public void setCurrentUser(SDKUser user) {
        // This compares identity. Passing the same object again keeps its stamp, while any other
        // object, even one with equal fields, gets a fresh time, such as "5000" at 5000 ms.
        if (user != mCurrentUser) {
            user.setLoginTime(String.valueOf(System.currentTimeMillis()));
        }
        mCurrentUser = user;
        // A user with an empty name is kept in memory but never written to the cache.
        if (!TextUtils.isEmpty(user.getUserName())) {
            UserOperator.getInstance().saveUser(user);
        }
    }

    /**
     * null when nobody is logged in.
     */
    public SDKUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * The same user, or an empty one when nobody is logged in, for callers that read it at once.
     */
    public SDKUser getCurrentUserForSDK() {
        // The empty SDKUser is made fresh on each call and never stored, so writes to it are lost.
        return mCurrentUser != null ? mCurrentUser : new SDKUser();
    }

    /**
     * Epoch seconds of the current login, 0 when nobody is logged in.
     */
    public long getLoginTime() {
        if (mCurrentUser == null) {
            return 0;
        }
        // The stored string is milliseconds, and integer division drops the remainder, so "5999"
        // gives 5.
        return Long.parseLong(mCurrentUser.getLoginTime()) / 1000;
    }

    /**
     * The list is reset to an empty array, not null, which keeps getUserList never-null. Both
     * change-account fields keep their values.
     */
    public void cleanCurrenUser() {
        mCurrentUser = null;
        mCurrentRole = null;
        mUserList = new JSONArray();
    }

    /**
     * Drops the user and the prompts scheduled for it, then tells the game (EVENT_LOGOUT).
     */
    public void logout() {
        // The session is cleared before the event is sent, so a listener reacting to EVENT_LOGOUT
        // already reads a null current user.
        cleanCurrenUser();
        DialogHelper.getInstance().removeAll();
        SDKEventDispatcher.sendEventNow(SDKEventDispatcher.EVENT_LOGOUT, null);
    }

    public RoleInfo getCurrentRole() {
        return mCurrentRole;
    }

    public void setCurrentRole(RoleInfo role) {
        mCurrentRole = role;
    }

    /**
     * The passport's game accounts, [{"account":...}], never null.
     */
    public JSONArray getUserList() {
        return mUserList;
    }

    public void setUserList(JSONArray list) {
        // A null list becomes an empty JSONArray, so getUserList never returns null.
        mUserList = list != null ? list : new JSONArray();
    }

    public void setChangeAccoutType(int type) {
        mChangeAccountType = type;
    }

    public int getChangeAccountType() {
        return mChangeAccountType;
    }

    public boolean isChangeAccount() {
        return mChangeAccount;
    }

    public void setChangeAccount(boolean changeAccount) {
        mChangeAccount = changeAccount;
    }
}
