/*
 * Searches the server for either artisans or goods by keyword and shows the results in one of two
 * lists, hiding the other. The mode comes from the launching intent, defaulting to artisan, and
 * can be switched through a drop-down popup. In goods mode a preset keyword from the intent is put
 * into the field, and initLoad searches at once. That relies on mType from initData and the views
 * from initView already being set. Text changes flip the start button between cancel and search
 * through isSearch. search() posts the keyword and mode, and its handler fills the list that
 * matches the mode the request was sent with.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanEntity;
import com.garvono.shicui.entity.artisan.ArtisanResult;
import com.garvono.shicui.entity.goods.BannerGoodsEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.ArtisanItemAdapter;
import com.garvono.shicui.ui.adapter.GoodsItemAdapter;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.ui.widget.SearchDropDownPopup;
import com.garvono.shicui.utils.DisplayUtil;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchDropDownPopup.OnSearchModeSelectListener,
        PopupWindow.OnDismissListener, TextWatcher {

    /**
     * Mode codes; the current one is sent to the server unchanged as the request's "type"
     * parameter.
     */
    public static final int SEARCH_ARTISAN = 0x1;
    public static final int SEARCH_GOODS = 0x2;

    private TextView mStartBtn;
    private TextView mSearchModeBtn;
    private SearchDropDownPopup mSearchDropDownPopup;
    private ListView mArtisanItemList;
    private GridView mGoodsItemList;
    private ArtisanItemAdapter mArtisanItemAdapter;
    private GoodsItemAdapter mGoodsItemAdapter;
    private ErrorDialog mErrorDialog;
    private EditText mKeyEdt;
    private ImageButton mClearBtn;
    private List<GoodsBean> mGoodsData;
    private List<ArtisanResult> mArtisanData;
    /**
     * Current search mode; this initializer is replaced in initData by the intent value, which
     * falls back to SEARCH_ARTISAN rather than SEARCH_GOODS.
     */
    private int mType = SEARCH_GOODS;
    /**
     * True while the key field holds text, so the start button runs a search; false makes the same
     * button close the activity.
     */
    private boolean isSearch;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() {
        super.initData();
        mGoodsData = new ArrayList<>();
        mArtisanData = new ArrayList<>();
        isSearch = false;
        // A missing extra yields SEARCH_ARTISAN, so only an explicit goods request starts in goods
        // mode.
        mType = getIntent().getIntExtra(Constant.Key.SEARCH_TYPE, SEARCH_ARTISAN);
    }

    @Override
    public void initView() {
        super.initView();
        mErrorDialog = new ErrorDialog(SearchActivity.this);
        mSearchDropDownPopup = new SearchDropDownPopup(this);
        mSearchModeBtn = findViewByIdToView(R.id.search_selectMode_btn);
        mClearBtn = findViewByIdToView(R.id.search_clear_btn);
        mKeyEdt = findViewByIdToView(R.id.search_key_edt);
        mArtisanItemList = findViewByIdToView(R.id.search_artisanItem_list);
        mGoodsItemList = findViewByIdToView(R.id.search_goodsItem_list);
        mStartBtn = findViewByIdToView(R.id.search_start_btn);
        // Artisan mode ignores any SEARCH_KEY extra; only goods mode pre-fills the field.
        if (mType == SEARCH_ARTISAN) {
            mKeyEdt.setHint("搜索匠人");
            mSearchModeBtn.setText("匠人");
        } else {
            mKeyEdt.setHint("搜索商品");
            mSearchModeBtn.setText("商品");
            String key = getIntent().getStringExtra(Constant.Key.SEARCH_KEY);
            mKeyEdt.setText(key == null ? "" : key);
            // The label and isSearch are set here directly for a preset key rather than left to
            // onTextChanged.
            if (!mKeyEdt.getText().toString().isEmpty()) {
                mStartBtn.setText("搜索");
                isSearch = true;
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mSearchModeBtn.setOnClickListener(this);
        mSearchDropDownPopup.setListener(this);
        mSearchDropDownPopup.setOnDismissListener(this);
        mClearBtn.setOnClickListener(this);
        mStartBtn.setOnClickListener(this);
        mKeyEdt.addTextChangedListener(this);
        // Only the goods grid gets an item listener here; the artisan list has none.
        mGoodsItemList.setOnItemClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        mGoodsItemAdapter = new GoodsItemAdapter(this, mGoodsData);
        mGoodsItemList.setAdapter(mGoodsItemAdapter);
        mArtisanItemAdapter = new ArtisanItemAdapter(this, mArtisanData);
        mArtisanItemList.setAdapter(mArtisanItemAdapter);
        // Searches only for goods mode with a preset key. It runs after both adapters exist,
        // because a reply fills the lists they wrap.
        if (mType == SEARCH_GOODS && !mKeyEdt.getText().toString().isEmpty()) {
            search();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // In artisan mode the clicked item is read from the adapter, cast, and opened for a
        // result. In goods mode it is taken from mGoodsData at the same position.
        if (mType != SEARCH_GOODS) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constant.Key.GOODS_INFO, (Parcelable) parent.getItemAtPosition(position));
            Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3927);
        }else {
            // 跳转至商品详情页面
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constant.Key.GOODS_INFO, mGoodsData.get(position));
            openActivity(GoodsDetailActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_selectMode_btn:
                // A negative x offset shifts the popup 15dp to the left of its anchor. dip2px
                // converts it to pixels using the display's density.
                int xOffset = -DisplayUtil.dip2px(
                        15.0F,
                        getResources().getDisplayMetrics().density
                );
                mSearchDropDownPopup.showAsDropDown(mSearchModeBtn, xOffset, 0);
                break;
            case R.id.search_clear_btn:
                // Clearing the text fires onTextChanged with length 0, which turns the button back
                // to cancel.
                mKeyEdt.getEditableText().clear();
                break;
            case R.id.search_start_btn:
                // One button serves both roles; isSearch, kept by onTextChanged, picks which.
                if (isSearch) {
                    search();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSearchArtisanMode() {
        mKeyEdt.setHint("搜索匠人");
        mSearchModeBtn.setText("匠人");
        mSearchDropDownPopup.dismiss();
        mType = SEARCH_ARTISAN;
    }

    @Override
    public void onSearchGoodsMode() {
        mKeyEdt.setHint("搜索商品");
        mSearchModeBtn.setText("商品");
        mSearchDropDownPopup.dismiss();
        mType = SEARCH_GOODS;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "a" into an empty field gives length 1, so the label becomes "搜索" and
        // isSearch is true; deleting it gives 0, so the label is "取消" and isSearch is false.
        if (s.length() == 0) {
            mStartBtn.setText("取消");
            isSearch = false;
        } else {
            mStartBtn.setText("搜索");
            isSearch = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Validates the keyword, builds the request and posts it, and its handler parses the reply as
     * artisans or goods.
     */
    private void search() {
        String keyword = mKeyEdt.getText().toString();
        // An empty keyword shows the error dialog and sends no request.
        if (keyword.isEmpty()) {
            mErrorDialog.show("关键字不能为空");
        } else {
            MyParams params = new MyParams();
            // The user id is added only when logged in; anonymous searches omit it.
            if (UserDataUtils.getInstance(this).isLogin()) {
                params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
            }
            params.put("type", mType);
            params.put("content", keyword);
            params.printParams();
            // Copied into a final local for the anonymous handler, so switching mode while the
            // request is pending does not change how this reply is parsed.
            final int type = mType;
            PostHandler handler = new PostHandler(this) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // The branch follows the type the request was sent with.
                    if (type == SEARCH_ARTISAN) {
                        ArtisanEntity artisanEntity = GsonUtil.getInstance().getData(data, ArtisanEntity.class);
                        // A non-200 code and a null or empty result both give the same toast and
                        // leave the previously shown list untouched.
                        if (artisanEntity.getCode() == 200) {
                            if (artisanEntity.getResult() == null || artisanEntity.getResult().isEmpty()) {
                                showShortToast("找不到相关匠人");
                            } else {
                                // Refills the same list instance the adapter was built with, so
                                // notifying is enough to redraw.
                                mArtisanData.clear();
                                mArtisanData.addAll(artisanEntity.getResult());
                                mArtisanItemAdapter.notifyDataSetChanged();
                                mGoodsItemList.setVisibility(View.GONE);
                                mArtisanItemList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showShortToast("找不到相关匠人");
                        }
                    } else {
                        BannerGoodsEntity goodsEntity = GsonUtil.getInstance().getData(data, BannerGoodsEntity.class);
                        if (goodsEntity.getCode() == 200) {
                            if (goodsEntity.getResult() == null || goodsEntity.getResult().isEmpty()) {
                                showShortToast("找不到相关商品");
                            } else {
                                mGoodsData.clear();
                                mGoodsData.addAll(goodsEntity.getResult());
                                mGoodsItemAdapter.notifyDataSetChanged();
                                mGoodsItemList.setVisibility(View.VISIBLE);
                                mArtisanItemList.setVisibility(View.GONE);
                            }
                        } else {
                            showShortToast("找不到相关商品");
                        }
                    }
                }
            };
            Requester.getInstance().post(SearchActivity.this, "Shop/search", params, handler);
        }
    }
}
