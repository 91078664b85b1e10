/*
 * Checks that the launcher starts MainActivity and finishes itself. It also checks that a
 * MainActivity built from that same intent opens with the home tab selected, the personal tab not
 * selected, and the home list shown. The test server is started before either screen is set up.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherOpensMainOnTheHomeTab() throws Exception {
        TestServer.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Building from `next` passes on whatever extras the launcher set, so the tab checks
        // reflect the launcher's intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.main_main_btn).isSelected());
        assertFalse(main.findViewById(R.id.main_personal_btn).isSelected());
        // isShown is true only when the view and all its ancestors are visible, so a hidden tab
        // container would fail this check.
        assertTrue(main.findViewById(R.id.main_item_list).isShown());
    }
}
