/*
 * Account cache on the device in SQLite, behind one singleton whose synchronized methods serialize
 * all access. Every call goes through getDb, which builds a new helper when the SDK's context
 * changes. saveUser upserts by name, getUserInfos reads every row newest first, and
 * getLastLoginUserInfo takes the head of that list. A second table maps a phone number to the game
 * account it switched to, replaced on each update. Every error is caught, logged under "px" and
 * returned as an empty list, null or -1.
 */
package com.taldedor.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.SDKControler;
import com.taldedor.sdk.manager.UserManager;

import java.util.ArrayList;

/**
 * The accounts logged in on this device (one row per account, a phone passport's named by its
 * number; newest login first) and the game account a phone user switches to. Database failures
 * are logged and read as "nothing".
 */
public class UserOperator {
    private static final String DB_NAME = "pyw_users.db";
    private static final int DB_VERSION = 1;
    private static final String T_USER = "user_cache";
    private static final String T_CHANGE = "change_account";

    private static final UserOperator INSTANCE = new UserOperator();

    /**
     * The context the helper was opened with, compared by reference in getDb.
     */
    private Context mContext;
    private DbHelper mHelper;

    private UserOperator() {
    }

    public static UserOperator getInstance() {
        return INSTANCE;
    }

    /**
     * Opened on the SDK's current application context; a new context opens its own database.
     */
    private synchronized SQLiteDatabase getDb() {
        Context context = SDKControler.getContext();
        // Compared by reference, so any other context object, even one for the same app, builds a
        // new helper.
        if (mHelper == null || mContext != context) {
            mContext = context;
            mHelper = new DbHelper(context);
        }
        // Every call asks for a writable database, reads too; a failure to open throws, and each
        // caller's catch turns that into its empty result.
        return mHelper.getWritableDatabase();
    }

    /**
     * Inserts the account or updates its row. An empty password keeps the one stored (a login
     * without password knows none).
     */
    public synchronized void saveUser(SDKUser user) {
        // A phone passport's row is its number with the login's password (or SMS marker), which
        // LoginManager's cached login sends again; the game account is picked after it.
        String name = user.getAccountType() == 1 && !TextUtils.isEmpty(user.getPhoneNo())
                ? user.getPhoneNo() : user.getUserName();
        try {
            SQLiteDatabase db = getDb();
            ContentValues values = new ContentValues();
            // With no pwd entry, an update leaves the stored column as it is and an insert stores
            // null, which readUser returns as "".
            if (!TextUtils.isEmpty(user.getPwd())) {
                values.put("pwd", user.getPwd());
            }
            values.put("userId", user.getUserId());
            values.put("token", user.getToken());
            values.put("phoneNo", user.getPhoneNo());
            values.put("accountType", user.getAccountType());
            // A missing loginTime is stamped with the current time; one that is not a number
            // throws NumberFormatException, caught below, so nothing is saved.
            values.put("loginTime", parseTime(user.getLoginTime()));
            // Update first, insert when no row matched; the name is the primary key, so each
            // account keeps one row. Example: a second login under the same name updates its token
            // and time in place.
            int rows = db.update(T_USER, values, "userName = ?", new String[]{name});
            if (rows == 0) {
                // The key column is added only for the insert, since the update already matches on
                // it.
                values.put("userName", name);
                db.insert(T_USER, null, values);
            }
        } catch (Exception e) {
            Log.d("px", "saveUser error:" + e);
        }
    }

    /**
     * Newest login first; empty when there is none.
     */
    public synchronized ArrayList<SDKUser> getUserInfos() {
        ArrayList<SDKUser> list = new ArrayList<SDKUser>();
        Cursor cursor = null;
        try {
            // Rows with the same loginTime fall back to name order, so the list order is stable.
            cursor = getDb().query(T_USER, null, null, null, null, null, "loginTime DESC, userName");
            while (cursor.moveToNext()) {
                // If a row fails partway, the rows read before it stay in the returned list.
                list.add(readUser(cursor));
            }
        } catch (Exception e) {
            Log.d("px", "getUserInfos error:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The newest login, or null.
     */
    public SDKUser getLastLoginUserInfo() {
        // Reads the whole table to take its first row; this method is not synchronized, but
        // getUserInfos is.
        ArrayList<SDKUser> list = getUserInfos();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Rows deleted (0 when the account was not cached), -1 on error.
     */
    public synchronized long deleteUser(SDKUser user) {
        try {
            // Matches getUserName() against the row key; saveUser keys a phone passport's row by
            // its number, so that row is removed only when the name given equals that number.
            return getDb().delete(T_USER, "userName = ?", new String[]{user.getUserName()});
        } catch (Exception e) {
            Log.d("px", "deleteUser error:" + e);
            return -1;
        }
    }

    /**
     * Records the game account the passport phoneNo switches to.
     */
    public synchronized void updateChangeAccountInfo(String phoneNo, String account) {
        try {
            ContentValues values = new ContentValues();
            values.put("phoneNo", phoneNo);
            values.put("account", account);
            // CONFLICT_REPLACE on the phoneNo key keeps one account per number, the one written
            // last.
            getDb().insertWithOnConflict(T_CHANGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.d("px", "updateChangeAccountInfo error:" + e);
        }
    }

    /**
     * The account the current user's phone switched to, null when none.
     */
    public synchronized String getChangeAccountInfo() {
        // Needs a current user: this line runs outside the try, so the exception from a null user
        // reaches the caller.
        String phoneNo = UserManager.getInstance().getCurrentUserForSDK().getPhoneNo();
        Cursor cursor = null;
        try {
            cursor = getDb().query(T_CHANGE, new String[]{"account"}, "phoneNo = ?",
                    new String[]{phoneNo}, null, null, null);
            // Only the first row is read; the primary key allows at most one.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            Log.d("px", "getChangeAccountInfo error:" + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static SDKUser readUser(Cursor c) {
        SDKUser user = new SDKUser();
        // getColumnIndexOrThrow throws on a missing column, and getUserInfos's catch then ends the
        // list early.
        user.setUserName(c.getString(c.getColumnIndexOrThrow("userName")));
        // "" rather than null: LoginManager.doLogin reads the cached password with contains().
        String pwd = c.getString(c.getColumnIndexOrThrow("pwd"));
        user.setPwd(pwd == null ? "" : pwd);
        user.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
        user.setToken(c.getString(c.getColumnIndexOrThrow("token")));
        user.setPhoneNo(c.getString(c.getColumnIndexOrThrow("phoneNo")));
        user.setAccountType(c.getInt(c.getColumnIndexOrThrow("accountType")));
        // Stored as an INTEGER and read back as its decimal string, the form SDKUser's loginTime
        // uses.
        user.setLoginTime(String.valueOf(c.getLong(c.getColumnIndexOrThrow("loginTime"))));
        return user;
    }

    private static long parseTime(String time) {
        // Null or empty gives the current time in epoch milliseconds; any other text must parse as
        // a long.
        return TextUtils.isEmpty(time) ? System.currentTimeMillis() : Long.parseLong(time);
    }

    /**
     * Creates both tables on first open; the userName and phoneNo primary keys are what the
     * update-or-insert in saveUser and the replace in updateChangeAccountInfo rely on.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_USER + " (userName TEXT PRIMARY KEY, pwd TEXT, userId TEXT,"
                    + " token TEXT, phoneNo TEXT, accountType INTEGER, loginTime INTEGER)");
            db.execSQL("CREATE TABLE " + T_CHANGE + " (phoneNo TEXT PRIMARY KEY, account TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
