/*
 * Popup with two rows that reports "1" for the boy row or "2" for the girl row to
 * OnSexSelectListener and then dismisses itself. The popup is the click listener for both rows.
 * Outside touches and the back key close it because of the transparent background and the
 * focusable setting.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garvono.shicui.R;

public class SexDropDownPopup extends PopupWindow implements View.OnClickListener {

    private OnSexSelectListener mListener;

    public SexDropDownPopup(Context context) {
        super(context);
        // With a null root the layout root's layout attributes are ignored; the WRAP_CONTENT size
        // set below governs instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_sex_dorpdown, null);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);

        View boyBtn = contentView.findViewById(R.id.sex_boy_btn);
        View girlBtn = contentView.findViewById(R.id.sex_girl_btn);
        boyBtn.setOnClickListener(this);
        girlBtn.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap neither reports nor dismisses; the popup stays until an outside
        // touch closes it.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.sex_boy_btn:
                    mListener.onSexSelect("1");
                    break;
                case R.id.sex_girl_btn:
                    mListener.onSexSelect("2");
                    break;
            }
            // Runs after either row's callback, so the listener sees the choice before the popup
            // closes.
            dismiss();
        }
    }

    public void setListener(OnSexSelectListener l) {
        mListener = l;
    }

    public interface OnSexSelectListener {
        void onSexSelect(String sex);
    }
}
