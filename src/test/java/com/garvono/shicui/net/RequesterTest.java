/*
 * Drives Requester against the local API server through a full account flow. It asks for an SMS
 * code, reads the code the server kept for that phone and registers with it. It then logs in with
 * the right password and again with a wrong one. The post helper builds MyParams from alternating
 * keys and values, posts and idles the main looper until the handler's onSuccess has stored the
 * reply.
 */
package com.garvono.shicui.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.login.LoginEntity;
import com.garvono.shicui.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String post(String path, String... keyValues) throws Exception {
        MyParams params = new MyParams();
        // Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the anonymous handler write the reply into a local the lambda
        // below can read.
        final String[] answer = new String[1];
        Requester.getInstance().post(context, path, params, new PostHandler(context, false) {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }
        });
        // waitFor stops after 200 rounds of 25 ms without failing, so a reply that never comes
        // returns null here.
        TestServer.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndAWrongPasswordIsRefused() throws Exception {
        String phone = "13800000001";
        TestServer.start();
        assertEquals(200, GsonUtil.getInstance().getData(post("customer/getCheckCode", "phone", phone), BaseEntity.class).getCode());
        // The server is already running, so this call only returns its store, from which the sent
        // code is read.
        String code = TestServer.start().smsCode(phone);
        BaseEntity registered = GsonUtil.getInstance().getData(
                post("Customer/register", "phone", phone, "password", "secret1", "code", code), BaseEntity.class);
        assertEquals(200, registered.getCode());

        LoginEntity login = GsonUtil.getInstance().getData(
                post("Customer/login", "phone", phone, "password", "secret1"), LoginEntity.class);
        assertEquals(200, login.getCode());
        assertEquals(phone, login.getResult().getPhone());

        LoginEntity wrong = GsonUtil.getInstance().getData(
                post("Customer/login", "phone", phone, "password", "secret2"), LoginEntity.class);
        // The refusal arrives as an ordinary reply through onSuccess, with a code other than 200.
        assertNotEquals(200, wrong.getCode());
    }
}
