/*
 * Shows a list of picture-and-text options with a footer holding a Chinese and an English input,
 * and reports the user's pick to the host through getCallBack(), together with the page position
 * taken from the arguments. initData turns the JSON argument into PictureTxtBean rows and two
 * length limits, initView builds the list and its footers from them, and initListener wires row
 * clicks, touches and text changes. Picking a row and typing exclude each other: touching an input
 * clears the other input and, except for the "包装" design, any checked row, while clicking a row
 * clears both inputs under the same exception. One DoubleInputBean is reused for every text report
 * and holds only one language at a time.
 */
package com.garvono.shicui.ui.fragment.design;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.DoubleInputBean;
import com.garvono.shicui.entity.design.PictureTxtBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.adapter.design.DesignMaterialAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图案文字输入
 */
public class PictureTextInputFragment extends BaseFragment {

    //适配器
    private DesignMaterialAdapter mAdapter;

    //提示框
    private ErrorDialog mErrorDialog;

    //控件
    private EditText mEnglishEdt;
    private EditText mChineseEdt;
    private ListView mItemList;

    //数据
    private List<PictureTxtBean> mBeans;
    /**
     * Reused for every text callback. The Chinese watcher blanks its English field and the English
     * watcher blanks its Chinese field.
     */
    private DoubleInputBean mBean;
    private int mEnglishCount;//最多输入英文
    private int mChineseCount;//最多输入中文
    /**
     * Position from the arguments, or -1 when it is absent. It is passed back with every callback.
     */
    private int mPosition;//位置

    //名称
    private String mDesignName;

