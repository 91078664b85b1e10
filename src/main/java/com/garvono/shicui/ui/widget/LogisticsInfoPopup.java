/*
 * Shows a bottom popup where the user enters a tracking number and picks a carrier for an order,
 * then posts both to the server to mark the order as sent. showAtLocation stores the order id,
 * dims the host activity and pre-fills the number from the clipboard; dismiss restores full
 * opacity. Tapping the carrier field hides this popup and opens LogisticsListPopup, which reports
 * the chosen carrier through onPostType and then reshows this popup. commit needs both a carrier
 * code and a non-empty number, sends them with the order id to orders/send, and on code 200
 * notifies the success callback and closes.
 */
package com.garvono.shicui.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.utils.GsonUtil;

/**
 * 填写物流信息的弹窗
 */
public class LogisticsInfoPopup extends PopupWindow implements View.OnClickListener,LogisticsListPopup.OnPostTypeCallBack{

    /**
     * The context given to the constructor is cast to Activity, so building this popup with any
     * other Context throws ClassCastException.
     */
    public Activity mActivity;


    private View mContentView;
    /**
     * Anchor view that the carrier list popup is shown over.
     */
    private ViewGroup mParent;
    /** 物流单号输入框 */
    private EditText mNumberEdt;
    /** 选择物流 */
    private TextView mSelectLogisticsTv;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private LinearLayout mBottomLl;
    /** 物流公司列表弹窗 */
    private LogisticsListPopup mListPopup;




    /** 订单 id */
    private String mOrderId;
    /**
     * Carrier code set by onPostType; it is null until a carrier is picked, and commit refuses to
     * send while it is empty.
     */
    private String mPostType;



    private OnShipmentSuccessCallBack mOnShipmentSuccessCallBack;



    public LogisticsInfoPopup(Context context, ViewGroup parent) {
        super(context);



        mActivity = (Activity) context;

        mParent = parent;
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the view to it; the popup window hosts it instead.
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_logistics_info, parent, false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable lets a touch outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.settle_account_window_anim_style);
        setOutsideTouchable(true);
        // Focusable so the number field can take the soft keyboard and the back key closes the
        // popup.
        setFocusable(true);
        setContentView(mContentView);


        mNumberEdt = (EditText) mContentView.findViewById(R.id.logistics_num_edt);
        mSelectLogisticsTv = (TextView) mContentView.findViewById(R.id.select_logistics_tv);
        mCancelBtn = (Button) mContentView.findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) mContentView.findViewById(R.id.confirm_btn);
        mBottomLl = (LinearLayout) mContentView.findViewById(R.id.bottom_ll);




        mSelectLogisticsTv.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);


        // The list popup gets this instance so it can reshow it after a pick, and the carrier
        // TextView so it can write a label into it.
        mListPopup = new LogisticsListPopup(context, mBottomLl, this, mSelectLogisticsTv);
        mListPopup.setOnPostTypeCallBack(this);



        // Resizes the window when the keyboard opens so the number field and buttons are not
        // hidden behind it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * 显示弹窗，并把剪贴板中的文本填入物流单号
     */
    public void showAtLocation(View parent, int gravity, int x, int y, String orderid) {
        super.showAtLocation(parent, gravity, x, y);

        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Alpha 0.4 on the activity window dims the screen behind the popup; the overridden
        // dismiss sets it back to 1.
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);

        // Kept for commit; when the list popup reshows this one it uses the four-argument show, so
        // this id and any typed number are kept.
        mOrderId = orderid;


        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData data = cm.getPrimaryClip();
        if(data != null) {
            // Only the first clip item is read; getText returns null for non-text clips, which the
            // next line turns into null.
            CharSequence text = data.getItemAt(0).getText();
            String num = text == null ? null : text.toString();

            // The field is overwritten only when the clipboard holds non-empty text, so an empty
            // clipboard leaves the current input as it is.
            if(!TextUtils.isEmpty(num)) {
                mNumberEdt.setText(num);
            }

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs after any dismissal through this method, including a Cancel tap or a successful
        // send, so the dim never outlives the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.confirm_btn:

                commit();
                break;
            case R.id.cancel_btn:

                dismiss();
                break;
            case R.id.select_logistics_tv:


                // super.dismiss hides this window without the alpha reset, so the screen stays
                // dimmed while the list popup, which dims it again, takes over.
                super.dismiss();
                mListPopup.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * 提交发货信息
     */
    private void commit() {

        // The carrier is checked first; with none chosen a toast is shown and nothing is sent.
        if(TextUtils.isEmpty(mPostType)) {
            Toast.makeText(mActivity, "\u8bf7\u9009\u62e9\u7269\u6d41", Toast.LENGTH_SHORT).show();
            return;
        }

        String number = mNumberEdt.getText().toString();

        // Only an empty string is rejected; the text is not trimmed, so a number of only spaces
        // passes.
        if(number.isEmpty()) {
            Toast.makeText(mActivity, "\u7269\u6d41\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return;
        }


        MyParams params = new MyParams();
        params.put("orderid", mOrderId);
        params.put("postid", number);
        params.put("posttype", mPostType);
        params.printParams();




        PostHandler handler = new PostHandler(mActivity) {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                // The response body is parsed as BaseEntity, and its code field alone decides
                // success.
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);


                if(entity.getCode() == 200) {

                    Toast.makeText(mActivity, "\u53d1\u8d27\u6210\u529f", Toast.LENGTH_SHORT).show();

                    if(mOnShipmentSuccessCallBack != null) {
                        mOnShipmentSuccessCallBack.onShipmentSuccess();
                    }

                    // Qualified with the outer class so this popup's own dismiss runs and restores
                    // the window alpha.
                    LogisticsInfoPopup.this.dismiss();

                }else {


                    // Any code other than 200 leaves the popup open with its input intact, so the
                    // user can correct it and confirm again.
                    Toast.makeText(mActivity, "\u53d1\u8d27\u5931\u8d25", Toast.LENGTH_SHORT).show();

                }


            }
        };

        // Sends orderid, postid and posttype to orders/send; the result arrives through the
        // handler above.
        Requester.getInstance().post(mActivity, "orders/send", params, handler);


    }

    @Override
    public void onPostType(String postType, String name) {
        // The display name goes into the carrier field, while the code is kept for the request.
        mSelectLogisticsTv.setText(name);
        mPostType = postType;
    }


    /**
     * Optional; when it is null a successful send still shows the toast and closes the popup.
     */
    public void setOnShipmentSuccessCallBack(OnShipmentSuccessCallBack onShipmentSuccessCallBack) {
        mOnShipmentSuccessCallBack = onShipmentSuccessCallBack;
    }

    public interface OnShipmentSuccessCallBack {
        void onShipmentSuccess();
    }



}
