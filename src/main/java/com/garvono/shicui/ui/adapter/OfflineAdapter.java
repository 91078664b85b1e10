/*
 * Binds each OfflineResult to a list_offline row, showing its name and loading its picture through
 * Universal Image Loader with the app's shade display option.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.offline.OfflineResult;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OfflineAdapter extends BaseItemAdapter {

	private List<OfflineResult> mdatas;

	public OfflineAdapter(Context context, List<OfflineResult> result) {
		super(context);
		mdatas = result;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; a null one throws here.
		return mdatas.size();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		OfflineResult data = mdatas.get(position);
		if (v == null)
			v = getItemLayout(R.layout.list_offline, parent);

		ImageView bg = ViewHolder.get(v, R.id.item_bg_img);
		TextView describe = ViewHolder.get(v, R.id.item_describe_txt);

		describe.setText(data.getName());
		// FIT_XY stretches the picture to fill the view on both axes, ignoring its aspect ratio.
		bg.setScaleType(ImageView.ScaleType.FIT_XY);

		// The image is requested again on every bind, so a reused row switches to the current
		// item's picture.
		ImageLoader.getInstance().displayImage(data.getPic(), bg,
				ShiCuiApplication.getDisplayImageShadeOption(1000));

		return v;
	}

}
