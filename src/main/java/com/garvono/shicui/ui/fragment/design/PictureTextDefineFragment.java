/*
 * Adds a footer row to the picture list, where the user picks a local image, uploads it, and can
 * then choose it as a custom entry. The image view's tag serves as a Boolean flag: true allows a
 * new pick, false means an upload is running. A successful upload stores the returned URL in
 * mUpLoadUrl. A later click on the footer row wraps that URL in a bean named "自定义" and reports it,
 * while a pick from the normal rows switches mDefineTxt back to its other background.
 */
package com.garvono.shicui.ui.fragment.design;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.PictureTxtBean;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.utils.GsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PictureTextDefineFragment extends PictureTextFragment implements UploadPicHelper.SelectPicListener
{
	private TextView mUploadTxt;

	private ProgressBar mUploadPro;

	private ImageView mUploadImg;

	private UploadPicHelper mUploadPicHelper;

	/**
	 * This stays empty until an upload returns code 200. A later failed upload does not clear it,
	 * so the last successful URL remains in use.
	 */
	private String mUpLoadUrl;

	private TextView mDefineTxt;
	
	@Override
	public void onSetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_design_item);
	}
	
	@Override
	public void initData()
	{
		super.initData();
		mUploadPicHelper = new UploadPicHelper(getActivity(), 2);
	}

	@Override
	public void initView()
	{
		// The superclass sets up the list and its adapter, so getItemList is valid only after this
		// call.
		super.initView();
		View v = LayoutInflater.from(getContext()).inflate(R.layout.footer_design_material, getItemList(), false);
		getItemList().addFooterView(v);
		mUploadTxt = (TextView) v.findViewById(R.id.footer_upload_txt);
		mUploadImg = (ImageView) v.findViewById(R.id.footer_upload_img);
		mUploadPro = (ProgressBar) v.findViewById(R.id.footer_upload_pro);
		mDefineTxt = (TextView) v.findViewById(R.id.footer_define_txt);
		mUploadPro.setVisibility(View.GONE);
		// The tag starts as true, so the first tap passes the Boolean cast in onClick and opens
		// the picker.
		mUploadImg.setTag(true);
	}

	@Override
	public void initListener()
	{
		super.initListener();
		mUploadImg.setOnClickListener(this);
		mUploadPicHelper.setSelectPicListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list has one footer and no header, so the footer's position equals the data size.
		// With three items, positions 0 to 2 are items and 3 is the footer.
		if (position != getDatas().size())
		{
			PictureTxtBean choiceBean = getDatas().get(position);
			for (PictureTxtBean bean : getDatas())
			{
				if (choiceBean.equals(bean))
				{
					bean.setIsCheck(true);
				} else
				{
					bean.setIsCheck(false);
				}
			}
			mDefineTxt.setBackgroundResource(R.drawable.item_round_left2);
			getAdapter().notifyDataSetChanged();
			getCallBack().callBack(choiceBean, getPosition());
		} else
		{
			// The message is shown whenever no URL is stored yet, including before any image was
			// picked.
			if (TextUtils.isEmpty(mUpLoadUrl))
			{
				showLongToast("图片正在上传");
			}else{
				for (PictureTxtBean bean : getDatas())
				{
					bean.setIsCheck(false);
				}
				getAdapter().notifyDataSetChanged();
				PictureTxtBean define = new PictureTxtBean();
				define.setName("自定义");
				define.setPic(mUpLoadUrl);
				mDefineTxt.setBackgroundResource(R.drawable.item_round_left);
				getCallBack().callBack(define, getPosition());
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// The tag is set only to Boolean values: true at start and on finish, false on start.
		boolean canPick = (Boolean) v.getTag();
		if (canPick)
		{
			mUploadPicHelper.selectPicFromLocal(0);
		} else
		{
			showShortToast("正在上传");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go to the helper, which was given this fragment as its SelectPicListener in
		// initListener.
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片
		mUploadPicHelper.onResult(requestCode, resultCode, data);
	}

	@Override
	public void onAddPicSucceed(String picturePath, int position)
	{
		upload(picturePath);
	}
	
	private void upload(final String picturePath)
	{
		// The local file is previewed at once. A failed or rejected upload replaces the preview
		// with plain white.
		ImageLoader.getInstance().displayImage("file://" + picturePath, mUploadImg,
				ShiCuiApplication.getDisplayImageShadeOption(0));
		MyParams params = new MyParams();
		try
		{
			params.put("sub", "Head/");
			params.put("file", new File(picturePath));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// onStart and onFinish set the tag to false and then true, which blocks a second pick
		// while a request is running.
		PostHandler handler = new PostHandler(getContext(), false)
		{
			@Override
			public void onStart()
			{
				super.onStart();
				mUploadImg.setTag(false);
				mUploadPro.setVisibility(View.VISIBLE);
				mUploadTxt.setVisibility(View.GONE);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				mUploadImg.setTag(true);
				mUploadPro.setVisibility(View.GONE);
				mUploadTxt.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable error, String responseBody)
			{
				super.onFailure(error, responseBody);
				mUploadImg.setImageResource(R.color.white);
			}

			@Override
			public void onSuccess(String data)
			{
				super.onSuccess(data);
				UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
				// Only code 200 stores the URL; any other code keeps the previous value and clears
				// the preview.
				if (entity.getCode() == 200)
				{
					mUpLoadUrl = entity.getResult().getSrc();
				} else
				{
					mUploadImg.setImageResource(R.color.white);
				}
			}
		};
		Requester.getInstance().post(getContext(), "Upload/index", params, handler);
	}
	
	/**
	 * This posts to the UI thread, so it can be called from another thread.
	 */
	public void scrollBottom()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// This uses the item adapter's count, not the list's, so the footer is not part of
				// that count.
				getItemList().setSelection(getAdapter().getCount() - 1);
			}
		});
	}
}
