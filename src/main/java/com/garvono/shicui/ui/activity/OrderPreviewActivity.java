/*
 * Shows an order confirmation screen for one goods item passed in the launching intent, optionally
 * with its design choices drawn read-only, and carries the order through address choice, postage
 * lookup and payment. initData reads the intent extras and must run before initView, which needs
 * isBase, mResult and mGoodsInfo. A chosen address comes back through onActivityResult, which
 * stores mAddressResult and asks the server for postage into mPostPrice. The commit button opens
 * the settle popup with unit price times mCount plus mPostPrice. The popup calls
 * onAccountCallBack, which posts the order and starts the payment activity; its result returns to
 * onActivityResult under REQUEST_CODE_PAYMENT.
 */
package com.garvono.shicui.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.entity.goods.GoodsInfo;
import com.garvono.shicui.entity.order.ChangeAddressEntity;
import com.garvono.shicui.entity.order.ChangeAddressResult;
import com.garvono.shicui.event.PushRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.activity.info.AddressListActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.ui.widget.LoadingDialog;
import com.garvono.shicui.ui.widget.SettleAccountPopup;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderPreviewActivity extends BaseActivity implements SettleAccountPopup.OnAccountListener {
	private GoodsInfo mGoodsInfo;
	private Button mCommitBtn;
	private LinearLayout mAddressContain;
	private TextView mGetterTxt;
	private TextView mPhoneTxt;
	private TextView mAddressTxt;
	private TextView mNotSetTxt;
	private SettleAccountPopup mSettleAccountPopup;
	private LinearLayout mContentView;
	private TextView mAddTxt;
	private TextView mReduceTxt;
	/**
	 * Quantity ordered; starts at 1, and the reduce button never takes it below 1.
	 */
	private int mCount = 1;
	private TextView mCountTxt;
	private ErrorDialog mErrorDialog;
	private TextView mGoodsNameTxt;
	private TextView mShopNameTxt;
	private TextView mCount2Txt;
	private TextView mPriceTxt;
	private TextView mTotalPriceTxt;
	private AddressResult mAddressResult;
	private TextView mPostPriceTxt;
	/**
	 * Postage from the last address lookup. It is 0 until an address is chosen or when the server
	 * reports free postage, and it is added once per order, not per item.
	 */
	private float mPostPrice=0;
	private EditText mCommonEdt;
	private Boolean isBase;
	/**
	 * Design choices parsed from the intent, each read by the keys name, type, option, pic,
	 * chinese and english; stays null when isBase is true.
	 */
	private List<Map<String, String>> mResult;
	
	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_preview);
	}

	@Override
	public void initData() {
		super.initData();
		// A missing extra counts as false, so the design-info JSON is then parsed.
		isBase=getIntent().getBooleanExtra(Constant.Key.IS_BASE_DESIGN, false);
		if (!isBase) {
			mResult = GsonUtil.getInstance().getDatas(getIntent().getStringExtra(Constant.Key.DESIGN_INFO),	new TypeToken<List<Map<String,String>>>(){}.getType());
		}
		mGoodsInfo = getIntent().getParcelableExtra(Constant.Key.GOODS_INFO);
	}

	@Override
	public void initView() {
		super.initView();
		mErrorDialog = new ErrorDialog(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);
		mContentView = findViewByIdToView(R.id.order_content_contain);
		// Needs mGoodsInfo from initData; the popup is given the goods' customer id.
		mSettleAccountPopup = new SettleAccountPopup(this, mContentView, mGoodsInfo.getCustomerid());
		mCommitBtn = findViewByIdToView(R.id.order_commit_btn);
		mAddressContain = findViewByIdToView(R.id.order_address_contain);
		mGetterTxt = findViewByIdToView(R.id.order_getter_txt);
		mPhoneTxt = findViewByIdToView(R.id.order_phone_txt);
		mAddressTxt = findViewByIdToView(R.id.order_address_txt);
		mNotSetTxt = findViewByIdToView(R.id.order_notSet_txt);
		mAddTxt = findViewByIdToView(R.id.goods_add_btn);
		mReduceTxt = findViewByIdToView(R.id.goods_reduce_btn);
		mCountTxt = findViewByIdToView(R.id.goods_count_txt);
		mGoodsNameTxt = findViewByIdToView(R.id.order_name_txt);
		ImageView goodsPicImg = findViewByIdToView(R.id.order_pic_img);
		mShopNameTxt = findViewByIdToView(R.id.order_goodsName_txt);
		mCount2Txt = findViewByIdToView(R.id.goods_count2_txt);
		mPriceTxt = findViewByIdToView(R.id.order_price_txt);
		mTotalPriceTxt = findViewByIdToView(R.id.order_price2_txt);
		mPostPriceTxt = findViewByIdToView(R.id.order_postPrice_txt);
		mCommonEdt = findViewByIdToView(R.id.order_common_edt);
		// Receiver details stay hidden, with the not-set hint showing, until an address comes back
		// from AddressListActivity.
		mGetterTxt.setVisibility(View.GONE);
		mPhoneTxt.setVisibility(View.GONE);
		mAddressTxt.setVisibility(View.GONE);
		mNotSetTxt.setVisibility(View.VISIBLE);
		
		LinearLayout designPreviewContain=findViewByIdToView(R.id.goods_design_contain);
		if (isBase) designPreviewContain.setVisibility(View.GONE);	
		else{
			designPreviewContain.setVisibility(View.VISIBLE);
			LinearLayout nextLayout=findViewByIdToView(R.id.goods_designPreview_contain);
			// Each design choice adds a numbered title such as "2.name", then a layout chosen by
			// its type string, so every map needs a type entry.
			for(int i=0;i<mResult.size();i++){
				Map<String, String> map=mResult.get(i);
				View tempView;
				TextView tempTxt=new TextView(this);
				String titleStr=(i+1)+"."+map.get("name");
				tempTxt.setText(titleStr);
				switch(map.get("type")){				
				// Type 4 is a picture choice that may carry packaging text. An entry not named 包装
				// with an empty option gets only the packaging footer after its title; any other
				// entry gets the picture row.
				case "4":
					//选前图片
					tempView=getLayoutInflater().inflate(R.layout.list_design_material, nextLayout,false);
					View footerView=getLayoutInflater().inflate(R.layout.footer_design_package, nextLayout,false);
					nextLayout.addView(tempTxt);
					TextView nameTxt=(TextView) tempView.findViewById(R.id.item_name_txt);					
					ImageView picImg=(ImageView) tempView.findViewById(R.id.item_pic_img);
					if (!map.get("name").equals("包装")&& TextUtils.isEmpty(map.get("option"))) {
						tempView.setVisibility(View.GONE);
						nextLayout.addView(footerView);
					}else {
						nameTxt.setText(map.get("option").trim());
						String remoteUri=map.get("pic");
						ImageLoader.getInstance().displayImage(remoteUri, picImg,ShiCuiApplication.getDisplayImageShadeOption(0));
						nextLayout.addView(tempView);
					}
					
					//包装选项
					TextView chinese=(TextView) footerView.findViewById(R.id.footer_chinese_edt);
					TextView english=(TextView) footerView.findViewById(R.id.footer_english_edt);
					// A non-empty text hides the other language's row and an empty one hides its
					// own, so at most one row stays visible, and with both set neither shows.
					if (TextUtils.isEmpty(map.get("chinese"))) {
						footerView.findViewById(R.id.footer_chinese_contain).setVisibility(View.GONE);
					}else {
						chinese.setText(map.get("chinese").trim());
						footerView.findViewById(R.id.footer_english_contain).setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(map.get("english"))) {
						footerView.findViewById(R.id.footer_english_contain).setVisibility(View.GONE);
					}else {
						english.setText(map.get("english").trim());
						footerView.findViewById(R.id.footer_chinese_contain).setVisibility(View.GONE);
					}

					// Entries named 包装 get the footer here, and other names got it above only when
					// their option was empty, so it is never added twice.
					if (map.get("name").equals("包装")) {
						nextLayout.addView(footerView);
					}			
					// Disabled so the packaging text is shown read-only.
					chinese.setEnabled(false);
					english.setEnabled(false);
					break;
				case "2":
				case "3":
					//客服交谈  设计类型
					tempView=getLayoutInflater().inflate(R.layout.common_option, nextLayout,false);
					// The option text is the first child of the inflated root, which must be a
					// ViewGroup.
					TextView optionTxt=(TextView) ((ViewGroup)tempView).getChildAt(0);
					optionTxt.setText(map.get("option").trim());
					nextLayout.addView(tempTxt);
					nextLayout.addView(tempView);
					break;
				case "6":
					//包装
					tempView=getLayoutInflater().inflate(R.layout.footer_design_package, nextLayout,false);
					TextView chineseEdt=(TextView) tempView.findViewById(R.id.footer_chinese_edt);
					TextView englishEdt=(TextView) tempView.findViewById(R.id.footer_english_edt);
					if (!TextUtils.isEmpty(map.get("chinese"))) {
						chineseEdt.setText(map.get("chinese").trim());
						tempView.findViewById(R.id.footer_english_contain).setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(map.get("english"))) {
						englishEdt.setText(map.get("english").trim());
						tempView.findViewById(R.id.footer_chinese_contain).setVisibility(View.GONE);
					}
					chineseEdt.setEnabled(false);
					englishEdt.setEnabled(false);
					nextLayout.addView(tempTxt);
					nextLayout.addView(tempView);
					break;
				// Any other type is a picture row, and its option must be present because it is
				// trimmed.
				default:
					//选前图片
					tempView=getLayoutInflater().inflate(R.layout.list_design_material, nextLayout,false);
					TextView nameTxt1=(TextView) tempView.findViewById(R.id.item_name_txt);
					ImageView picImg1=(ImageView) tempView.findViewById(R.id.item_pic_img);
					nameTxt1.setText(map.get("option").trim());
					String remoteUri1=map.get("pic");
					ImageLoader.getInstance().displayImage(remoteUri1, picImg1,ShiCuiApplication.getDisplayImageShadeOption(0));
					nextLayout.addView(tempTxt);
					nextLayout.addView(tempView);
					break;
				}
			}
			
		
		}
		
		// The first price shows one item with no postage, matching mCount 1 and mPostPrice 0.
		String price="￥"+mGoodsInfo.getPrice();
		mPriceTxt.setText(price);
		mTotalPriceTxt.setText(price);
		mShopNameTxt.setText(mGoodsInfo.getJrname());
		mGoodsNameTxt.setText(mGoodsInfo.getGoodsname());
		if (!TextUtils.isEmpty(mGoodsInfo.getPics())) {
			// Only the first of the comma-separated picture URLs is shown.
			String[] picArr=mGoodsInfo.getPics().split(",");
			goodsPicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(picArr[0],goodsPicImg, ShiCuiApplication.getDisplayImageShadeOption(0));
		}
		setTitle("确认订单");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
	}

	@Override
	public void initListener() {
		super.initListener();
		mCommitBtn.setOnClickListener(this);
		mAddressContain.setOnClickListener(this);
		mSettleAccountPopup.setOnAccountListener(this);
		mAddTxt.setOnClickListener(this);
		mReduceTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionBar_left_txt:
			finish();
			break;
		case R.id.order_commit_btn:
			//提交订单
			if (mAddressResult==null) {
				mErrorDialog.show("请设置收货信息");
			}else {
				mSettleAccountPopup.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0, Float.parseFloat(mGoodsInfo.getPrice())*mCount+mPostPrice);
			}
			break;
		case R.id.goods_reduce_btn:
			// At 1 the count stays, but the labels are still refreshed.
			if (mCount>1) {
				mCount--;
			}
			mCountTxt.setText(String.valueOf(mCount));
			mCount2Txt.setText("共计"+mCount+"件商品\t\t合计：");
			// Both price labels show price × count + postage as a float string, e.g. 10 × 3 + 5
			// gives ￥35.0.
			String price="￥"+(Float.parseFloat(mGoodsInfo.getPrice())*mCount+mPostPrice);
			mPriceTxt.setText(price);
			mTotalPriceTxt.setText(price);
			break;
		case R.id.goods_add_btn:
			mCount++;
			mCountTxt.setText(String.valueOf(mCount));
			mCount2Txt.setText("共计"+mCount+"件商品\t\t合计：");
			String price1="￥"+(Float.parseFloat(mGoodsInfo.getPrice())*mCount+mPostPrice);
			mPriceTxt.setText(price1);
			mTotalPriceTxt.setText(price1);
			break;
		case R.id.order_address_contain:
			//选择收货地址
			Bundle bundle=new Bundle();
			bundle.putBoolean(Constant.Key.IS_SELECT_ADDRESS_LIST, true);
			// Opens the list in select mode; the chosen address returns under the same request
			// code.
			startActivityForResult(new Intent(this, AddressListActivity.class).putExtras(bundle), Constant.ActivityFinishResult.AddressListActivity);
			break;
		default:
			break;
		}

	}
	private LoadingDialog mLoadingDialog;
	/**
	 * Shares the switch in onActivityResult with the address list's code, so the two must differ.
	 */
	private final static int REQUEST_CODE_PAYMENT = 999;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loading dialog is dismissed on every result, whatever its code.
		mLoadingDialog.dismiss();
		// Only RESULT_OK results are handled; any other goes straight to the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PAYMENT:
				// A RESULT_OK payment result is read without checks, so data and its extras must
				// be present.
				String result = data.getExtras().getString("pay_result");
				// 处理支付返回值："success" 成功，"cancel" 取消，其余视为失败
				int payResultCode;
				if (!TextUtils.isEmpty(result)) {
					switch (result) {
					case "success":
						payResultCode = 0;
						break;
					case "cancel":
						payResultCode = 1;
						break;
					default:
						payResultCode = -1;
						break;
					}
					switch (payResultCode) {
					// On success the popup closes and this screen finishes before
					// PayFinishActivity opens. That screen receives the address and the amount
					// after the coupon.
					case 0:
						showShortToast("支付成功");
						mSettleAccountPopup.dismiss();
						finish();
						// 获取支付成功的跳转
						Bundle bundle=new Bundle();
						bundle.putParcelable("address", mAddressResult);
						bundle.putString("price", "￥" + mSettleAccountPopup.getRealPay());
						openActivity(PayFinishActivity.class, bundle);
						// Event bus listeners get a PUSH_ORDER refresh after success or cancel,
						// but not after a failure.
						EventBus.getDefault().post(new PushRefreshEvent().setAction(Constant.Action.PUSH_ORDER));
						break;
					case 1:
						showShortToast("支付取消");
						EventBus.getDefault().post(new PushRefreshEvent().setAction(Constant.Action.PUSH_ORDER));
						break;
					default:
						String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
						String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
						showShortToast("支付失败");
						break;
					}
				} else {
					showShortToast("支付失败");
				}
				// Re-enabled after every RESULT_OK payment outcome, so the user can try again
				// after a cancel or failure.
				mSettleAccountPopup.setPayBtnEnable(true);
				break;
			case Constant.ActivityFinishResult.AddressListActivity:
				AddressResult addressData = data.getParcelableExtra(Constant.Key.ADDRESS);
				if (addressData != null) {
					mGetterTxt.setVisibility(View.VISIBLE);
					mPhoneTxt.setVisibility(View.VISIBLE);
					mAddressTxt.setVisibility(View.VISIBLE);
					mNotSetTxt.setVisibility(View.GONE);
					mGetterTxt.setText(addressData.getName());
					mPhoneTxt.setText(addressData.getPhone());
					// The province is dropped when it equals the city, so it is not printed twice;
					// area and detail are joined with no separator.
					String addressMsg=(addressData.getProvince().equals(addressData.getCity())?"":addressData.getProvince()+"\t")+addressData.getCity()+"\t"+ addressData.getArea()+ addressData.getAddressdetail();
					mAddressTxt.setText(addressMsg);
					// Stored before the postage request, which reads its id.
					mAddressResult = addressData;
					changeAddressPost();
				}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 切换地址请求邮费
	 */
	private void changeAddressPost(){
		// Posts the goods' customer id and the address id to orders/updateAddress. On code 200 it
		// reads postage from the first result entry and updates the postage label, the total label
		// and mPostPrice. A postage of "0" shows the free-postage text and sets mPostPrice to 0.
		// Any other value is parsed as a float, e.g. 2 items at 15 with postage 6 give 36.0. This
		// total label holds a bare number with no currency sign, and mPriceTxt is left as it was.
		MyParams params =new MyParams();
		params.put("cid", mGoodsInfo.getCustomerid());
		params.put("addrid", mAddressResult.getId());
		params.printParams();
		PostHandler postHandler=new PostHandler(OrderPreviewActivity.this){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				ChangeAddressEntity changeAddressEntity=GsonUtil.getInstance().getData(data, ChangeAddressEntity.class);
				if (changeAddressEntity.getCode()==200) {
					// Assumes the result list has at least one entry and that the first is a
					// ChangeAddressResult.
					ChangeAddressResult result=(ChangeAddressResult) changeAddressEntity.getResult().get(0);
					if (result.getPostage().equals("0")) {
						float count=Float.parseFloat(mGoodsInfo.getPrice());
						mPostPriceTxt.setText(Html.fromHtml("运费：<font color='#ae0000'>包邮</font>"));
						String sPrice=String.valueOf(mCount*count);
						mTotalPriceTxt.setText(sPrice);
						mPostPrice=0;
					}else {
						mPostPriceTxt.setText(Html.fromHtml("运费：<font color='#ae0000'>￥"+result.getPostage()+"</font>"));
						float count=Float.parseFloat(mGoodsInfo.getPrice());
						float post=Float.parseFloat(result.getPostage());
						String sPrice=String.valueOf(mCount*count+post);
						mTotalPriceTxt.setText(sPrice);
						mPostPrice=post;
					}
				}
			}
		};
		Requester.getInstance().post(this, "orders/updateAddress",params,postHandler);
	}
	
	/**
	 * Called by the settle popup. An empty payFunction means no pay channel is chosen yet, so the
	 * popup switches to its channel list. Otherwise the order goes to orders/commit with the user
	 * id, pay channel, address id, a shopcar JSON and, for a custom design, the design choices.
	 * Without an address an error shows and the popup closes.
	 */
	@Override
	public void onAccountCallBack(String payFunction, String couponId,float totalPrice) {
		if (mAddressResult != null) {
			if (TextUtils.isEmpty(payFunction)) {
				//去选择支付方式
				mSettleAccountPopup.toPayChannel();
			}else {
				MyParams params =new MyParams();
				params.put("cid", (UserDataUtils.getInstance(OrderPreviewActivity.this).getUserData().getId()));
				params.put("payway", payFunction);
				params.put("address", mAddressResult.getId());
				// Postage is taken off the popup's total before it goes into shopcar, e.g. 38.0 −
				// 8.0 gives "30.0".
				params.put("shopcar",getPayDataStr(couponId,String.valueOf(totalPrice-mPostPrice),mCommonEdt.getText().toString()));
				// Base designs leave mResult null, so no defined field is sent.
				if (mResult!=null&&!mResult.isEmpty()) {
					params.put("defined", mResult);
				}
				PostHandler postHandler=new PostHandler(OrderPreviewActivity.this,false){
					@Override
					public void onStart() {
						super.onStart();
						// Blocks a second tap while the request is in flight. It is enabled again
						// in onActivityResult, or at once on an empty answer.
						mSettleAccountPopup.setPayBtnEnable(false);
						OrderPreviewActivity.this.showShortToast("正在启动支付界面");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (TextUtils.isEmpty(data)) {
							mLoadingDialog.dismiss();
							OrderPreviewActivity.this.showShortToast("支付失败");
							mSettleAccountPopup.setPayBtnEnable(true);
						}else {
							// A non-empty reply is handed unchanged as the charge extra to the
							// wxapi.WXPayEntryActivity in this app's own package; its result
							// returns under REQUEST_CODE_PAYMENT.
							Intent intentWechat = new Intent();   
							String package_name = OrderPreviewActivity.this.getPackageName();
							ComponentName componentName = new ComponentName(
									package_name,
									package_name + ".wxapi.WXPayEntryActivity");
							intentWechat.setComponent(componentName);
							intentWechat.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);  
							OrderPreviewActivity.this.startActivityForResult(intentWechat, REQUEST_CODE_PAYMENT);
						}
					}
				};
				Requester.getInstance().post(this, "orders/commit",params,postHandler);
			}
		}else {
			mErrorDialog.show("请设置收货信息");
			mSettleAccountPopup.dismiss();
		}
		
	}
	/**
	 * Builds a one-element JSON array for the single shop: shop id, coupon id, total, a goods list
	 * holding this item's id and the quantity read from the count label, and the buyer's comment.
	 */
	private String getPayDataStr(String couponId,String totalPrice,String commonStr){
		List<PayData> payDatas=new ArrayList<PayData>();
		PayData item=new PayData();
		item.sid=mGoodsInfo.getShopid();
		item.couponid=couponId;
		item.total=totalPrice;
		item.glist.add(new PayGoods(mGoodsInfo.getGid(),mCountTxt.getText().toString()));
		item.comment=commonStr;
		payDatas.add(item);
		String jsonSting=GsonUtil.getInstance().toJson(payDatas);
		System.out.println(jsonSting);
		return jsonSting;
	}
	
	/**
	 * One shop entry in the shopcar JSON written by GsonUtil.
	 */
	private class PayData{
		String sid;
		String couponid;
		String total;
		List<PayGoods>glist=new ArrayList<PayGoods>();
		String comment;
	}
	/**
	 * One goods line inside PayData.glist, holding goods id and quantity as strings.
	 */
	private class PayGoods{
		String gid;
		String num;
		public PayGoods(String id,String n){gid=id;num=n;}
	}
}
