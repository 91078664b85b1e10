/*
 * Runs three chat flows against the local server and the chat SDK. The first registers a seller
 * over raw HTTP and opens a shop to get its service account. A buyer is saved locally, and goods
 * carrying that account are opened. The test taps the service button, sends a message and checks
 * the chat list and the conversation history row. The second checks that a history row reused for
 * another conversation keeps the second one's name after the first one's late peer data arrives.
 * The third checks that contacting the seller from an order opens the chat with the shop's service
 * account and nickname.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.adapter.ChatHistoryAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** Posts a form to the API replacement and returns its reply. */
    private static JsonObject post(String path, String form) throws Exception {
        // setDoOutput turns the request into a POST of the form as written, so values are sent
        // unencoded and must not contain & or =.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException on an HTTP error status, so only successful replies
        // get parsed.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Logs out of both the app and the chat SDK, so the next test starts with no user.
     */
    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
        EMChatManager.getInstance().logout();
    }

    @Test
    public void aMessageSentFromTheGoodsServiceButtonShowsInTheConversationList() throws Exception {
        TestServer.start();
        // A seller with a shop, whose service account the buyer writes to.
        post("customer/getCheckCode", "phone=13800000002");
        post("Customer/register", "phone=13800000002&password=123456&code="
                + ApiServer.store().smsCode("13800000002"));
        // The Shop/open reply's result.kfaccount is the service account the buyer will write to.
        String account = post("Shop/open", "id=" + ApiServer.store().userId("13800000002") + "&jrname=阿翠银饰&name=张翠")
                .getAsJsonObject("result").get("kfaccount").getAsString();
        // The buyer exists only in local user data, with id 99; it is not registered on the
        // server.
        new UserDataUtils(RuntimeEnvironment.getApplication()).saveUserData(
                GsonUtil.getInstance().getData("{\"id\":\"99\",\"nickname\":\"买家\"}", UserData.class));

        // The service button reads the account of the goods passed in, not of the loaded detail.
        GoodsBean goods = GsonUtil.getInstance().getData("{\"gid\":\"1\",\"kfaccount\":\"" + account
                + "\",\"kfnickname\":\"阿翠银饰\",\"kfheadpic\":\"\"}", GoodsBean.class);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_info", goods)).setup().get();
        detail.findViewById(R.id.goods_touch_btn).performClick();
        // The chat screen is built from the intent the service button started, so it gets exactly
        // the extras the detail screen passed.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("阿翠银饰", ((TextView) chat.findViewById(R.id.actionBar_title_txt)).getText().toString());
        ((EditText) chat.findViewById(R.id.chat_input_edt)).setText("这款能刻字吗");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // The sent message is listed at once, without waiting for any server reply.
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter().getCount());

        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.chat_history_lv);
        // The row's name is filled asynchronously, so it is waited for.
        final View row = list.getAdapter().getView(0, null, list);
        final TextView name = row.findViewById(R.id.title_tv);
        TestServer.waitFor(() -> name.getText().length() > 0);
        assertEquals("阿翠银饰", name.getText().toString());
        assertEquals("这款能刻字吗", ((TextView) row.findViewById(R.id.info_tv)).getText().toString());
    }

    @Test
    public void aConversationRowReusedBeforeItsPeerArrivesKeepsTheNameItShows() throws Exception {
        TestServer.start();
        ListView list = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get().findViewById(R.id.chat_history_lv);
        // Two conversations with shop service accounts; only the second has its peer stored in its
        // ext field. The first's peer is still to be fetched.
        EMConversation pending = EMChatManager.getInstance().getConversation("kf" + Fixtures.shop(Fixtures.seller()));
        EMConversation known = EMChatManager.getInstance().getConversation("kf" + Fixtures.shop(Fixtures.seller()));
        known.setExtField("{\"nickname\":\"老主顾\"}");
        for (EMConversation c : List.of(pending, known)) {
            // Each conversation gets a received message, so each row has a last message to bind.
            c.addMessage(EMMessage.createTxtReceiveMessage("在吗", c.getUserName()));
        }
        // The rows as the list binds them, one view reused for the second before the first's peer is known.
        ChatHistoryAdapter rows = new ChatHistoryAdapter(list.getContext(), List.of(pending, known), null);
        View row = rows.getView(0, null, list);
        // The view bound to position 0 is reused for position 1 while position 0's peer fetch is
        // still in flight.
        rows.getView(1, row, list);
        // Once the first conversation's peer has arrived and been stored, the reused row must
        // still show the second conversation's name.
        TestServer.waitFor(() -> pending.getExtField() != null);
        assertEquals("老主顾", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void contactSellerFromAnOrderOpensTheChatWithItsShop() throws Exception {
        // The order is passed as its JSON string, and its shop object supplies the expected
        // account and nickname.
        String order = Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), 4);
        JsonObject shop = JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("shop");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_info", order)).setup().get();
        detail.findViewById(R.id.order_contactBusiness_btn).performClick();
        Intent toChat = shadowOf(detail).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        // The chat partner id extra is the shop's service account.
        assertEquals(shop.get("kfaccount").getAsString(), toChat.getStringExtra("id"));
        assertEquals(shop.get("kfnickname").getAsString(),
                ((TextView) chat.findViewById(R.id.actionBar_title_txt)).getText().toString());
    }
}
