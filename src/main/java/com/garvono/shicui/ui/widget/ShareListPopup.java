/*
 * A full-width popup listing the share platform names. Tapping any row closes the popup and opens
 * ShareSDK's one-key share panel, titled and filled with the app name. The tapped position is not
 * used, so every row leads to the same panel.
 */
package com.garvono.shicui.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享弹窗
 * Lists the share platforms; a tap shares the app through ShareSDK.
 */
public class ShareListPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Row labels only, shown in this order by the list's ArrayAdapter.
     */
    private static final String[] PLATFORMS = {Constant.PlatName.Wechat, Constant.PlatName.WechatMoments,
            Constant.PlatName.QQ, Constant.PlatName.QQZone};

    private Activity mActivity;

    /**
     * @param parent the view the popup is shown at (with showAtLocation)
     */
    public ShareListPopup(Activity activity, View parent) {
        super(activity);
        mActivity = activity;
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, PLATFORMS));
        list.setOnItemClickListener(this);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is what lets outside touches dismiss the popup on platform levels
        // before 23.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.settle_account_window_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the popup first, so it does not stay on screen above the share panel.
        dismiss();
        // ShareSDK is initialised on every tap, before the OnekeyShare panel is built and shown.
        ShareSDK.initSDK(mActivity);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(mActivity.getString(R.string.app_name));
        oks.setText(mActivity.getString(R.string.app_name));
        oks.show(mActivity);
    }
}
