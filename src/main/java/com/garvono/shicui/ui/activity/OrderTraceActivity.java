/*
 * Reads the courier code and waybill number in initData and shows them in initView. A tap on the
 * detail text builds the courier's tracking page address from the two values and opens it in
 * WebViewActivity.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.OrderTraceAdapter;

/**
 * 物流追踪
 * The shipment of an order: the courier code ("post_type") and the waybill number ("post_number") handed on by
 * OrderDetailActivity, the trace rows, and the courier's tracking page for the two.
 */
public class OrderTraceActivity extends BaseActivity {

    private String mPostType, mPostNumber;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_trace);
    }

    @Override
    public void initData() {
        super.initData();
        // Read before initView shows them; a missing extra is shown as the text "null" because
        // string concatenation turns null into that word.
        mPostType = getIntent().getStringExtra(Constant.Key.POST_TYPE);
        mPostNumber = getIntent().getStringExtra(Constant.Key.POST_NUMBER);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("物流追踪");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        ((TextView) findViewByIdToView(R.id.trace_type_txt)).setText("快递公司：" + mPostType);
        ((TextView) findViewByIdToView(R.id.trace_number_txt)).setText("快递单号：" + mPostNumber);
        ((ListView) findViewByIdToView(R.id.trace_item_list)).setAdapter(new OrderTraceAdapter(this));
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewByIdToView(R.id.trace_detail_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.trace_detail_txt:
                // The same tracking page as the logistics messages' detail (LogisticsMsgAdapter).
                Bundle b = new Bundle();
                // Only the number is trimmed and the courier code goes in as given, so type "abc"
                // and number " 123 " give type=abc&postid=123.
                b.putString(Constant.Key.WEB_URL, "http://m.kuaidi100.com/index_all.html?type=" + mPostType + "&postid="
                        + mPostNumber.trim());
                b.putString(Constant.Key.WEB_TITLE, "物流详情");
                openActivity(WebViewActivity.class, b);
                break;
        }
    }
}
