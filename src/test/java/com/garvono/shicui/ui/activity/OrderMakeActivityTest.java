/*
 * Checks the production steps of a custom order as the buyer sees them. The detail screen's make
 * row opens a list of the order's lifecycle steps, which marks done steps in red with their time,
 * and tapping a step's picture opens it in the photo screen. The fixture sets two named steps with
 * pictures and records a time for step "1" only, so the first step counts as done and the second
 * as still to do.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class OrderMakeActivityTest {

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void productionStepsShowDoneOnesInRedAndOpenTheirPicture() throws Exception {
        // A paid custom order whose first of two steps the seller has done (2023-11-15 12:00 UTC).
        String order = Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), 2, o -> {
            // The list follows this order, so the step at index 0 is the done one.
            o.lifecycle = List.of(Map.of("name", "打磨", "pic", "http://127.0.0.1/s1.png"),
                    Map.of("name", "上釉", "pic", "http://127.0.0.1/s2.png"));
            // The steps map is keyed by a step's position counted from 1, so "1" marks the first
            // step done.
            o.steps.put("1", 1700049600L);
        });
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_info", order)).setup().get();
        detail.findViewById(R.id.make_ll).performClick();
        OrderMakeActivity make = Robolectric.buildActivity(OrderMakeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView steps = make.findViewById(R.id.make_item_list);
        // The steps load asynchronously, so the test waits for both.
        TestServer.waitFor(() -> steps.getAdapter().getCount() == 2);

        // The red color is read from resources, so the comparison uses the same value the screen
        // sets.
        int red = make.getResources().getColor(R.color.red);
        View done = steps.getAdapter().getView(0, null, steps);
        View todo = steps.getAdapter().getView(1, null, steps);
        TextView doneName = done.findViewById(R.id.trace_state_tv);
        assertEquals("打磨", doneName.getText().toString());
        assertEquals(red, doneName.getCurrentTextColor());
        // Only the start of the time text is compared, which leaves the time-of-day part out of
        // the check.
        assertTrue(((TextView) done.findViewById(R.id.trace_time_tv)).getText().toString().startsWith("2023-11-15"));
        assertEquals("上釉", ((TextView) todo.findViewById(R.id.trace_state_tv)).getText().toString());
        assertTrue(red != ((TextView) todo.findViewById(R.id.trace_state_tv)).getCurrentTextColor());
        // A step with no recorded time hides its time view.
        assertEquals(View.GONE, todo.findViewById(R.id.trace_time_tv).getVisibility());

        // Tapping the done step's picture starts the photo screen, with that step's picture URL as
        // the "picture" extra.
        done.findViewById(R.id.item_pic_img).performClick();
        Intent photo = shadowOf(make).getNextStartedActivity();
        assertEquals(OrderMakePhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://127.0.0.1/s1.png", photo.getStringExtra("picture"));
        // Building the photo screen from that intent checks that it starts up on the extra without
        // failing.
        Robolectric.buildActivity(OrderMakePhotoActivity.class, photo).setup();
    }
}
