/*
 * Shows goods as picture cells in the common_artisan_pic layout, each with the goods name and the
 * first of its picture URLs. A null list counts as empty, and getItem returns the goods bean at a
 * position.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArtisanDetailPicAdapter extends BaseItemAdapter{

    private List<GoodsBean> mDatas;

    public ArtisanDetailPicAdapter(Context context, List<GoodsBean> data) {
        super(context);
        mDatas = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the bean itself, so callers such as click handlers can read the goods at a
        // position.
        return mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        if (convertView == null){
            convertView = getItemLayout(R.layout.common_artisan_pic, group);
        }
        ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        // The name is set on every bind, because a recycled cell still holds the previous goods'
        // name.
        name.setText(mDatas.get(position).getGoodsname());
        // pics holds comma-separated URLs and only the first is shown, e.g. "a.jpg,b.jpg" loads
        // "a.jpg". An empty or null value clears the picture.
        String picStr = mDatas.get(position).getPics();
        if (!TextUtils.isEmpty(picStr)){
            String[] picArr = picStr.split(",");
            ImageLoader.getInstance().displayImage(picArr[0], pic, ShiCuiApplication.getDisplayImageShadeOption(0));
        } else {
            ImageLoader.getInstance().displayImage(null, pic, ShiCuiApplication.getDisplayImageShadeOption(0));
        }
        return convertView;
    }
}
