/*
 * Shows the carrier list as a bottom popup, fetching it once from orders/postlist when constructed
 * and appending the results to mDatas, which the inner adapter reads through the same list object.
 * Picking a row dismisses this popup, passes the row's short name as the carrier code and its name
 * as display text to the OnPostTypeCallBack, then reshows the LogisticsInfoPopup it was given. As
 * with the info popup, showing dims the activity window and dismiss restores it.
 */
package com.garvono.shicui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.post.PostEntity;
import com.garvono.shicui.entity.post.PostResult;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择物流公司的弹窗
 */
public class LogisticsListPopup extends PopupWindow implements AdapterView.OnItemClickListener{

    /**
     * Cast from the constructor's context, so a non-Activity context throws ClassCastException.
     */
    public Activity mActivity;

    /** 物流信息弹窗，选择后重新显示 */
    private LogisticsInfoPopup mInfoPopup;


    private TextView mSelectLogisticsTv;
    private ViewGroup mParent;
    /** 物流公司列表 */
    private ListView mListLv;



    private OnPostTypeCallBack mOnPostTypeCallBack;




    /**
     * The adapter holds this same list, so appending here and calling notifyDataSetChanged updates
     * the rows; the field is never reassigned.
     */
    private List<PostResult> mDatas = new ArrayList<>();
    private LogisticsListAdapter mListAdapter;



    public LogisticsListPopup(Context context, ViewGroup parent, LogisticsInfoPopup infoPopup, TextView selectLogisticsTv) {
        super(context);

        mActivity = (Activity) context;

        mSelectLogisticsTv = selectLogisticsTv;
        mParent = parent;

        mInfoPopup = infoPopup;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_logistics_list, parent, false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.settle_account_window_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);


        mListLv = (ListView) contentView.findViewById(R.id.logistics_list_lv);

        mListAdapter = new LogisticsListAdapter(context, mDatas);
        mListLv.setAdapter(mListAdapter);
        mListLv.setOnItemClickListener(this);


        // The request starts during construction, so the list shows no rows until the response
        // arrives.
        getData();

    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);



        // Dims the activity the same way as the info popup; dismiss resets alpha to 1.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);


    }

    @Override
    public void dismiss() {
        super.dismiss();

        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A fixed label is written first; when a callback is set, onPostType then replaces it with
        // the chosen row's name in the same TextView.
        mSelectLogisticsTv.setText("\u987a\u4e30");
        // Dismissing first restores full opacity before the info popup comes back.
        dismiss();

        if(mOnPostTypeCallBack != null) {
            // The row's short name becomes the carrier code sent to the server, and its full name
            // the text shown to the user.
            mOnPostTypeCallBack.onPostType(mDatas.get(position).getShortname(), mDatas.get(position).getName());
        }


        // The plain four-argument PopupWindow show is used, so the info popup reappears without
        // reading the clipboard again or resetting its order id and typed number.
        mInfoPopup.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 获取物流公司列表
     */
    private void getData() {

        PostHandler handler = new PostHandler(mActivity, false) {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                PostEntity entity = GsonUtil.getInstance().getData(data, PostEntity.class);


                // Only code 200 fills the list; any other code leaves it empty with no message.
                if(entity.getCode() == 200) {


                    // Items are appended rather than replacing the list; getData runs only from
                    // the constructor, so one instance loads them once.
                    mDatas.addAll(entity.getResult());
                    mListAdapter.notifyDataSetChanged();


                }

            }
        };


        // The carrier list request sends no parameters.
        Requester.getInstance().post(mActivity, "orders/postlist", null, handler);



    }


    public void setOnPostTypeCallBack(OnPostTypeCallBack onPostTypeCallBack) {
        mOnPostTypeCallBack = onPostTypeCallBack;
    }

    public interface OnPostTypeCallBack {
        void onPostType(String type, String name);
    }

    /**
     * Adapter rendering each carrier as a centered plain TextView showing its name; the row count
     * comes from the shared list.
     */
    private class LogisticsListAdapter extends BaseItemAdapter {

        private List<PostResult> mDatas;

        public LogisticsListAdapter(Context context, List<PostResult> datas) {
            super(context);

            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView logisticsTv;

            // A new TextView is styled only when no recycled view is passed in; a recycled one
            // already carries this styling.
            if(convertView == null) {

                logisticsTv = new TextView(mActivity);
                logisticsTv.setTextColor(mActivity.getResources().getColor(R.color.text));
                // setTextSize with one argument uses sp, while the padding values are raw pixels.
                logisticsTv.setTextSize(15);
                logisticsTv.setPadding(0, 20, 0, 20);
                logisticsTv.setGravity(Gravity.CENTER);
                logisticsTv.setBackgroundColor(mActivity.getResources().getColor(R.color.light_grey));

            }else {
                logisticsTv = (TextView) convertView;
            }
            // The text is set on every bind because a recycled view still shows the previous row's
            // name.
            logisticsTv.setText(mDatas.get(position).getName());

            return logisticsTv;
        }
    }




}
