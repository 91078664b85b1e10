/*
 * Hosts OffLineFragment in a bare FragmentActivity and waits for its two cards. Tapping the first
 * card opens ClassActivity, which is checked for its title and for two class rows, each with its
 * name and a visible category block. Tapping each row must start a web page with the URL asserted
 * for that class: one is formed from the detail path with id 11, the other from another host with
 * id 12.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.fragment.OffLineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {

    @Test
    public void anOfflineItemListsItsClassesByCategoryAndOpensAClassPage() throws Exception {
        TestServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OffLineFragment offline = new OffLineFragment();
        // commitNow attaches the fragment at once, so its view exists for the lookup below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, offline).commitNow();
        ListView cards = offline.getView().findViewById(R.id.offline_item_list);
        // Waits for exactly two cards; if they never come, waitFor returns anyway and the click
        // below acts on what is there.
        TestServer.waitFor(() -> cards.getAdapter().getCount() == 2);
        cards.performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();

        ClassActivity classes = Robolectric.buildActivity(ClassActivity.class, open).setup().get();
        assertEquals("银饰课堂", ((TextView) classes.findViewById(R.id.actionBar_title_txt)).getText().toString());
        ListView list = classes.findViewById(R.id.offline_item_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each row is inflated fresh with a null convertView, so no earlier binding carries
            // over.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(new String[] {"戒指入门", "錾刻进阶"}[i],
                    ((TextView) row.findViewById(R.id.item_name_txt)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.item_category_contain).getVisibility());
        }
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // second row's intent.
        assertEquals("http://shicui.example/V1/Offline/detail?id=11",
                shadowOf(classes).getNextStartedActivity().getStringExtra("web_url"));
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(classes).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.example/m/app/class?id=12", page.getStringExtra("web_url"));
    }
}
