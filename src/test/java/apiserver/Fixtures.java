package apiserver;

import android.content.Context;

import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Test data made straight in the running API replacement, in the shapes its paths answer with. */
public final class Fixtures {
    private Fixtures() {
    }

    /** The API replacement, started once per JVM. */
    public static Store server() throws IOException {
        return TestServer.start();
    }

    /** A new user, logged in on the app as customer/login leaves it. */
    public static Store.User login(Context context) throws IOException {
        Store st = server();
        Store.User u = new Store.User();
        u.id = st.id();
        u.phone = String.valueOf(13900000000L + u.id);
        u.nickname = "用户" + u.id;
        st.users.put(u.id, u);
        new UserDataUtils(context).saveUserData(
                GsonUtil.getInstance().getData(new Gson().toJson(st.userView(u)), UserData.class));
        return u;
    }

    /** An order of the buyer at a new shop in the given state (shipped from 4 on), as orders/ls lists it. */
    public static String order(Store.User buyer, int state) throws IOException {
        return order(buyer, state, o -> { });
    }

    /** As above, the order changed by edit before it is listed. */
    public static String order(Store.User buyer, int state, Consumer<Store.Order> edit) throws IOException {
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
        edit.accept(o);
        st.orders.put(o.id, o);
        return new Gson().toJson(st.orderView(o));
    }

    /** Posts a form (key, value, ...) to a path of the running server, as the app's screens post it; fails on a refusal. */
    public static void post(String path, Object... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(kv[i]), StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!reply.startsWith("{\"code\":200")) {
            throw new IllegalStateException(path + ": " + reply);
        }
    }

    /** A new user who opens a shop with the request of the open-shop screens (Shop/open). */
    public static Store.User seller() throws IOException {
        Store.User u = user();
        post("Shop/open", "id", u.id, "name", "王" + u.id, "jrname", "匠人" + u.id, "sex", 1, "province", "浙江省",
            "city", "杭州市", "area", "西湖区");
        return u;
    }

    /** As above, the artisan renamed with the request of the artisan-name screen (Shop/editName). */
    public static Store.User seller(String jrname) throws IOException {
        Store.User u = seller();
        post("Shop/editName", "id", u.id, "jrname", jrname);
        return u;
    }

    /** A new user in the store, not logged in on the app. */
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

    /** The seller's shop id. */
    public static int shop(Store.User seller) throws IOException {
        return server().shopOf(seller.id).id;
    }

    /**
     * A goods the seller adds with AddGoods' request (goods/addGoods), priced 88, with two pictures and the given
     * further fields (e.g. its "defined[0][...]" customisation, or another "price", which wins); its id.
     */
    public static int goods(Store.User seller, String name, String cate, String keywords, Object... more)
            throws IOException {
        Store st = server();
        String pic = st.base + "/upload/data/cate" + cate + ".png";
        List<Object> kv = new ArrayList<>(List.of("cid", seller.id, "goodsname", name, "price", "88",
            "designidea", "手工制作", "makeinfo", "纯手工", "makecycle", "7", "keywords", keywords, "cate", cate,
            "pics", pic + "," + pic, "lifecycle[0][name]", "打磨", "lifecycle[0][pic]", pic));
        kv.addAll(List.of(more));
        post("goods/addGoods", kv.toArray());
        return st.goods.values().stream().filter(g -> g.cid == seller.id).mapToInt(g -> g.id).max().getAsInt();
    }

    /** The goods as the goods lists hand it to the detail screen, seen by the user with this id (0: none). */
    public static GoodsBean bean(int gid, int viewer) throws IOException {
        Store st = server();
        return GsonUtil.getInstance().getData(new Gson().toJson(st.goodsBean(st.goods.get(gid), viewer)),
            GoodsBean.class);
    }

    /** A picture the server serves, as the goods' pics name it. */
    public static String picture() throws IOException {
        return server().base + "/upload/data/cate1.png";
    }

    /** A goods on sale in the shop, as goods/addGoods stores it. */
    public static Store.Goods goods(int shopId) {
        Store st = ApiServer.store();
        Store.Goods g = new Store.Goods();
        g.id = st.id();
        g.shopId = shopId;
        g.cid = st.shops.get(shopId).cid;
        g.goodsname = "手作茶杯";
        g.price = "88";
        g.pics = st.base + "/upload/data/cate1.png";
        g.cate = g.designidea = g.makeinfo = g.makecycle = g.keywords = "";
        st.goods.put(g.id, g);
        return g;
    }

    /** The seller's delivery rules (Shop/editPostFee): same city, same province, nationwide, free from this amount. */
    public static void postage(Store.User seller, String city, String province, String country, String free)
            throws IOException {
        String[] fees = {"citypost", city, "provincepost", province, "countrypost", country, "freepost", free};
        for (int i = 0; i < fees.length; i += 2) {
            post("Shop/editPostFee", "id", shop(seller), "key", fees[i], "value", fees[i + 1]);
        }
    }

    /** A delivery address of the user (Customer/addReceiveGoodsAddress); the address stored. */
    public static Store.Address address(Store.User u, String province, String city) throws IOException {
        post("Customer/addReceiveGoodsAddress", "id", u.id, "name", "李四", "phone", "13700000000",
            "province", province, "city", city, "area", "某区", "addressdetail", "某路1号");
        return server().addresses.get(server().addresses.size() - 1);
    }

    /** Puts the goods in the user's cart num times, as the add-to-cart button does (customer/setShopcar). */
    public static void toCart(Store.User u, int gid, int num) throws IOException {
        for (int i = 0; i < num; i++) {
            post("customer/setShopcar", "cid", u.id, "gid", gid);
        }
    }
}
