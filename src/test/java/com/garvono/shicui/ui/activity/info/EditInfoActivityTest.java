/*
 * Walks through the profile screen: it uploads a new avatar, edits the nickname and sex in child
 * screens, and checks that the screen, the server's user record and the saved user data all agree.
 * The child helper clicks a row, builds the activity that the row started for a result, lets a
 * lambda act on it, waits for it to finish and feeds its code and intent back to the info screen.
 * The steps run in order on one info screen.
 */
package com.garvono.shicui.ui.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** Opens the screen that the row starts, lets act run on it, and hands its result back to the info screen. */
    private static <T extends Activity> void child(EditInfoActivity info, int row, Class<T> cls, java.util.function.Consumer<T> act)
            throws Exception {
        // The row has to start an activity for a result, otherwise getNextStartedActivityForResult
        // has nothing to return.
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        T child = Robolectric.buildActivity(cls, started.intent).setup().get();
        act.accept(child);
        // The child finishes only after its server call succeeds, so the wait keeps its result
        // code from being read too early.
        TestServer.waitFor(child::isFinishing);
        // Both the code and the data intent are passed back, and the info screen is expected to
        // update its rows from them.
        shadowOf(info).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void editTheAvatarTheNicknameAndTheSex() throws Exception {
        Store.User u = Fixtures.login(app);
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class).setup().get();

        // The avatar row starts a picker for a result, and the test answers it with a file URI of
        // its own.
        info.findViewById(R.id.info_setHead_content).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("head", ".jpg");
        // Three raw bytes are enough here, because only the upload and the server path it returns
        // are checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestServer.waitFor(() -> ShadowToast.showedToast("上传成功"));
        assertTrue(ShadowToast.showedToast("上传成功"));
        // The server stores the uploaded avatar under a path containing "/upload/Head/", which
        // shows that the upload reached it.
        assertTrue(u.headpic.contains("/upload/Head/"));

        // This value is captured first to check that the nickname screen opens already filled with
        // the current name.
        String before = u.nickname;
        child(info, R.id.info_setNick_content, EditNickActivity.class, nick -> {
            assertEquals(before, ((EditText) nick.findViewById(R.id.info_nick_edt)).getText().toString());
            ((EditText) nick.findViewById(R.id.info_nick_edt)).setText("小翠");
            nick.findViewById(R.id.info_commit_btn).performClick();
        });
        child(info, R.id.info_setSex_content, EditSexActivity.class, sex -> {
            ((ViewGroup) sex.findViewById(R.id.info_chooseSex_contain)).getChildAt(1).performClick();
            sex.findViewById(R.id.actionBar_right_txt).performClick();
        });
        // Both child results must be on screen: the nickname as typed, and the second sex option
        // shown as "女".
        assertEquals("小翠", ((TextView) info.findViewById(R.id.info_nick_txt)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.info_sex_txt)).getText().toString());
        assertEquals("小翠", u.nickname);
        // The server keeps sex as the code "2" for the option that the screen shows as "女".
        assertEquals("2", u.sex);

        // The back button is pressed before reading stored data, and the stored data must then
        // hold the new nickname, sex and avatar path.
        info.findViewById(R.id.actionBar_left_txt).performClick();
        // A new UserDataUtils is built here instead of using getInstance, and the check reads what
        // it returns.
        UserData saved = new UserDataUtils(app).getUserData();
        assertEquals("小翠", saved.getNickname());
        assertEquals("2", saved.getSex());
        assertEquals(u.headpic, saved.getHeadpic());
    }
}
