package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.DesignEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.GoodsDesignAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 产品定制
 * Every design type a seller can offer, with the ones already set ("design", JSON of DesignEntity) in their place.
 * A row of an editor type opens its editor with the type as request code; "确认" returns the whole list as "design"
 * and whether any design is checked as "is_setting".
 */
public class ArtisanGoodsDesignActivity extends BaseActivity {
    /** The design types and their names; 6 and 7 are the ones the buyer's screens know as "文字" and "包装", 12 the
     * card, and 24 to 26 the seller's own, named in their editor. */
    private static final int[] TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 25, 26};
    private static final String[] NAMES = {"材质", "颜色", "尺寸", "款式", "图案", "文字", "包装", "工艺", "配件", "造型",
            "刻字", "卡片", "", "", ""};
    private List<DesignEntity> mDatas;
    private GoodsDesignAdapter mAdapter;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_artisan_goods_design);
    }

    @Override
    public void initData() {
        super.initData();
        String design = getIntent().getStringExtra(Constant.Key.DESIGN);
        List<DesignEntity> saved = TextUtils.isEmpty(design) ? new ArrayList<DesignEntity>()
                : GsonUtil.getInstance().<DesignEntity>getDatas(design, new TypeToken<List<DesignEntity>>() {
        }.getType());
        mDatas = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            DesignEntity d = null;
            for (Iterator<DesignEntity> it = saved.iterator(); d == null && it.hasNext(); ) {
                DesignEntity s = it.next();
                if (s.getType() == TYPES[i]) {
                    d = s;
                    it.remove();
                }
            }
            if (d == null) {
                d = new DesignEntity();
                d.setType(TYPES[i]);
                d.setName(NAMES[i]);
                d.setDetail("");
            }
            mDatas.add(d);
        }
        // Saved designs of no listed type (the seller's own come back from the server as type 0) stay as they are.
        mDatas.addAll(saved);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("产品定制");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);
        mAdapter = new GoodsDesignAdapter(this, mDatas);
        ((ListView) findViewByIdToView(R.id.design_item_list)).setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                boolean isSetting = false;
                for (DesignEntity d : mDatas) {
                    isSetting |= d.isCheck();
                }
                setResult(RESULT_OK, new Intent().putExtra(Constant.Key.DESIGN, GsonUtil.getInstance().toJson(mDatas))
                        .putExtra(Constant.Key.IS_SETTING, isSetting));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Each editor hands its detail back under the key it was given it (GoodsDesignAdapter).
        String key = requestCode == 12 ? Constant.Key.CARD : requestCode == 6 || requestCode == 7 ? Constant.Key.IMAGE_AND_TEXT_AND_INPUT
                : Constant.Key.IMAGE_AND_TEXT;
        for (DesignEntity d : mDatas) {
            if (d.getType() == requestCode) {
                d.setDetail(data.getStringExtra(key));
                if (data.hasExtra(Constant.Key.TITLE)) d.setName(data.getStringExtra(Constant.Key.TITLE));
                d.setIsCheck(true);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
