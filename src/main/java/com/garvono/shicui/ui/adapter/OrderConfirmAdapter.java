/*
 * Builds one confirmation card per shop order: shop name, postage, item count, a nested list of
 * the order's cart items, the applied coupon and a payable total computed here from the order's
 * string fields. Two actions edit the bound OrderData in place. Tapping the coupon area opens a
 * shared CouponPopup for that order, and tapping the remark field opens a text dialog that stores
 * the new comment. Both paths end in notifyDataSetChanged, and since getView recomputes every
 * shown value from the data on each bind, a redraw is what makes an edit visible.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.car.CarResult;
import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.entity.order.OrderData;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.ui.widget.CouponPopup;
import com.garvono.shicui.utils.MoneyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderConfirmAdapter extends BaseItemAdapter {
    private List<OrderData> mDatas;
    private ViewGroup mParent;
    /**
     * One popup instance is shared by all rows; each click hands it the order of the row that was
     * tapped.
     */
    private CouponPopup mCouponPopup;

    public OrderConfirmAdapter(@NonNull Context context, List<OrderData> datas, ViewGroup parent){
        super(context);
        mDatas = datas;
        this.mParent = parent;
        mCouponPopup = new CouponPopup(context);
        mCouponPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The redraw is posted rather than run inline, so it happens after the dismiss
                // callback returns; getView then rereads each order's coupon isCheck flags and
                // recomputes the totals.
                mParent.post(new Runnable() {
                    @Override
                    public void run() {
                        //NotifyData
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Assumes getCarList() is non-null and that price, num, postCost and a chosen coupon's
        // descmoney are numeric strings, since Double.parseDouble throws otherwise.
        final OrderData data = mDatas.get(position);
        if(convertView == null){
            convertView = getItemLayout(R.layout.list_order_confirm, parent);
        }
        TextView shopName = ViewHolder.get(convertView, R.id.item_shopName_txt);
        ListView mOrderGoodsLv = ViewHolder.get(convertView, R.id.order_goods_lv);
        TextView append = ViewHolder.get(convertView, R.id.item_append_edt);
        TextView postPrice = ViewHolder.get(convertView, R.id.item_postPrice_txt);
        TextView coupon = ViewHolder.get(convertView, R.id.item_coupon_txt);
        TextView count = ViewHolder.get(convertView, R.id.item_count_txt);
        TextView price = ViewHolder.get(convertView, R.id.item_price_txt);
        LinearLayout couponContain = ViewHolder.get(convertView, R.id.item_coupon_contain);

        shopName.setText(data.getShopName());
        postPrice.setText("￥" + data.getPostCost());
        count.setText("共计" + data.getCarList().size() + "件商品" + "\t\t" + "合计：" );
        append.setText(data.getComment());

        // Payable amount is the sum of price times num over the cart, plus postage, minus the
        // coupon: items 12.5 x 2 and 10 x 1 give 35, postage 8 brings 43, and a checked coupon of
        // 5 leaves 38 for MoneyUtils to format.
        double totalPrice = 0;
        double reducePrice = 0;
        for(CarResult car : data.getCarList()){
            totalPrice += Double.parseDouble(car.getPrice())*Double.parseDouble(car.getNum());
        }

        List<CouponResult> couponData = data.getCoupons();
        if(couponData != null && !couponData.isEmpty()){
            // Only the first coupon with isCheck set counts; index stays -1 when none is checked,
            // which shows the same no-coupon text as an empty list.
            int index = -1;
            for(int i = 0; i < couponData.size(); i++){
                if(couponData.get(i).isCheck()){
                    index = i;
                    break;
                }
            }
            if(index == -1){
                coupon.setText("没有可使用的优惠券");
            }else{
                reducePrice = Double.parseDouble(couponData.get(index).getDescmoney());
                coupon.setText("已使用" + couponData.get(index).getDescmoney() + "元优惠券"  );
            }
        }else{
            coupon.setText("没有可使用的优惠券");
        }

        price.setText(Html.fromHtml("<font color='#ae0000'>￥" +
                   MoneyUtils.formatMoney(
                           (Double.parseDouble(data.getPostCost()) + totalPrice - reducePrice)
                   ) + "</font> （包含邮费￥" + data.getPostCost() + "）"));

        // Here the two-argument OrderGoodsAdapter resolves to the inner class below, not the
        // package-level one; a new one is set on every bind so a recycled row never keeps another
        // order's items.
        mOrderGoodsLv.setAdapter(new OrderGoodsAdapter(getContext(), data.getCarList()));

        // Listeners are reattached on every bind and capture this row's data, so a recycled view
        // acts on the order it now shows.
        couponContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCouponPopup.showAtLocation(mParent, Gravity.BOTTOM, 0, 0, data);
            }
        });

        append.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the current comment; confirming writes it back into
                // the order and redraws, which is how the remark text updates.
                new MaterialDialog.Builder(getContext())
                        .title("商品备注")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("请输入", data.getComment(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                data.setComment(input.toString());
                                notifyDataSetChanged();
                            }
                        }).show();
            }
        });

        return convertView;
    }

    /**
     * Read-only rows for one order's cart items: name, unit price, quantity and a picture.
     */
    public class OrderGoodsAdapter extends BaseItemAdapter {
        private List<CarResult> mDatas;

        public OrderGoodsAdapter(Context context , List<CarResult> datas){
            super(context);
            this.mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarResult data = mDatas.get(position);
            if(convertView == null){
                convertView = getItemLayout(R.layout.list_order_goods, parent);
            }
            TextView goodsName = ViewHolder.get(convertView, R.id.item_goodsName_txt);
            ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
            TextView price = ViewHolder.get(convertView, R.id.item_price_txt);
            TextView count = ViewHolder.get(convertView, R.id.item_count_txt);
            goodsName.setText(data.getGoodsname());
            price.setText("￥" + data.getPrice());
            count.setText("x" + data.getNum());
            // pics is a comma-separated list and only its first entry is loaded; when it is empty
            // no load is started.
            if(!TextUtils.isEmpty(data.getPics())){
                String[] picArr = data.getPics().split(",");
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(picArr[0],
                        pic,
                        ShiCuiApplication.getBaseDisplayImageOption(-1).build()
                );
            }
            return convertView;
        }
    }
}
