package com.garvono.shicui.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvono.shicui.R;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.global.BaseFunction;
import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * 所有Fragment的基类
 * onCreateView runs onSetView, inflates the layout it set, then runs initData, initView,
 * initListener and initLoad, so the views can be found in each of them.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseFunction {

    private int mLayoutRes;
    private View mRootView;
    private FragmentCallBack mCallBack;

    /**
     * Implemented by the host activity; the fragments report their results through it.
     */
    public interface FragmentCallBack {
        void callBack(Object... args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallBack) mCallBack = (FragmentCallBack) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onSetView(savedInstanceState);
        mRootView = mLayoutRes == 0 ? null : inflater.inflate(mLayoutRes, container, false);
        initData();
        initView();
        initListener();
        initLoad();
        return mRootView;
    }

    /**
     * Sets the layout with setContentView.
     */
    public abstract void onSetView(Bundle savedInstanceState);

    public void setContentView(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    /**
     * Registers this fragment as the click listener of the action bar's left and right views.
     */
    @Override
    public void initListener() {
        if (getLeft() != null) getLeft().setOnClickListener(this);
        if (getRight() != null) getRight().setOnClickListener(this);
    }

    @Override
    public void initLoad() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onEventMainThread(LoginEvent event) {
    }

    public FragmentCallBack getCallBack() {
        return mCallBack;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByIdToView(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public View getLeft() {
        return findViewByIdToView(R.id.actionBar_left_txt);
    }

    public View getRight() {
        return findViewByIdToView(R.id.actionBar_right_txt);
    }

    public void setTitle(String title) {
        TextView titleTxt = findViewByIdToView(R.id.actionBar_title_txt);
        if (titleTxt != null) titleTxt.setText(title);
    }

    /**
     * Shows an action bar view with a text (null = none) and an icon (-1 = none) and listens to its
     * clicks.
     */
    public void setFunctionView(View v, String text, int iconRes) {
        BaseActivity.setFunctionView(v, text, iconRes, this);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * An answer that arrives after the screen has gone finds no activity, and shows nothing.
     */
    public void showShortToast(String msg) {
        if (getActivity() != null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
