/*
 * Runs the app end to end under Robolectric from a main method. main starts the API replacement,
 * points the app's server and chat properties at it, and seeds a shop with goods. It then runs App
 * through JUnitCore and exits with 0 or 1. App walks the guide pager and follows each started
 * intent to the launcher and the main screen. After letting loading settle, it lays the screen out
 * at 480 by 800 to print its visible texts and save a picture.
 */
package com.garvono.shicui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import apiserver.Store;

import com.garvono.shicui.ui.activity.LauncherActivity;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the API replacement on 127.0.0.1: the guide pages, then the main
 * screen, whose texts it prints and whose picture it saves to target/main-screen.png.
 */
public final class Launch {

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        // Makes Robolectric instrument the platform jar at run time instead of using its
        // preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The number returned by start becomes the port of the base URL.
        String base = "http://127.0.0.1:" + ApiServer.start(0) + "/";
        System.setProperty("shicui.server", base);
        System.setProperty("shicui.chat", base);
        seed(ApiServer.store(), base);
        System.out.println("API replacement at " + base);
        Result result = JUnitCore.runClasses(App.class);
        // runClasses does not print failures itself, so their stack traces are printed here.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        ApiServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An artisan's shop with a few goods, so that the home screen has a feed to show. */
    private static void seed(Store st, String base) {
        Store.User u = new Store.User();
        // Fixed ids: 1000 for the user, 1001 for the shop and 1002 to 1005 for the four goods.
        u.id = 1000;
        u.nickname = "阿翠";
        u.isjr = "1";
        u.jrname = "翠玉坊";
        Store.Shop s = new Store.Shop();
        s.id = 1001;
        s.cid = u.id;
        s.f.put("spic", "");
        s.f.put("rest", "0");
        s.f.put("restday", "");
        String[] names = {"银杏叶耳坠", "胡桃木茶盘", "青瓷小杯", "手编红绳手链"};
        // Filled while holding the store's monitor, the same lock Fixtures.user takes when it adds
        // a user.
        synchronized (st) {
            st.users.put(u.id, u);
            st.shops.put(s.id, s);
            for (int i = 0; i < names.length; i++) {
                Store.Goods g = new Store.Goods();
                g.id = 1002 + i;
                g.shopId = s.id;
                g.cid = u.id;
                g.goodsname = names[i];
                // Prices 68, 98, 128 and 158, and categories 1, 2, 3 and 1; each picture is named
                // after its goods' category.
                g.price = String.valueOf(68 + 30 * i);
                g.cate = String.valueOf(i % 3 + 1);
                g.pics = base + "upload/data/cate" + g.cate + ".png";
                g.keywords = "";
                st.goods.put(g.id, g);
            }
        }
    }

    /** The run of the app (run by main, not by the test phase). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {

        @Test
        public void start() throws Exception {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            ViewPager guide = start.findViewById(R.id.viewPager);
            // Each page is selected without animation and the main looper is drained, so
            // page-change work runs before the next page.
            for (int i = 0; i < guide.getAdapter().getCount(); i++) {
                guide.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("guide page " + (i + 1) + " of " + guide.getAdapter().getCount());
            }
            // The launcher is built from the intent the guide screen started, and the main screen
            // from the intent the launcher started.
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
            Activity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 30; i++) { // the home feed's answer, its banner pictures and the spinner's end
                // Each round advances both the looper clock and real time, giving work that
                // finishes on other threads about three seconds to be posted and handled.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            View root = main.getWindow().getDecorView();
            // Measured and laid out by hand at a fixed 480 by 800, the same size as the bitmap it
            // is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("screen " + main.getClass().getSimpleName() + ":");
            printTexts(root);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture of the screen: " + png.getAbsolutePath());
        }

        private static void printTexts(View v) {
            // isShown is false when this view or any ancestor is not visible, so hidden subtrees
            // are skipped whole.
            if (!v.isShown()) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    printTexts(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }
}
