/*
 * Shows the shop's goods categories in a list under a fixed header row and passes the tapped
 * category on. initLoad posts a request for all categories, and the success handler refills mDatas
 * and refreshes the adapter. On a tap, the flag read in initData decides where the category goes:
 * back to the caller as an activity result, or forward to AddGoodsActivity. Either way, this
 * screen then finishes.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.category.CategoryEntity;
import com.garvono.shicui.entity.category.CategoryResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.CategoryAdapter;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    private ListView mItemList;
    /**
     * Backing list shared with mAdapter; it is created in initData, which must run before initView
     * builds the adapter on it.
     */
    private List<CategoryResult> mDatas;
    private CategoryAdapter mAdapter;
    /**
     * Read from the IS_REELECT extra, and false when the extra is absent; true means the caller
     * started this screen for a result.
     */
    private boolean isReelect;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category);
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
        isReelect = getIntent().getBooleanExtra(Constant.Key.IS_REELECT, false);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("分类一");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mItemList = findViewByIdToView(R.id.category_item_list);
        // The header takes list position 0, so each data row sits one position after its index in
        // mDatas.
        mItemList.addHeaderView(getHeadView());
        mAdapter = new CategoryAdapter(this, mDatas);
        mItemList.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle bundle = new Bundle();
        // Position 0 is the header and is ignored; position 3, for example, maps to mDatas.get(2).
        if (position != 0) {
            if (isReelect) {
                Intent data = new Intent();
                bundle.putParcelable(Constant.Key.CATEGORY_DATA, mDatas.get(position - 1));
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
            } else {
                bundle.putParcelable(Constant.Key.CATEGORY_DATA, mDatas.get(position - 1));
                openActivity(AddGoodsActivity.class, bundle);
            }
            // Finishing in both branches removes this picker once a category is chosen.
            finish();
        }
    }

    /**
     * 返回listview头部
     *
     * @return headView
     */
    public View getHeadView() {
        View v = getLayoutInflater().inflate(R.layout.header_title, null);
        TextView headTitleTxt = (TextView) v.findViewById(R.id.head_title_txt);
        headTitleTxt.setText("根据您要发布的商品，选择分类");
        return v;
    }

    /**
     * 获取数据
     */
    private void getData() {
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CategoryEntity entity = GsonUtil.getInstance().getData(data, CategoryEntity.class);
                if (entity.getCode() == 200) {
                    // The list is cleared and refilled in place, not replaced, because the adapter
                    // was handed this same list object in initView.
                    mDatas.clear();
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();
                } else
                    showShortToast(entity.getMsg());
            }
        };

        // Sent with no parameters; a response code other than 200 only shows the server message as
        // a toast.
        Requester.getInstance().post(this, "Shop/getAllCate", null, handler);

    }

}
