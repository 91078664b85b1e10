/*
 * Lets the user change the nickname. The current nickname arrives in the NICK_NAME extra and
 * prefills the field, and the commit button posts the new one to Customer/editNickname. On a 200
 * reply the screen stores the nickname in the saved UserData and finishes with RESULT_OK. It
 * returns the new nickname under the same NICK_NAME key that EditInfoActivity reads.
 */
package com.garvono.shicui.ui.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class EditNickActivity extends BaseActivity {
	private EditText mNickNameEdt;
	private Button mCommitBtn;
	private String nick;
	private ErrorDialog mErrorDialog;

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_nick);
	}

	@Override
	public void initData() {
		super.initData();
		// This is null if the caller passes no extra, and the field then starts empty.
		nick = getIntent().getStringExtra(Constant.Key.NICK_NAME);
	}

	@Override
	public void initView() {
		super.initView();
		mErrorDialog = new ErrorDialog(this);
		setTitle("修改昵称");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		mNickNameEdt = findViewByIdToView(R.id.info_nick_edt);
		mCommitBtn = findViewByIdToView(R.id.info_commit_btn);
		mNickNameEdt.setText(nick);
	}

	@Override
	public void initListener() {
		super.initListener();
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionBar_left_txt:
			finish();
			break;
		case R.id.info_commit_btn:
			commit();
			break;
		}
	}

	private void commit() {
		// This local shadows the field, so the nickname sent and returned is the edited text, not
		// the one passed in.
		final String nick = mNickNameEdt.getText().toString();
		// An empty nickname shows an error and sends nothing; text made only of spaces still
		// passes this check.
		if (TextUtils.isEmpty(nick)) {
			mErrorDialog.show("昵称不能为空");
		} else {
			MyParams params = new MyParams();
			params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
			params.put("nickname", nick);
			PostHandler handler = new PostHandler(this) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
					// Any other code leaves the screen open, and this handler shows no message for
					// it.
					if (entity.getCode() == 200) {
						UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
						userData.setNickname(nick);
						UserDataUtils.getInstance(getContext()).saveUserData(userData);
						Intent intent = new Intent();
						intent.putExtra(Constant.Key.NICK_NAME, nick);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			};
			Requester.getInstance().post(this, "Customer/editNickname", params, handler);
		}
	}
}
