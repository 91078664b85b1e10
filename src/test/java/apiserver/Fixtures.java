package apiserver;

import android.content.Context;

import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;

import java.io.IOException;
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
}
