package apiserver;

import android.content.Context;

import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test data made straight in the running API replacement, in the shapes its paths answer with. */
public final class Fixtures {
    private Fixtures() {
    }

    /** The API replacement, started once per JVM. */
    public static Store server() throws IOException {
        return TestServer.start();
    }

    /** A new user in the store. */
    public static Store.User user() throws IOException {
        Store st = server();
        synchronized (st) {
            Store.User u = new Store.User();
            u.id = st.id();
            u.phone = String.valueOf(13900000000L + u.id);
            u.nickname = "用户" + u.id;
            st.users.put(u.id, u);
            return u;
        }
    }

    /** A new user, logged in on the app as customer/login leaves it. */
    public static Store.User login(Context context) throws IOException {
        Store st = server();
        Store.User u = user();
        new UserDataUtils(context).saveUserData(
                GsonUtil.getInstance().getData(new Gson().toJson(st.userView(u)), UserData.class));
        return u;
    }

    /** An order of the buyer at a new shop in the given state (shipped from 4 on), as orders/ls lists it. */
    public static String order(Store.User buyer, int state) throws IOException {
        Store st = server();
        Store.User seller = new Store.User();
        seller.id = st.id();
        seller.jrname = "匠人" + seller.id;
        st.users.put(seller.id, seller);
        Store.Shop s = new Store.Shop();
        s.id = st.id();
        s.cid = seller.id;
        for (String k : Store.SHOP_KEYS) {
            s.f.put(k, "");
        }
        st.shops.put(s.id, s);
        Store.Order o = new Store.Order();
        o.id = st.id();
        o.serial = "2024010100000" + o.id;
        o.pid = "p" + o.id;
        o.cid = buyer.id;
        o.sid = s.id;
        o.jrid = seller.id;
        o.state = state;
        o.comment = "";
        o.address = "杭州市 西湖区 文三路1号";
        o.receivepeople = "张三";
        o.receivephone = "13800000000";
        Store.Line l = new Store.Line();
        l.goodsname = "手作茶杯";
        l.pics = "";
        l.nums = 1;
        l.price = 88;
        o.goods.add(l);
        o.goodsTotal = 88;
        if (state >= 4) {
            o.posttype = "shunfeng";
            o.postid = "SF1000";
        }
        st.orders.put(o.id, o);
        return new Gson().toJson(st.orderView(o));
    }

    /** Posts a form to a path of the running server as the app's requester does; returns the answer's body. */
    public static String post(String path, Object... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new user (not logged in on the app) whose shop is opened as the open-shop screens post it (Shop/open). */
    public static Store.User seller(String jrname) throws IOException {
        Store.User u = user();
        post("Shop/open", "id", u.id, "name", "王" + u.id, "jrname", jrname, "sex", "1", "province", "浙江省",
                "city", "杭州", "area", "西湖区");
        return u;
    }

    /** A goods of the seller's shop as the add-goods screen posts it (goods/addGoods); returns its id. */
    public static String goods(Store.User seller, String name, String cate) throws IOException {
        Store st = server();
        post("goods/addGoods", "cid", seller.id, "goodsname", name, "price", "88", "designidea", "手工打磨",
                "makeinfo", "纯手工", "makecycle", "7", "keywords", "手作 原创 礼物", "cate", cate,
                "pics", st.base + "/upload/data/cate" + cate + ".png");
        synchronized (st) {
            return String.valueOf(st.goods.values().stream().filter(g -> g.cid == seller.id)
                    .mapToInt(g -> g.id).max().getAsInt());
        }
    }

    /** The id of the seller's shop (the sid of shop/like). */
    public static String shop(Store.User seller) throws IOException {
        Store st = server();
        synchronized (st) {
            return String.valueOf(st.shopOf(seller.id).id);
        }
    }
}
