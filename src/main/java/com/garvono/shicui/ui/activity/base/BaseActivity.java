package com.garvono.shicui.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvono.shicui.R;
import com.garvono.shicui.global.BaseFunction;

/**
 * 所有Activity的基类
 * onCreate runs onViewCreate, then initData, initView, initListener and initLoad. The action bar
 * views (actionBar_left_txt, actionBar_title_txt, actionBar_right_txt) are optional.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseFunction {

    private int mFrameId;
    private Fragment mCurrFragment;
    private boolean isExit;
    private long mBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onViewCreate(savedInstanceState);
        initData();
        initView();
        initListener();
        initLoad();
    }

    /**
     * Sets the content view (and whatever must precede the init steps).
     */
    protected abstract void onViewCreate(Bundle savedInstanceState);

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    /**
     * Registers this activity as the click listener of the action bar's left and right views.
     */
    @Override
    public void initListener() {
        if (getLeft() != null) getLeft().setOnClickListener(this);
        if (getRight() != null) getRight().setOnClickListener(this);
    }

    @Override
    public void initLoad() {
    }

    /**
     * Subclasses call this first and then handle their ids, the left view too (they finish there,
     * sometimes after setResult), so it does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByIdToView(int id) {
        return (T) findViewById(id);
    }

    public View getLeft() {
        return findViewById(R.id.actionBar_left_txt);
    }

    public View getRight() {
        return findViewById(R.id.actionBar_right_txt);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleTxt = findViewByIdToView(R.id.actionBar_title_txt);
        if (titleTxt != null) titleTxt.setText(title);
    }

    /**
     * Shows an action bar view with a text (null = none) and an icon (-1 = none) and listens to its
     * clicks.
     */
    public void setFunctionView(View v, String text, int iconRes) {
        setFunctionView(v, text, iconRes, this);
    }

    /** The same for a fragment's action bar, with the fragment as the listener. */
    public static void setFunctionView(View v, String text, int iconRes, View.OnClickListener listener) {
        if (v == null) return;
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(listener);
        if (v instanceof TextView) {
            if (text != null) ((TextView) v).setText(text);
            if (iconRes != -1) ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        } else if (v instanceof ImageView && iconRes != -1) {
            ((ImageView) v).setImageResource(iconRes);
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 设置Fragment的容器
     */
    public void setFrameId(int frameId) {
        mFrameId = frameId;
    }

    public void setCurrFragment(Fragment fragment) {
        mCurrFragment = fragment;
    }

    /**
     * Shows the fragment in the frame (adding it the first time) and hides the current one.
     */
    protected void toFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrFragment != null && mCurrFragment != fragment && mCurrFragment.isAdded()) ft.hide(mCurrFragment);
        if (fragment.isAdded()) ft.show(fragment);
        else ft.add(mFrameId, fragment);
        ft.commitNowAllowingStateLoss();
        mCurrFragment = fragment;
    }

    /**
     * true: the back key closes the screen only when pressed twice within two seconds.
     */
    public void setExit(boolean exit) {
        isExit = exit;
    }

    @Override
    public void onBackPressed() {
        if (isExit && System.currentTimeMillis() - mBackTime > 2000) {
            mBackTime = System.currentTimeMillis();
            showShortToast("再按一次退出");
            return;
        }
        super.onBackPressed();
    }
}
