/*
 * Renders a list of orders for either the buyer view (isUserOrder true) or the seller view, with
 * serial, amount, time, a state label and the first item as a preview. One OnClickListener per row
 * dispatches by view id to chat, order detail, delete or the seller's shipment action, and
 * shipment itself is handed to an OnShipmentCallBack set by the owner. Deletion always goes
 * through deleteOrder: a confirmation dialog, then a POST to orders/delete, and only a 200
 * response removes the order from mDatas, closes the open swipe row, redraws and posts a refresh
 * event. The swipe fields track open rows so that opening one row closes the last opened one.
 */
package com.garvono.shicui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.order.OrderGoodsBean;
import com.garvono.shicui.entity.order.OrderResult;
import com.garvono.shicui.event.PushRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.ChatActivity;
import com.garvono.shicui.ui.activity.OrderAddMakeActivity;
import com.garvono.shicui.ui.activity.OrderDetailActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.ui.widget.OrderFrameLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.TimeTurners;
import com.garvono.shicui.utils.UserDataUtils;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class OrderListAdapter extends BaseItemAdapter {
    private List<OrderResult> mDatas;
    /**
     * Row whose swipe last finished opening; it is closed when another row starts to open.
     */
    private SwipeLayout mPreSwipeLayout;
    /**
     * Row whose swipe last started opening; it is closed after a successful delete.
     */
    private SwipeLayout mCurrSwipeLayout;
    private boolean isUserOrder;
    /**
     * Position of the row in mCurrSwipeLayout, or -1 when none; reset on delete because positions
     * shift.
     */
    private int mCurrShow = -1;
    /**
     * May stay null, in which case the shipment action does nothing.
     */
    private OnShipmentCallBack mCallBack;

    /**
     * Receives the position of a seller-view order that is waiting to ship and has an empty
     * defined value.
     */
    public interface OnShipmentCallBack{
        void onShipment(int position);
    }

    public OrderListAdapter(Context context , List<OrderResult> datas, boolean isUserOrder){
        super(context);
        mDatas = datas;
        this.isUserOrder = isUserOrder;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderResult data = mDatas.get(position);
        if(convertView == null){
            convertView = getItemLayout(R.layout.list_order, parent);
        }
        OnClickListener listener = new OnClickListener(position);
        LinearLayout toDetailContain = ViewHolder.get(convertView, R.id.item_toDetail_contain);
        TextView operate = ViewHolder.get(convertView, R.id.item_operate_txt);
        TextView number = ViewHolder.get(convertView, R.id.item_orderNum_txt);
        ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
        TextView price = ViewHolder.get(convertView, R.id.item_price_txt);
        TextView time = ViewHolder.get(convertView, R.id.item_time_txt);
        TextView state = ViewHolder.get(convertView, R.id.item_state_txt);
        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        TextView contact = ViewHolder.get(convertView, R.id.item_contact_txt);
        TextView delete = ViewHolder.get(convertView, R.id.item_delete_btn);
        number.setText("订单号：" + data.getSerial());
        price.setText("订单金额：￥" + data.getPrice());
        // ctime must parse as a long, since Long.parseLong throws on anything else.
        time.setText("下单时间：" + TimeTurners.getTimeStr(Long.parseLong(data.getCtime()), "yyyy-MM-dd HH:mm:ss"));
        // getGoods() must not be null. The first item's name and picture stand for the whole
        // order; a row without them is cleared, as it may still show another order.
        if(!data.getGoods().isEmpty()){
            name.setText(data.getGoods().get(0).getGoodsname());
            if(!TextUtils.isEmpty(data.getGoods().get(0).getPics())){
                String[] picArr = data.getGoods().get(0).getPics().split(",");
                ImageLoader.getInstance().displayImage(picArr[0],
                        pic,
                        ShiCuiApplication.getDisplayImageShadeOption(0)
                );
            }else{
                ImageLoader.getInstance().displayImage(null, pic, ShiCuiApplication.getDisplayImageShadeOption(0));
            }
        }else{
            name.setText("");
            ImageLoader.getInstance().displayImage(null, pic, ShiCuiApplication.getDisplayImageShadeOption(0));
        }

        SwipeLayout swipeLayout = ViewHolder.get(convertView, R.id.swipe_layout);

        // Only three states get their own label; every other value, unknown ones included, shows
        // the awaiting-receipt text.
        switch (data.getState()){
            case Constant.Type.Order.DAI_FU_KUAN:
                state.setText("待付款");
                break;
            case Constant.Type.Order.DAI_FA_HUO:
                state.setText("待发货");
                break;
            case Constant.Type.Order.FINISH:
                state.setText("已收货");
                break;
            default:
                state.setText("待收货");
                break;
        }

        // Buyer rows never show the operate button. Seller rows show it only while the order
        // awaits shipment, labelled for shipping when defined is empty and for production status
        // otherwise; the click handler branches on the same test.
        if(isUserOrder){
            operate.setVisibility(View.GONE);
            contact.setText("联系卖家");
        }else{
            operate.setVisibility(View.VISIBLE);
            contact.setText("联系买家");
            if(data.getState() == Constant.Type.Order.DAI_FA_HUO){
                if(TextUtils.isEmpty(data.getDefined())){
                    operate.setText("发货");
                }else{
                    operate.setText("制作状态");
                }
                operate.setVisibility(View.VISIBLE);
            }else {
                operate.setVisibility(View.GONE);
            }
        }
        // Long-press delete is wired only for unpaid orders in the buyer view; other rows clear
        // both long-click listeners since a recycled view may still carry them.
        final MyLongClickListener longClickListener = new MyLongClickListener(position);
        operate.setOnClickListener(listener);
        toDetailContain.setOnClickListener(listener);
        contact.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        swipeLayout.addSwipeListener(new MySwipeListener(position));
        if(data.getState() == Constant.Type.Order.DAI_FU_KUAN && isUserOrder){
            swipeLayout.setSwipeEnabled(false);
            toDetailContain.setOnLongClickListener(longClickListener);
            convertView.setOnLongClickListener(longClickListener);
        }else{
            swipeLayout.setSwipeEnabled(false);
            toDetailContain.setOnLongClickListener(null);
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    public void setContain(OrderFrameLayout contain){
    }

    public void setCallBack(OnShipmentCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Keeps one row open at a time: when a row starts opening, the last fully opened row is closed
     * and this row and its position become current, and onOpen records it as the row to close
     * next. The remaining callbacks do nothing.
     */
    private class MySwipeListener implements SwipeLayout.SwipeListener {
        int position;

        public MySwipeListener(int position){
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if(mPreSwipeLayout != null){
                mPreSwipeLayout.close();
            }
            mCurrSwipeLayout = layout;
            mCurrShow = position;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            mPreSwipeLayout = layout;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onClose(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    }

    private class OnClickListener implements View.OnClickListener{
        private int position;

        public OnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The adapter must be built with an Activity context: this cast runs on every click
            // and throws ClassCastException otherwise, and the detail and production screens are
            // started for a result.
            Activity activity = (Activity) getContext();
            switch (v.getId()){
                case R.id.item_contact_txt:
                    // With no shop or no shop account, chat opens with the signed-in user's own
                    // shop customer-service account in both views and returns before the
                    // isUserOrder check; the user data and its shopinfo must be non-null here.
                    if(mDatas.get(position).getShop() == null || TextUtils.isEmpty(mDatas.get(position).getShop().getKfaccount())){
                        Bundle bundle = new Bundle();
                        ShopInfo info = UserDataUtils.getInstance(getContext()).getUserData().getShopinfo();
                        bundle.putString(Constant.Key.ID, info.getKfaccount());
                        bundle.putString(Constant.Key.NICK_NAME, info.getKfnickname());
                        bundle.putString(Constant.Key.HEAD, info.getKfpic());
                        openActivity(ChatActivity.class, bundle);
                        return;
                    }
                    // With a shop account present, only the buyer view opens chat; the seller view
                    // shows a no-service toast instead.
                    if(isUserOrder){
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.Key.ID,
                                mDatas.get(position).getShop().getKfaccount()
                        );
                        bundle.putString(Constant.Key.NICK_NAME,
                                mDatas.get(position).getShop().getKfnickname()
                        );
                        bundle.putString(Constant.Key.HEAD,
                                mDatas.get(position).getShop().getKfheadpic()
                        );
                        bundle.putBoolean(Constant.Key.IS_USER, isUserOrder);

                        // Joins all goods ids with commas and drops the trailing one: ids 11 and
                        // 12 give "11,12," and then "11,12". With no goods the string stays empty
                        // and lastIndexOf returns -1, so nothing is cut.
                        String ids = "";
                        for(OrderGoodsBean bean : mDatas.get(position).getGoods()){
                            ids += (bean.getId() + ",");
                        }
                        if(ids.lastIndexOf(",") != -1){
                            ids = ids.substring(0, ids.lastIndexOf(","));
                        }
                        bundle.putString(Constant.Key.GOODSID, ids);
                        openActivity(ChatActivity.class, bundle);
                    }else{
                        showShortToast("暂无客服");
                    }
                    break;
                case R.id.item_toDetail_contain:
                    // The detail screen receives the whole order as JSON plus the view mode; its
                    // result comes back to the activity under the OrderDetailActivity request
                    // code.
                    activity.startActivityForResult(new Intent(getContext(), OrderDetailActivity.class)
                            .putExtra(Constant.Key.IS_USER, isUserOrder)
                            .putExtra(Constant.Key.ORDER_INFO, GsonUtil.getInstance().toJson(mDatas.get(position))), Constant.ActivityFinishResult.OrderDetailActivity);
                    break;
                case R.id.item_delete_btn:
                    // The swipe menu's delete button shares the confirmation path with the long
                    // press.
                    deleteOrder(mDatas.get(position));
                    break;
                case R.id.item_operate_txt:
                    if (TextUtils.isEmpty(mDatas.get(position).getDefined())) {
                        if (mCallBack != null)
                            mCallBack.onShipment(position);
                    } else {
                        // Orders with a defined value go to OrderAddMakeActivity, which gets only
                        // the order id, under the ORDER_INFO key.
                        activity.startActivityForResult(new Intent(activity, OrderAddMakeActivity.class)
                                .putExtra(Constant.Key.ORDER_INFO, mDatas.get(position).getId()), Constant.ActivityFinishResult.OrderAddMakeActivity);
                    }
                    break;
            }
        }
    }

    /**
     * Shows a confirmation dialog and sends the delete request only on the positive button. It
     * takes the order object rather than a position so that, when the response arrives, the
     * matching row is found by id even if the list changed meanwhile.
     */
    private void deleteOrder(final OrderResult orderData){
        new MaterialDialog.Builder(getContext())
                .content("订单号："+orderData.getSerial())
                .title("确认删除订单")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        MyParams params = new MyParams();
                        params.put("orderid", orderData.getId());
                        PostHandler handler = new PostHandler(getContext()){
                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                // Any code other than 200 leaves the list untouched here.
                                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                                if(entity.getCode() == 200){
                                    // remove the first order with the deleted id from the list
                                    Iterator<OrderResult> it = mDatas.iterator();
                                    while(it.hasNext()){
                                        OrderResult order = it.next();
                                        if(order.getId().equals(orderData.getId())){
                                            // Positions shift after a removal, so the tracked
                                            // swipe position is reset and the open row closed
                                            // before the item goes.
                                            mCurrShow = -1;
                                            if(mCurrSwipeLayout != null)
                                                mCurrSwipeLayout.close();
                                            // Removing through the iterator keeps the loop from
                                            // throwing ConcurrentModificationException; break
                                            // stops after the first match.
                                            it.remove();
                                            notifyDataSetChanged();
                                            // Posts a PushRefreshEvent tagged with the order
                                            // action on the default EventBus; what it triggers
                                            // depends on its subscribers.
                                            EventBus.getDefault().post(new PushRefreshEvent()
                                                    .setAction(Constant.Action.PUSH_ORDER));
                                            break;
                                        }
                                    }
                                }
                            }
                        };
                        // The handler's onSuccess runs when the response arrives, after this click
                        // has returned.
                        Requester.getInstance().post(getContext(), "orders/delete", params, handler);
                    }
                }).show();
    }

    /**
     * Returning true consumes the long press, so the same touch is not also delivered as a click.
     */
    private class MyLongClickListener implements View.OnLongClickListener {
        int position;

        public MyLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            deleteOrder(mDatas.get(position));
            return true;
        }
    }
}
