/*
 * Lists a shop's goods, each row showing a name, a price, the first picture and a state tag, and
 * lets the user edit, list or unlist, delete and reorder them. Tapping a row opens an action
 * dialog. Edit opens AddGoodsActivity, while the state toggle and delete post to goods/setGood
 * and, on a 200 reply, change mDatas, refresh the list and notify the optional
 * OnlineChangeListener. In design mode, set by setIsDesign, up and down arrows on online items
 * swap a row with its neighbor in mDatas. The list is shared by reference with the caller, and its
 * order decides both the arrows and the showcase tag.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.ShopGoodsResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.shop.became.AddGoodsActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ShopGoodsAdapter extends BaseItemAdapter {

    /**
     * Action labels for the row dialog. Only index 1 differs between the two sets, so the middle
     * entry names the toggle, and onSelection relies on index 0 editing, 1 toggling and 2
     * deleting.
     */
    private String[] mOfflineGoods = {"编辑", "上架", "删除"};
    private String[] mOnlineGoods = {"编辑", "下架", "删除"};

    /**
     * Held by reference and changed in place by swaps, state sorts and deletes, so the caller's
     * list sees the same order.
     */
    private List<ShopGoodsResult> mDatas;

    /**
     * One dialog, built at construction and reused to show the server's msg for any reply whose
     * code is not 200.
     */
    private ErrorDialog mErrorDialog;

    /**
     * Starts false, and while false no row shows move arrows.
     */
    private boolean isDesign;

    public ShopGoodsAdapter(Context context, List<ShopGoodsResult> datas) {
        super(context);
        mDatas = datas;
        isDesign = false;
        mErrorDialog = new ErrorDialog(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh listener for each bind fixes the position this row stands at now, and the
        // clicked item is looked up from that position later.
        OnClickListener listener = new OnClickListener(position);
        final ShopGoodsResult data = mDatas.get(position);

        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_shop_goods, parent);
        }

        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        TextView price = ViewHolder.get(convertView, R.id.item_price_txt);
        ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
        final View contain = ViewHolder.get(convertView, R.id.item_contain);
        final ImageButton up = ViewHolder.get(convertView, R.id.item_up_btn);
        final ImageButton down = ViewHolder.get(convertView, R.id.item_down_btn);
        final TextView tag = ViewHolder.get(convertView, R.id.item_tag_txt);

        name.setText(data.getGoodsname());
        price.setText("￥" + data.getPrice());

        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Pics holds comma-separated picture values and only the first is shown, so for "a,b" the
        // row loads "a".
        if (!TextUtils.isEmpty(data.getPics())) {
            String[] pics = data.getPics().split(",");
            ImageLoader.getInstance().displayImage(pics[0], pic, ShiCuiApplication.getDisplayImageShadeOption(0));
        }
        else {
            // A load still pending for the row's previous item must not land here.
            ImageLoader.getInstance().cancelDisplayTask(pic);
            pic.setImageResource(-1);
        }

        // Arrows appear only in design mode on items whose state is not "0". Up is hidden at
        // position 0. Down is hidden at the last position or when the next item's state is "0", so
        // a move never leaves the list and down never swaps into an offline item. Example with
        // states [1,1,0]: row 0 shows only down, row 1 only up, and row 2 neither.
        if (!isDesign || data.getState().equals("0")) {
            up.setVisibility(View.INVISIBLE);
            down.setVisibility(View.INVISIBLE);
        }
        else {
            up.setVisibility(View.VISIBLE);
            down.setVisibility(View.VISIBLE);
            if (position == 0) {
                up.setVisibility(View.INVISIBLE);
            }
            else {
                up.setVisibility(View.VISIBLE);
            }
            if (position == mDatas.size() - 1) {
                down.setVisibility(View.INVISIBLE);
            }
            else {
                if (mDatas.get(position + 1).getState().equals("0")) {
                    down.setVisibility(View.INVISIBLE);
                }
                else {
                    down.setVisibility(View.VISIBLE);
                }
            }
        }

        // Online items at the first three positions get the showcase tag and other online items
        // get the online tag, so arrow moves or sorting change which three carry it. Offline items
        // get the offline tag on the disabled background.
        if (data.getState().equals("1")) {
            if (position < 3) {
                tag.setText("橱窗");
            }
            else {
                tag.setText("上架");
            }
            tag.setBackgroundResource(R.drawable.btn1_selector);
        }
        else {
            tag.setText("下架");
            tag.setBackgroundResource(R.drawable.btn_disable);
        }

        // One listener serves all three views, and onClick tells them apart by view id.
        contain.setOnClickListener(listener);
        up.setOnClickListener(listener);
        down.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Only stores the flag. Rows already drawn keep their arrows until the next getView, for
     * example after notifyDataSetChanged.
     */
    public void setIsDesign(boolean isDesign) {
        this.isDesign = isDesign;
    }

    /**
     * Handles the row body, which opens the action dialog, and the two arrows, which swap the item
     * with a neighbor in mDatas.
     */
    private class OnClickListener implements View.OnClickListener {

        private int position;

        public OnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so it is whatever item sits at the captured position now. The
            // dialogs and the replies act on this item, wherever rows move in the meantime.
            final ShopGoodsResult curr = mDatas.get(position);
            switch (v.getId()) {
                case R.id.item_contain:
                    MaterialDialog.Builder designDialog = new MaterialDialog.Builder(getContext());
                    designDialog.title("商品编辑").itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            dialog.dismiss();
                            // The value of which is the index in whichever label array was chosen
                            // below, and the dialog is already dismissed before any action runs.
                            switch (which) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Constant.Key.ID, curr.getId());
                                    bundle.putBoolean(Constant.Key.EDITABLE, true);
                                    openActivity(AddGoodsActivity.class, bundle);
                                    break;
                                case 1:
                                    MyParams params = new MyParams();
                                    params.put("cid", UserDataUtils.getInstance(getContext()).getUserData().getId());
                                    params.put("id", curr.getId());
                                    // The request asks for the opposite state: an online item
                                    // ("1") is sent state "0", and any other state is sent "1".
                                    if (curr.getState().equals("1")) {
                                        params.put("state", "0");
                                    }
                                    else {
                                        params.put("state", "1");
                                    }
                                    PostHandler handler = new PostHandler(getContext()) {
                                        @Override
                                        public void onSuccess(String data) {
                                            super.onSuccess(data);
                                            BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                                            if (entity.getCode() == 200) {
                                                // The local state flips only after a 200 reply,
                                                // mirroring the value that was requested.
                                                if (curr.getState().equals("1")) {
                                                    curr.setState("0");
                                                }
                                                else {
                                                    curr.setState("1");
                                                }
                                                // Sorts by state string in descending order, so
                                                // online items ("1") come before offline ones ("0").
                                                // Collections.sort is stable, so each group keeps
                                                // its order. Example: unlisting A in [A:1, B:1, C:0]
                                                // gives states 0,1,0, and the sort yields [B, A, C].
                                                Collections.sort(mDatas, new Comparator<ShopGoodsResult>() {
                                                    @Override
                                                    public int compare(ShopGoodsResult lhs, ShopGoodsResult rhs) {
                                                        return rhs.getState().compareTo(lhs.getState());
                                                    }
                                                });
                                                // The refresh call comes before the listener call,
                                                // so the listener runs with mDatas already in its
                                                // new order.
                                                notifyDataSetChanged();
                                                if (mOnlineChangeListener != null) {
                                                    mOnlineChangeListener.onlineChange();
                                                }
                                            }
                                            else {
                                                mErrorDialog.show(entity.getMsg());
                                            }
                                        }
                                    };
                                    // Both the toggle and the delete post to this path, and their
                                    // params tell them apart by state versus isdelete.
                                    Requester.getInstance().post(getContext(), "goods/setGood", params, handler);
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    new MaterialDialog.Builder(getContext())
                                            .title("确认删除商品?")
                                            .positiveText("删除")
                                            .negativeText("取消")
                                            .content(curr.getGoodsname())
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                    // The delete is sent only from the positive button,
                                                    // and cancelling sends no request.
                                                    if (dialogAction == DialogAction.POSITIVE) {
                                                        MyParams params = new MyParams();
                                                        params.put("cid", UserDataUtils.getInstance(getContext()).getUserData().getId());
                                                        params.put("id", curr.getId());
                                                        params.put("isdelete", "1");
                                                        params.printParams();
                                                        PostHandler handler = new PostHandler(getContext()) {
                                                            @Override
                                                            public void onSuccess(String data) {
                                                                super.onSuccess(data);
                                                                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                                                                if (entity.getCode() == 200) {
                                                                    // Removes the first item whose id matches the
                                                                    // deleted item, then stops.
                                                                    Iterator<ShopGoodsResult> it = mDatas.iterator();
                                                                    while (it.hasNext()) {
                                                                        ShopGoodsResult goods = it.next();
                                                                        // Matches by id rather than by position, so the
                                                                        // right item is removed even if rows were reordered
                                                                        // while the request was pending.
                                                                        if (goods.getId().equals(curr.getId())) {
                                                                            it.remove();
                                                                            break;
                                                                        }
                                                                    }
                                                                    notifyDataSetChanged();
                                                                    if (mOnlineChangeListener != null) {
                                                                        mOnlineChangeListener.onlineChange();
                                                                    }
                                                                }
                                                                else {
                                                                    mErrorDialog.show(entity.getMsg());
                                                                }
                                                            }
                                                        };
                                                        Requester.getInstance().post(getContext(), "goods/setGood", params, handler);
                                                    }
                                                }
                                            })
                                            .show();
                                    break;
                            }
                        }
                    });
                    // Picks labels from the item's state at tap time: the online set for state "1"
                    // and the offline set otherwise, so the middle label matches the toggle that
                    // case 1 will request.
                    if (mDatas.get(position).getState().equals("1")) {
                        designDialog.items(mOnlineGoods);
                    }
                    else {
                        designDialog.items(mOfflineGoods);
                    }
                    designDialog.show();
                    break;
                case R.id.item_up_btn:
                    // The up arrow is only visible for positions above 0, so previousPosition is
                    // at least 0 when this runs. Example: at position 2, the items at 1 and 2
                    // trade places.
                    int previousPosition = position - 1;
                    ShopGoodsResult pre = mDatas.get(previousPosition);
                    mDatas.set(previousPosition, curr);
                    mDatas.set(position, pre);
                    notifyDataSetChanged();
                    break;
                case R.id.item_down_btn:
                    // The down arrow is hidden at the last position, so nextPosition stays within
                    // mDatas. The swap changes no state, only the order and thus which rows carry
                    // the showcase tag.
                    int nextPosition = position + 1;
                    ShopGoodsResult next = mDatas.get(nextPosition);
                    mDatas.set(nextPosition, curr);
                    mDatas.set(position, next);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Called after a successful toggle or delete, once mDatas has changed and notifyDataSetChanged
     * has been called.
     */
    public interface OnlineChangeListener {
        void onlineChange();
    }

    /**
     * Optional. When it is null nothing is notified, and every call site checks for that.
     */
    private OnlineChangeListener mOnlineChangeListener;

    /**
     * Passing null stops the callbacks.
     */
    public void setOnlineChangeListener(OnlineChangeListener onlineChangeListener) {
        mOnlineChangeListener = onlineChangeListener;
    }
}
