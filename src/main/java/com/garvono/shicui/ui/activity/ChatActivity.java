/*
 * Ties one chat SDK conversation to a message list and a send button. initData looks up the
 * conversation by the peer id and marks it read before the list is built. MessageAdapter reads its
 * count and messages straight from the conversation on every redraw, so after a send it only needs
 * notifyDataSetChanged once the SDK reports success. Rows from the peer show the passed nick name
 * and picture; all other rows show the logged-in user's, taken from UserDataUtils.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The chat with the IM account of the "id" extra, shown as "nick_name" with the "head" picture:
 * the conversation's messages and an input that sends a text message.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Filled from the extras in initData; mNickName and mHead stay null when the caller passes
     * neither, as the history screen does when it has no cached peer info.
     */
    private String mPeerId, mNickName, mHead;
    private EMConversation mConversation;
    private EditText mInputEdt;
    private BaseItemAdapter mAdapter;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void initData() {
        super.initData();
        mPeerId = getIntent().getStringExtra(Constant.Key.ID);
        mNickName = getIntent().getStringExtra(Constant.Key.NICK_NAME);
        mHead = getIntent().getStringExtra(Constant.Key.HEAD);
        mConversation = EMChatManager.getInstance().getConversation(mPeerId);
        // Marks every stored message with this peer as read when the screen opens.
        mConversation.markAllMessagesAsRead();
    }

    @Override
    public void initView() {
        super.initView();
        // initView runs after initData in BaseActivity.onCreate, so mNickName is already set here.
        setTitle(mNickName);
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mInputEdt = findViewByIdToView(R.id.chat_input_edt);
        // The adapter keeps no list of its own; it reads mConversation, which initData has already
        // set.
        mAdapter = new MessageAdapter();
        ((ListView) findViewByIdToView(R.id.chat_lv)).setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewByIdToView(R.id.chat_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.chat_send_btn:
                // Input that is only whitespace is not sent, and clearing the field before sending
                // means a second tap finds it empty.
                String text = mInputEdt.getText().toString().trim();
                if (TextUtils.isEmpty(text)) break;
                mInputEdt.setText("");
                // The SDK adds the message to the conversation and may answer on another thread.
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, mPeerId), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Views may only be changed on the main thread, so the list refresh and
                        // the toast go through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("发送失败");
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * One row per message: the sender's picture and name, then the text.
     */
    private class MessageAdapter extends BaseItemAdapter {

        MessageAdapter() {
            super(ChatActivity.this);
        }

        @Override
        public int getCount() {
            // Counted from the conversation each time, so a message the SDK has added shows after
            // the next notify.
            return mConversation.getMsgCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; every view is set again below, so no text or picture from an
            // earlier message stays.
            if (convertView == null) {
                convertView = getItemLayout(R.layout.list_chat, parent);
            }
            // The position lines up with getMsgCount because both are read from the same
            // conversation.
            EMMessage message = mConversation.getAllMessages().get(position);
            UserData user = UserDataUtils.getInstance(getContext()).getUserData();
            // A message counts as the peer's when its sender equals the peer id; any other sender
            // gets the user's own name and picture.
            boolean fromPeer = mPeerId.equals(message.getFrom());
            TextView nameTxt = ViewHolder.get(convertView, R.id.item_name_tv);
            TextView contentTxt = ViewHolder.get(convertView, R.id.item_content_tv);
            ImageView headImg = ViewHolder.get(convertView, R.id.item_head_iv);
            nameTxt.setText(fromPeer ? mNickName : user.getNickname());
            contentTxt.setText(message.getText());
            ImageLoader.getInstance().displayImage(fromPeer ? mHead : user.getHeadpic(), headImg,
                    ShiCuiApplication.getDisplayImageShadeOption(0));
            return convertView;
        }
    }
}
