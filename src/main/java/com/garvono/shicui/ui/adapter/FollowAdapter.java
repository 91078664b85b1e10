/*
 * Shows a list of users with an avatar, a nickname, follow and fan counts, and a follow toggle
 * button. Each getView creates a new OnClickListener bound to the row's position and to that row's
 * count text and button. The listener handles both a whole-row click, which opens
 * PersonalActivity, and a button click, which posts a follow toggle to "Customer/follow". On a 200
 * reply it flips isFollow and adjusts fanscount in the list entry, and it redraws the row only if
 * the button's tag still points at that same listener.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.GoodsFollowEntity;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.PersonalActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 粉丝列表
 *
 */
public class FollowAdapter extends BaseItemAdapter {
    /**
     * Follow state and fan counts are written back into these entries, so a row redrawn later
     * shows the toggled values.
     */
    private List<GoodsFollowEntity.ResultEntity> mResultList;
    private Context mContext;


    public FollowAdapter(Context context, List<GoodsFollowEntity.ResultEntity> data) {
        super(context);
        mResultList = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list is not checked for null here, so it must be non-null.
        return mResultList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_follow, parent);
        }

        // A fresh listener per bind makes tag identity a reliable test of whether a row still
        // shows the same person.
        OnClickListener listener = new OnClickListener(position);
        RelativeLayout mLayout = ViewHolder.get(convertView, R.id.item_fans_layout);
        CircleImageView mPeopleIv = ViewHolder.get(convertView, R.id.item_head_img);
        TextView mNameTv = ViewHolder.get(convertView, R.id.name_tv);
        TextView mCountTv = ViewHolder.get(convertView, R.id.follow_fans_tv);
        ImageButton mFollowBtn = ViewHolder.get(convertView, R.id.imageButton);
        ImageLoader.getInstance().displayImage(mResultList.get(position).getHeadpic(), mPeopleIv, ShiCuiApplication.getDisplayImageShadeOption(0));
        mNameTv.setText(mResultList.get(position).getNickname());
        mCountTv.setText("关注\t" + mResultList.get(position).getFollowcount() + "，粉丝\t" + mResultList.get(position).getFanscount());
        // A value of 1 means followed and shows the tick icon; any other value shows the follow
        // icon.
        if (mResultList.get(position).isFollow() == 1) {
            mFollowBtn.setImageResource(R.mipmap.correct);
        } else {
            mFollowBtn.setImageResource(R.mipmap.artisan_follow);
        }
        listener.setCountTxt(mCountTv);
        listener.setButton(mFollowBtn);
        // The button's tag names the listener of the person the row shows now.
        mFollowBtn.setTag(listener);
        mFollowBtn.setOnClickListener(listener);
        mLayout.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Serves both the row and the button of one binding; position is fixed when the row is bound,
     * and the views are set just after construction.
     */
    private class OnClickListener implements View.OnClickListener {

        private int position;
        private ImageButton button;
        private TextView countTxt;

        public void setCountTxt(TextView countTxt) {
            this.countTxt = countTxt;
        }

        public OnClickListener(int position) {
            this.position = position;
        }

        public void setButton(ImageButton button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            // The same listener is attached to the row layout and to the button, so the clicked
            // view's id picks the action.
            switch (v.getId()) {
                case R.id.item_fans_layout:
                    Bundle bundle = new Bundle();
                    // PersonalActivity receives the entry's name under "name" and its cid under
                    // "userid".
                    bundle.putString("name", mResultList.get(position).getName());
                    bundle.putString("userid", mResultList.get(position).getCid());
                    openActivity(PersonalActivity.class, bundle);
                    break;
                case R.id.imageButton:
                    // When the entry's id equals the logged-in user's id, an error dialog is shown
                    // and no request is sent.
                    if(mResultList.get(position).getId().equals(UserDataUtils.getInstance(getContext()).getUserData().getId())){
                        new ErrorDialog(getContext()).show("无法关注自己");
                        return;
                    }
                    MyParams params = new MyParams();
                    // cid is the logged-in user and fid is the user being followed or unfollowed;
                    // the same call serves both directions.
                    params.put("cid", UserDataUtils.getInstance(mContext).getUserData().getId());
                    params.put("fid", mResultList.get(position).getCid());
                    // The handler runs after the reply, by which time the row may show someone
                    // else; position still indexes the entry that was clicked.
                    PostHandler handler = new PostHandler(mContext) {
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            // The reply is parsed as a BaseEntity, and code 200 means the toggle
                            // succeeded.
                            BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                            if (entity.getCode() == 200) {
                                // The row's views are written only while they still show this
                                // person; a reused row shows another one.
                                boolean shown = button.getTag() == OnClickListener.this;
                                // fanscount must parse as an int. Example: "5" with isFollow 1
                                // becomes "4" with isFollow 0, and "5" with isFollow 0 becomes "6"
                                // with isFollow 1.
                                int count = Integer.parseInt(mResultList.get(position).getFanscount());
                                if (mResultList.get(position).isFollow() == 1) {
                                    if (shown) button.setImageResource(R.mipmap.artisan_follow);
                                    mResultList.get(position).setIsFollow(0);
                                    count--;
                                } else {
                                    if (shown) button.setImageResource(R.mipmap.correct);
                                    mResultList.get(position).setIsFollow(1);
                                    count++;
                                }
                                // Writing the count back as a string keeps the entry in step for
                                // the next getView.
                                mResultList.get(position).setFanscount(String.valueOf(count));
                                if (shown) countTxt.setText("关注\t" + mResultList.get(position).getFollowcount() + "，粉丝\t" + count);
                            } else {
                                // For any other code the server message is shown in a short toast,
                                // and nothing changes.
                                showShortToast(entity.getMsg());
                            }
                        }
                    };
                    Requester.getInstance().post(mContext, "Customer/follow", params, handler);
                    break;
            }
        }
    }
}
