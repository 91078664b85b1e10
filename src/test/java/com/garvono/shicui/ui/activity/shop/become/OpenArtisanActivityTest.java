/*
 * Walks a logged-in user through the three-step shop opening flow, checks each step's refusals,
 * and checks the artisan state that results both locally and on the server. dialogText reads the
 * message view of the latest dialog and returns an empty string when that dialog has none, so
 * polling conditions can run while other dialogs are showing. The first test starts from the Me
 * tab, is refused for a name a fixture artisan already holds, commits with a new name, and then
 * passes each result back through the screens. The second test builds each step on its own to
 * check its validation messages.
 */
package com.garvono.shicui.ui.activity.shop.become;

import static com.garvono.shicui.TestServer.back;
import static com.garvono.shicui.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.ShopFixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.artisan.ArtisanRegister;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenArtisanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Logs out after each test, so the login made here does not leak into other tests.
     */
    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    private static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_tv);
        // Returns an empty string, not null, so callers can compare with equals and never hit a
        // NullPointerException.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void openingAShopInThreeStepsMakesTheUserAnArtisan() throws Exception {
        // An existing artisan whose name is reused later to trigger the name-taken refusal.
        Store.User taken = ShopFixtures.artisan(app);
        // The user who opens the shop; its server record is checked at the end.
        Store.User u = Fixtures.login(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_personal_btn).performClick();
        main.get().findViewById(R.id.personal_open_btn).performClick();
        OpenArtisanActivity intro = next(main.get());
        intro.findViewById(R.id.open_become_btn).performClick();

        OpenStep1Activity step1 = next(intro);
        ((EditText) step1.findViewById(R.id.open_name_edt)).setText("王小二");
        step1.findViewById(R.id.open_sex_btn).performClick();
        // The sex choice is in a popup window, and choosing the girl button is what makes the
        // server's sex field 2.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sex_girl_btn).performClick();
        // Next stays disabled until this box is ticked, as the second test checks.
        step1.findViewById(R.id.open_check_box).performClick();
        step1.findViewById(R.id.open_next_btn).performClick();

        OpenStep2Activity step2 = next(step1);
        EditText name = step2.findViewById(R.id.open_name_edt);
        name.setText(taken.jrname);
        step2.findViewById(R.id.open_next_btn).performClick();
        // The name check needs the server, so the test waits until the dialog with that message is
        // showing.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().equals("该匠人名称已被使用"));
        assertEquals("该匠人名称已被使用", dialogText());
        name.setText("银匠小二");
        step2.findViewById(R.id.open_next_btn).performClick();
        // peek leaves the intent in place, so next(step2) can still take it.
        TestServer.waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);

        OpenStep3Activity step3 = next(step2);
        step3.findViewById(R.id.open_chooseLocal_contain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the area dialog before commit reads the chosen area.
        shadowOf(Looper.getMainLooper()).idle();
        step3.findViewById(R.id.open_commit_btn).performClick();
        TestServer.waitFor(step3::isFinishing);
        assertEquals("匠人注册成功", ShadowToast.getTextOfLatestToast());
        // Results are passed back from step 3 down to the intro, and the intro then finishes too,
        // which closes the whole flow.
        back(step2, step3);
        back(step1, step2);
        back(intro, step1);
        assertTrue(intro.isFinishing());

        assertEquals("1", UserDataUtils.getInstance(app).getUserData().getIsjr());
        // The local name is the real name from step 1, while the server holds the artisan name
        // from step 2.
        assertEquals("王小二", UserDataUtils.getInstance(app).getUserData().getName()); // the payout account's holder
        assertEquals("银匠小二", u.jrname);
        assertEquals("2", u.sex);
        // Pausing and resuming makes the Me tab redraw, so it now shows the shop section and hides
        // the open-shop section.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.personal_shop_ll).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.personal_open_ll).getVisibility());
    }

    @Test
    public void eachStepRefusesWhatIsMissing() throws Exception {
        Store.User taken = ShopFixtures.artisan(app);
        Fixtures.login(app);
        OpenStep1Activity step1 = Robolectric.buildActivity(OpenStep1Activity.class).setup().get();
        View next = step1.findViewById(R.id.open_next_btn);
        // Disabled until the box is ticked.
        assertFalse(next.isEnabled());
        step1.findViewById(R.id.open_check_box).performClick();
        next.performClick();
        // The checks run in order, name first and then sex, and a failed check starts no screen.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) step1.findViewById(R.id.open_name_edt)).setText("王小二");
        next.performClick();
        assertEquals("请输入性别", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(step1).getNextStartedActivity());

        OpenStep2Activity step2 = Robolectric.buildActivity(OpenStep2Activity.class).setup().get();
        step2.findViewById(R.id.open_next_btn).performClick();
        // Step 2 reports the missing name in a dialog, where step 1 used a toast.
        assertEquals("请输入匠人名称", dialogText());

        ArtisanRegister register = new ArtisanRegister(); // the name was taken since step 2
        register.setName("王小二");
        register.setJrname(taken.jrname);
        Intent in = new Intent(app, OpenStep3Activity.class).putExtra("register_data", register);
        // Step 3 is given its data directly through the register_data extra.
        OpenStep3Activity step3 = Robolectric.buildActivity(OpenStep3Activity.class, in).setup().get();
        step3.findViewById(R.id.open_commit_btn).performClick();
        // The missing area is refused before any request goes to the server.
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        step3.findViewById(R.id.open_chooseLocal_contain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step3.findViewById(R.id.open_commit_btn).performClick();
        // With the area set, the server refuses the name, and the refusal shows as a toast.
        TestServer.waitFor(() -> "该匠人名称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该匠人名称已被使用", ShadowToast.getTextOfLatestToast());
    }
}
