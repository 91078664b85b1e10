/*
 * Shows the delivery-rule menu and sends each row tap to an editor. Four rows open RuleEdtActivity
 * with a rule type in the bundle, and the range row opens RangeExplainActivity with no extras. The
 * row ids sit in one array, so listener setup and the click switch work from the same set.
 */
package com.garvono.shicui.ui.activity.shop.became.rule;

import android.os.Bundle;
import android.view.View;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * 交货细则 设置界面
 */
public class DeliveryRuleActivity extends BaseActivity{

    /**
     * Row view ids that get this activity as their click listener; to add a row, put its id here
     * and add a matching case in onClick.
     */
    private int[] ids;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_delivery_rule);
    }

    {
        // Instance initializer: it runs when the object is constructed, before any lifecycle
        // callback, so ids is already filled when initListener loops over it.
        ids = new int[]{R.id.city_ll,R.id.province_ll,R.id.all_ll,R.id.free_ll,R.id.range_ll};
    }



    @Override
    public void initView() {
        super.initView();

        setTitle("交货细则");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id:ids){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new bundle is made on each click. The rule type stored under DELIVERY_RULE is what
        // RuleEdtActivity reads to choose its title, hint and save key.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.city_ll:
                bundle.putInt(Constant.Key.DELIVERY_RULE, Constant.Type.Rule.CITY_FREIGHT);
                openActivity(RuleEdtActivity.class,bundle);
                break;
            case R.id.province_ll:
                bundle.putInt(Constant.Key.DELIVERY_RULE, Constant.Type.Rule.PROVINCE_FREIGHT);
                openActivity(RuleEdtActivity.class,bundle);
                break;
            case R.id.all_ll:
                bundle.putInt(Constant.Key.DELIVERY_RULE, Constant.Type.Rule.ALL_FREIGHT);
                openActivity(RuleEdtActivity.class,bundle);
                break;
            case R.id.free_ll:
                bundle.putInt(Constant.Key.DELIVERY_RULE, Constant.Type.Rule.FREE_CONDITION);
                openActivity(RuleEdtActivity.class,bundle);
                break;
            case R.id.range_ll:
                openActivity(RangeExplainActivity.class);
                break;
        }
    }
}
