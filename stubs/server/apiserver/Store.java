package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** The in-memory data of the server, the fixed data from data.json, and the JSON views of it. */
public class Store {
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String[] SHOP_KEYS = {"kdinfo", "kaihuname", "kaihunum", "kaihuhang", "jrsummary", "style",
        "ppsummary", "spic", "rest", "restday", "kefu", "citypost", "provincepost", "freepost", "countrypost",
        "postinfo", "pppic", "ppname", "vedio"};

    public static class User {
        public int id;
        public String phone = "", password = "", nickname = "", sex = "1", headpic = "", isjr = "0", jrname = "",
            name = "", province = "", city = "", area = "", platform = "", platformid = "";
        public double yuer;
        public long points, ctime;
        public final Set<Integer> follows = new LinkedHashSet<>();
    }

    public static class Shop {
        public int id, cid;
        public long ctime;
        public final Map<String, String> f = new LinkedHashMap<>();
        public final Map<Integer, Long> fans = new LinkedHashMap<>();
    }

    public static class Goods {
        public int id, shopId, cid, position, sold;
        public long ctime;
        public String goodsname, price, cate, designidea, makeinfo, makecycle, keywords, pics, state = "1";
        public boolean deleted;
        public List<Map<String, String>> show = new ArrayList<>(), lifecycle = new ArrayList<>(),
            defined = new ArrayList<>();
        public final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    public static class CartLine {
        public int id, uid, gid, sid, num;
    }

    public static class Address {
        public int id, uid;
        public String name, phone, province, city, area, addressdetail;
    }

    public static class Coupon {
        public int id, uid;
        public String couponid, name, descmoney, used = "0";
        public long ctime, expires;
    }

    public static class Line {
        public int gid, nums;
        public String goodsname, pics;
        public double price;
    }

    public static class Order {
        public int id, cid, sid, jrid, state = 1;
        public String serial, pid, payway, comment, defined = "", address, receivepeople, receivephone,
            posttype = "", postid = "", coupon = "";
        public double goodsTotal, couponprice, postage;
        public long ctime, paytime, sendtime;
        public final List<Line> goods = new ArrayList<>();
        public List<Map<String, String>> lifecycle = new ArrayList<>();
        public final Map<String, Long> steps = new HashMap<>();

        /** What the buyer pays for the goods: the goods total less the coupon. */
        public double price() {
            return Math.max(0, goodsTotal - couponprice);
        }
    }

    public static class Review {
        public int gid, uid, star;
        public String content, pic;
        public long ctime;
    }

    /** A share (type 1 goods, 2 special, 3 artisan), a withdrawal (type 0) or a logistics message (type 9). */
    public static class Record {
        public int uid, type, target;
        public double amount;
        public String state = "0";
        public long ctime;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Shop> shops = new LinkedHashMap<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final List<CartLine> cart = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject data;
    final String base;
    private int nextId = 1;

    Store(int port) {
        base = "http://127.0.0.1:" + port;
        String json = loadData().replaceAll("([\",])/upload/", "$1" + base + "/upload/");
        data = JsonParser.parseString(json).getAsJsonObject();
        Matcher m = Pattern.compile(Pattern.quote(base) + "/upload/([^\",]+\\.png)").matcher(json);
        while (m.find()) {
            uploads.put(m.group(1), placeholder(m.group(1)));
        }
    }

    // ---- accessors for tests ----------------------------------------------------------------------------

    /** The last SMS code made for this phone by customer/getCheckCode, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /**
     * The payment provider's notice: marks unpaid orders paid (state 1 to 2). The key is the charge's order_no,
     * an order id or an order serial. Returns how many orders changed.
     */
    public synchronized int markPaid(String key) {
        int n = 0;
        for (Order o : orders.values()) {
            boolean match = key.equals(o.pid) || key.equals(o.serial) || key.equals(String.valueOf(o.id));
            if (match && o.state == 1) {
                o.state = 2;
                o.paytime = now();
                for (Line l : o.goods) {
                    Goods g = goods.get(l.gid);
                    if (g != null) {
                        g.sold += l.nums;
                    }
                }
                n++;
            }
        }
        return n;
    }

    /** The id of the user with this phone, or 0. */
    public synchronized int userId(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).mapToInt(u -> u.id).findFirst().orElse(0);
    }

