/*
 * Shows a list of shop wiki entries fetched once from the "Shop/baike" endpoint. The first entry's
 * picture fills a header card, and every entry's name fills a grid. Tapping the header or a grid
 * cell opens a web page for that entry, titled with its name. The parsed response is kept in the
 * entity field: the request callback writes it, and both click handlers read it by index, so
 * clicks only resolve once a response has been stored.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.ShopWikiEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.GsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * OpenShopWikiActivity
 * 开店百科
 */
public class OpenShopWikiActivity extends BaseActivity {

    private CardView mCardView;
    private ImageView mWikiIv;
    private GridView mWikiGd;
    /**
     * Last parsed server response, shared by the success callback and the click handlers, which
     * read its result list by index.
     */
    private ShopWikiEntity entity;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_wiki);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("开店百科");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mCardView = findViewByIdToView(R.id.cardView);
        mWikiIv = findViewByIdToView(R.id.item_pic_img);
        mWikiGd = findViewByIdToView(R.id.wiki_gd);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both listeners are this activity, so picture taps go to onClick and grid taps go to
        // onItemClick below.
        mWikiIv.setOnClickListener(this);
        mWikiGd.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle bundle = new Bundle();
        // The grid adapter is built from this same result list, so position n opens entry n, with
        // its id appended as the query value.
        bundle.putString(Constant.Key.WEB_URL, "http://app.example/m/app/baike?id=" + entity.getResult().get(position).getId());
        bundle.putString(Constant.Key.WEB_TITLE, entity.getResult().get(position).getName());
        openActivity(WebViewActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.item_pic_img:
                Bundle bundle = new Bundle();
                // The header always stands for index 0, the same entry whose picture onSuccess
                // loaded into it.
                bundle.putString(Constant.Key.WEB_URL, "http://app.example/m/app/baike?id=" + entity.getResult().get(0).getId());
                bundle.putString(Constant.Key.WEB_TITLE, entity.getResult().get(0).getName());
                openActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    private void getData() {
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The entity field is replaced before the code is checked, so even a non-200
                // response overwrites the previous data the click handlers use.
                entity = GsonUtil.getInstance().getData(data, ShopWikiEntity.class);
                if (entity.getCode() == 200) {
                    // The header shows the first result's picture, so an empty list leaves the
                    // card hidden and shows an empty grid.
                    if (!entity.getResult().isEmpty()) {
                        mCardView.setVisibility(View.VISIBLE);
                        mWikiIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(entity.getResult().get(0).getPic(), mWikiIv, ShiCuiApplication.getDisplayImageShadeOption(0));
                    }
                    // The adapter is set even for an empty list, which leaves the grid blank.
                    mWikiGd.setAdapter(new WikiAdapter(OpenShopWikiActivity.this, entity.getResult()));
                } else {
                    mCardView.setVisibility(View.GONE);
                    showShortToast(entity.getMsg());
                }
            }
        };
        // No parameters are sent; all UI updates happen in the handler's onSuccess.
        Requester.getInstance().post(this, "Shop/baike", null, handler);
    }

    /**
     * Shows only each entry's name, one row per element of the list it shares with the entity.
     */
    private class WikiAdapter extends BaseItemAdapter {

        private List<ShopWikiEntity.ResultEntity> mResultList;

        public WikiAdapter(Context context, List<ShopWikiEntity.ResultEntity> resultList) {
            super(context);
            this.mResultList = resultList;
        }

        @Override
        public int getCount() {
            return mResultList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its title text is rewritten for the new position.
            if (null == convertView) {
                convertView = getItemLayout(R.layout.list_shop_wiki, parent);
            }
            TextView titleTxt = ViewHolder.get(convertView, R.id.common_tv);
            titleTxt.setText(mResultList.get(position).getName());
            return convertView;
        }
    }
}
