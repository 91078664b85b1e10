/*
 * Drives a logged-in artisan's shop settings screens against the test server, then checks that the
 * saved values show on the artisan page and on a goods detail. The edit helper opens a row's
 * sub-screen, types a value and saves. The pick helper answers a picker intent with a temporary
 * file. The served helper downloads what the server stores at a URL, so uploads are compared byte
 * for byte with the local file. Each test logs out afterwards so the user-data singleton carries
 * no login into the next test. The second test checks that video picks which cannot be resolved to
 * a file are refused.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import static com.garvono.shicui.TestServer.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import apiserver.ShopFixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.ui.activity.ArtisanDetailActivity;
import com.garvono.shicui.ui.activity.GoodsDetailActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShopSettingActivityTest {
    /**
     * The same application instance goes to the fixtures and to UserDataUtils, so both work on one
     * stored user.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the picked image and video files, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** Opens the row's screen, types the text and saves; the screen closes once the server took it. */
    private static Activity edit(Activity from, int row, int field, String text) throws Exception {
        // The row click starts the sub-screen, and next hands it back typed as the caller expects.
        from.findViewById(row).performClick();
        Activity screen = next(from);
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.actionBar_right_txt).performClick();
        // The screen finishes only after the server has answered, so the test polls isFinishing
        // instead of asserting right after the click.
        TestServer.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Returning the finished screen lets a caller pass it to TestServer.back, which gives its
        // result to the screen that opened it.
        return screen;
    }

    /** Answers the gallery (or video) pick this screen started with the file. */
    private static void pick(Activity screen, File file) {
        // This consumes the next started intent, so pick must follow straight after the click that
        // starts the picker.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The file URI arrives as the result's data, the same as if the user had chosen the file
        // in a gallery.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static byte[] served(String url) throws Exception {
        // Reads the whole body from the URL the server recorded, so the test sees what a client
        // would download.
        return new URL(url).openStream().readAllBytes();
    }

    @Test
    public void shopSettingsShowOnTheArtisanPageAndTheGoodsDetail() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        Store.Shop s = ShopFixtures.shop(u);
        // One goods item gives the artisan page's works grid exactly one entry, which the test
        // waits for near the end.
        ShopFixtures.goods(u, "银镯", "1");
        File png = tmp.newFile("a.png");
        // A real 4x4 PNG, so any code that decodes the picked image gets a valid file.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        File video = tmp.newFile("v.mp4");
        // Only the bytes matter here, since the upload is later compared byte for byte with what
        // the server serves.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        ShopSettingActivity settings = TestServer.fromMe(R.id.personal_shopSetting_btn);
        // The finished name screen is handed back to settings, and the settings screen then shows
        // the new name.
        TestServer.back(settings, edit(settings, R.id.shop_artisan_ll, R.id.shop_name_edt, "银匠老王"));
        assertEquals("银匠老王", ((TextView) settings.findViewById(R.id.shop_artisan_name_tv)).getText().toString());
        settings.findViewById(R.id.shop_area_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> u.province.equals("北京"));
        assertEquals("北京市东城区", ((TextView) settings.findViewById(R.id.shop_area_info_tv)).getText().toString());

        settings.findViewById(R.id.shop_intro_ll).performClick();
        // Built through a controller, not next, so the test can pause and resume this screen
        // before leaving it.
        ActivityController<ShopIntroActivity> introScreen =
                Robolectric.buildActivity(ShopIntroActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ShopIntroActivity intro = introScreen.get();
        intro.findViewById(R.id.head_iv).performClick();
        pick(intro, png);
        // The upload finishes off the click, so the test waits until the shop's spic field on the
        // server is filled.
        TestServer.waitFor(() -> !s.f.get("spic").isEmpty());
        assertArrayEquals(Files.readAllBytes(png.toPath()), served(s.f.get("spic")));
        edit(intro, R.id.artisan_intro_ll, R.id.intro_edt, "三代银匠");
        edit(intro, R.id.shop_pro_style_ll, R.id.pro_intro_edt, "古朴");
        edit(intro, R.id.shop_brand_intro_ll, R.id.brand_intro_edt, "手作银器");
        intro.findViewById(R.id.shop_brand_ll).performClick();
        ShopBrandActivity brand = next(intro);
        brand.findViewById(R.id.upload_rl).performClick();
        pick(brand, png);
        // The brand picture goes through a crop step after the pick, and the crop intent carries
        // its target file as the output extra.
        Intent crop = shadowOf(brand).getNextStartedActivity();
        // The test writes the PNG to the crop target itself, so an empty OK result is enough for
        // the screen to read the cropped file from that path.
        Files.copy(png.toPath(), Paths.get(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(brand).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestServer.waitFor(() -> !s.f.get("pppic").isEmpty());
        assertArrayEquals(Files.readAllBytes(png.toPath()), served(s.f.get("pppic")));
        ((EditText) brand.findViewById(R.id.brand_nam_edt)).setText("老王银铺");
        brand.findViewById(R.id.actionBar_right_txt).performClick();
        TestServer.waitFor(brand::isFinishing);
        // After the round trip, the cached ShopInfo must hold the head picture URL and the brand
        // summary, not just the server.
        introScreen.pause().resume().get().onBackPressed();
        ShopInfo cached = UserDataUtils.getInstance(app).getUserData().getShopinfo();
        // Both values are compared as one string, so a failure message shows both of them.
        assertEquals(s.f.get("spic") + " 手作银器", cached.getSpic() + " " + cached.getPpsummary());

        settings.findViewById(R.id.shop_video_ll).performClick();
        ShopVideoActivity vedio = next(settings);
        vedio.findViewById(R.id.upload_iv).performClick();
        pick(vedio, video);
        // Save is clicked only after the toast reports the upload as done.
        TestServer.waitFor(() -> "上传成功,请点击保存".equals(ShadowToast.getTextOfLatestToast()));
        vedio.findViewById(R.id.actionBar_right_txt).performClick();
        TestServer.waitFor(vedio::isFinishing);
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(s.f.get("vedio")));
        edit(settings, R.id.shop_service_phone_ll, R.id.phone_tv, "13800001111");
        // The service phone is stored on the server under the kefu field.
        assertEquals("13800001111", s.f.get("kefu"));

        settings.findViewById(R.id.shop_rest_ll).performClick();
        ShopRestActivity rest = next(settings);
        // Turning on the rest toggle and ticking the seventh day makes the server store rest as 1
        // and restday as 7.
        rest.findViewById(R.id.rest_tb).performClick();
        ((CheckBox) rest.findViewById(R.id.rest_check7_box)).setChecked(true);
        rest.findViewById(R.id.actionBar_right_txt).performClick();
        TestServer.waitFor(() -> s.f.get("rest").equals("1"));
        assertEquals("7", s.f.get("restday"));

        settings.findViewById(R.id.shop_code_ll).performClick();
        ShopCodeActivity code = next(settings);
        // The shop code screen shows the name saved at the start of the test.
        assertEquals("银匠老王", ((TextView) code.findViewById(R.id.shop_name_txt)).getText().toString());

        // The artisan page takes the user id as a string extra.
        Intent page = new Intent(app, ArtisanDetailActivity.class).putExtra("id", String.valueOf(u.id));
        ArtisanDetailActivity artisan = Robolectric.buildActivity(ArtisanDetailActivity.class, page).setup().get();
        GridView works = artisan.findViewById(R.id.artisan_pic_grid);
        TestServer.waitFor(() -> works.getAdapter().getCount() == 1);
        assertEquals("银匠老王", ((TextView) artisan.findViewById(R.id.item_nickname_txt)).getText().toString());
        assertEquals("三代银匠", ((TextView) artisan.findViewById(R.id.artisan_introduce_txt)).getText().toString());
        // The player area is visible because a video was saved earlier in this test.
        assertEquals(View.VISIBLE, artisan.findViewById(R.id.artisan_player_contain).getVisibility());
        // Tapping the only work opens its goods detail, which shows the brand name saved on the
        // brand screen.
        works.performItemClick(null, 0, 0);
        GoodsDetailActivity detail = next(artisan);
        TextView brandName = detail.findViewById(R.id.goods_brand_txt);
        TestServer.waitFor(() -> brandName.getText().length() > 0);
        assertEquals("老王银铺", brandName.getText().toString());
        assertFalse(detail.findViewById(R.id.goods_goBase_btn).isEnabled());
    }

    @Test
    public void aPickedVideoWithoutAFileIsRefused() throws Exception {
        ShopFixtures.artisan(app);
        // Built without an intent, since only the pick result matters here.
        ShopVideoActivity video = Robolectric.buildActivity(ShopVideoActivity.class).setup().get();
        Uri document = Uri.parse("content://com.example.files/video/3");
        MatrixCursor idOnly = new MatrixCursor(new String[]{"_id"});
        // Column lookups go to a MatrixCursor that has only _id, so a lookup of any other column
        // returns -1 or throws.
        shadowOf(app.getContentResolver()).setCursor(document, new BaseCursor() { // no _data column
            @Override public int getColumnIndex(String c) { return idOnly.getColumnIndex(c); }
            @Override public int getColumnIndexOrThrow(String c) { return idOnly.getColumnIndexOrThrow(c); }
        });
        // The other is a media store row that is not there.
        for (Uri picked : new Uri[]{document, Uri.parse("content://media/external/video/media/7")}) {
            // Each pass clicks upload again, so a fresh picker intent is there to answer.
            video.findViewById(R.id.upload_iv).performClick();
            shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(picked));
            // Both URIs have to end in the invalid-file toast, and no upload is made.
            assertEquals("选择的文件无效", ShadowToast.getTextOfLatestToast());
        }
    }
}
