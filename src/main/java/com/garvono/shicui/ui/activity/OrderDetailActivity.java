/*
 * Shows one order passed in as JSON in the launching intent and lets the viewer act on it
 * according to the order's state and whether they are the buyer or the shop. initData parses the
 * order, and initView fills in the fields, sums the prices and builds rows for each custom design
 * option before refreshState sets up the buttons. Paying runs from the function button through
 * SettleAccountPopup to onAccountCallBack, which posts to orders/pay. It then starts the payment
 * screen for a result that onActivityResult reads. Confirming receipt posts to orders/finished and
 * closes the page when the reply's code is 200.
 */
package com.garvono.shicui.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.order.OrderGoodsBean;
import com.garvono.shicui.entity.order.OrderResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.OrderGoodsAdapter;
import com.garvono.shicui.ui.widget.LoadingDialog;
import com.garvono.shicui.ui.widget.SettleAccountPopup;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements SettleAccountPopup.OnAccountListener {

	private Button mContactBtn,mFunctionBtn;
	private TextView mToTraceTxt,mToMakeTxt;
	private ListView mItemList;
	/**
	 * Parsed from the intent in initData; initView, the click handlers and the payment result all
	 * read it, so initData has to run before any of them.
	 */
	private OrderResult mData;
	private LinearLayout mContentContain;
	/**
	 * mTotalPrice is the sum of price × quantity over the goods, accumulated in initView. It is
	 * reused when the payment popup opens, together with the postage.
	 */
	private float mTotalPrice = 0f,mPostPrice = 0f;
	/**
	 * Goods total plus postage minus coupon, shown on screen and passed to PayFinishActivity after
	 * a successful payment.
	 */
	private float mRealPay;
	private SettleAccountPopup mSettleAccountPopup;
	/**
	 * Defaults to true when the intent has no IS_USER extra, so the page is treated as the buyer's
	 * view.
	 */
	private boolean isUserOrder;
	private LoadingDialog mLoadingDialog;

	/**
	 * Ties the payment screen started in onAccountCallBack to the branch that reads its result in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 999;

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void initData() {
		super.initData();
		mData = GsonUtil.getInstance().getData(getIntent().getStringExtra(Constant.Key.ORDER_INFO),OrderResult.class);
		// False means the viewer is the shop side. refreshState then hides the function and make
		// entries, and the contact button chats with the shop's own customer-service account.
		isUserOrder = getIntent().getBooleanExtra(Constant.Key.IS_USER,true);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("我的订单");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

		TextView addressTxt = findViewByIdToView(R.id.order_address_txt);
		TextView contactTxt = findViewByIdToView(R.id.order_contact_txt);
		TextView couponTxt = findViewByIdToView(R.id.order_coupon_txt);
		TextView goodsTotalPriceTxt = findViewByIdToView(R.id.order_goodsTotalPrice_txt);
		TextView postPriceTxt = findViewByIdToView(R.id.order_postPrice_txt);
		TextView appendTxt = findViewByIdToView(R.id.order_append_txt);
		TextView realPayTxt = findViewByIdToView(R.id.order_readPay_txt);
		LinearLayout goodsDesignContain = findViewByIdToView(R.id.order_goodsDesign_contain);
		mContentContain = findViewByIdToView(R.id.order_content_contain);
		TextView designTitleTxt = findViewByIdToView(R.id.order_designTitle_txt);


		mItemList = findViewByIdToView(R.id.order_goodsItem_list);

		mToMakeTxt = findViewByIdToView(R.id.make_ll);
		mToTraceTxt = findViewByIdToView(R.id.trace_ll);
		mFunctionBtn = findViewByIdToView(R.id.order_function_btn);
		mContactBtn = findViewByIdToView(R.id.order_contactBusiness_btn);

		// The adapter's last argument is true only for a finished order.
		OrderGoodsAdapter itemAdapter = new OrderGoodsAdapter(this,mData.getGoods(),mData.getState()==Constant.Type.Order.FINISH);
		mItemList.setAdapter(itemAdapter);

		appendTxt.setText(mData.getComment());
		addressTxt.setText(mData.getAddress());
		contactTxt.setText(mData.getReceivepeople()+"\t\t"+mData.getReceivephone());
		// Only the exact string "0" selects the no-coupon text. Any other value is shown as the
		// coupon amount and is also parsed as the discount below.
		if (mData.getCouponprice().equals("0")) {
			couponTxt.setText("未使用优惠券");
		} else {
			couponTxt.setText("已使用"+mData.getCouponprice()+"元优惠券");
		}

		// Each price and nums must parse as numbers, or NumberFormatException stops initView. For
		// example, goods at "12.5" × "2" and "3" × "1" give a total of 28.0.
		for (OrderGoodsBean good : mData.getGoods()) {
			mTotalPrice += Float.parseFloat(good.getPrice())*Integer.parseInt(good.getNums());
		}
		goodsTotalPriceTxt.setText("￥"+mTotalPrice);
		mPostPrice = Float.parseFloat(mData.getPostage());
		// A postage of "0" shows the free-shipping text instead of an amount.
		if (mPostPrice == 0) {
			postPriceTxt.setText("包邮");
		} else {
			postPriceTxt.setText("￥"+mData.getPostage());
		}
		float reducePrice = Float.parseFloat(mData.getCouponprice());
		// Continuing the example, a postage of 0 and a coupon of "5" give 28 + 0 − 5 = 23.0.
		mRealPay = mTotalPrice+mPostPrice-reducePrice;
		realPayTxt.setText("￥"+mRealPay);

		if (TextUtils.isEmpty(mData.getDefined())) {
			goodsDesignContain.setVisibility(View.GONE);
			designTitleTxt.setVisibility(View.GONE);
		} else {
			goodsDesignContain.setVisibility(View.VISIBLE);
			designTitleTxt.setVisibility(View.VISIBLE);
			//设置定制类型
			List<Map<String, String>> typeList = GsonUtil.getInstance().getDatas(mData.getDefined(), new TypeToken<List<Map<String, String>>>() {}.getType());
			// Titles are numbered from the list index, so a skipped entry leaves a gap. If the
			// first map lacks a type or name, the next title reads "2.".
			for (int i = 0; i < typeList.size(); i++) {
				Map<String, String> map = typeList.get(i);
				String type = map.get("type");
				String name = map.get("name");
				if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
					continue;
				}
				TextView titleTxt = new TextView(this);
				titleTxt.setText((i+1)+"."+name);
				View content = null;
				// The type is known to be non-empty here. Java matches the string cases first and
				// uses default for any other value, even though default is written first.
				switch (map.get("type")) {
					// Any other type gets a material row with the option text and its picture. The
					// option must be present, because trim is called on it.
					default:
						content = getLayoutInflater().inflate(R.layout.list_design_material, goodsDesignContain,false);
						TextView nameTxt = (TextView) content.findViewById(R.id.item_name_txt);
						ImageView picImg = (ImageView) content.findViewById(R.id.item_pic_img);
						nameTxt.setText(map.get("option").trim());
						ImageLoader.getInstance().displayImage(map.get("pic"), picImg,
								ShiCuiApplication.getDisplayImageShadeOption(0));
						goodsDesignContain.addView(titleTxt);
						goodsDesignContain.addView(content);
						break;
					case "2":
					case "3":
						// The common_option layout's first child is cast to a TextView, so that
						// layout must keep a TextView in that position.
						content = getLayoutInflater().inflate(R.layout.common_option, goodsDesignContain,false);
						TextView optionTxt = (TextView) ((ViewGroup)content).getChildAt(0);
						optionTxt.setText(map.get("option").trim());
						goodsDesignContain.addView(titleTxt);
						goodsDesignContain.addView(content);
						break;
					case "4":
						// For type 4 the title is added first. The material row follows only when
						// an option is given, and the text footer is always added after it.
						goodsDesignContain.addView(titleTxt);
						content = getLayoutInflater().inflate(R.layout.list_design_material, goodsDesignContain,false);
						TextView inTextNameTxt = (TextView) content.findViewById(R.id.item_name_txt);
						ImageView inTextPicImg = (ImageView) content.findViewById(R.id.item_pic_img);
						if (!TextUtils.isEmpty(map.get("option"))) {
							inTextNameTxt.setText(map.get("option").trim());
							ImageLoader.getInstance().displayImage(map.get("pic"), inTextPicImg,
									ShiCuiApplication.getDisplayImageShadeOption(0));
							goodsDesignContain.addView(content);
						}
						View footer = getLayoutInflater().inflate(R.layout.footer_design_package, goodsDesignContain,false);
						TextView ieFooterCTxt = (TextView) footer.findViewById(R.id.footer_chinese_edt);
						TextView ieFooterETxt = (TextView) footer.findViewById(R.id.footer_english_edt);
						if (!TextUtils.isEmpty(map.get("chinese"))) {
							ieFooterCTxt.setText(map.get("chinese").trim());
						} else {
							// An empty Chinese or English text hides its whole row instead of
							// showing a blank field.
							footer.findViewById(R.id.footer_chinese_contain).setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(map.get("english"))) {
							ieFooterETxt.setText(map.get("english").trim());
						} else {
							footer.findViewById(R.id.footer_english_contain).setVisibility(View.GONE);
						}
						// The footer fields are turned off so the chosen texts can be read here
						// but not edited.
						ieFooterCTxt.setEnabled(false);
						ieFooterETxt.setEnabled(false);
						goodsDesignContain.addView(footer);
						break;
					case "6":
						// Type 6 shows both texts with no emptiness check, so both "chinese" and
						// "english" must be present for trim to succeed.
						content = getLayoutInflater().inflate(R.layout.footer_design_package, goodsDesignContain,false);
						TextView footerCTxt = (TextView) content.findViewById(R.id.footer_chinese_edt);
						TextView footerETxt = (TextView) content.findViewById(R.id.footer_english_edt);
						footerCTxt.setText(map.get("chinese").trim());
						footerETxt.setText(map.get("english").trim());
						footerCTxt.setEnabled(false);
						footerETxt.setEnabled(false);
						goodsDesignContain.addView(titleTxt);
						goodsDesignContain.addView(content);
						break;
				}
			}
		}


		// Must come after the views above are found, because it changes the text and visibility of
		// the buttons.
		refreshState();

		mLoadingDialog = new LoadingDialog(this);

		// The popup is tied to the shop id and shown over mContentContain. The coupon discount is
		// passed separately from the amount it is later opened with.
		mSettleAccountPopup = new SettleAccountPopup(this,mContentContain,mData.getSid());
		mSettleAccountPopup.setReduce(reducePrice);
	}

	@Override
	public void initListener() {
		super.initListener();
		mContactBtn.setOnClickListener(this);
		mItemList.setOnItemClickListener(this);
		mFunctionBtn.setOnClickListener(this);
		mSettleAccountPopup.setOnAccountListener(this);
		mToMakeTxt.setOnClickListener(this);
		mToTraceTxt.setOnClickListener(this);
		findViewByIdToView(R.id.order_info_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the switch below handles only this page's views.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.actionBar_left_txt:
				//返回
				finish();
				break;
			case R.id.make_ll:
				//制作
				Bundle makeBundle = new Bundle();
				makeBundle.putString(Constant.Key.ID,mData.getId());
				openActivity(OrderMakeActivity.class,makeBundle);
				break;
			case R.id.trace_ll:
				//追踪
				Bundle traceBundle = new Bundle();
				traceBundle.putString(Constant.Key.POST_TYPE,mData.getPosttype());
				traceBundle.putString(Constant.Key.POST_NUMBER,mData.getPostid());
				openActivity(OrderTraceActivity.class,traceBundle);
				break;
			case R.id.order_contactBusiness_btn:
				//联系卖家/买家
				if (isUserOrder) {
					// Buyer side: the chat targets the order shop's customer-service account and
					// carries the ids of the ordered goods.
					Bundle chatBusiness = new Bundle();
					chatBusiness.putString(Constant.Key.ID,mData.getShop().getKfaccount());
					chatBusiness.putString(Constant.Key.NICK_NAME,mData.getShop().getKfnickname());
					chatBusiness.putString(Constant.Key.HEAD,mData.getShop().getKfheadpic());
					chatBusiness.putBoolean(Constant.Key.IS_USER,true);
					String goodsId = "";
					for (OrderGoodsBean goods : mData.getGoods()) {
						goodsId+=goods.getId()+",";
					}
					// Strips the trailing comma, so ids 7 and 9 become "7,9". With no goods the
					// string stays empty, and lastIndexOf gives -1.
					int lastIndex = goodsId.lastIndexOf(",");
					if (lastIndex!=-1) {
						goodsId = goodsId.substring(0,lastIndex);
					}
					chatBusiness.putString(Constant.Key.GOODSID,goodsId);
					openActivity(ChatActivity.class,chatBusiness);
				} else {
					// Shop side: the chat uses the logged-in user's own shop customer-service
					// account and sets no IS_USER flag.
					Bundle chatUser = new Bundle();
					ShopInfo shop = UserDataUtils.getInstance(this).getUserData().getShopinfo();
					chatUser.putString(Constant.Key.ID,shop.getKfaccount());
					chatUser.putString(Constant.Key.NICK_NAME,shop.getKfnickname());
					chatUser.putString(Constant.Key.HEAD,shop.getKfpic());
					openActivity(ChatActivity.class,chatUser);
				}
				break;
			case R.id.order_function_btn:
				//功能按钮
				switch (mData.getState()) {
					case Constant.Type.Order.DAI_FU_KUAN:
						//待付款
						mSettleAccountPopup.showAtLocation(mContentContain, Gravity.BOTTOM,0,0,mTotalPrice+mPostPrice);
						break;
					case Constant.Type.Order.DAI_SHOU_HUO:
						confirmReceipt();
						break;
					case Constant.Type.Order.FINISH:
						Bundle bundle = new Bundle();
						bundle.putString(Constant.Key.ID,mData.getId());
						openActivity(OrderEvaluateActivity.class,bundle);
						break;
				}
				break;
			case R.id.order_info_rl:
				openActivity(OrderInfoActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void onAccountCallBack(String payChannel, String couponId, final float price) {

		// An empty channel means none has been picked yet, so the popup moves to its
		// channel-choice step instead of sending a request.
		if (TextUtils.isEmpty(payChannel)) {
			mSettleAccountPopup.toPayChannel();
		} else {
			MyParams params = new MyParams();
			params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
			params.put("payway",payChannel);
			params.put("orderid",mData.getId());
			PostHandler handler = new PostHandler(this, false) {
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// An empty reply counts as a failed payment. Any other reply is handed
					// unchanged to the payment screen as its charge data.
					if (TextUtils.isEmpty(response)) {
						mLoadingDialog.dismiss();
						showShortToast("支付失败");
					} else {
						Intent intent = new Intent();
						String packageName = getPackageName();
						// The target activity is named from this app's own package plus the wxapi
						// subpackage, so it must be declared in the app under that name.
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
						startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						showShortToast("正在启动支付界面");
					}
				}
			};
			Requester.getInstance().post(this, "orders/pay", params, handler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loading dialog is dismissed for every result before the result code is checked.
		mLoadingDialog.dismiss();
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_PAYMENT:
					// Reading getExtras assumes the payment screen always returns an intent with
					// extras on RESULT_OK.
					String result = data.getExtras().getString("pay_result");
					if (TextUtils.isEmpty(result)) {
						showShortToast("支付失败");
					} else {
						switch (result) {
							// pay_result is compared against fixed strings. "success" and "cancel"
							// have their own branches, and any other value falls through to the
							// failure toast.
							case "success":
								showShortToast("支付成功");
								/**支付成功，支付窗口消失，界面消失*/
								mSettleAccountPopup.dismiss();
								setResult(RESULT_OK);
								finish();
								Bundle bundle = new Bundle();
								// The order holds the address as one string, so it goes into the
								// detail field and province, city and area are left blank.
								AddressResult mAddressResult = new AddressResult();
								mAddressResult.setProvince("");
								mAddressResult.setArea("");
								mAddressResult.setCity("");
								mAddressResult.setAddressdetail(mData.getAddress());
								mAddressResult.setPhone(mData.getReceivephone());
								mAddressResult.setName(mData.getReceivepeople());
								bundle.putParcelable("address",mAddressResult);
								// The amount paid, as the detail shows it.
								bundle.putString("price","￥"+mRealPay);
								openActivity(PayFinishActivity.class,bundle);
								break;
							case "cancel":
								showShortToast("支付取消");
								break;
							default:
								String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
								String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
								showShortToast("支付失败");
								break;
						}
					}
					break;
			}
		}
		// The base class receives the result after this page has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Applies the viewer's role first and then the order state. The state branches only set the
	 * function button's text or hide it, never show it, so it stays hidden for the shop side.
	 */
	private void refreshState() {
		if (isUserOrder) {
			mContactBtn.setText("联系卖家");
		} else {
			mFunctionBtn.setVisibility(View.GONE);
			mToMakeTxt.setVisibility(View.GONE);
			mContactBtn.setText("联系买家");
		}
		switch (mData.getState()) {
			case Constant.Type.Order.DAI_FU_KUAN://待支付
				mToTraceTxt.setVisibility(View.GONE);
				mFunctionBtn.setText("付款");
				break;
			case Constant.Type.Order.DAI_FA_HUO:
				// An order awaiting shipment has no tracking entry and no action button.
				mToTraceTxt.setVisibility(View.GONE);
				mFunctionBtn.setVisibility(View.GONE);
				break;
			case Constant.Type.Order.DAI_SHOU_HUO://待收货
				mToTraceTxt.setVisibility(View.VISIBLE);
				mFunctionBtn.setText("收货");
				break;
			case Constant.Type.Order.FINISH:
				mToTraceTxt.setVisibility(View.VISIBLE);
				mFunctionBtn.setText("评价");
				// The text is set, but the button is hidden for finished orders.
				mFunctionBtn.setVisibility(View.GONE);//评价
				break;
		}
	}

	/**
	 * Asks the server to mark the order finished. Only a reply with code 200 sets RESULT_OK and
	 * closes the page; any other code leaves it open.
	 */
	private void confirmReceipt() {
		MyParams params = new MyParams();
		params.put("orderid",mData.getId());
		PostHandler handler = new PostHandler(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				BaseEntity result = GsonUtil.getInstance().getData(response,BaseEntity.class);
				if (result.getCode() == 200) {
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		Requester.getInstance().post(this,"orders/finished",params,handler);
	}
}
