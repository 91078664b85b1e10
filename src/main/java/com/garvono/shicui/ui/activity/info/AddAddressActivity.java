/*
 * Collects a new delivery address: the recipient's name and phone, a province/city/district chosen
 * from a three-level picker, and a detail line. The picker's selection listener stores the three
 * names in fields and writes their joined text into mPcaTxt. commit later reads those fields, so
 * the region sent is whatever was last picked. The right action-bar text validates the inputs and
 * posts them. On a 200 reply the screen finishes with RESULT_OK, which the address list turns into
 * a reload.
 */
package com.garvono.shicui.ui.activity.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.PcaString;
import com.garvono.shicui.utils.UserDataUtils;

public class AddAddressActivity extends BaseActivity {
	private TextView mPcaTxt;
	private EditText mDetailEdt, mNameEdt, mPhoneEdt;
	private OptionsPickerView mOptionsPickerView;
	/**
	 * Names from the latest picker selection; they stay null until the user picks, and commit
	 * reads them.
	 */
	private String province, city, area;
	private ErrorDialog mErrorDialog;

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_address);
	}

	@Override
	public void initView() {
		super.initView();
		mErrorDialog = new ErrorDialog(this);
		setTitle("新增收货地址");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		setFunctionView(getRight(), "完成", -1);
		mPcaTxt = findViewByIdToView(R.id.address_pca_txt);
		mDetailEdt = findViewByIdToView(R.id.address_detail_edt);
		mNameEdt = findViewByIdToView(R.id.address_name_edt);
		mPhoneEdt = findViewByIdToView(R.id.address_phone_edt);
		// PcaString fills the picker's three levels; setCyclic(false, false, false) stops each
		// wheel wrapping from its last entry back to its first.
		mOptionsPickerView = new OptionsPickerView(this);
		PcaString.setPicker(mOptionsPickerView);
		mOptionsPickerView.setCyclic(false, false, false);
	}

	@Override
	public void initListener() {
		super.initListener();
		mPcaTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch toggles the picker. Focus moves to the text view before the picker
				// opens and the keyboard is hidden, and returning false leaves the touch
				// unconsumed.
				if (!mOptionsPickerView.isShowing()) {
					mPcaTxt.setFocusableInTouchMode(true);
					mPcaTxt.requestFocus();
					mOptionsPickerView.show();
					hideKeyboard(v);
				} else {
					mOptionsPickerView.dismiss();
				}
				return false;
			}
		});
		mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				province = PcaString.getPs().get(options1);
				// The city and district lists are nested by parent index, so options1 and option2
				// select the sublists to read from.
				city = PcaString.getCs().get(options1).get(option2);

				area = PcaString.getAs().get(options1).get(option2).get(options3);
				// A city equal to its province is dropped from the text: province A, city A,
				// district B shows as AB, while province A, city C, district B shows as ACB.
				String text = province + (city.equals(province) ? "" : city) + area;
				mPcaTxt.setText(text);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionBar_left_txt:
			finish();
			break;
		case R.id.actionBar_right_txt:
			commit();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the picker is open only closes it, and the superclass is not called for that
		// key press.
		if (keyCode == KeyEvent.KEYCODE_BACK && mOptionsPickerView.isShowing()) {
			mOptionsPickerView.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void commit() {
		String name = mNameEdt.getText().toString();
		String detail = mDetailEdt.getText().toString();
		String phone = mPhoneEdt.getText().toString();
		String pca = mPcaTxt.getText().toString();
		// Checks run in the order name, phone, region, detail; only the first empty field is
		// reported, and nothing is sent.
		if (TextUtils.isEmpty(name)) {
			mErrorDialog.show("收件人姓名不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			mErrorDialog.show("手机号码不能为空");
		} else if (TextUtils.isEmpty(pca)) {
			mErrorDialog.show("省市区不能为空");
		} else if (TextUtils.isEmpty(detail)) {
			mErrorDialog.show("详细地址不能为空");
		} else {
			MyParams params = new MyParams();
			params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
			params.put("phone", phone);
			params.put("name", name);
			// Every 市 character is removed from the province name before sending; city and area go
			// as picked.
			params.put("province", province.replace("市", ""));
			params.put("city", city);
			params.put("area", area);
			params.put("addressdetail", detail);
			params.printParams();
			PostHandler handler = new PostHandler(this, true) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
					// Only code 200 closes the screen; any other code leaves it open with the
					// entered values.
					if (entity.getCode() == 200) {
						setResult(RESULT_OK);
						finish();
					}
				}
			};
			Requester.getInstance().post(this, "Customer/addReceiveGoodsAddress", params, handler);
		}
	}
}
