/*
 * Tests the login screen: phone and password login, WeChat sign-in, a platform sign-in whose data
 * has no gender, password reset through the phone-code screen, and the local input checks that
 * show an error dialog. Each successful case expects the screen to finish and a success toast. The
 * phone and WeChat cases also check the saved user id and the JPush alias. Users are created on
 * the server with Fixtures.login and then logged out, so the screen starts with no user. After
 * each test, one @After method logs out and the other waits for error dialogs to close.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.tencent.qq.QQ;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.ui.activity.setting.EditPhoneActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** The error dialog closes itself from a thread a second after it shows: let that end within the test. */
    @After
    public void letErrorDialogsClose() throws Exception {
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ErrorDialog && d.isShowing()));
    }

    /** A user known to the server with this password, not logged in on the app. */
    private Store.User user(String password) throws Exception {
        Store.User u = Fixtures.login(app);
        // The server-side user object is changed in place, so the next login is checked against
        // this password.
        u.password = password;
        // Logging out leaves no user data, which the refused-login test relies on when it asserts
        // null at its end.
        UserDataUtils.getInstance(app).logout();
        return u;
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_tv);
        // The result is null when the latest dialog has no message view, so callers can compare it
        // with equals or assertEquals without a null check.
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the answer and the login's 200 ms delay after the chat sign-in. */
    private static void awaitLogin(LoginActivity a) throws Exception {
        TestServer.waitFor(() -> {
            // Each poll advances the main looper's clock by 200 ms; without that, the delayed step
            // after sign-in would never run and the screen would never finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return a.isFinishing();
        });
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Store.User u = user("secret1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(a, R.id.login_phone_edt, u.phone);
        set(a, R.id.login_password_edt, "secret1");
        a.findViewById(R.id.login_commit_btn).performClick();
        awaitLogin(a);
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(String.valueOf(u.id), UserDataUtils.getInstance(app).getUserData().getId());
        // JPushInterface.alias is a static field, and the login leaves it set to the user's id.
        assertEquals(String.valueOf(u.id), JPushInterface.alias);
    }

    @Test
    public void logInWithWechat() throws Exception {
        Store st = TestServer.start();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.wechat_iv).performClick();
        awaitLogin(a);
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.showedToast("登录成功"));
        String id = UserDataUtils.getInstance(app).getUserData().getId();
        // The user created by the sign-in is looked up on the server by the id the app saved.
        Store.User u = st.users.get(Integer.valueOf(id));
        // The server stored platform "2" and the platform user id that the sign-in handed over.
        assertEquals("2", u.platform);
        assertEquals("Wechat-user", u.platformid);
        assertEquals(id, JPushInterface.alias);
    }

    @Test
    public void logInWithAPlatformThatGivesNoGender() throws Exception {
        TestServer.start();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // What the platform's sign-in hands on (see thirdPartyLogin), with no "sex".
        Bundle user = new Bundle();
        user.putString("what", QQ.NAME);
        user.putString("uuid", "QQ-nogender");
        user.putString("headImgUrl", "");
        user.putString("username", "QQ user");
        Message msg = Message.obtain();
        msg.setData(user);
        // The message goes straight to the private handler by reflection, so the bundle reaches
        // the login code without the platform SDK and without a "sex" key.
        ReflectionHelpers.<Handler>getField(a, "mHandler").sendMessage(msg);
        awaitLogin(a);
        // The success toast shows that a missing gender does not stop the login.
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Store st = TestServer.start();
        Store.User u = user("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rest_password_tv).performClick();
        EditPhoneActivity a = Robolectric.buildActivity(EditPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The title confirms the screen was opened in its forgotten-password mode.
        assertEquals("忘记密码", ((TextView) a.findViewById(R.id.actionBar_title_txt)).getText().toString());
        set(a, R.id.phone_edt, u.phone);
        a.findViewById(R.id.get_code_btn).performClick();
        // The code is sent only after this toast, and the next line reads it from the store with
        // st.smsCode for this phone.
        TestServer.waitFor(() -> ShadowToast.showedToast("验证码发送成功"));
        set(a, R.id.code_edt, st.smsCode(u.phone));
        set(a, R.id.password_edt, "secret2");
        a.findViewById(R.id.next_btn).performClick();
        TestServer.waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast("重置成功"));
        // The server-side user now holds the new password.
        assertEquals("secret2", u.password);
    }

    @Test
    public void refusesAnEmptyPhoneABadPasswordAndAWrongOne() throws Exception {
        Store.User u = user("secret1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case is phone, password and expected message. The first case has a valid password,
        // so the empty phone is what gets reported. "12345" has 5 characters and
        // "12345678901234567" has 17, both outside 6–16. "abc 1234" has 8 characters, so only the
        // space is wrong.
        String[][] cases = {
            {"", "secret1", "手机号码不能为空"},
            {u.phone, "", "密码不能为空"},
            {u.phone, "12345", "密码长度为6-16个字符"},
            {u.phone, "12345678901234567", "密码长度为6-16个字符"},
            {u.phone, "abc 1234", "密码不能有空格"},
        };
        for (String[] c : cases) {
            set(a, R.id.login_phone_edt, c[0]);
            set(a, R.id.login_password_edt, c[1]);
            a.findViewById(R.id.login_commit_btn).performClick();
            // The text is read right after the click with no waiting, which shows these checks run
            // before any request is made.
            assertEquals(c[2], dialogText());
        }
        set(a, R.id.login_password_edt, "secret9");
        a.findViewById(R.id.login_commit_btn).performClick();
        TestServer.waitFor(() -> "密码错误".equals(dialogText()));
        assertEquals("密码错误", dialogText());
        // A refused login saves no user data.
        assertEquals(null, UserDataUtils.getInstance(app).getUserData());
    }
}
