/*
 * Lists product reviews with a nickname, an avatar, a row of star images, the text, and a nested
 * grid of review pictures. The selected state of each star follows the rating. The grid gets a new
 * PicViewAdapter on every bind, built from the comma-separated pic field, or from null when there
 * are no pictures, so it then shows no cells.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.comment.CommentResult;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <p>
 * 商品评论列表适配器
 */
public class GoodsCommentAdapter extends BaseItemAdapter {

    private List<CommentResult> mDatas;

    public GoodsCommentAdapter(Context context, List<CommentResult> data) {
        super(context);
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentResult data = mDatas.get(position);
        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_goods_comment, parent);
        }
        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        ImageView pic = ViewHolder.get(convertView, R.id.item_head_img);
        TextView content = ViewHolder.get(convertView, R.id.item_content_txt);
        LinearLayout rating = ViewHolder.get(convertView, R.id.item_rating_contain);

        name.setText(data.getNickname());
        ImageLoader.getInstance().displayImage(data.getHeadpic(), pic, ShiCuiApplication.getDisplayImageShadeOption(0));
        // Star i, counted from 0, is selected when i+1 <= getStar(). For example, a rating of 3
        // with five children selects the first three and clears the last two. Clearing matters
        // because the row may be reused.
        for (int i=0; i<rating.getChildCount(); i++) {
            // Every child of the rating container must be an ImageView, or the cast throws.
            ImageView star = (ImageView) rating.getChildAt(i);
            if (i+1<=data.getStar()) {
                star.setSelected(true);
                System.out.println("true");
            } else {
                star.setSelected(false);
                System.out.println("false");
            }
        }
        content.setText(data.getContent());

        GridView picGrid = ViewHolder.get(convertView, R.id.comment_pic_grid);
        // A null or empty pic field gives a null array, which the inner adapter counts as zero
        // cells.
        if (TextUtils.isEmpty(data.getPic())) {
            picGrid.setAdapter(new PicViewAdapter(getContext(), null));
        } else {
            // "a.jpg,b.jpg" gives two cells. Empty pieces, as in "a.jpg,,b.jpg", still get a cell.
            picGrid.setAdapter(new PicViewAdapter(getContext(), data.getPic().split(",")));
        }

        return convertView;
    }

    /**
     * Serves one grid cell per picture URL of a single review.
     */
    private class PicViewAdapter extends BaseItemAdapter {

        private String[] mDatas;

        public PicViewAdapter(Context context, String[] data) {
            super(context);
            mDatas = data;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.length;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getItemLayout(R.layout.common_pic2, viewGroup);
            }
            // An empty URL gets a cell but no image load.
            if (!TextUtils.isEmpty(mDatas[i])) {
                ImageView pic = ViewHolder.get(view, R.id.item_pic_img);
                ImageLoader.getInstance().displayImage(mDatas[i], pic, ShiCuiApplication.getBaseDisplayImageOption(-1).build());
            }
            return view;
        }
    }

}
