/*
 * Tests the shipment-notice screen. The first test adds a type 9 record for a shipped order and
 * pushes a type "1" broadcast. It then checks for a badge of 1 on the personal tab's logistics
 * row, opens the notice list from that row, and checks the message text and tracking link. Last,
 * it checks that the badge is gone once MainActivity resumes. The second test makes two shipped
 * orders, one with empty pics, and checks that a row view reused for that order drops the picture
 * drawn before.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.jpush.android.api.JPushInterface;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.google.gson.JsonParser;

import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LogisticsMsgActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void listsTheShipmentAndClearsThePushedCount() throws Exception {
        Store.User u = Fixtures.login(app);
        Store.Record shipped = new Store.Record(); // the notice orders/send leaves for the buyer
        shipped.uid = u.id;
        shipped.type = 9;
        // Fixtures.order returns the order as JSON, and its "id" becomes the record's target.
        shipped.target = JsonParser.parseString(Fixtures.order(u, 4)).getAsJsonObject().get("id").getAsInt();
        Fixtures.server().records.add(shipped);
        // Idling the main looper delivers the broadcast before MainActivity is built, so the badge
        // count is already there when the tab is drawn.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        ctl.get().findViewById(R.id.main_personal_btn).performClick();
        BGABadgeTextView row = ctl.get().findViewById(R.id.personal_logistics_txt);
        assertEquals("1", row.getBadgeViewHelper().getBadgeText());
        row.performClick();
        Intent open = shadowOf(ctl.get()).getNextStartedActivity();
        // MainActivity is paused, as it would be while another screen covers it, so that
        // ctl.resume() below runs its resume path.
        ctl.pause();

        LogisticsMsgActivity msgs = Robolectric.buildActivity(LogisticsMsgActivity.class, open).setup().get();
        ListView list = msgs.findViewById(R.id.logistics_msg_lv);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        View first = list.getAdapter().getView(0, null, list);
        // The text joins a line naming the goods with the order's tracking number, SF1000.
        assertEquals("您购买的手作茶杯已发货\n快递单号：SF1000",
                ((TextView) first.findViewById(R.id.item_logistics_msg)).getText().toString());
        first.findViewById(R.id.item_logistics_detail).performClick();
        // The tracking link is built from the courier and the number SF1000.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000",
                shadowOf(msgs).getNextStartedActivity().getStringExtra("web_url"));

        ctl.resume();
        // The same row view is checked again after resume, and its badge is now hidden.
        assertFalse(row.isShowBadge());
    }

    @Test
    public void aRowReusedForAShipmentWithoutPicturesShowsNoPicture() throws Exception {
        Store.User u = Fixtures.login(app);
        // The picture-less order is made first, and the list shows the newest first, so position 0
        // is the order with a picture.
        for (String pics : new String[]{"", Fixtures.picture()}) {
            Store.Record shipped = new Store.Record();
            shipped.uid = u.id;
            shipped.type = 9;
            shipped.target = JsonParser.parseString(Fixtures.order(u, 4, o -> o.goods.get(0).pics = pics))
                    .getAsJsonObject().get("id").getAsInt();
            Fixtures.server().records.add(shipped);
        }
        ListView list = Robolectric.buildActivity(LogisticsMsgActivity.class).setup().get().findViewById(R.id.logistics_msg_lv);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        View reused = list.getAdapter().getView(0, null, list); // the one with a picture, newest first
        ImageView pic = reused.findViewById(R.id.item_pic_img);
        // The picture loads asynchronously, so the test waits for a drawable before reusing the
        // view.
        TestServer.waitFor(() -> pic.getDrawable() != null);
        // Passing `reused` as the convert view makes the adapter rebind that same view, and `pic`
        // is still its ImageView, so a leftover picture would show here.
        list.getAdapter().getView(1, reused, list);
        assertNull(pic.getDrawable());
    }
}
