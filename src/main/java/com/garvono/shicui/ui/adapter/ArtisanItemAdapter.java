/*
 * Lists artisans in list_artisan rows, each with a head image, nickname, style, fan and work
 * counts, and a nested grid of goods pictures. A follow button appears only for a logged-in user.
 * Each bind creates one OnItemClickListener. It handles a row click by opening
 * ArtisanDetailActivity, and a follow click by posting shop/like and, on code 200, flipping the
 * follow flag and fan count in the data list. The listener stored in the button's tag tells a late
 * response whether its row still shows the same artisan.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanGoodsBean;
import com.garvono.shicui.entity.artisan.ArtisanResult;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.ArtisanDetailActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @category : 工匠Item Adapter
 */
public class ArtisanItemAdapter extends BaseItemAdapter {

    private List<ArtisanResult> mDatas;
    /**
     * When this is set, the detail screen starts through the fragment with startActivityForResult,
     * so the fragment gets the result. When it is null, the context starts the screen instead.
     */
    private Fragment mFragment;

    public ArtisanItemAdapter(Context context, List<ArtisanResult> datas) {
        // With no fragment, detail screens open with a plain startActivity.
        this(context, datas, null);
    }

    public ArtisanItemAdapter(Context context, List<ArtisanResult> datas, Fragment fragment) {
        super(context);
        mDatas = datas;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArtisanResult data = mDatas.get(position);
        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_artisan, parent);
        }
        GridView picView = ViewHolder.get(convertView, R.id.item_pics_gridview);
        // A new grid adapter is created on each bind, because a recycled row's grid must show this
        // artisan's goods, not the previous one's.
        picView.setAdapter(new PicViewAdapter(getContext(), data.getGoodsinfo()));
        ImageView head = ViewHolder.get(convertView, R.id.item_head_img);
        TextView nickName = ViewHolder.get(convertView, R.id.item_nickname_txt);
        TextView shopStyle = ViewHolder.get(convertView, R.id.item_shopStyle_txt);
        TextView followCount = ViewHolder.get(convertView, R.id.item_follow_txt);
        TextView goodsCount = ViewHolder.get(convertView, R.id.item_goodsCount_txt);
        ImageButton followBtn = ViewHolder.get(convertView, R.id.item_follow_btn);
        ImageLoader.getInstance().displayImage(data.getSpic(), head,
                ShiCuiApplication.getBaseDisplayImageOption(-1).build());
        nickName.setText(data.getJrname());
        shopStyle.setText(data.getStyle());
        followCount.setText("粉丝\t" + data.getShopfans());
        goodsCount.setText("作品\t" + data.getGoodscount());


        // The follow button shows only for a logged-in user. Its icon comes from isfollowjr: 1
        // shows the correct mark, and any other value shows the follow icon.
        if (UserDataUtils.getInstance(getContext()).isLogin()) {
            followBtn.setVisibility(View.VISIBLE);
            if (data.getIsfollowjr() == 1) {
                followBtn.setImageResource(R.mipmap.correct);
            } else {
                followBtn.setImageResource(R.mipmap.artisan_follow);
            }
        } else {
            followBtn.setVisibility(View.GONE);
        }

        // A fresh listener captures this bind's position and views. The row and the button share
        // it, and onClick tells them apart by view id.
        OnItemClickListener clickListener = new OnItemClickListener(position, followCount, followBtn);
        // The button's tag names the listener of the artisan the row shows now.
        followBtn.setTag(clickListener);
        convertView.setOnClickListener(clickListener);
        followBtn.setOnClickListener(clickListener);
        return convertView;
    }


    /**
     * Fills the nested grid with the first picture of each of one artisan's goods, using
     * common_pic1 cells. A null goods list gives no cells.
     */
    private class PicViewAdapter extends BaseItemAdapter {

        private List<ArtisanGoodsBean> mDatas;

        public PicViewAdapter(Context context, List<ArtisanGoodsBean> datas) {
            super(context);
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArtisanGoodsBean data = mDatas.get(position);
            if (convertView == null) {
                convertView = getItemLayout(R.layout.common_pic1, parent);
            }
            ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
            if (!TextUtils.isEmpty(data.getPics())) {
                String[] pics = data.getPics().split(",");
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(pics[0], pic, ShiCuiApplication.getDisplayImageShadeOption(1000));
            } else {
                pic.setImageResource(-1);
            }
            return convertView;
        }
    }


    /**
     * Holds the position and the fan-count and follow-button views from one bind. The async follow
     * response later writes to them.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private TextView fansCountTxt;
        private ImageButton followBtn;
        private int position;

        public OnItemClickListener(int position, TextView fansCountTxt, ImageButton followBtn) {
            this.fansCountTxt = fansCountTxt;
            this.followBtn = followBtn;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The follow click posts the logged-in user id as cid and the artisan's shop id as
                // sid. The same endpoint serves both follow and unfollow, and the local state
                // flips only after a success.
                case R.id.item_follow_btn:
                    MyParams params = new MyParams();
                    params.put("cid", UserDataUtils.getInstance(getContext()).getUserData().getId());
                    params.put("sid", mDatas.get(position).getShopid());
                    params.printParams();
                    PostHandler handler = new PostHandler(getContext(), false) {
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                            if (entity.getCode() == 200) {
                                // The row's views are written only while they still show this
                                // artisan; a reused row shows another one.
                                boolean shown = followBtn.getTag() == OnItemClickListener.this;
                                // The fan count is stored as a string and parsed here, so a
                                // non-numeric value throws NumberFormatException. For example,
                                // with shopfans "12" and isfollowjr 0, the icon becomes the
                                // correct mark, count becomes 13, the flag becomes 1 and shopfans
                                // becomes "13".
                                int count = Integer.parseInt(mDatas.get(position).getShopfans());
                                if (mDatas.get(position).getIsfollowjr() == 0) {
                                    if (shown) followBtn.setImageResource(R.mipmap.correct);
                                    count++;
                                } else {
                                    if (shown) followBtn.setImageResource(R.mipmap.artisan_follow);
                                    count--;
                                }
                                // Subtracting from 1 swaps the flag between 0 and 1. The data list
                                // is updated even when the row now shows another artisan, so the
                                // next bind shows the new state.
                                mDatas.get(position).setIsfollowjr(1 - mDatas.get(position).getIsfollowjr());
                                mDatas.get(position).setShopfans(String.valueOf(count));
                                if (shown) fansCountTxt.setText("粉丝\t" + count);
                            }
                        }
                    };
                    // The request is asynchronous, so onSuccess may run after the row has been
                    // recycled.
                    Requester.getInstance().post(getContext(), "shop/like",
                            params, handler);
                    break;
                // Any other view, which is the row itself, opens the artisan detail screen with
                // the artisan's customer id under Constant.Key.ID.
                default:
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.Key.ID, mDatas.get(position).getCustomerid());
                    Intent intent = new Intent(getContext(), ArtisanDetailActivity.class);
                    intent.putExtras(bundle);
                    if (mFragment != null) {
                        mFragment.startActivityForResult(intent, Constant.ActivityFinishResult.ArtisanDetailActivity);
                    } else {
                        getContext().startActivity(intent);
                    }
                    break;
            }

        }
    }
}
