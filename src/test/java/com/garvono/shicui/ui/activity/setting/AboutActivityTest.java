/*
 * Opens the about screen from settings, waits for it to load the service phone from the test
 * server, and checks that tapping the phone row starts a dial intent for that number.
 */
package com.garvono.shicui.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheServicePhoneAndDialsIt() throws Exception {
        // The returned store isn't needed here; the call is only made to have the server
        // answering.
        TestServer.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_btn).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView kefu = about.findViewById(R.id.kefu_tv);
        // The phone number arrives asynchronously, so the test waits until the view holds any text
        // before comparing it.
        TestServer.waitFor(() -> kefu.length() > 0);
        assertEquals("4000000000", kefu.getText().toString());

        about.findViewById(R.id.shop_service_phone_ll).performClick();
        // The row starts ACTION_DIAL, which opens the dialer with the number filled in rather than
        // placing a call.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
