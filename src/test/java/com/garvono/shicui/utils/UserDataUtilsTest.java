/*
 * Runs under Robolectric to check that UserDataUtils keeps a user across instances: no user before
 * any save, the saved user read back by a fresh instance, a later save of an edited copy winning
 * over the first, and logout clearing both the helper's view and the raw "user_data" preference.
 */
package com.garvono.shicui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataUtilsTest {

    @Test
    public void keepsTheLoggedInUserInThePreferencesUntilLogout() {
        // The one application object is handed to every helper below, and the later checks rely on
        // a new instance seeing what an earlier one wrote through it.
        Application app = RuntimeEnvironment.getApplication();
        UserDataUtils utils = new UserDataUtils(app);
        // A fresh Robolectric application has no stored user, so both checks hold before anything
        // is saved.
        assertFalse(utils.isLogin());
        assertNull(utils.getUserData());

        // The user is parsed from JSON through the shared Gson helper; shopinfo is a nested
        // object, and its id "3" is checked again after the preferences round trip.
        UserData user = GsonUtil.getInstance().getData(
                "{\"id\":\"7\",\"nickname\":\"阿翠\",\"isjr\":\"0\",\"shopinfo\":{\"id\":\"3\"}}", UserData.class);
        assertTrue(utils.saveUserData(user));

        // A new instance reads the user back from the preferences; an edited copy is saved over it.
        UserDataUtils again = new UserDataUtils(app);
        assertTrue(again.isLogin());
        UserData saved = again.getUserData();
        assertEquals("7", saved.getId());
        assertEquals("3", saved.getShopinfo().getId());
        saved.setNickname("小翠");
        again.saveUserData(saved);
        assertEquals("小翠", again.getUserData().getNickname());

        assertTrue(again.logout());
        assertFalse(again.isLogin());
        assertNull(again.getUserData());
        // Reads the stored entry directly, so after logout the "user_data" preference itself must
        // read back as null, not merely be ignored by getUserData.
        assertNull(new SharedPreferencesHelper(app).getString("user_data"));
    }
}
