/*
 * Runs the settings screen the way it is reached from the home screen's personal tab. The first
 * test clears the cache, opens the FAQ, is offered a newer version, and logs out, after which the
 * home screen must be back on its main tab. The second test asks for an upgrade with no login and
 * no server started and expects the newest-version toast. MainActivity's controller is kept so it
 * can be paused under settings and brought back after logout.
 */
package com.garvono.shicui.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void clearCacheFaqNewerVersionAndLogoutBackToHome() throws Exception {
        Fixtures.login(app);
        // The controller is kept, not just the activity, so main can later be paused, stopped,
        // restarted and resumed like a screen covered by settings.
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        main.findViewById(R.id.main_personal_btn).performClick();
        BGABadgeTextView settingRow = main.findViewById(R.id.personal_setting_txt);
        // The badge appears only after a server answer, so the test waits for it before opening
        // settings.
        TestServer.waitFor(settingRow::isShowBadge);
        settingRow.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Main goes to the background as it would under the settings screen, so the later
        // restart() is a real return to it.
        ctl.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        File cached = new File(ShiCuiApplication.cacheDir, "cached.jpg");
        // The cache directory may not exist yet, so it is created when missing before the file is
        // placed in it.
        assertTrue(cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs());
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.setting_clear_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(cached.exists());

        settings.findViewById(R.id.setting_common_btn).performClick();
        CommonActivity faq = Robolectric.buildActivity(CommonActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.actionBar_title_txt)).getText().toString());

        settings.findViewById(R.id.setting_upgrade_btn).performClick();
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the update note sent by the test server, which shows that a newer
        // version was offered.
        assertEquals("新增开店百科，修复已知问题", offer.getContentView().getText().toString());
        offer.dismiss();

        settings.findViewById(R.id.setting_logout_btn).performClick();
        // Logging out finishes settings at once, with no wait, and clears the login.
        assertTrue(settings.isFinishing());
        assertFalse(UserDataUtils.getInstance(app).isLogin());
        // Main is brought back from stopped, and on return it must select the main tab instead of
        // the personal one it was left on.
        ctl.restart().resume();
        assertTrue(main.findViewById(R.id.main_main_btn).isSelected());
        assertFalse(main.findViewById(R.id.main_personal_btn).isSelected());
    }

    @Test
    public void upgradeWithoutANewerVersionSaysNewest() {
        // Unlike the first test, this one neither logs in nor starts the test server.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_upgrade_btn).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
