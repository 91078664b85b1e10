/*
 * Shows the user's shopping cart, totals the checked items, and switches into an edit mode for
 * deleting items and saving quantities. getData loads the cart and sorts it by getSid before the
 * adapter redraws. The adapter reports check changes through onItemIsCheck, and setTotalPrice
 * rebuilds the total from every item marked by isGoodsCheck. The right action-bar button toggles
 * edit mode, and leaving edit mode calls changeCount to save each item's temp count. In normal
 * mode the bottom button opens order confirmation, and a RESULT_OK from there closes the cart.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.car.CarEntity;
import com.garvono.shicui.entity.car.CarResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.ShoppingCarAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.MoneyUtils;
import com.garvono.shicui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ShoppingCarActivity extends BaseActivity implements ShoppingCarAdapter.OnItemCheckChangeListener{

    private ListView mItemList;
    private ShoppingCarAdapter mAdapter;
    private ArrayList<CarResult> mDatas;
    private TextView mClearingTv, mNotPostTxt, mTotalPriceTxt;
    private CheckBox mCheckBox;
    /**
     * The activity's own edit-mode flag. It is flipped next to the adapter's isDesign flag and
     * decides which labels and totals are shown.
     */
    private boolean isDesign;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopping_car);
        isDesign = false;
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        mItemList = findViewByIdToView(R.id.shoppingCar_item_list);
        mClearingTv = findViewByIdToView(R.id.shoppingCar_clear_txt);
        mCheckBox = findViewByIdToView(R.id.shoppingCar_check_box);
        mNotPostTxt = findViewByIdToView(R.id.shoppingCar_notPost_txt);
        mTotalPriceTxt = findViewByIdToView(R.id.shoppingCar_totalPrice_txt);
        mAdapter = new ShoppingCarAdapter(this, mDatas);
        mItemList.setAdapter(mAdapter);

        // The total reads zero until items are checked.
        mTotalPriceTxt.setText(Html.fromHtml("合计：<font color=\"#ae0000\">￥0.0</font>"));
        setTitle("购物车");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "编辑", -1);

    }

    @Override
    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);
        mClearingTv.setOnClickListener(this);
        mAdapter.setOnItemCheckChangeListener(this);
        mCheckBox.setOnClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                // Redraws and flips the adapter's edit flag; the branch below follows the
                // activity's own isDesign instead.
                mAdapter.notifyDataSetChanged(false);
                mAdapter.setIsDesign(!mAdapter.isDesign());
                if (mAdapter != null){
                    if (!isDesign){
                        isDesign = true;
                        setFunctionView(getRight(), "完成", -1);
                        mNotPostTxt.setVisibility(View.INVISIBLE);
                        mTotalPriceTxt.setVisibility(View.INVISIBLE);
                        mClearingTv.setText("删除");
                    }else {
                        isDesign = false;
                        setFunctionView(getRight(), "编辑", -1);
                        mNotPostTxt.setVisibility(View.VISIBLE);
                        mTotalPriceTxt.setVisibility(View.VISIBLE);
                        mClearingTv.setText("结算");
                        // Leaving edit mode saves quantities; changeCount sends every item's temp
                        // count, not just the changed ones.
                        changeCount();
                    }
                }
                break;
            case R.id.shoppingCar_check_box:
                // Select-all marks an item goods-checked only when the box is on and its scg_state
                // is 1; the shop check follows the box regardless. Example: items (price "10.5",
                // num "2", state 1) and (price "3", state 0) give a total of 21.0.
                double totalPrice = 0;
                for (CarResult itemResult : mDatas){
                    itemResult.setIsGoodsCheck(mCheckBox.isChecked() && itemResult.getScg_state() == 1);
                    itemResult.setIsShopCheck(mCheckBox.isChecked());
                    if (itemResult.isGoodsCheck() && itemResult.getScg_state() == 1){
                        // num and price are strings parsed per item; the price is parsed as a
                        // float and summed into a double.
                        int count = Integer.parseInt(itemResult.getNum());
                        totalPrice += Float.parseFloat(itemResult.getPrice()) * count;
                    }
                }
                mAdapter.notifyDataSetChanged(false);
                mTotalPriceTxt.setText(Html.fromHtml("合计：<font color=\"#ae0000\">￥" + MoneyUtils.formatMoney(totalPrice) + "</font>"));
                break;
            case R.id.shoppingCar_clear_txt:
                // In edit mode this button deletes the checked items; otherwise it checks out.
                if (isDesign){
                    delete();
                }else {
                    // Checkout starts only if at least one item is checked.
                    if (!mDatas.isEmpty()){
                        boolean check = false;
                        for (CarResult car : mDatas){
                            if (car.isGoodsCheck()){
                                check = true;
                                break;
                            }
                        }
                        if (check){
                            Bundle bundle = new Bundle();
                            // The whole list is serialized, checked and unchecked items alike.
                            bundle.putString(Constant.Key.SHOPPING_CAR, GsonUtil.getInstance().toJson(mDatas));
                            startActivityForResult(new Intent(this, OrderConfirmActivity.class).putExtras(bundle), Constant.ActivityFinishResult.OrderConfirmActivity);
                        }
                    }
                }
                break;
        }
    }

    private void getData(){
        MyParams params = new MyParams();
        // Reads the user id with no isLogin check, so user data must exist when this screen loads.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CarEntity entity = GsonUtil.getInstance().getData(data, CarEntity.class);
                if (entity.getCode() == 200){
                    mDatas.clear();
                    mDatas.addAll(entity.getResult());
                    // Compares sid strings lexicographically, so "10" sorts before "9"; items
                    // sharing a sid end up next to each other.
                    Collections.sort(mDatas, new Comparator<CarResult>() {
                        @Override
                        public int compare(CarResult lhs, CarResult rhs) {
                            return lhs.getSid().compareTo(rhs.getSid());
                        }
                    });
                    // A full reload passes true, while local updates elsewhere in this class pass
                    // false.
                    mAdapter.notifyDataSetChanged(true);
                }
            }
        };
        Requester.getInstance().post(this, "customer/getShopcar", params, handler);
    }

    @Override
    public void onItemIsCheck(int position, boolean isCheck) {
        if (!isCheck){
            mCheckBox.setChecked(false);
        }
        setTotalPrice();
    }
    
    /**
     * Sums price times num over goods-checked items and writes the total. It turns select-all on
     * when every item is checked.
     */
    private void setTotalPrice(){
        double totalPrice = 0;
        int checkCount = 0;
        for (CarResult car : mDatas){
            if (car.isGoodsCheck()){
                checkCount++;
                int count = Integer.parseInt(car.getNum());
                totalPrice += Float.parseFloat(car.getPrice()) * count;
            }
        }
        // With an empty cart, 0 equals 0, so the box is also set checked.
        if (checkCount == mDatas.size()){
            mCheckBox.setChecked(true);
        }
        mTotalPriceTxt.setText(Html.fromHtml("合计：<font color=\"#ae0000\">￥" + MoneyUtils.formatMoney(totalPrice) + "</font>"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the cart only when order confirmation returns RESULT_OK for this request code.
        if (resultCode == RESULT_OK && requestCode == Constant.ActivityFinishResult.OrderConfirmActivity){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void delete(){
        // Joins the checked ids with commas. Example: ids 5 and 8 give "5,8," and the trailing
        // comma is cut to give "5,8". With none checked the string stays empty and no request is
        // sent.
        String id = "";
        for (CarResult car : mDatas){
            if (car.isGoodsCheck()){
                id += car.getId();
                id += ",";
            }
        }
        int last = id.lastIndexOf(",");
        if (last != -1){
            id = id.substring(0, last);
        }
        if (!id.isEmpty()){
            MyParams params = new MyParams();
            params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
            params.put("shopcarid", id);
            params.printParams();
            PostHandler handler = new PostHandler(this) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                    if (entity.getCode() == 200){
                        // Items leave the local list only after the server reports 200, through
                        // the iterator so the loop can remove as it goes.
                        Iterator<CarResult> it = mDatas.iterator();
                        while (it.hasNext()){
                            CarResult car = it.next();
                            if (car.isGoodsCheck()){
                                // Sets the temp count to "0" on each item deleted; one whose
                                // delete failed or is pending keeps its count for changeCount.
                                car.setTempCount("0");
                                it.remove();
                            }
                        }
                        mAdapter.notifyDataSetChanged(false);
                        setTotalPrice();
                    }
                }
            };
            Requester.getInstance().post(this, "customer/delFromShopcar", params, handler);
        }
    }

    /**
     * Sends every item's id and temp count as two comma lists in the same order. Example: ids
     * "5,8" with nums "2,1". On success it copies each temp count into num and recomputes the
     * total.
     */
    private void changeCount(){
        String id = "";
        String count = "";
        for (CarResult car : mDatas){
            id += car.getId();
            id += ",";
            count += car.getTempCount();
            count += ",";
        }
        // Trailing commas are cut from both lists; an empty cart sends two empty strings.
        int idLast = id.lastIndexOf(",");
        if (idLast != -1){
            id = id.substring(0, idLast);
        }
        int countLast = count.lastIndexOf(",");
        if (countLast != -1){
            count = count.substring(0, countLast);
        }
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("shopcarid", id);
        params.put("num", count);
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (entity.getCode() == 200){
                    for (CarResult car : mDatas){
                        car.setNum(car.getTempCount());
                    }
                    mAdapter.notifyDataSetChanged(false);
                    setTotalPrice();
                }
            }
        };
        Requester.getInstance().post(this, "customer/updateShopcar", params, handler);
    }
}