    /**
     * 设置显示的页面
     */
    @Override
    public void onSetView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_design_item);
    }

    /**
     * 设置数据
     */
    @Override
    public void initData() {
        //获取Bundle
        String dataStr = getArguments().getString(Constant.Key.DESIGN_INFO);

        mPosition = getArguments().getInt(Constant.Key.POSITION,-1);
        mDesignName = getArguments().getString(Constant.Key.DESIGN_NAME);

        //解析数据
        List<Map<String,String>> dataList =
        GsonUtil.getInstance().getDatas(dataStr
                ,new TypeToken<List<Map<String,String>>>(){}.getType());
        mBeans = new ArrayList<>();
        // Only maps that have both "name" and "pic" become rows; all other maps are skipped.
        for (Map<String,String> map : dataList){
            if(map.containsKey("name")&&map.containsKey("pic")){
                PictureTxtBean bean = new PictureTxtBean();
                bean.setName(map.get("name"));
                bean.setPic(map.get("pic"));
                mBeans.add(bean);
            }
        }
        // The limits are read from fixed places: chineseCount from the second-to-last map and
        // englishCount from the last. A missing or empty value becomes 0. For example, a list
        // ending in {chineseCount:"4"},{} gives 4 and 0, and with 0 every typed English character
        // is cut off again.
        mChineseCount = Integer.parseInt(TextUtils.isEmpty(dataList.get(dataList.size()-2).get("chineseCount"))?
                "0":dataList.get(dataList.size()-2).get("chineseCount"));
        mEnglishCount = Integer.parseInt(TextUtils.isEmpty(dataList.get(dataList.size()-1).get("englishCount"))?
                "0":dataList.get(dataList.size()-1).get("englishCount"));

        mBean = new DoubleInputBean();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        mErrorDialog = new ErrorDialog(getContext());

        mItemList = findViewByIdToView(R.id.material_item_list);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.footer_design_package,mItemList,false);

        // For the "文字" design, a centered hint row is added first, so it sits above the input
        // footer.
        if(mDesignName.equals("文字")){
            TextView tips = new TextView(getContext());
            tips.setGravity(Gravity.CENTER);
            tips.setText("您可以选择以上选项之一，也可以自定义中文或英文");

            // Footers are added as not selectable, so they produce no item clicks and
            // onItemClick's position indexes mBeans directly.
            mItemList.addFooterView(tips,null,false);
        }

        mItemList.addFooterView(view,null,false);

        mChineseEdt = (EditText) view.findViewById(R.id.footer_chinese_edt);
        mEnglishEdt = (EditText) view.findViewById(R.id.footer_english_edt);

        // The hints show the limits parsed in initData, so those limits must already be set.
        mChineseEdt.setHint("填写文字\t(中文：限制字数"+mChineseCount+")");
        mEnglishEdt.setHint("填写文字\t(英文：限制字数"+mEnglishCount+")");

        mAdapter = new DesignMaterialAdapter(getContext(),mBeans);
        mItemList.setAdapter(mAdapter);
    }

    /**
     * 监听事件
     */
    @Override
    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);

        mChineseEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mChineseEdt.getText().toString();
                // Only the last character is cut. setText runs this watcher again, so a paste
                // several characters too long is trimmed one character per nested call, and only
                // the call that fits reports it. The dialog is shown only if it is not already showing.
                if(text.length()>mChineseCount){
                    if(!mErrorDialog.isShowing()){
                        mErrorDialog.show("中文：限制字数"+mChineseCount);
                    }
                    text = text.substring(0,text.length()-1);
                    mChineseEdt.setText(text);
                    return;
                }
                // Within the limit, the bean switches to Chinese only and is reported on every
                // edit, including edits that empty the field.
                mBean.setChinese(text);
                mBean.setEnglish("");
                getCallBack().callBack(mBean,mPosition);
            }
        });

        mChineseEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event of the Chinese input. Clearing non-empty English text
                // fires the English watcher, which blanks both languages in mBean and reports it.
                mEnglishEdt.getText().clear();
                mBean.setEnglish("");
                if(!mDesignName.equals("包装")){
                    cancelItem();
                }
                mChineseEdt.requestFocus();
                // Returning false leaves the event to the EditText, so it still places the cursor
                // and shows the keyboard as usual.
                return false;
            }
        });

        mEnglishEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEnglishEdt.getText().toString();
                // Applies the same cut-one-character rule as the Chinese watcher, checked against
                // mEnglishCount.
                if(text.length()>mEnglishCount){
                    if(!mErrorDialog.isShowing()){
                        mErrorDialog.show("英文：限制字数"+mEnglishCount);
                    }
                    text = text.substring(0,text.length()-1);
                    mEnglishEdt.setText(text);
                    return;
                }
                // Switches the shared bean to English only before reporting it.
                mBean.setChinese("");
                mBean.setEnglish(text);
                getCallBack().callBack(mBean,mPosition);
            }
        });

        mEnglishEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the Chinese touch handler. Clearing non-empty Chinese text fires the
                // Chinese watcher, which reports a bean with both languages empty.
                mBean.setChinese("");
                mChineseEdt.getText().clear();
                if(!mDesignName.equals("包装")){
                    cancelItem();
                }
                mEnglishEdt.requestFocus();
                return false;
            }
        });
    }

    /**
     * 条目单击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Clearing the inputs fires their watchers first, so any empty-text reports go out before
        // the picked item is reported below.
        if(!mDesignName.equals("包装")){
            mChineseEdt.getText().clear();
            mEnglishEdt.getText().clear();
        }

        PictureTxtBean choiceBean = mBeans.get(position);
        // Single choice: every bean equal to the clicked one is checked and all others are
        // unchecked.
        for (PictureTxtBean bean : mBeans){
            if(choiceBean.equals(bean)){
                bean.setIsCheck(true);
            }else {
                bean.setIsCheck(false);
            }
        }
        mAdapter.notifyDataSetChanged();

        // Unlike the text inputs, this callback receives the PictureTxtBean itself.
        getCallBack().callBack(choiceBean,mPosition);
    }

    /**
     * 取消选中的条目，并记录状态
     */
    private void cancelItem(){
        // Unchecks every row but redraws only if at least one row was checked, so repeated touch
        // events on an input don't refresh the list each time.
        boolean isCancelItem = false;
        for (PictureTxtBean bean : mBeans){
            if(bean.isCheck()){
                isCancelItem = true;
            }
            bean.setIsCheck(false);
        }
        if(isCancelItem){
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 滚动到最后一个选项
     */
    public void scrollBottom(){
        // Posted to the UI thread, so it can be called from any thread. getCount()-1 is the last
        // option row, not the footers below it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mItemList.setSelection(mAdapter.getCount()-1);
            }
        });

    }

}
