package com.garvono.shicui.ui.activity.shop.became;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.DesignEntity;
import com.garvono.shicui.ui.activity.shop.became.design.DoubleInputActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddGoodsActivityTest {

    /** Starts the activity that the opener started for a result, and hands its result back to the opener. */
    private static void answer(Activity opener, ShadowActivity.IntentForResult started, Activity screen) {
        ShadowActivity s = shadowOf(screen);
        shadowOf(opener).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void customisationListReturnsItsDesigns() {
        AddGoodsActivity goods = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        goods.findViewById(R.id.goods_cpdz_contain).performClick();
        ShadowActivity.IntentForResult toDesign = shadowOf(goods).getNextStartedActivityForResult();
        ArtisanGoodsDesignActivity design = Robolectric.buildActivity(ArtisanGoodsDesignActivity.class, toDesign.intent).setup().get();

        // The card (type 12) is edited in DoubleInputActivity.
        ListView list = design.findViewById(R.id.design_item_list);
        list.getAdapter().getView(11, null, list).performClick();
        ShadowActivity.IntentForResult toCard = shadowOf(design).getNextStartedActivityForResult();
        assertEquals(DoubleInputActivity.class.getName(), toCard.intent.getComponent().getClassName());
        DoubleInputActivity card = Robolectric.buildActivity(DoubleInputActivity.class, toCard.intent).setup().get();
        ((EditText) card.findViewById(R.id.footer_chinese_edt)).setText("8");
        ((EditText) card.findViewById(R.id.footer_english_edt)).setText("16");
        card.findViewById(R.id.actionBar_right_txt).performClick();
        answer(design, toCard, card);

        design.findViewById(R.id.actionBar_right_txt).performClick();
        answer(goods, toDesign, design);
        assertEquals("已设置", ((TextView) goods.findViewById(R.id.goods_designSet_txt)).getText().toString());

        // The list comes back to the customisation list when that is opened again, with the card set and checked.
        goods.findViewById(R.id.goods_cpdz_contain).performClick();
        List<DesignEntity> designs = GsonUtil.getInstance().getDatas(shadowOf(goods).getNextStartedActivityForResult()
                .intent.getStringExtra("design"), new TypeToken<List<DesignEntity>>() {}.getType());
        assertEquals(12, designs.get(11).getType());
        assertTrue(designs.get(11).isCheck());
        assertEquals("[{\"chineseCount\":\"8\"},{\"englishCount\":\"16\"}]", designs.get(11).getDetail());
    }
}
