/*
 * Tests registration: getting an SMS code, the countdown that disables the code button, committing
 * a valid form, and the messages for invalid fields. The countdown runs in CountDownService, which
 * reports the seconds left through broadcasts that name the screen they are for. The tests either
 * run the service as the system would or send those broadcasts directly.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.service.CountDownService;
import com.garvono.shicui.ui.activity.setting.EditPhoneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** The error dialog closes itself from a thread a second after it shows: let that end within the test. */
    @After
    public void letErrorDialogsClose() throws Exception {
        // Checks every dialog shown so far, so a dialog from any step of the test is covered.
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ErrorDialog && d.isShowing()));
    }

    private static void set(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the latest dialog has no message view, so another kind of dialog fails the
     * comparison instead of throwing.
     */
    private static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_tv);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void registerWithTheSmsCodeWhileTheCountdownRuns() throws Exception {
        // The started server is kept so the test can read the code it sent and the user it
        // created.
        Store st = TestServer.start();
        String phone = "13700000030";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_btn).performClick();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Button getCode = a.findViewById(R.id.register_getCode_btn);
        set(a, R.id.register_phone_btn, phone);
        // A code is requested once the phone is set, and success shows as a toast.
        getCode.performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("验证码发送成功"));
        // Robolectric records the service's start; it is run here as the system would.
        Robolectric.buildService(CountDownService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        // The service's first broadcast sets the button to 60s and disables it.
        TestServer.waitFor(() -> getCode.getText().toString().equals("60s"));
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        set(a, R.id.register_code_edt, st.smsCode(phone));
        set(a, R.id.register_password_edt, "secret1");
        // The code is the one the server issued for this phone, so the commit succeeds and the
        // screen finishes.
        a.findViewById(R.id.register_commit_btn).performClick();
        TestServer.waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // A nonzero id shows the server stored the new user.
        assertTrue(st.userId(phone) != 0);

        // The countdown thread is still running. Switching it off and waiting until it is gone
        // keeps it from ticking into later tests, and idling the looper delivers anything it had
        // posted.
        CountDownService.getThread(RegisterActivity.class.getName()).setSwitch(false);
        TestServer.waitFor(() -> CountDownService.getThread(RegisterActivity.class.getName()) == null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the broadcast the countdown service would send, then runs the main looper so the
     * screen's receiver handles it before the caller asserts.
     */
    private static void countdown(RegisterActivity a, Class<?> screen, int state, int seconds) {
        a.sendBroadcast(new Intent(Constant.CountDown.ACTION).putExtra("className", screen.getName())
                .putExtra(Constant.CountDown.COUNT_DOWN_STATE, state).putExtra(Constant.CountDown.COUNT_DOWN_SECONDS, seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCountdownShowsTheSecondsLeftThenEndsAndIgnoresOtherScreens() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button getCode = a.findViewById(R.id.register_getCode_btn);
        // A broadcast naming another screen leaves the button unchanged.
        countdown(a, EditPhoneActivity.class, 1, 42);
        assertEquals("获取验证码", getCode.getText().toString());
        // State 1 with 42 seconds shows 42s and disables the button.
        countdown(a, RegisterActivity.class, 1, 42);
        assertEquals("42s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // State 2 ends the countdown: the seconds are ignored, and the button is reset and
        // enabled.
        countdown(a, RegisterActivity.class, 2, -1);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void refusesABadPhoneAMissingCodeAndABadPassword() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each case holds a phone, code, password and the expected message. All three fields are
        // set on every pass, so nothing carries over from an earlier case. For example, a 10-digit
        // phone is a format error, a 5-character password is too short, and a space is refused.
        String[][] cases = {
            {"", "1234", "secret1", "手机号码不能为空"},
            {"1370000003", "1234", "secret1", "手机号码格式错误"},
            {"13700000031", "", "secret1", "验证码不能为空"},
            {"13700000031", "1234", "", "密码不能为空"},
            {"13700000031", "1234", "12345", "密码长度为6-16个字符"},
            {"13700000031", "1234", "abc 1234", "密码不能有空格"},
        };
        for (String[] c : cases) {
            set(a, R.id.register_phone_btn, c[0]);
            set(a, R.id.register_code_edt, c[1]);
            set(a, R.id.register_password_edt, c[2]);
            // The message is read right after the click, from whichever dialog is now the latest.
            a.findViewById(R.id.register_commit_btn).performClick();
            assertEquals(c[3], dialogText());
        }
    }
}
