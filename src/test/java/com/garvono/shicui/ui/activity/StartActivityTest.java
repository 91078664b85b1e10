/*
 * Checks the first-launch guide. Paging through every guide page stores is_first as false and
 * opens LauncherActivity. A second launch, reading that stored flag, gives the pager no adapter
 * and goes to LauncherActivity at once.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.garvono.shicui.R;
import com.garvono.shicui.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void guideOnFirstLaunchIsStoredAndSkippedLater() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = first.findViewById(R.id.viewPager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            // Each page is set without smooth scrolling. The main looper is idled so that
            // callbacks posted by the page change run before the next page.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getBoolean("is_first", true));
        assertEquals(LauncherActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(((ViewPager) second.findViewById(R.id.viewPager)).getAdapter());
        assertEquals(LauncherActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
