/*
 * Lists the design items for publishing a product, each with a name, a checkbox and an arrow; an
 * empty name shows a default label. Items whose type is in the editable set show the arrow and
 * open an editor activity through startActivityForResult, with the type as the request code. Other
 * types toggle their checked state when the row is clicked. Both the checkbox listener and the row
 * listener write isCheck back into the DesignEntity, and getView redraws from it, so recycled rows
 * stay correct.
 */
package com.garvono.shicui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.DesignEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.shop.became.design.DoubleInputActivity;
import com.garvono.shicui.ui.activity.shop.became.design.ImageDescribeActivity;
import com.garvono.shicui.ui.activity.shop.became.design.ImageDescribeInputActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;

import java.util.List;

/**
 * <p>
 * 发布商品设计框列表适配器
 */
public class GoodsDesignAdapter extends BaseItemAdapter {

    /**
     * Held by reference; the check state and, through the editors' results, the details live in
     * these entities.
     */
    private List<DesignEntity> mDatas;
    /**
     * Set only when the context is an Activity, so an editor can be opened only in that case.
     */
    private Activity mActivity;

    public GoodsDesignAdapter(Context context, List<DesignEntity> data) {
        super(context);
        mDatas = data;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The Holder is stored as the row's tag so a recycled row skips the findViewById lookups.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = getItemLayout(R.layout.common_design_item, parent);
            convertView.setTag(holder);
            holder.name = (TextView) convertView.findViewById(R.id.item_name_txt);
            holder.isCheck = (CheckBox) convertView.findViewById(R.id.item_isCheck_box);
            holder.arrow = (ImageView) convertView.findViewById(R.id.item_arrowRight_box);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(TextUtils.isEmpty(mDatas.get(position).getName()) ? "自定义" : mDatas.get(position).getName());
        holder.isCheck.setChecked(mDatas.get(position).isCheck());
        holder.isCheck.setChecked(mDatas.get(position).isCheck());

        // These are the types that open an editor on click and must stay in step with the switch
        // in OnItemClickListener. Their checkbox is enabled only once getDetail() is non-empty, so
        // such a design cannot be checked before it is filled in. getDetail() must not be null.
        switch (mDatas.get(position).getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 24:
            case 25:
            case 26:
                holder.arrow.setVisibility(View.VISIBLE);
                holder.isCheck.setEnabled(!mDatas.get(position).getDetail().isEmpty());
                break;
            default:
                holder.arrow.setVisibility(View.INVISIBLE);
                holder.isCheck.setEnabled(true);
                break;
        }

        // New listeners on every bind carry the current position, replacing those left from the
        // row's previous item.
        convertView.setOnClickListener(new OnItemClickListener(position, holder));
        holder.isCheck.setOnClickListener(new OnCheckChangeListener(position));

        return convertView;
    }

    /**
     * The CheckBox has already toggled its own display when clicked; this only mirrors the change
     * by flipping the entity's flag.
     */
    private class OnCheckChangeListener implements View.OnClickListener {
        int position;

        public OnCheckChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mDatas.get(position).setIsCheck(!mDatas.get(position).isCheck());
        }
    }

    private class OnItemClickListener implements View.OnClickListener {

        int position;
        Holder holder;

        public OnItemClickListener(int position, Holder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The type doubles as the request code, so the host's onActivityResult can tell which
            // item's editor returned.
            int type = mDatas.get(position).getType();
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                case 24:
                case 25:
                case 26:
                    // The image-and-text editor gets the current detail, the name as title and the
                    // type.
                    mActivity.startActivityForResult(new Intent(mActivity, ImageDescribeActivity.class)
                            .putExtra(Constant.Key.IMAGE_AND_TEXT, mDatas.get(position).getDetail())
                            .putExtra(Constant.Key.TITLE, mDatas.get(position).getName())
                            .putExtra(Constant.Key.DESIGN_TYPE, type), type);
                    break;
                case 6:
                case 7:
                    // Types 6 and 7 use the editor with an extra input field and are not given the
                    // type.
                    mActivity.startActivityForResult(new Intent(mActivity, ImageDescribeInputActivity.class)
                            .putExtra(Constant.Key.IMAGE_AND_TEXT_AND_INPUT, mDatas.get(position).getDetail())
                            .putExtra(Constant.Key.TITLE, mDatas.get(position).getName()), type);
                    break;
                case 12:
                    // Type 12 passes its detail under the CARD key to the two-input editor.
                    mActivity.startActivityForResult(new Intent(mActivity, DoubleInputActivity.class)
                            .putExtra(Constant.Key.CARD, mDatas.get(position).getDetail())
                            .putExtra(Constant.Key.TITLE, mDatas.get(position).getName()), type);
                    break;
                // Types without an editor toggle on a row click. The box is set to the opposite of
                // the stored flag, and then the flag is flipped, so the two end up equal.
                default:
                    holder.isCheck.setChecked(!mDatas.get(position).isCheck());
                    mDatas.get(position).setIsCheck(mDatas.get(position).isCheck() ? false : true);
                    break;
            }
        }
    }

    /**
     * Caches a row's three child views.
     */
    private class Holder {
        TextView name;
        CheckBox isCheck;
        ImageView arrow;
    }
}
