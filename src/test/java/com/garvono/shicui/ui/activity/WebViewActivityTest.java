/*
 * Checks that the About screen's intro link opens WebViewActivity with the intro title and loads
 * the intro page's URL.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theAboutPageOpensTheIntroWebPage() throws Exception {
        TestServer.start();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.intro_tv).performClick();
        // Replaying the intent hands WebViewActivity whatever extras AboutActivity put in it.
        Intent intent = shadowOf(about).getNextStartedActivity();

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("拾翠介绍", ((TextView) web.findViewById(R.id.actionBar_title_txt)).getText().toString());
        // Robolectric's WebView shadow records the URL passed to loadUrl instead of fetching it.
        assertEquals("http://app.example/m/app/about?key=shicuicontent",
                shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }
}
