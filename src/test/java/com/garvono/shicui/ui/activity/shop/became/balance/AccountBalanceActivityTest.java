/*
 * Follows a seller's balance from the Me tab. A seeded sale sets the balance, a bank account is
 * saved, and a withdrawal is made. The withdraw and trade record tabs are then each checked for
 * the new record. The store's user is checked alongside the screen, so the change is seen on both
 * sides.
 */
package com.garvono.shicui.ui.activity.shop.became.balance;

import static com.garvono.shicui.TestServer.next;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ShopFixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.fragment.AccountDrawFragment;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountBalanceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** The first record row under the list's head: its shown index, type, amount and state; "" before it is loaded. */
    private static String firstRow(Fragment records) {
        ListView list = records.getView().findViewById(R.id.balance_record_list);
        ListAdapter rows = list.getAdapter();
        // Position 0 is the list's head, so fewer than two rows means no record yet.
        if (rows.getCount() < 2) {
            return "";
        }
        // Reads the last position; with a single record that is the record itself.
        View row = rows.getView(rows.getCount() - 1, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.num_tv, R.id.type_tv, R.id.money_tv, R.id.state_tv}) {
            TextView cell = row.findViewById(id);
            // Hidden cells are skipped, so a trade row without a state reads as three parts, e.g.
            // 1 付款 88.00.
            out.append(cell.getVisibility() == View.VISIBLE ? cell.getText() + " " : "");
        }
        return out.toString().trim();
    }

    @Test
    public void withdrawingLowersTheBalanceAndIsRecorded() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        ShopFixtures.sale(u, 8);
        AccountBalanceActivity balance = TestServer.fromMe(R.id.personal_balance_btn);
        TextView shown = balance.findViewById(R.id.balance_tv);
        // After the seeded sale the balance reads 100.
        assertEquals("100", shown.getText().toString());

        balance.findViewById(R.id.actionBar_right_txt).performClick();
        SettingAccountActivity account = next(balance);
        ((EditText) account.findViewById(R.id.bank_cart_edt)).setText("6222020000000000");
        ((EditText) account.findViewById(R.id.bank_name_edt)).setText("工商银行杭州分行");
        account.findViewById(R.id.confirm_btn).performClick();
        // Saving waits on the server reply, so the test waits for the screen to finish before
        // reading its toast.
        TestServer.waitFor(account::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        balance.findViewById(R.id.withdraw_btn).performClick();
        BalanceWithdrawActivity withdraw = next(balance);
        ((EditText) withdraw.findViewById(R.id.common_edt)).setText("30");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        TestServer.waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        TestServer.back(balance, withdraw);
        // 100 - 30 = 70, both on screen and in the store's yuer.
        assertEquals("70", shown.getText().toString());
        assertEquals(70.0, u.yuer, 0.001);

        AccountDrawFragment draws = (AccountDrawFragment) balance.getSupportFragmentManager().getFragments().get(0);
        // A top pull reloads the withdraw records to pick up the new one.
        draws.onRefresh(SwipyRefreshLayoutDirection.TOP);
        TestServer.waitFor(() -> firstRow(draws).startsWith("1"));
        // The record shows index 1, its type, the amount 30 and its unreviewed state.
        assertEquals("1 提现 30 未审核", firstRow(draws));

        balance.findViewById(R.id.balance_transact_btn).performClick();
        // The trade tab's fragment is the second in the manager; its payment row has no visible
        // state cell.
        Fragment trades = balance.getSupportFragmentManager().getFragments().get(1);
        TestServer.waitFor(() -> firstRow(trades).startsWith("1"));
        assertEquals("1 付款 88.00", firstRow(trades));
    }
}
