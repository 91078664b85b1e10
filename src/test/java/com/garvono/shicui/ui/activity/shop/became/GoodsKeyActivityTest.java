/*
 * Checks that the keyword editor, opened with an empty key, accepts only three space-separated
 * words: each shorter input raises its own toast and leaves the result canceled, and three words
 * finish with RESULT_OK and the same text under the key extra.
 */
package com.garvono.shicui.ui.activity.shop.became;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garvono.shicui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsKeyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keywordsNeedThreeWordsSeparatedBySpaces() throws Exception {
        Intent in = new Intent(app, GoodsKeyActivity.class).putExtra("key", "");
        GoodsKeyActivity key = Robolectric.buildActivity(GoodsKeyActivity.class, in).setup().get();
        EditText words = key.findViewById(R.id.goods_key_edt);
        // Each pair is an input and the toast it must raise: empty, one word, then two words.
        String[][] cases = {{"", "关键字不能为空"}, {"银镯", "还需要输入两个关键字"}, {"银镯 手作", "还需要输入一个关键字"}};
        for (String[] c : cases) {
            words.setText(c[0]);
            key.findViewById(R.id.actionBar_right_txt).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(key).getResultCode());
        }
        // Three words separated by single spaces pass and come back unchanged.
        words.setText("银镯 手作 礼物");
        key.findViewById(R.id.actionBar_right_txt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(key).getResultCode());
        assertEquals("银镯 手作 礼物", shadowOf(key).getResultIntent().getStringExtra("key"));
    }
}
