/*
 * Edits the shop's rest schedule: a switch for whether the shop is resting, and seven checkboxes
 * for rest days numbered 1 to 7. initLoad restores both from the cached shop info, where rest days
 * are a comma-separated list such as "1,3,7". commit rebuilds that list from the boxes and posts
 * it with the rest flag to Shop/editRestTime. On code 200 it broadcasts a goods refresh event and
 * writes the sent values into the cache. The server message is toasted whether or not the save
 * succeeded, and the screen stays open.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.event.GoodsRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.kyleduo.switchbutton.SwitchButton;

import de.greenrobot.event.EventBus;

public class ShopRestActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private SwitchButton mRestTb;
    /**
     * Box i stands for day i+1; the order comes from the ids array built in initView.
     */
    private CheckBox[] mBox;
    /**
     * Rebuilt on each save. The success callback caches the values its own request sent, not
     * these fields, which a later save may have changed by the time the response arrives.
     */
    String restday = "";
    String isRest = "0";
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_rest);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("作息安排");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
        setFunctionView(getRight(),"保存",-1);
        // The array order fixes the day numbers: the first ID is day 1 and the seventh is day 7.
        int[] ids = {
                R.id.rest_check1_box,
                R.id.rest_check2_box,
                R.id.rest_check3_box,
                R.id.rest_check4_box,
                R.id.rest_check5_box,
                R.id.rest_check6_box,
                R.id.rest_check7_box
        };

        mRestTb = findViewByIdToView(R.id.rest_tb);
        mBox = new CheckBox[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mBox[i] = findViewByIdToView(ids[i]);
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        mRestTb.setOnCheckedChangeListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        ShopInfo info = UserDataUtils.getInstance(this).getUserData().getShopinfo();
        if(!TextUtils.isEmpty(info.getRestday())){
            // Each listed number d checks the box at index d-1; for "2,5" the boxes at index 1 and
            // 4 are checked. Numbers outside 1 to 7 match no box.
            String[] dayArr = info.getRestday().split(",");
            for (int i = 0; i < mBox.length; i++) {
                for (String day:dayArr) {
                    if(i+1 == Integer.parseInt(day))
                    {
                        mBox[i].setChecked(true);
                        break;
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(info.getRest())) {
            // Any non-empty rest value other than "0" turns the switch on; an empty value leaves
            // the switch as the layout set it.
            if (info.getRest().equals("0")) {
                mRestTb.setChecked(false);
            } else {
                mRestTb.setChecked(true);
            }
        }
        getData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                commit();
                break;
        }
    }

    private void getData() {

    }

    private void commit() {
        // Both fields are reset first so a second save does not append to the list from the first
        // one.
        restday = "";
        isRest = "0";
            for (int i  = 0; i < mBox.length;i++) {
                if (mBox[i].isChecked()) {
                    // Each checked day is appended with its own trailing comma; with boxes 1 and 3
                    // checked this gives "1,3," before the trim below.
                    restday = restday + (i+1);
                    restday = restday + ",";
                }
            }
        if (mRestTb.isChecked()){
            isRest = "1";
        }
        if (!restday.isEmpty()){
            // Only the final comma is cut, so "1,3," becomes "1,3"; with no box checked, restday
            // stays empty and is sent that way.
            int lastIndex = restday.lastIndexOf(",");
            if (lastIndex!=-1){
                restday = restday.substring(0,lastIndex);
            }
        }

        MyParams params = new MyParams();
        params.put("id",UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
        params.put("rest",isRest);
        params.put("restday",restday);
        params.printParams();
        final String sentRest = isRest;
        final String sentDays = restday;
        PostHandler handler = new PostHandler(this){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity entity = GsonUtil.getInstance().getData(data,BaseEntity.class);
                if (entity.getCode() == 200){
                    // Posted only on success, with the refresh-all action, so any subscriber to
                    // GoodsRefreshEvent learns of the change.
                    EventBus.getDefault().post(new GoodsRefreshEvent().setAction(Constant.Action.GOODS_REFRESH_ALL));
                    UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                    userData.getShopinfo().setRest(sentRest);
                    userData.getShopinfo().setRestday(sentDays);
                    UserDataUtils.getInstance(getContext()).saveUserData(userData);
                }
                // Outside the if, so the server message shows on success and failure alike.
                showShortToast(entity.getMsg());
            }
        };
        Requester.getInstance().post(this,"Shop/editRestTime",params,handler);
    }
}
