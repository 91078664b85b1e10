package apiserver;

import android.content.Context;

import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

    /** Calls a path of the replacement with the params a screen posts (key, value, ...); a refusal throws. */
    public static Object post(String route, String... kv) throws IOException {
        Store st = server();
        Form f = new Form();
        for (int i = 0; i < kv.length; i += 2) {
            f.params.put(kv[i], kv[i + 1]);
        }
        synchronized (st) {
            return new Api(st, new Gson()).call(route, f);
        }
    }

    /** A seller's shop in 浙江 杭州 with its delivery rules: same city, same province, nationwide, free from. */
    public static Store.Shop shop(String city, String province, String country, String free) throws IOException {
        Store st = server();
        Store.User u = new Store.User();
        u.id = st.id();
        st.users.put(u.id, u);
        post("shop/open", "id", "" + u.id, "jrname", "匠人" + u.id, "name", "张" + u.id, "province", "浙江",
            "city", "杭州", "area", "西湖区");
        Store.Shop s = st.shopOf(u.id);
        String[] fees = {"citypost", city, "provincepost", province, "countrypost", country, "freepost", free};
        for (int i = 0; i < fees.length; i += 2) {
            post("shop/editpostfee", "id", "" + s.id, "key", fees[i], "value", fees[i + 1]);
        }
        return s;
    }

    /** A goods the seller adds (goods/addGoods), with its customisation modules as (gsid, name, detail) triples. */
    public static Store.Goods goods(Store.Shop s, String name, String price, String... defined) throws IOException {
        Store st = server();
        ArrayList<String> kv = new ArrayList<>(List.of("cid", "" + s.cid, "goodsname", name,
            "price", price, "cate", "1", "pics", st.base + "/upload/data/cate1.png", "makecycle", "15",
            "makeinfo", "手工打制"));
        for (int i = 0; i < defined.length; i += 3) {
            String d = "defined[" + i / 3 + "]";
            kv.addAll(List.of(d + "[gsid]", defined[i], d + "[name]", defined[i + 1], d + "[detail]", defined[i + 2]));
        }
        post("goods/addgoods", kv.toArray(new String[0]));
        Store.Goods g = null;
        for (Store.Goods x : st.goods.values()) {
            g = x;
        }
        return g;
    }

    /** The goods as the goods grids hand it to the detail page. */
    public static GoodsBean bean(Store.Goods g) throws IOException {
        return GsonUtil.getInstance().getData(new Gson().toJson(server().goodsBean(g, 0)), GoodsBean.class);
    }

    /** A delivery address of the user. */
    public static void address(Store.User u, String province, String city) throws IOException {
        post("customer/addreceivegoodsaddress", "id", "" + u.id, "name", "李四", "phone", "13700000000",
            "province", province, "city", city, "area", "某区", "addressdetail", "某路1号");
    }

    /** Puts the goods in the user's cart num times, as the add-to-cart button does. */
    public static void toCart(Store.User u, Store.Goods g, int num) throws IOException {
        for (int i = 0; i < num; i++) {
            post("customer/setshopcar", "cid", "" + u.id, "gid", "" + g.id);
        }
    }
}
