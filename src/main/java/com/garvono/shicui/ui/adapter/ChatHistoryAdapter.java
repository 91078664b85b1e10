/*
 * Lists chat conversations in list_message rows. Each row shows the peer's nickname and picture,
 * an unread-count badge, a digest of the last message with smileys, and that message's time. The
 * name and picture come from a JSON cache in the conversation's ext field. When the cache is
 * absent, getData looks them up by account name, fills the row if it still shows that
 * conversation, and writes the cache. The name view's tag holds the conversation's user name so a
 * late reply can tell whether its row was reused.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.garvono.shicui.R;
import com.garvono.shicui.applib.utils.CommonUtils;
import com.garvono.shicui.applib.utils.DateUtils;
import com.garvono.shicui.applib.utils.SmileUtils;
import com.garvono.shicui.entity.chat.ServerBean;
import com.garvono.shicui.entity.chat.SingleChatEntity;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.GsonUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends BaseItemAdapter {

    private final String TAG = ChatHistoryAdapter.class.getSimpleName();
    private List<EMConversation> mDatas;

    public ChatHistoryAdapter(Context context, List<EMConversation> datas, List<ServerBean> serverBeans) {
        super(context);
        mDatas = datas;
    }

    /**
     * This returns the conversation itself. getView uses it to read the user name, the counts and
     * the last message.
     */
    @Override
    public EMConversation getItem(int position) {

        return mDatas.get(position);
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_message, parent);
        }

        TextView nameTxt = ViewHolder.get(convertView, R.id.title_tv);
        TextView timeTxt = ViewHolder.get(convertView, R.id.time_tv);
        TextView messageTxt = ViewHolder.get(convertView, R.id.info_tv);
        BGABadgeImageView headImg = ViewHolder.get(convertView, R.id.common_bga_iv);
        // Center crop fills the badge image view with the peer's picture.
        headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        EMConversation conversation = getItem(position);

        // The name view's tag tells a late peer lookup which conversation the row shows now.
        nameTxt.setTag(conversation.getUserName());

        // The ext field caches the peer's nickname and picture as JSON. When present they are
        // shown without a request. Otherwise the row shows no name or picture until getData()
        // fetches them and stores them back, so later binds use the cache.
        String headAndNick=mDatas.get(position).getExtField();
        if(!TextUtils.isEmpty(headAndNick)){
            ServerBean serverBean = GsonUtil.getInstance().getData(headAndNick, ServerBean.class);
            nameTxt.setText(serverBean.getNickname());
            ImageLoader.getInstance().displayImage(serverBean.getPic(), headImg,
                    ShiCuiApplication
                            .getBaseDisplayImageOption(-1).build());
        }else{
            // The name and picture are cleared at once, so a recycled row does not show the
            // previous peer while the lookup is pending.
            nameTxt.setText("");
            ImageLoader.getInstance().displayImage(null, headImg,
                    ShiCuiApplication
                            .getBaseDisplayImageOption(-1).build());
            getData(conversation, nameTxt, headImg);
        }

        if (conversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            headImg.showTextBadge(String.valueOf(conversation.getUnreadMsgCount()));
        } else {
            headImg.hiddenBadge();
        }

        if (conversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            // The digest text is passed through SmileUtils and set as a spannable, so smiley codes
            // render as images.
            messageTxt.setText(SmileUtils.getSmiledText(getContext(),
                            CommonUtils.getMessageDigest(lastMessage, (getContext()))),
                    TextView.BufferType.SPANNABLE);

            // The time is the last message's msgTime in milliseconds, formatted by DateUtils.
            timeTxt.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        } else {
            // A conversation with no messages clears both fields, so a recycled row keeps no old
            // text.
            messageTxt.setText("");
            timeTxt.setText("");
        }
        return convertView;

    }

    /**
     * Looks up the peer by account name. On code 200 with a result, it fills the views passed at
     * bind time while they still show this conversation, and caches the result JSON in the
     * conversation's ext field.
     */
    private void getData(final EMConversation conversation, final TextView nameTxt, final ImageView headImg) {
        MyParams params = new MyParams();
        params.put("account",conversation.getUserName());
        PostHandler handler = new PostHandler(getContext(),false) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                SingleChatEntity entity = GsonUtil.getInstance().getData(data,SingleChatEntity.class);
                // Any other code or a null result leaves the row empty and the cache unset, so the
                // next bind of this conversation sends the lookup again.
                if(entity.getCode() == 200 && entity.getResult() != null){
                    if(conversation.getUserName().equals(nameTxt.getTag())){
                        nameTxt.setText(entity.getResult().getNickname());
                        ImageLoader.getInstance().displayImage(entity.getResult().getPic(), headImg,
                                ShiCuiApplication
                                        .getBaseDisplayImageOption(-1).build());
                    }
                    // The cache is written even when the row now shows another conversation, so
                    // later binds of this one need no request.
                    conversation.setExtField(GsonUtil.getInstance().toJson(entity.getResult()));
                }
            }
        };
        // The base address is read from the system property shicui.chat, with a default when it is
        // unset, and webim/app/cs is appended to it.
        Requester.getInstance().postWeb(getContext(), System.getProperty("shicui.chat", "http://chat.example/") + "webim/app/cs",params,handler);
    }


}
