/*
 * Shows a focusable popup where the user types or pastes a redeem code and submits it, together
 * with the current user's id, to the "activity/getCoupon" endpoint. The constructor inflates the
 * layout and wires three listeners. The clear button empties the field, and a long press on the
 * field replaces its text with the clipboard's first item. The search button either reports an
 * empty code through an ErrorDialog or posts the request. When the response code is 200, the popup
 * dismisses, notifies the optional OnExchangeSuccessCallBack and clears the field.
 */
package com.garvono.shicui.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class SearchCouponPopup extends PopupWindow {

    private EditText mSearchEdt;
    private ErrorDialog mErrorDialog;
    private OnExchangeSuccessCallBack mOnExchangeSuccessCallBack;

    public SearchCouponPopup(final Context context, ViewGroup parent) {
        super(context);
        // The cast requires the context to be an Activity, or it throws ClassCastException; the
        // long-click listener reaches the clipboard service through this reference.
        final Activity activity = (Activity) context;
        // Passing the parent with attachToRoot false lets the root's layout attributes resolve
        // against it without adding the view to that parent.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_search_coupon, parent, false);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background, here fully transparent, together with outside-touchable and focusable lets
        // a touch outside the popup or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
        // Created once and reused for every empty submission.
        mErrorDialog = new ErrorDialog(context);

        Button searchBtn = (Button) contentView.findViewById(R.id.coupon_search_btn);
        ImageButton clearBtn = (ImageButton) contentView.findViewById(R.id.coupon_clear_btn);
        mSearchEdt = (EditText) contentView.findViewById(R.id.coupon_search_edt);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdt.getText().clear();
            }
        });
        mSearchEdt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboardManager.getPrimaryClip();
                // the clipboard may be empty
                if (clip != null && clip.getItemCount() > 0) {
                    mSearchEdt.setText(clip.getItemAt(0).getText());
                }
                // Returning false leaves the long press unconsumed, so the field's own long-press
                // handling still runs after the clipboard text is put in.
                return false;
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mSearchEdt.getText().toString();
                // The popup is dismissed before the error dialog is shown, so only the dialog
                // remains on screen.
                if (code.isEmpty()) {
                    dismiss();
                    mErrorDialog.show("兑换码不能空");
                } else {
                    MyParams params = new MyParams();
                    params.put("code", code);
                    // "cid" comes from the stored user data, so a user record must already be
                    // saved when the button is pressed.
                    params.put("cid", UserDataUtils.getInstance(v.getContext()).getUserData().getId());
                    params.printParams();
                    PostHandler handler = new PostHandler(v.getContext()) {
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                            if (entity.getCode() == 200) {
                                // Qualified with the outer instance so the call reaches the popup
                                // from inside the anonymous handler.
                                SearchCouponPopup.this.dismiss();
                                if (mOnExchangeSuccessCallBack != null) {
                                    mOnExchangeSuccessCallBack.onExchangeSuccess();
                                }
                                // Clearing after a successful exchange makes the next showing
                                // start with an empty field.
                                mSearchEdt.getText().clear();
                            }
                        }
                    };
                    Requester.getInstance().post(v.getContext(), "activity/getCoupon", params, handler);
                }
            }
        });
    }

    public void setOnExchangeSuccessCallBack(OnExchangeSuccessCallBack callBack) {
        mOnExchangeSuccessCallBack = callBack;
    }

    public interface OnExchangeSuccessCallBack {
        void onExchangeSuccess();
    }
}
