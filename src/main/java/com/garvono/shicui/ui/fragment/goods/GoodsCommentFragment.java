/*
 * Loads a product's comments page by page from "goods/reviews" and appends them to one list shown
 * in a ListView. initLoad requests the current page, while addData advances mPage before
 * requesting. The handler rolls the number back when a further page fails, comes back empty or is
 * rejected, so the same page is asked for again. After each accepted response, the host is told
 * the total number of comments loaded so far.
 */
package com.garvono.shicui.ui.fragment.goods;

import android.os.Bundle;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.comment.CommentEntity;
import com.garvono.shicui.entity.comment.CommentResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.GoodsCommentAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论详情
 */
public class GoodsCommentFragment extends BaseFragment{

    //适配器
    private GoodsCommentAdapter mAdapter;

    //控件
    private ListView mItemList;

    //数据
    private List<CommentResult> mDatas;
    /**
     * Product id from the arguments, sent to the server as "gid".
     */
    private String mId;
    //当前页数
    private int mPage = 1;

    /**
     * 设置显示的页面
     */
    @Override
    public void onSetView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_comment);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
        mId = getArguments().getString(Constant.Key.ID);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        mItemList = findViewByIdToView(R.id.comment_item_list);
        mItemList.setAdapter(mAdapter = new GoodsCommentAdapter(getContext(),mDatas));
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);
    }

    /**
     * 加载第一页评论
     */
    @Override
    public void initLoad(){
        super.initLoad();
        // Mode 6 is the first page and mode 5 is a further page. Only mode 5 undoes the page
        // increment, on an empty result or a failed request.
        getData(Constant.LoadState.INIT_DATA);
    }

    /**
     * 加载更多
     */
    public void addData(){
        // Incremented before the request is built, so the params carry the new page. For example,
        // from page 1 this asks for page 2 and drops back to 1 if nothing comes.
        mPage++;
        getData(Constant.LoadState.ADD_DATA);
    }


    /**
     * 获取评论
     */
    private void getData(final int mode){
        //参数
        MyParams params = new MyParams();
        params.put("gid",mId);
        // The page number is read here, when the request is built, not when the reply arrives.
        params.put("page",mPage);

        //网络请求
        PostHandler handler = new PostHandler(getContext()){

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                CommentEntity entity = GsonUtil.getInstance().getData(data,CommentEntity.class);
                // On a non-200 code or a null result nothing changes, and a further page is rolled
                // back so the next addData asks for it again.
                if(entity.getCode() == 200 && entity.getResult() != null){
                    // An empty further page still falls through to the lines below: adding nothing
                    // leaves the list as it is, and the callback fires again with the unchanged
                    // size.
                    if(entity.getResult().isEmpty() && mode == Constant.LoadState.ADD_DATA){
                        mPage--;
                        showShortToast("木有更多啦");
                    }
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();
                    // Reports the running total, not the size of this page.
                    getCallBack().callBack(mDatas.size());
                }else if(mode == Constant.LoadState.ADD_DATA){
                    mPage--;
                }
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                // A failed first load leaves mPage unchanged.
                if(mode == Constant.LoadState.ADD_DATA)
                    mPage--;
            }
        };

        //请求
        Requester.getInstance().post(getContext(),"goods/reviews",params,handler);
    }
}
