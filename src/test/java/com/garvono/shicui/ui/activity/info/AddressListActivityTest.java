/*
 * Drives the address screens end to end under Robolectric against the test server, logging a user
 * in through Fixtures first. The first test opens the add form from the list, fills it, returns
 * its result to the list, and then reopens the list in select mode to pick an address. The second
 * test confirms that the form rejects blank fields one at a time and saves nothing. The helpers
 * type, pickRegion and commit act on the form, and the @After hook logs out so that no login
 * carries into the next test.
 */
package com.garvono.shicui.ui.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.address.AddressResult;

import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Runs after every test so that each test starts from a logged-out user, whatever it left
        // behind.
        UserDataUtils.getInstance(app).logout();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the region picker by touching its row and confirms the first province, city and area. */
    private static void pickRegion(Activity form) {
        // The region row is opened with a touch-down event rather than a click; the picker dialog
        // it shows is then the latest dialog.
        form.findViewById(R.id.address_pca_txt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button, so the row's text is already set when the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "完成" and returns the message the form shows (closed here, before its timer would close it later). */
    private static String commit(Activity form) {
        form.findViewById(R.id.actionBar_right_txt).performClick();
        // The dialog is taken right after the tap, so it is the one this tap raised; because each
        // call dismisses it, the next call reads a new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.dismiss();
        // The view is read after dismiss, which still returns the message the dialog was built
        // with.
        return ((TextView) shown.findViewById(R.id.message_tv)).getText().toString();
    }

    @Test
    public void addAnAddressThenPickItInSelectMode() throws Exception {
        Store.User u = Fixtures.login(app);
        // setup() takes the list through create, start and resume, so its first load has been
        // started.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.address_list_item);
        list.findViewById(R.id.actionBar_right_txt).performClick();
        // The list opened the form for a result, and this intent is used again below to hand the
        // result back.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
        type(form, R.id.address_name_edt, "李四");
        type(form, R.id.address_phone_edt, "13800000001");
        type(form, R.id.address_detail_edt, "文三路1号");
        pickRegion(form);
        assertEquals("北京市东城区", ((TextView) form.findViewById(R.id.address_pca_txt)).getText().toString());
        form.findViewById(R.id.actionBar_right_txt).performClick();
        // Saving goes through the server, so the test waits until the form finishes itself before
        // it reads the result code.
        TestServer.waitFor(form::isFinishing);
        // Only the result code is passed back, with no data, and the list is expected to reload
        // and show the new address.
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 1);
        TextView detail = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_detail_txt);
        assertEquals("文三路1号", detail.getText().toString());
        // The second address is written straight into the server store, so only a reload can show
        // it in the list.
        Fixtures.address(u, "浙江省", "宁波市");
        list.onRefresh(SwipyRefreshLayoutDirection.BOTTOM); // pulled up: each address once
        // The wait ends once there is more than one row, and the next assert then requires exactly
        // two, so a first address that appeared twice would fail it.
        TestServer.waitFor(() -> rows.getAdapter().getCount() > 1);
        assertEquals(2, rows.getAdapter().getCount());

        // This extra switches the list into select mode, where tapping a row returns the address
        // instead of doing something else.
        Intent select = new Intent(app, AddressListActivity.class).putExtra("is_select_address_list", true);
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, select).setup().get();
        ListView pickRows = picker.findViewById(R.id.address_list_item);
        TestServer.waitFor(() -> pickRows.getAdapter().getCount() == 2);
        // Row 0 holds the address added through the form, so the name read back from the
        // parcelable "address" extra is the one typed earlier.
        shadowOf(pickRows).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AddressResult chosen = shadowOf(picker).getResultIntent().getParcelableExtra("address");
        assertEquals("李四", chosen.getName());
    }

    @Test
    public void formRefusesEachEmptyFieldInTurn() throws Exception {
        Fixtures.login(app);
        // The server's address count is recorded so the test can show that no refused commit
        // stored anything.
        int before = Fixtures.server().addresses.size();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        assertEquals("收件人姓名不能为空", commit(form));
        type(form, R.id.address_name_edt, "李四");
        assertEquals("手机号码不能为空", commit(form));
        type(form, R.id.address_phone_edt, "13800000001");
        assertEquals("省市区不能为空", commit(form));
        pickRegion(form);
        assertEquals("详细地址不能为空", commit(form));
        // The form must stay open after the last refusal, because the detail field was never
        // typed.
        assertFalse(form.isFinishing());
        assertEquals(before, Fixtures.server().addresses.size());
    }
}