    /** The state of an order (1 unpaid, 2 paid, 4 shipped, 8 received), or 0 when there is none. */
    public synchronized int orderState(int orderId) {
        Order o = orders.get(orderId);
        return o == null ? 0 : o.state;
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    int id() {
        return nextId++;
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String fmt(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String first(String commaList) {
        return commaList.split(",")[0];
    }

    String newCode(String phone) {
        String code = String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    Shop shopOf(int uid) {
        return shops.values().stream().filter(s -> s.cid == uid).findFirst().orElse(null);
    }

    String shopName(Shop s) {
        return users.get(s.cid).jrname;
    }

    String shopPic(Shop s) {
        String spic = s.f.get("spic");
        return spic.isEmpty() ? users.get(s.cid).headpic : spic;
    }

    static String sysid(int uid) {
        return "sc" + uid;
    }

    long fansOf(int uid) {
        return users.values().stream().filter(u -> u.follows.contains(uid)).count();
    }

    List<Goods> shopGoods(Shop s, boolean onShelfOnly) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.shopId == s.id && !g.deleted && (!onShelfOnly || g.state.equals("1"))) {
                out.add(g);
            }
        }
        out.sort((a, b) -> a.position != b.position ? Integer.compare(a.position, b.position) : b.id - a.id);
        return out;
    }

    /** Goods that buyers can see: on shelf and not deleted, newest first. */
    List<Goods> visibleGoods() {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (!g.deleted && g.state.equals("1")) {
                out.add(0, g);
            }
        }
        return out;
    }

    /** A shop is not taking orders when rest is "1" or today (Mon=1 .. Sun=7) is a rest day. */
    boolean resting(Shop s) {
        String today = String.valueOf(Instant.now().atZone(ZONE).getDayOfWeek().getValue());
        return s.f.get("rest").equals("1") || Form.commaList(s.f.get("restday")).contains(today);
    }

    /** Postage from the shop's rules: same city, same province, else nationwide; free from freepost on. */
    double postage(Shop s, Address a, double goodsTotal) {
        User seller = users.get(s.cid);
        String key = !a.province.equals(seller.province) ? "countrypost"
            : a.city.equals(seller.city) ? "citypost" : "provincepost";
        double free = num(s.f.get("freepost"));
        return free > 0 && goodsTotal >= free ? 0 : num(s.f.get(key));
    }

