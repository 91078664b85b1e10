/*
 * Shows and edits the signed-in user's profile: head picture, nickname and sex, plus a link to the
 * address list. It keeps its own UserData copy in mUserData and updates it from the nickname and
 * sex editors' results and from a successful head upload. Whenever the screen is left through back
 * or the action-bar return, it saves that copy through UserDataUtils and sets RESULT_OK. A new
 * head picture takes two requests: the file goes to Upload/index, then the returned src is written
 * as headpic through Customer/editOtherInfo, and mUserData takes the new URL only after both
 * succeed.
 */
package com.garvono.shicui.ui.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class EditInfoActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {
	private ImageView mHeadImg;
	private TextView mSexTxt, mNickTxt;
	private ProgressBar mUploadPro;
	private UserData mUserData;
	/**
	 * Rows whose clicks all go to onClick; initListener registers each one.
	 */
	private int[] ids = new int[]{R.id.info_setAddress_content, R.id.info_setHead_content, R.id.info_setNick_content, R.id.info_setSex_content,};
	private UploadPicHelper mUploadPicHelper;
	/**
	 * True from the start of the file upload until that request finishes; while it is set, tapping
	 * the head row only shows a toast.
	 */
	private boolean isUpload = false;

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_info);
	}

	@Override
	public void initData() {
		super.initData();
		mUserData = UserDataUtils.getInstance(this).getUserData();
		mUploadPicHelper = new UploadPicHelper(this, 2);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("账户设置");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		mHeadImg = findViewByIdToView(R.id.info_head_img);
		mSexTxt = findViewByIdToView(R.id.info_sex_txt);
		mNickTxt = findViewByIdToView(R.id.info_nick_txt);
		mUploadPro = findViewByIdToView(R.id.info_upload_pro);

		ImageLoader.getInstance().displayImage(mUserData.getHeadpic(), mHeadImg, ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(this, 7)));
		// Sex is stored as a string: "1" shows 男, and any other value shows 女.
		mSexTxt.setText(mUserData.getSex().equals("1") ? "男" : "女");
		mNickTxt.setText(mUserData.getNickname());
		mUploadPro.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mUploadPicHelper.setSelectPicListener(this);
	}

	@Override
	public void onBackPressed() {
		// Both exit paths save mUserData, so the changes collected in it are stored when the
		// screen closes.
		UserDataUtils.getInstance(this).saveUserData(mUserData);
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionBar_left_txt:
			UserDataUtils.getInstance(this).saveUserData(mUserData);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.info_setHead_content:
			if (!isUpload)
				mUploadPicHelper.selectPicFromLocal(0);
			else showShortToast("头像正在上传");
			break;
		case R.id.info_setNick_content:
			startActivityForResult(new Intent(this, EditNickActivity.class).putExtra(Constant.Key.NICK_NAME, mUserData.getNickname()), Constant.ActivityFinishResult.EditNickActivity);
			break;
		case R.id.info_setSex_content:
			startActivityForResult(new Intent(this, EditSexActivity.class), Constant.ActivityFinishResult.EditSexActivity);
			break;
		case R.id.info_setAddress_content:
			openActivity(AddressListActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nickname and sex come back under their own request codes. Any other code with RESULT_OK
		// is handed to the picture helper, whose listener is this activity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.ActivityFinishResult.EditNickActivity:
				String nick = data.getStringExtra(Constant.Key.NICK_NAME);
				mUserData.setNickname(nick);
				mNickTxt.setText(nick);
				break;
			case Constant.ActivityFinishResult.EditSexActivity:
				String sex = data.getStringExtra(Constant.Key.SEX);
				mUserData.setSex(sex);
				mSexTxt.setText(sex.equals("1") ? "男" : "女");
				break;
			default:
				mUploadPicHelper.onResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public void onAddPicSucceed(String picturePath, int position) {
		// The local file is shown at once as a preview; uploadFail puts the stored head picture
		// back if either request fails.
		ImageLoader.getInstance().displayImage("file://" + picturePath, mHeadImg, ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(this, 7)));
		MyParams params = new MyParams();
		// If adding a parameter throws, the stack trace is printed and the request still goes out
		// with whatever was already added.
		try {
			params.put("sub", "Head/");
			params.put("file", new File(picturePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostHandler handler = new PostHandler(this, false) {
			@Override
			public void onStart() {
				super.onStart();
				isUpload = true;
				mUploadPro.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// isUpload clears when the upload request ends, before the follow-up editHead
				// request completes.
				isUpload = false;
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				uploadFail();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
				if (entity.getCode() == 200) {
					// The uploaded file's src becomes the value sent as the new headpic.
					editHead(entity.getResult().getSrc());
				} else {
					uploadFail();
				}
			}
		};
		Requester.getInstance().post(this, "Upload/index", params, handler);
	}

	private void editHead(final String url) {
		MyParams params = new MyParams();
		params.put("id", mUserData.getId());
		params.put("key", "headpic");
		params.put("value", url);
		PostHandler handler = new PostHandler(this, false) {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
				if (entity.getCode() == 200) {
					// The progress bar is hidden only here or in uploadFail, so it stays visible
					// across both requests.
					mUploadPro.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(url, mHeadImg, ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(getContext(), 7)));
					showShortToast("上传成功");
					// mUserData changes only after the server accepts the new URL, and it is saved
					// when the screen closes.
					mUserData.setHeadpic(url);
				} else {
					uploadFail();
				}
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				uploadFail();
			}
		};
		Requester.getInstance().post(this, "Customer/editOtherInfo", params, handler);
	}

	private void uploadFail() {
		isUpload = false;
		mUploadPro.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(mUserData.getHeadpic(), mHeadImg, ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(EditInfoActivity.this, 7)));
		showShortToast("上传失败");
	}
}
