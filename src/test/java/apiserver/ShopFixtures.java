package apiserver;

import android.content.Context;

import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;

/** An artisan's shop, its goods and its orders, made straight in the running API replacement. */
public final class ShopFixtures {
    private ShopFixtures() {
    }

    /** A new user with a shop in 浙江省 杭州市 (as Shop/open leaves it) and a balance of 100, logged in on the app. */
    public static Store.User artisan(Context context) throws IOException {
        Store st = Fixtures.server();
        Store.User u = new Store.User();
        u.id = st.id();
        u.nickname = "用户" + u.id;
        u.name = "王" + u.id;
        u.isjr = "1";
        u.jrname = "匠人" + u.id;
        u.province = "浙江省";
        u.city = "杭州市";
        u.area = "西湖区";
        u.yuer = 100;
        st.users.put(u.id, u);
        Store.Shop s = new Store.Shop();
        s.id = st.id();
        s.cid = u.id;
        for (String k : Store.SHOP_KEYS) {
            s.f.put(k, "");
        }
        s.f.put("rest", "0");
        st.shops.put(s.id, s);
        new UserDataUtils(context).saveUserData(
                GsonUtil.getInstance().getData(new Gson().toJson(st.userView(u)), UserData.class));
        return u;
    }

    /** The artisan's shop. */
    public static Store.Shop shop(Store.User artisan) throws IOException {
        return Fixtures.server().shopOf(artisan.id);
    }

    /** A goods of the artisan's shop in category 1 with a picture, on shelf (state "1") or off ("0"). */
    public static Store.Goods goods(Store.User artisan, String name, String state) throws IOException {
        Store.Goods g = Fixtures.goods(Fixtures.shop(artisan));
        g.goodsname = name;
        g.cate = "1";
        g.state = state;
        return g;
    }

    /** An order of a new buyer at the artisan's shop in the given state, paid now (see Fixtures.order). */
    public static Store.Order sale(Store.User artisan, int state) throws IOException {
        Store st = Fixtures.server();
        Store.User buyer = new Store.User();
        buyer.id = st.id();
        st.users.put(buyer.id, buyer);
        Store.Order o = st.orders.get(JsonParser.parseString(Fixtures.order(buyer, state)).getAsJsonObject()
                .get("id").getAsInt());
        o.sid = st.shopOf(artisan.id).id;
        o.jrid = artisan.id;
        o.paytime = Store.now();
        return o;
    }
}
