/*
 * Covers the account security screens reached from settings: changing the login phone, binding
 * another phone with a password, and changing the password, all checked against the server store
 * and the saved user data. The helpers open child screens with plain startActivity, fill
 * EditTexts, request SMS codes and read the code the store recorded, and press a button then wait
 * for the screen to finish. Table-driven refuses() drives the local validation messages. Two
 * @After hooks log out and wait for self-closing error dialogs, so no dialog thread outlives its
 * test.
 */
package com.garvono.shicui.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** The error dialog closes itself from a thread a second after it shows: let that end within the test. */
    @After
    public void letErrorDialogsClose() throws Exception {
        // ErrorDialog closes itself on a timer; the test waits for each one to be dismissed so
        // none is left showing when the next test starts.
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ErrorDialog && d.isShowing()));
    }

    /**
     * These screens are started without a result, so the next started activity is built straight
     * from the source screen's shadow.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types each case's values into the fields, taps the button and checks the message shown. */
    private static void refuses(Activity a, int button, int[] fields, String[][] cases) {
        // Each row has one value per field followed by the expected message, so with three fields
        // c[3] is the message; for example {"", "1234", "secret1", ...} leaves the phone blank.
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                set(a, fields[i], c[i]);
            }
            a.findViewById(button).performClick();
            // Refusals are shown synchronously in a dialog, so the message is read right after the
            // click without waiting.
            assertEquals(c[fields.length], dialogText());
        }
    }

    private static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_tv);
        // The latest dialog may have no message view, in which case null is returned and any
        // assert against a message fails.
        return message == null ? null : message.getText().toString();
    }

    /** Asks for a code, waits until the screen has it, and types the code the server sent to the phone. */
    private static void code(EditPhoneActivity a, Store st, String phone) throws Exception {
        // The toast history is cleared so an earlier "验证码发送成功" can't end the wait before this
        // request's toast appears.
        ShadowToast.reset();
        a.findViewById(R.id.get_code_btn).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("验证码发送成功"));
        assertTrue(ShadowToast.showedToast("验证码发送成功"));
        set(a, R.id.code_edt, st.smsCode(phone));
    }

    private static void done(Activity a, int button, String toast) throws Exception {
        // Clearing first means the toast checked afterwards must come from this click.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // The screen finishes only after the server accepts the request, so the toast is checked
        // once finishing is true.
        TestServer.waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast(toast));
    }

    @Test
    public void changeTheLoginPhoneBindAnotherAndChangeThePassword() throws Exception {
        Store st = TestServer.start();
        Store.User u = Fixtures.login(app);
        u.password = "secret1";
        // The new numbers are built from the user's id so they differ between users; for id 7,
        // changed is "13600001007" and bound is "13500001007".
        String old = u.phone, changed = "1360000" + (1000 + u.id), bound = "1350000" + (1000 + u.id);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountSafeActivity safe = open(setting, R.id.setting_accountSafe_btn, AccountSafeActivity.class);

        // Changing: the code goes to the current phone; the new one is kept on the app too.
        EditPhoneActivity change = open(safe, R.id.modify_phone_tv, EditPhoneActivity.class);
        // The code is requested before typing the new phone, because it goes to the phone already
        // on the account.
        code(change, st, old);
        set(change, R.id.phone_edt, changed);
        done(change, R.id.next_btn, "修改成功");
        assertEquals(changed, u.phone);
        // The app's stored user data must follow the server, not just the server record.
        assertEquals(changed, UserDataUtils.getInstance(app).getUserData().getPhone());

        // Binding: the code goes to the typed phone, which gets a password.
        EditPhoneActivity bind = open(safe, R.id.binding_phone_tv, EditPhoneActivity.class);
        set(bind, R.id.phone_edt, bound);
        // The phone is typed before asking, because when binding the code is sent to the typed
        // number.
        code(bind, st, bound);
        set(bind, R.id.password_edt, "secret2");
        done(bind, R.id.next_btn, "绑定成功");
        assertEquals(bound, u.phone);
        assertEquals(bound, UserDataUtils.getInstance(app).getUserData().getPhone());
        // Binding also set the password, so the password step below has to give "secret2" as the
        // current one.
        assertEquals("secret2", u.password);

        EditPasswordActivity pwd = open(safe, R.id.setting_editPassword_btn, EditPasswordActivity.class);
        set(pwd, R.id.info_currPwd_edt, "secret2");
        set(pwd, R.id.info_newPwd_edt, "secret3");
        set(pwd, R.id.info_surePwd_edt, "secret3");
        done(pwd, R.id.info_commit_btn, "设置成功");
        assertEquals("secret3", u.password);
    }

    @Test
    public void thePhoneScreenChecksPhoneCodeAndPasswordButNoPasswordWhenChangingThePhone() throws Exception {
        // A login is needed even for these checks, though the first screen's refusals are all
        // local.
        Fixtures.login(app);
        // The order of these ids matches the order of the values in each case row below.
        int[] fields = {R.id.phone_edt, R.id.code_edt, R.id.password_edt};
        // Type 1 is the binding mode, where all three fields are checked.
        EditPhoneActivity bind = Robolectric.buildActivity(EditPhoneActivity.class,
                new Intent().putExtra("edit_phone_type", 1)).setup().get();
        refuses(bind, R.id.next_btn, fields, new String[][]{
            {"", "1234", "secret1", "手机号码不能为空"},
            {"1360000100", "1234", "secret1", "手机号码格式错误"},
            {"13600001000", "", "secret1", "验证码不能为空"},
            {"13600001000", "1234", "", "密码不能为空"},
            {"13600001000", "1234", "12345", "密码长度为6-16个字符"},
            {"13600001000", "1234", "abc 1234", "密码不能有空格"},
        });
        // The code button runs the phone check itself; "1360000100" has ten digits, so it is
        // refused before any request.
        refuses(bind, R.id.get_code_btn, fields, new String[][]{{"1360000100", "", "", "手机号码格式错误"}});

        // In type 2 the password stays blank and no local message stops the click, so the request
        // reaches the server, which rejects the code "1234".
        EditPhoneActivity change = Robolectric.buildActivity(EditPhoneActivity.class,
                new Intent().putExtra("edit_phone_type", 2)).setup().get();
        set(change, R.id.phone_edt, "13600001000");
        set(change, R.id.code_edt, "1234");
        change.findViewById(R.id.next_btn).performClick();
        // This message comes back from the server, so it is waited for rather than read right
        // after the click.
        TestServer.waitFor(() -> "验证码错误".equals(dialogText()));
        assertEquals("验证码错误", dialogText());
    }

    @Test
    public void thePasswordScreenRefusesEmptyFieldsTwoNewThatDifferAndTheOldOne() throws Exception {
        Fixtures.login(app);
        EditPasswordActivity a = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        // The rows follow the order of the checks: three empty fields, then the two new entries
        // differing ("secret2" and "secret3"), then a new password equal to the current one.
        refuses(a, R.id.info_commit_btn, new int[]{R.id.info_currPwd_edt, R.id.info_newPwd_edt, R.id.info_surePwd_edt},
            new String[][]{
                {"", "secret2", "secret2", "当前密码不能为空"},
                {"secret1", "", "secret2", "新密码不能为空"},
                {"secret1", "secret2", "", "确认密码不能为空"},
                {"secret1", "secret2", "secret3", "两次输入新密码不一样"},
                {"secret1", "secret1", "secret1", "新旧密码不能一样"},
            });
    }
}
