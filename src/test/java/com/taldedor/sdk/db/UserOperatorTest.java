/*
 * Checks how UserOperator stores accounts and change-account values. When an account is saved
 * twice under one phone number, only one stored row is kept, and it keeps the earlier password.
 * The change-account value is stored and looked up per phone number of the current user. The
 * UserOperator and UserManager singletons keep state between tests, so the current user is cleared
 * before and after.
 */
package com.taldedor.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserOperatorTest {
    private final UserOperator db = UserOperator.getInstance();

    private SDKUser save(String name, String pwd, String phone, long time) {
        SDKUser u = new SDKUser();
        u.setUserName(name);
        u.setPwd(pwd);
        u.setPhoneNo(phone);
        // Rows saved with a phone get account type 1 and the others get 2, so the first save below
        // is a phone row.
        u.setAccountType(phone == null ? 2 : 1);
        u.setLoginTime(String.valueOf(time));
        db.saveUser(u);
        return u;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (SDKUser u : db.getUserInfos()) {
            // Joining name and password lets one list comparison check both fields of every stored
            // row.
            names.add(u.getUserName() + "/" + u.getPwd());
        }
        return names;
    }

    @Test
    public void phoneRowKeepsPasswordAndSwitchTargetIsPerPhone() {
        UserManager.getInstance().cleanCurrenUser();
        SDKUser phone = save("acc", "is_check_smscode123456", "13712341001", 2000);
        save("acc", null, "13712341001", 3000);
        // The two saves give one row, listed under the phone as user name. It keeps the first
        // save's password, although the second save had no password and a later login time.
        assertEquals(List.of("13712341001/is_check_smscode123456"), names());

        UserManager.getInstance().setCurrentUser(phone);
        // No value has been recorded for this phone yet, so the lookup gives null.
        assertNull(db.getChangeAccountInfo());
        db.updateChangeAccountInfo("13712341001", "x1");
        db.updateChangeAccountInfo("13712341002", "y1");
        // A second update for the same phone replaces "x1", while "y1" stays under the other
        // phone.
        db.updateChangeAccountInfo("13712341001", "x2");
        assertEquals("x2", db.getChangeAccountInfo());
        // Changing the current user's phone in place switches the lookup to "y1", so the phone is
        // read from the current user on each call.
        phone.setPhoneNo("13712341002");
        assertEquals("y1", db.getChangeAccountInfo());
        UserManager.getInstance().cleanCurrenUser();
    }
}