    JsonArray dataList(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    JsonObject dataItem(String key, String field, String value) {
        for (JsonElement e : dataList(key)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static <T> List<T> page(List<T> all, String page, int size) {
        int p = Math.max(1, (int) num(page.isEmpty() ? "1" : page));
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    static Map<String, String> sm(String... kv) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put(kv[i], kv[i + 1]);
        }
        return out;
    }

    // ---- views (JSON keys = the app's entity field names) ---------------------------------------------------

    Map<String, Object> userView(User u) {
        Shop s = shopOf(u.id);
        return m("id", str(u.id), "sysid", sysid(u.id), "phone", u.phone, "nickname", u.nickname, "sex", u.sex,
            "headpic", u.headpic, "isjr", u.isjr, "jrname", u.jrname, "name", u.name, "province", u.province,
            "city", u.city, "area", u.area, "points", str(u.points), "yuer", fmt(u.yuer),
            "shopinfo", shopInfo(s));
    }

    /** ShopInfo; a user without a shop gets the same keys, all "". */
    Map<String, Object> shopInfo(Shop s) {
        Map<String, Object> out = m("id", "", "cid", "", "ctime", "", "state", "", "shopfans", "", "goodscount", "");
        for (String k : SHOP_KEYS) {
            out.put(k, s == null ? "" : s.f.get(k));
        }
        out.putAll(m("kfaccount", "", "kfnickname", "", "kfpic", ""));
        if (s != null) {
            out.putAll(m("id", str(s.id), "cid", str(s.cid), "ctime", str(s.ctime), "state", "1",
                "shopfans", str(s.fans.size()), "goodscount", str(shopGoods(s, true).size()),
                "kfaccount", "kf" + s.id, "kfnickname", shopName(s), "kfpic", shopPic(s)));
        }
        return out;
    }

    /** The seller and shop keys shared by GoodsBean, GoodsInfo, ArtisanResult and ArtisanShopInfo. */
    Map<String, Object> sellerKeys(Shop s) {
        User u = users.get(s.cid);
        return m("customerid", str(u.id), "nickname", u.nickname, "phone", "", "sex", u.sex,
            "scc_ctime", str(u.ctime), "province", u.province, "city", u.city, "area", u.area, "scc_state", "1",
            "isjr", u.isjr, "jrname", u.jrname, "headpic", shopPic(s), "scc_sysid", sysid(u.id),
            "shopid", str(s.id), "scs_ctime", str(s.ctime), "scs_state", "1");
    }

    Map<String, Object> goodsBean(Goods g, int viewer) {
        Shop s = shops.get(g.shopId);
        Map<String, Object> out = m("gid", str(g.id), "goodsname", g.goodsname, "price", g.price, "cate", g.cate,
            "scg_province", users.get(s.cid).province, "scg_city", users.get(s.cid).city,
            "scg_area", users.get(s.cid).area, "scg_state", g.state, "pics", g.pics, "keywords", g.keywords);
        out.putAll(sellerKeys(s));
        out.putAll(m("candefined", g.defined.isEmpty() ? "0" : "1", "rest", s.f.get("rest"),
            "restday", s.f.get("restday"), "kfaccount", "kf" + s.id, "kfnickname", shopName(s),
            "kfheadpic", shopPic(s), "kfstate", "1", "collectnums", str(g.likes.size()),
            "iscl", g.likes.containsKey(viewer) ? 1 : 0));
        return out;
    }

    List<Object> goodsBeans(List<Goods> list, int viewer) {
        List<Object> out = new ArrayList<>();
        for (Goods g : list) {
            out.add(goodsBean(g, viewer));
        }
        return out;
    }

    Map<String, Object> goodsInfo(Goods g, int viewer) {
        Shop s = shops.get(g.shopId);
        Map<String, Object> out = goodsBean(g, viewer);
        JsonObject cate = dataItem("categories", "id", g.cate);
        out.putAll(m("jrsummary", s.f.get("jrsummary"), "style", s.f.get("style"), "ppsummary", s.f.get("ppsummary"),
            "makeinfo", g.makeinfo, "makecycle", g.makecycle, "pppic", s.f.get("pppic"), "ppname", s.f.get("ppname"),
            "iscl", g.likes.containsKey(viewer) ? "1" : "0", "spic", s.f.get("spic"), "designidea", g.designidea,
            "catename", cate == null ? "" : cate.get("name").getAsString()));
        return out;
    }

    Map<String, Object> artisan(Shop s, int viewer, boolean detail) {
        User u = users.get(s.cid);
        Map<String, Object> out = sellerKeys(s);
        out.putAll(m("fanscount", str(fansOf(u.id)), "followcount", str(u.follows.size()),
            "shopfans", str(s.fans.size()), "goodscount", str(shopGoods(s, true).size()), "spic", shopPic(s),
            "style", s.f.get("style")));
        if (detail) {
            for (String k : new String[] {"kefu", "kdinfo", "citypost", "provincepost", "countrypost", "freepost"}) {
                out.put(k, s.f.get(k));
            }
            out.putAll(m("kaihuname", "", "kaihunum", "", "kaihuhang", "", "summray", s.f.get("jrsummary")));
        } else {
            List<Object> works = new ArrayList<>();
            for (Goods g : shopGoods(s, true)) {
                if (works.size() < 3) {
                    works.add(m("id", str(g.id), "goodsname", g.goodsname, "pics", g.pics));
                }
            }
            out.putAll(m("isfollowjr", s.fans.containsKey(viewer) ? 1 : 0, "goodsinfo", works));
        }
        return out;
    }

    Map<String, Object> orderView(Order o) {
        Shop s = shops.get(o.sid);
        Map<String, Object> shop = sellerKeys(s);
        shop.putAll(m("kfaccount", "kf" + s.id, "kfnickname", shopName(s), "kfheadpic", shopPic(s), "kfstate", "1"));
        List<Object> lines = new ArrayList<>();
        for (Line l : o.goods) {
            lines.add(m("id", str(l.gid), "goodsname", l.goodsname, "nums", str(l.nums), "pics", l.pics,
                "price", fmt(l.price)));
        }
        return m("id", str(o.id), "serial", o.serial, "pid", o.pid, "pingppid", "ch_" + o.pid, "cid", str(o.cid),
            "sid", str(o.sid), "jrid", str(o.jrid), "goodid", o.goods.isEmpty() ? "" : str(o.goods.get(0).gid),
            "price", fmt(o.price()), "postage", fmt(o.postage), "coupon", o.coupon, "couponprice", fmt(o.couponprice),
            "comment", o.comment, "defined", o.defined, "address", o.address, "receivepeople", o.receivepeople,
            "receivephone", o.receivephone, "payway", o.payway, "state", o.state, "ctime", str(o.ctime),
            "paytime", o.paytime == 0 ? "" : str(o.paytime), "sendtime", o.sendtime == 0 ? "" : str(o.sendtime),
            "posttype", o.posttype, "postid", o.postid, "shop", shop, "goods", lines);
    }

    static String str(long v) {
        return String.valueOf(v);
    }

    // ---- data file and pictures ----------------------------------------------------------------------------

    private static String loadData() {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<Path> tries = new ArrayList<>();
            if (System.getProperty("apiserver.data") != null) {
                tries.add(Path.of(System.getProperty("apiserver.data")));
            }
            tries.add(Path.of("stubs/server/apiserver/data.json"));
            try { // next to the compiled classes' project, e.g. target/test-classes -> basedir
                Path classes = Path.of(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                for (Path p = classes; p != null; p = p.getParent()) {
                    tries.add(p.resolve("stubs/server/apiserver/data.json"));
                }
            } catch (RuntimeException | java.net.URISyntaxException e) {
                // no code source (e.g. an instrumenting class loader): the tries above remain
            }
            for (Path p : tries) {
                if (Files.isRegularFile(p)) {
                    return Files.readString(p);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("data.json not found (class path apiserver/data.json or stubs/server)");
    }

    /** A small plain PNG standing for a picture named in data.json. */
    private static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(90, 50, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 50; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
