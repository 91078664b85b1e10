/*
 * Lists the SDK conversations that hold at least one message and opens ChatActivity for the tapped
 * row. mDatas is the same list the adapter was given, so onResume refills it in place and notifies
 * the adapter instead of building a new one. A tap passes the peer id and, when the conversation's
 * ext field parses to a ServerBean, the peer's nickname and picture as well.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.chat.ServerBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.ChatHistoryAdapter;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat SDK's conversations that have messages; a tap opens the chat with that peer. The list
 * is rebuilt on every resume, so a message sent meanwhile shows at once.
 */
public class ChatHistoryActivity extends BaseActivity {
    private List<EMConversation> mDatas = new ArrayList<>();
    private ChatHistoryAdapter mAdapter;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_history);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("聊天记录");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mAdapter = new ChatHistoryAdapter(this, mDatas, new ArrayList<ServerBean>());
        ListView listView = findViewByIdToView(R.id.chat_history_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so conversations from an earlier resume are not listed twice.
        mDatas.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0) mDatas.add(conversation);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        EMConversation conversation = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.Key.ID, conversation.getUserName());
        // The adapter caches the peer's name and picture in the ext field once looked up.
        ServerBean peer = GsonUtil.getInstance().getData(conversation.getExtField(), ServerBean.class);
        // With no cached peer info, ChatActivity gets only the id and no name or picture extras.
        if (peer != null) {
            bundle.putString(Constant.Key.NICK_NAME, peer.getNickname());
            bundle.putString(Constant.Key.HEAD, peer.getPic());
        }
        openActivity(ChatActivity.class, bundle);
    }
}
