/*
 * Walks from the Me tab of the main screen to the open-shop wiki. It checks that the grid lists
 * the server's entries, that tapping an entry starts the web view on that entry's page, and that
 * the picture opens a page with its own title. The wiki activity is built from the intent the main
 * screen started, since Robolectric does not launch started activities itself.
 */
package com.garvono.shicui.ui.activity.shop.became;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import apiserver.Fixtures;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenShopWikiActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void theWikiFromTheMeTabListsEntriesAndOpensTheirPages() throws Exception {
        TestServer.start();
        Fixtures.login(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        main.findViewById(R.id.personal_wiki_btn).performClick();
        OpenShopWikiActivity wiki = Robolectric.buildActivity(OpenShopWikiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = wiki.findViewById(R.id.wiki_gd);
        // Waits until the entries have arrived and an adapter is set.
        TestServer.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("商品拍摄", ((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.common_tv)).getText().toString());
        // Position 1, the second entry, is clicked; the URL it opens carries id=2.
        grid.performItemClick(null, 1, 1);
        Intent page = shadowOf(wiki).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.example/m/app/baike?id=2", page.getStringExtra("web_url"));
        // item_pic_img is looked up on the activity, not inside the grid.
        wiki.findViewById(R.id.item_pic_img).performClick();
        assertEquals("如何开店", shadowOf(wiki).getNextStartedActivity().getStringExtra("web_title"));
    }
}
