/*
 * Turns each app request into a read or a change of the in-memory store. call picks the route and
 * reads the form. It resolves ids through the user, shop, goods, order and address lookups, which
 * throw Fail with the message the app shows when nothing matches, and wraps each result with ok.
 * Committing or paying orders goes through charge, which sums price plus postage of the new orders
 * (which share one payment number) or of the one unpaid order into a charge body in cents marked
 * unpaid, or gives an empty body when a check fails. orders/send moves a state-2 order to 4, and
 * orders/finished moves a state-4 order to 8, adding the paid amount to the seller's balance and,
 * truncated, to the buyer's points.
 */
package apiserver;

import apiserver.Store.Address;
import apiserver.Store.CartLine;
import apiserver.Store.Coupon;
import apiserver.Store.Goods;
import apiserver.Store.Line;
import apiserver.Store.Order;
import apiserver.Store.Record;
import apiserver.Store.Review;
import apiserver.Store.Shop;
import apiserver.Store.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import static apiserver.Store.fmt;
import static apiserver.Store.m;
import static apiserver.Store.now;
import static apiserver.Store.num;
import static apiserver.Store.page;
import static apiserver.Store.str;

/** The paths the app calls (lower case, without the /V1/ prefix), each worked out on the store. */
public class Api {
    /** An answer in the envelope {"code":200,"msg":...,"result":...}. */
    public record Reply(String msg, Object result) { }

    /** An answer sent as it is, without the envelope (the payment charge). */
    public record Raw(String body) { }

    /** A refusal: code 400 with a message the app shows. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String msg) {
            super(msg);
        }
    }

    static final int SIZE = 10;
    private static final Set<String> SHOP_EDIT_KEYS = Set.of("jrsummary", "style", "ppname", "pppic", "ppsummary",
        "kefu", "spic", "vedio");
    private static final Set<String> FEE_KEYS = Set.of("citypost", "provincepost", "countrypost");
    private final Store st;
    private final Gson gson;

    Api(Store st, Gson gson) {
        this.st = st;
        this.gson = gson;
    }

    /** The answer for a route, or null when the app has no such path. The caller holds the store's lock. */
    Object call(String route, Form f) {
        return switch (route) {
            // ---- account ----
            case "customer/getcheckcode" -> {
                String phone = need(f, "phone", "手机号").trim();
                failIf(!phone.matches("1\\d{10}"), "手机号格式不正确");
                // The code is only printed to the server's console; no text message is sent.
                System.out.println("[apiserver] SMS code for " + phone + ": " + st.newCode(phone));
                yield ok("验证码已发送", null);
            }
            case "customer/register" -> {
                String phone = need(f, "phone", "手机号");
                String pwd = need(f, "password", "密码");
                failIf(byPhone(phone) != null, "该手机号已注册");
                checkCode(phone, f.s("code"));
                User u = newUser();
                u.phone = phone;
                u.password = pwd;
                u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                st.codes.remove(phone);
                yield ok("注册成功", null);
            }
            case "customer/login" -> {
                User u = byPhone(need(f, "phone", "手机号"));
                failIf(u == null, "该手机号未注册");
                failIf(!u.password.equals(f.s("password")), "密码错误");
                yield ok("登录成功", st.userView(u));
            }
            case "customer/platformlog" -> {
                String pid = need(f, "platformid", "平台账号");
                String platform = need(f, "platform", "平台");
                User u = st.users.values().stream()
                    .filter(x -> x.platform.equals(platform) && x.platformid.equals(pid)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser();
                    u.platform = platform;
                    u.platformid = pid;
                    u.nickname = f.s("nickname");
                    u.headpic = f.s("headpic");
                    u.sex = f.s("sex").equals("2") ? "2" : "1";
                }
                yield ok("登录成功", st.userView(u));
            }
            case "customer/forgetpwd" -> {
                String phone = need(f, "phone", "手机号");
                User u = byPhone(phone);
                failIf(u == null, "该手机号未注册");
                checkCode(phone, f.s("code"));
                u.password = need(f, "password", "密码");
                st.codes.remove(phone);
                yield ok("重置成功", null);
            }
            case "customer/bindphone" -> {
                User u = user(f.s("id"));
                String phone = need(f, "phone", "手机号");
                User other = byPhone(phone);
                failIf(other != null && other != u, "该手机号已被使用");
                boolean bind = !f.s("password").isEmpty();
                if (bind) { // bind: the code went to the new phone
                    checkCode(phone, f.s("code"));
                    u.password = f.s("password");
                } else if (!f.s("code").equals(st.codes.get(u.phone))) { // change: the code went to the old phone
                    checkCode(phone, f.s("code"));
                }
                st.codes.remove(u.phone);
                st.codes.remove(phone);
                u.phone = phone;
                yield ok(bind ? "绑定成功" : "修改成功", null);
            }
            case "customer/editpassword" -> {
                User u = user(f.s("id"));
                failIf(!u.password.equals(f.s("password")), "原密码错误");
                u.password = need(f, "newpassword", "新密码");
                yield ok("设置成功", null);
            }
            case "customer/editnickname" -> {
                user(f.s("id")).nickname = need(f, "nickname", "昵称");
                yield ok("修改成功", null);
            }
            case "customer/editotherinfo" -> {
                User u = user(f.s("id"));
                String value = need(f, "value", "内容");
                switch (f.s("key")) {
                    case "headpic" -> u.headpic = value;
                    case "sex" -> u.sex = value.equals("2") ? "2" : "1";
                    default -> throw new Fail("不支持的修改项");
                }
                yield ok("修改成功", null);
            }
            case "customer/receivegoodsaddrlist" -> {
                User u = user(f.s("id"));
                List<Object> out = new ArrayList<>();
                for (Address a : st.addresses) {
                    if (a.uid == u.id) {
                        out.add(m("id", str(a.id), "name", a.name, "phone", a.phone, "province", a.province,
                            "city", a.city, "area", a.area, "addressdetail", a.addressdetail));
                    }
                }
                yield ok("", out);
            }
            case "customer/addreceivegoodsaddress" -> {
                Address a = new Address();
                a.uid = user(f.s("id")).id;
                a.name = need(f, "name", "收件人姓名");
                a.phone = need(f, "phone", "联系电话");
                a.province = need(f, "province", "省份");
                a.city = need(f, "city", "城市");
                a.area = need(f, "area", "区县");
                a.addressdetail = need(f, "addressdetail", "详细地址");
                a.id = st.id();
                st.addresses.add(a);
                yield ok("添加成功", null);
            }
            case "customer/info" -> {
                int me = viewer(f, "myid");
                User u = user(f.s("cid"));
                List<Goods> liked = likedBy(u.id);
                yield ok("", m("user", m("id", str(u.id), "nickname", u.nickname, "headpic", u.headpic, "sex", u.sex,
                    "followcount", str(u.follows.size()), "fanscount", str(st.fansOf(u.id)),
                    "isfollow", st.users.containsKey(me) && st.users.get(me).follows.contains(u.id) ? "1" : "0"),
                    "like", st.goodsBeans(liked, me)));
            }
            case "customer/follow" -> {
                User me = user(f.s("cid"));
                User other = user(f.s("fid"));
                failIf(me == other, "无法关注自己");
                boolean followed = me.follows.add(other.id) || !me.follows.remove(other.id);
                yield ok(followed ? "关注成功" : "已取消关注", null);
            }
            case "customer/mylike" -> {
                User u = user(f.s("cid"));
                yield ok("", st.goodsBeans(likedBy(u.id), u.id));
            }
            case "customer/myshare" -> {
                User u = user(f.s("cid"));
                List<Goods> shared = new ArrayList<>();
                for (Record r : records(1, u.id)) {
                    Goods g = st.goods.get(r.target);
                    if (!g.deleted && !shared.contains(g)) {
                        shared.add(g);
                    }
                }
                yield ok("", st.goodsBeans(shared, u.id));
            }
            case "customer/refresh" -> ok("", st.userView(user(f.s("cid"))));
            case "customer/setshopcar" -> {
                User u = user(f.s("cid"));
                Goods g = goods(f.s("gid"));
                failIf(!g.state.equals("1"), "商品已下架");
                CartLine line = st.cart.stream().filter(l -> l.uid == u.id && l.gid == g.id).findFirst().orElse(null);
                if (line == null) {
                    line = new CartLine();
                    line.id = st.id();
                    line.uid = u.id;
                    line.gid = g.id;
                    line.sid = g.shopId;
                    st.cart.add(line);
                }
                line.num++;
                yield ok("已加入购物车", null);
            }
            case "customer/getshopcar" -> {
                User u = user(f.s("cid"));
                List<Object> out = new ArrayList<>();
                for (CartLine l : st.cart) {
                    if (l.uid == u.id) {
                        Goods g = st.goods.get(l.gid);
                        Shop s = st.shops.get(l.sid);
                        out.add(m("id", str(l.id), "gid", str(l.gid), "num", str(l.num), "sid", str(l.sid),
                            "goodsname", g.goodsname, "price", g.price, "pics", g.pics, "nickname", st.shopName(s),
                            "customerid", str(s.cid), "scg_state", g.state.equals("1") ? 1 : 0));
                    }
                }
                yield ok("", out);
            }
            case "customer/updateshopcar" -> {
                User u = user(f.s("cid"));
                List<String> ids = f.strings("shopcarid");
                List<String> nums = f.strings("num");
                failIf(ids.size() != nums.size(), "购物车数据错误");
                for (int i = 0; i < ids.size(); i++) {
                    int n = (int) num(nums.get(i));
                    failIf(n < 1, "商品数量至少为1");
                    cartLine(u, ids.get(i)).num = n;
                }
                yield ok("修改成功", null);
            }
            case "customer/delfromshopcar" -> {
                User u = user(f.s("cid"));
                for (String id : f.strings("shopcarid")) {
                    st.cart.remove(cartLine(u, id));
                }
                yield ok("删除成功", null);
            }

            // ---- home, messages ----
            case "index/index" -> {
                int me = viewer(f, "cid");
                List<Object> albums = new ArrayList<>();
                for (JsonElement e : st.dataList("albums")) {
                    albums.add(album(e.getAsJsonObject()));
                }
                yield ok("", m("goods", st.goodsBeans(page(st.visibleGoods(), f.s("page"), SIZE), me),
                    "album", albums));
            }
            case "index/msg" -> {
                user(f.s("cid"));
                List<JsonElement> msgs = new ArrayList<>();
                st.dataList("messages").forEach(msgs::add);
                msgs.sort(Comparator.comparingLong(e -> -e.getAsJsonObject().get("ctime").getAsLong()));
                yield ok("", page(msgs, f.s("page"), SIZE));
            }
            case "index/logistic" -> {
                User u = user(f.s("cid"));
                List<Object> out = new ArrayList<>();
                for (Record r : records(9, u.id)) {
                    Order o = st.orders.get(r.target);
                    List<Object> lines = new ArrayList<>();
                    for (Line l : o.goods) {
                        lines.add(m("id", str(l.gid), "goodsname", l.goodsname, "pics", l.pics));
                    }
                    out.add(m("goods", lines, "sendtime", str(o.sendtime), "postid", o.postid, "posttype", o.posttype));
                }
                yield ok("", page(out, f.s("page"), SIZE));
            }
            case "index/feedback" -> {
                User u = user(f.s("cid"));
                st.feedback.add(u.id + ": " + need(f, "content", "建议"));
                yield ok("感谢您的反馈", null);
            }
            case "index/about" -> ok("", st.data.get("about"));
            case "index/upgrade" -> { // the newest version in the data file, when it is newer than the app's
                JsonObject up = st.data.getAsJsonObject("upgrade");
                boolean newer = num(f.s("version")) < up.get("version").getAsLong();
                yield ok("", newer ? m("path", text(up, "path"), "comment", text(up, "comment")) : null);
            }
            case "index/share" -> {
                User u = user(f.s("cid"));
                int type = (int) num(f.s("type"));
                int target = (int) num(f.s("gid"));
                boolean exists = switch (type) {
                    case 1 -> st.goods.containsKey(target) && !st.goods.get(target).deleted;
                    case 2 -> st.dataItem("albums", "id", f.s("gid")) != null;
                    case 3 -> st.shops.containsKey(target);
                    default -> false;
                };
                failIf(!exists, "分享的内容不存在");
                Record r = record(u.id, type, target);
                st.records.add(r);
                yield ok("分享成功", null);
            }

            // ---- goods ----
            case "goods/detail" -> {
                Goods g = goods(f.s("id"));
                yield ok("", m("good", st.goodsInfo(g, viewer(f, "cid")), "show", st.base + "/upload/" + showPage(g),
                    "defined", g.defined, "showinfo", g.show, "lifecycles", g.lifecycle));
            }
            case "goods/like" -> {
                User u = user(f.s("cid"));
                Goods g = goods(f.s("gid"));
                boolean liked = g.likes.remove(u.id) == null;
                if (liked) {
                    g.likes.put(u.id, now());
                }
                yield ok(liked ? "喜欢成功" : "取消喜欢", null);
            }
            case "goods/wholike" -> {
                Goods g = goods(f.s("gid"));
                User me = st.users.get(viewer(f, "cid"));
                List<Object> out = new ArrayList<>();
                List<Integer> likers = new ArrayList<>(g.likes.keySet());
                for (int i = likers.size() - 1; i >= 0; i--) {
                    User u = st.users.get(likers.get(i));
                    int follow = me != null && me.follows.contains(u.id) ? 1 : 0;
                    out.add(m("id", str(u.id), "cid", str(u.id), "name", u.nickname, "nickname", u.nickname,
                        "headpic", u.headpic, "followcount", str(u.follows.size()), "fanscount", str(st.fansOf(u.id)),
                        "isFollow", follow, "isfollow", follow));
                }
                yield ok("", out);
            }
            case "goods/reviews" -> {
                Goods g = goods(f.s("gid"));
                List<Object> out = new ArrayList<>();
                for (int i = st.reviews.size() - 1; i >= 0; i--) {
                    Review r = st.reviews.get(i);
                    if (r.gid == g.id) {
                        User u = st.users.get(r.uid);
                        out.add(m("nickname", u.nickname, "headpic", u.headpic, "star", r.star, "content", r.content,
                            "pic", r.pic, "ctime", str(r.ctime)));
                    }
                }
                yield ok("", page(out, f.s("page"), SIZE));
            }
            case "goods/writereview" -> {
                User u = user(f.s("cid"));
                Goods g = goods(f.s("gid"));
                int star = (int) num(f.s("star"));
                failIf(star < 1 || star > 5, "至少评价一颗星");
                long bought = st.orders.values().stream()
                    .filter(o -> o.cid == u.id && o.state == 8 && o.goods.stream().anyMatch(l -> l.gid == g.id))
                    .count();
                long written = st.reviews.stream().filter(r -> r.uid == u.id && r.gid == g.id).count();
                failIf(bought == 0, "只能评价已收货的商品");
                failIf(written >= bought, "您已评价过该商品");
                Review r = new Review();
                r.gid = g.id;
                r.uid = u.id;
                r.star = star;
                r.content = f.s("content");
                r.pic = f.s("pic");
                r.ctime = now();
                st.reviews.add(r);
                yield ok("评价成功", null);
            }
            case "goods/search" -> {
                List<Goods> list = new ArrayList<>(st.visibleGoods());
                list.removeIf(g -> !g.cate.equals(f.s("cate")));
                switch (f.s("order")) {
                    case "collectnums" -> list.sort(Comparator.comparingInt(g -> -g.likes.size()));
                    case "soldnums" -> list.sort(Comparator.comparingInt(g -> -g.sold));
                    default -> { } // "gid": newest first already
                }
                yield ok("", st.goodsBeans(page(list, f.s("page"), SIZE), 0));
            }
            case "goods/addgoods", "goods/editgoods" -> saveGoods(f, route.endsWith("editgoods"));
            case "goods/setgood" -> {
                User u = user(f.s("cid"));
                Goods g = goods(f.s("id"));
                Shop s = st.shopOf(u.id);
                failIf(s == null || g.shopId != s.id, "无权操作该商品");
                if (f.s("isdelete").equals("1")) {
                    g.deleted = true;
                    st.cart.removeIf(l -> l.gid == g.id);
                    yield ok("删除成功", null);
                }
                failIf(!f.s("state").equals("0") && !f.s("state").equals("1"), "状态错误");
                g.state = f.s("state");
                yield ok(g.state.equals("1") ? "上架成功" : "下架成功", null);
            }
            case "goods/setgoodsposition" -> {
                Shop s = myShop(f.s("cid"));
                List<String> gids = f.strings("gids");
                for (int i = 0; i < gids.size(); i++) {
                    Goods g = goods(gids.get(i));
                    if (g.shopId == s.id) {
                        g.position = i + 1;
                    }
                }
                yield ok("排序已保存", null);
            }

            // ---- shops ----
            case "shop/index" -> {
                int me = viewer(f, "id");
                List<Shop> list = new ArrayList<>(st.shops.values());
                if (f.s("sorts").equals("shopfans")) {
                    list.sort(Comparator.comparingInt((Shop s) -> -s.fans.size()).thenComparingInt(s -> -s.id));
                } else {
                    list.sort(Comparator.comparingInt(s -> -s.id));
                }
                yield ok("", artisans(page(list, f.s("page"), SIZE), me));
            }
            case "shop/getinfobyid" -> {
                User u = user(f.s("id"));
                Shop s = st.shopOf(u.id);
                failIf(s == null, "该匠人还没有开店");
                int me = viewer(f, "cid");
                List<Goods> list = page(st.shopGoods(s, true), f.s("page"), SIZE);
                boolean end = list.isEmpty() && num(f.s("page")) > 1;
                yield ok("", m("customer", st.artisan(s, me, true), "goods", end ? null : st.goodsBeans(list, me),
                    "vedio", s.f.get("vedio"), "isfollowjr", s.fans.containsKey(me) ? 1 : 0));
            }
            case "shop/like" -> {
                User u = user(f.s("cid"));
                Shop s = shop(f.s("sid"));
                failIf(s.cid == u.id, "无法关注自己的店铺");
                boolean follow = s.fans.remove(u.id) == null;
                if (follow) {
                    s.fans.put(u.id, now());
                }
                yield ok(follow ? "关注成功" : "已取消关注", null);
            }
            case "shop/search" -> {
                int me = viewer(f, "id");
                String q = f.s("content").trim().toLowerCase(Locale.ROOT);
                if (f.s("type").equals("1")) {
                    List<Shop> list = new ArrayList<>();
                    for (Shop s : st.shops.values()) {
                        if ((st.shopName(s) + " " + s.f.get("style")).toLowerCase(Locale.ROOT).contains(q)) {
                            list.add(0, s);
                        }
                    }
                    yield ok("", artisans(list, me));
                }
                failIf(!f.s("type").equals("2"), "搜索类型错误");
                List<Goods> list = new ArrayList<>(st.visibleGoods());
                list.removeIf(g -> !(g.goodsname + " " + g.keywords).toLowerCase(Locale.ROOT).contains(q));
                yield ok("", st.goodsBeans(list, me));
            }
            case "shop/getallcate" -> ok("", st.dataList("categories"));
            case "shop/baike" -> ok("", st.dataList("wiki"));
            case "shop/checknameexits" -> {
                checkShopName(need(f, "name", "匠人名称"), 0);
                yield ok("该名称可以使用", null);
            }
            case "shop/open" -> {
                User u = user(f.s("id"));
                failIf(st.shopOf(u.id) != null, "您已经开通了店铺");
                String jrname = need(f, "jrname", "匠人名称");
                checkShopName(jrname, u.id);
                u.name = need(f, "name", "真实姓名");
                u.jrname = jrname;
                u.isjr = "1";
                u.sex = f.s("sex").equals("2") ? "2" : "1";
                u.province = f.s("province");
                u.city = f.s("city");
                u.area = f.s("area");
                Shop s = new Shop();
                s.id = st.id();
                s.cid = u.id;
                s.ctime = now();
                for (String k : Store.SHOP_KEYS) {
                    s.f.put(k, "");
                }
                s.f.put("rest", "0");
                s.f.put("kaihuname", u.name);
                st.shops.put(s.id, s);
                yield ok("开店成功", st.shopInfo(s));
            }
            case "shop/editname" -> {
                User u = user(f.s("id"));
                myShop(f.s("id"));
                String jrname = need(f, "jrname", "匠人名称");
                checkShopName(jrname, u.id);
                u.jrname = jrname;
                yield ok("修改成功", null);
            }
            case "shop/editposition" -> {
                User u = user(f.s("id"));
                myShop(f.s("id"));
                u.province = need(f, "province", "省份");
                u.city = need(f, "city", "城市");
                u.area = f.s("area");
                yield ok("修改成功", null);
            }
            case "shop/editotherinfo" -> {
                Shop s = shop(f.s("id"));
                failIf(!SHOP_EDIT_KEYS.contains(f.s("key")), "不支持的修改项");
                s.f.put(f.s("key"), f.s("value"));
                yield ok("保存成功", null);
            }
            case "shop/editpostfee" -> {
                Shop s = shop(f.s("id"));
                String key = f.s("key");
                String value = need(f, "value", "内容").trim();
                failIf(FEE_KEYS.contains(key) && !value.matches("\\d+(\\.\\d{1,2})?"), "请输入正确的金额");
                failIf(!FEE_KEYS.contains(key) && !key.equals("freepost") && !key.equals("postinfo"),
                    "不支持的修改项");
                s.f.put(key, value);
                yield ok("保存成功", null);
            }
            case "shop/editresttime" -> {
                Shop s = shop(f.s("id"));
                List<String> days = Form.commaList(f.s("restday"));
                failIf(!days.stream().allMatch(d -> d.matches("[1-7]")), "休息日错误");
                s.f.put("rest", f.s("rest").equals("1") ? "1" : "0");
                s.f.put("restday", String.join(",", days));
                yield ok("保存成功", null);
            }
            case "shop/adddrawinfo" -> {
                Shop s = shop(f.s("id"));
                s.f.put("kaihuname", need(f, "kaihuname", "开户人"));
                s.f.put("kaihunum", need(f, "kaihunum", "银行卡号"));
                s.f.put("kaihuhang", need(f, "kaihuhang", "开户银行"));
                yield ok("保存成功", null);
            }
            case "shop/drawmoney" -> {
                User u = user(f.s("cid"));
                Shop s = myShop(f.s("cid"));
                failIf(s.f.get("kaihunum").isEmpty(), "请先设置收款账户");
                String price = f.s("price").trim();
                failIf(!price.matches("\\d+(\\.\\d{1,2})?") || num(price) <= 0, "请输入正确的金额");
                failIf(num(price) > u.yuer + 1e-9, "余额不足");
                u.yuer -= num(price);
                Record r = record(u.id, 0, s.id);
                r.amount = num(price);
                st.records.add(r);
                yield ok("提现申请已提交", null);
            }
            case "shop/drawmoneylist" -> {
                User u = user(f.s("id"));
                List<Object> out = new ArrayList<>();
                for (Record r : records(0, u.id)) {
                    out.add(m("price", fmt(r.amount), "ctime", str(r.ctime), "state", r.state));
                }
                yield ok("", page(out, f.s("page"), SIZE));
            }
            case "shop/tradingrecord" -> {
                Shop s = shop(f.s("sid"));
                List<Order> paid = new ArrayList<>(st.orders.values());
                paid.removeIf(o -> o.sid != s.id || o.state < 2);
                paid.sort(Comparator.comparingLong(o -> -o.paytime));
                List<Object> out = new ArrayList<>();
                for (Order o : page(paid, f.s("page"), SIZE)) {
                    out.add(m("price", fmt(o.price()), "postage", fmt(o.postage), "ctime", str(o.paytime)));
                }
                yield ok("", out);
            }
            case "shop/chat" -> ok("", stats(shop(f.s("sid")), (long) num(f.s("stime")), (long) num(f.s("etime"))));
            case "shop/mygoods" -> {
                Shop s = myShop(f.s("cid"));
                List<Object> out = new ArrayList<>();
                for (Goods g : page(st.shopGoods(s, false), f.s("page"), SIZE)) {
                    out.add(m("id", str(g.id), "goodsname", g.goodsname, "price", g.price, "pics", g.pics,
                        "state", g.state));
                }
                yield ok("", out);
            }

            // ---- orders ----
            case "orders/updateaddress" -> {
                Address a = address(f.s("addrid"), 0);
                List<Object> out = new ArrayList<>();
                for (String cid : Form.commaList(f.s("cid"))) {
                    out.add(m("cid", cid, "postage", fmt(st.postage(myShop(cid), a, 0))));
                }
                yield ok("", out);
            }
            case "orders/commit" -> charge(() -> commit(f));
            case "orders/pay" -> charge(() -> {
                Order o = order(f.s("orderid"));
                failIf(o.cid != (int) num(f.s("cid")), "不是您的订单");
                failIf(o.state != 1, "订单已付款");
                o.payway = need(f, "payway", "支付方式");
                o.pid = payNo();
                return List.of(o);
            });
            case "orders/ls", "orders/shopls" -> {
                User u = user(f.s("cid"));
                boolean buyer = route.equals("orders/ls");
                List<Order> list = new ArrayList<>();
                for (Order o : st.orders.values()) {
                    if ((buyer ? o.cid : o.jrid) == u.id) {
                        list.add(0, o);
                    }
                }
                List<Object> out = new ArrayList<>();
                for (Order o : page(list, f.s("page"), SIZE)) {
                    out.add(st.orderView(o));
                }
                yield ok("", out);
            }
            case "orders/delete" -> {
                Order o = order(f.s("orderid"));
                failIf(o.state != 1, "只能删除未付款的订单");
                st.coupons.stream().filter(c -> str(c.id).equals(o.coupon)).forEach(c -> c.used = "0");
                st.orders.remove(o.id);
                yield ok("删除成功", null);
            }
            case "orders/finished" -> {
                Order o = order(f.s("orderid"));
                failIf(o.state != 4, "订单还未发货");
                o.state = 8;
                double paid = o.price() + o.postage;
                st.users.get(o.jrid).yuer += paid;
                st.users.get(o.cid).points += (long) paid;
                yield ok("收货成功", null);
            }
            case "orders/count" -> { // the buyer's orders waiting to be paid, shipped and received
                User u = user(f.s("cid"));
                int[] n = new int[9];
                st.orders.values().stream().filter(o -> o.cid == u.id).forEach(o -> n[o.state]++);
                yield ok("", m("paying", n[1], "sending", n[2], "waiting", n[4]));
            }
            case "orders/postlist" -> ok("", st.dataList("postcompanies"));
            case "orders/send" -> {
                Order o = order(f.s("orderid"));
                failIf(o.state != 2, o.state == 1 ? "订单还未付款" : "订单已发货");
                String postid = need(f, "postid", "快递单号").trim();
                failIf(st.dataItem("postcompanies", "shortname", f.s("posttype")) == null, "请选择快递公司");
                o.state = 4;
                o.postid = postid;
                o.posttype = f.s("posttype");
                o.sendtime = now();
                st.records.add(record(o.cid, 9, o.id));
                yield ok("发货成功", null);
            }
            case "orders/lifecycle" -> {
                Order o = order(f.s("orderid"));
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < o.lifecycle.size(); i++) {
                    out.add(step(o, i));
                }
                yield ok("", out);
            }
            case "orders/setlifecycle" -> {
                Order o = order(f.s("orderid"));
                failIf(o.state != 2, "订单当前不能设置制作状态");
                int i = (int) num(f.s("glcid")) - 1;
                failIf(i < 0 || i >= o.lifecycle.size(), "制作步骤不存在");
                o.steps.putIfAbsent(str(i + 1), now());
                yield ok("保存成功", step(o, i));
            }

            // ---- activities, coupons, offline, upload, chat ----
            case "activity/albumgoods" -> {
                JsonObject a = st.dataItem("albums", "id", f.s("albumid"));
                failIf(a == null, "专题不存在");
                yield ok("", st.goodsBeans(albumGoods(a), 0));
            }
            case "activity/mycoupons" -> {
                User u = user(f.s("cid"));
                List<Object> out = new ArrayList<>();
                for (int i = st.coupons.size() - 1; i >= 0; i--) {
                    Coupon c = st.coupons.get(i);
                    if (c.uid == u.id) {
                        String used = c.used.equals("0") && c.expires < now() ? "2" : c.used;
                        out.add(m("id", str(c.id), "couponid", c.couponid, "name", c.name, "descmoney", c.descmoney,
                            "ctime", str(c.expires), "used", used));
                    }
                }
                yield ok("", out);
            }
            case "activity/getcoupon" -> {
                User u = user(f.s("cid"));
                JsonObject def = st.dataItem("coupons", "code", need(f, "code", "兑换码").trim());
                failIf(def == null, "兑换码无效");
                String couponid = def.get("couponid").getAsString();
                failIf(st.coupons.stream().anyMatch(c -> c.uid == u.id && c.couponid.equals(couponid)),
                    "您已兑换过该优惠券");
                Coupon c = new Coupon();
                c.id = st.id();
                c.uid = u.id;
                c.couponid = couponid;
                c.name = def.get("name").getAsString();
                c.descmoney = def.get("descmoney").getAsString();
                c.ctime = now();
                c.expires = c.ctime + def.get("days").getAsLong() * 86400;
                st.coupons.add(c);
                yield ok("兑换成功", null);
            }
            case "offline/getofflinelist" -> {
                List<Object> out = new ArrayList<>();
                for (JsonElement e : st.dataList("offline")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("classes");
                    out.add(o);
                }
                yield ok("", out);
            }
            case "offline/getofflinedetaillist" -> {
                JsonObject o = st.dataItem("offline", "id", f.s("id"));
                failIf(o == null, "课程不存在");
                yield ok("", o.get("classes"));
            }
            case "upload/index" -> {
                Form.Upload up = f.files.get("file");
                failIf(up == null || up.data().length == 0, "请选择文件");
                String sub = f.s("sub").replaceAll("[^A-Za-z0-9]", "");
                String ext = up.filename().replaceAll(".*\\.", "").toLowerCase(Locale.ROOT);
                String name = (sub.isEmpty() ? "File" : sub) + "/" + st.id() + "_"
                    + Integer.toHexString(ThreadLocalRandom.current().nextInt())
                    + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
                st.uploads.put(name, up.data());
                yield ok("上传成功", m("src", st.base + "/upload/" + name));
            }
            case "webim/app/cs" -> {
                String account = f.s("account");
                for (Shop s : st.shops.values()) {
                    if (account.equals("kf" + s.id)) {
                        yield ok("", m("nickname", st.shopName(s), "pic", st.shopPic(s)));
                    }
                }
                for (User u : st.users.values()) {
                    if (account.equals(Store.sysid(u.id))) {
                        yield ok("", m("nickname", u.nickname, "pic", u.headpic));
                    }
                }
                throw new Fail("用户不存在");
            }
            default -> null;
        };
    }

    // ---- goods ----------------------------------------------------------------------------------------------

    private Reply saveGoods(Form f, boolean edit) {
        Shop s = myShop(f.s("cid"));
        Goods g = edit ? goods(f.s("gid")) : new Goods();
        failIf(edit && g.shopId != s.id, "无权修改该商品");
        String name = need(f, "goodsname", "商品名称");
        String price = need(f, "price", "价格").trim();
        failIf(!price.matches("\\d+(\\.\\d{1,2})?"), "价格格式不正确");
        failIf(st.dataItem("categories", "id", f.s("cate")) == null, "请选择商品分类");
        String pics = need(f, "pics", "商品图片");
        if (!edit) {
            g.id = st.id();
            g.shopId = s.id;
            g.cid = s.cid;
            g.ctime = now();
        }
        g.goodsname = name;
        g.price = fmt(num(price));
        g.cate = f.s("cate");
        g.pics = pics;
        g.designidea = f.s("designidea");
        g.makeinfo = f.s("makeinfo");
        g.makecycle = f.s("makecycle");
        g.keywords = f.s("keywords").trim();
        g.show = steps(f.maps("show"));
        g.lifecycle = steps(f.maps("lifecycle"));
        g.defined = new ArrayList<>();
        for (Map<String, String> d : f.maps("defined")) {
            String gsid = d.getOrDefault("gsid", "0");
            g.defined.add(Store.sm("id", str(st.id()), "gsid", gsid, "dname", d.getOrDefault("name", ""),
                "type", buyerType(gsid), "detail", d.getOrDefault("detail", ""), "option", "", "gid", str(g.id),
                "goodsid", str(g.id), "cid", str(g.cid), "comment", ""));
        }
        st.goods.put(g.id, g);
        return ok(edit ? "修改成功" : "添加成功", null);
    }

    /**
     * The buyer's module type for a seller design type: picture+text editors (1-5, 8-10) give "1", the
     * picture+text+input editors (6, 7) "4", the card editor (12) "6", the own-picture types (24-26, sent as 0)
     * "5", and types without an editor a free text input, "3".
     */
    static String buyerType(String gsid) {
        return switch (gsid) {
            case "1", "2", "3", "4", "5", "8", "9", "10" -> "1";
            case "6", "7" -> "4";
            case "12" -> "6";
            case "0" -> "5";
            default -> "3";
        };
    }

    private static List<Map<String, String>> steps(List<Map<String, String>> in) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : in) {
            out.add(Store.sm("name", m.getOrDefault("name", ""), "pic", m.getOrDefault("pic", "")));
        }
        return out;
    }

    /** The goods' detail web page, kept with the uploads and served from there. */
    private String showPage(Goods g) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
            .append(esc(g.goodsname)).append("</title></head><body><h3>").append(esc(g.goodsname)).append("</h3><p>")
            .append(esc(g.designidea)).append("</p>");
        for (Map<String, String> step : g.show) {
            html.append("<img style=\"width:100%\" src=\"").append(esc(step.get("pic"))).append("\"><p>")
                .append(esc(step.get("name"))).append("</p>");
        }
        String name = "show/" + g.id + ".html";
        st.uploads.put(name, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        return name;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private List<Goods> likedBy(int uid) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : st.goods.values()) {
            if (!g.deleted && g.likes.containsKey(uid)) {
                out.add(g);
            }
        }
        out.sort(Comparator.comparingLong(g -> -g.likes.get(uid)));
        return out;
    }

    private List<Goods> albumGoods(JsonObject album) {
        List<Goods> list = new ArrayList<>(st.visibleGoods());
        list.removeIf(g -> !g.cate.equals(album.get("cate").getAsString()));
        list.sort(Comparator.comparingInt(g -> -g.likes.size()));
        return list.subList(0, Math.min(SIZE, list.size()));
    }

    private JsonObject album(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.remove("cate");
        out.addProperty("state", "1");
        List<String> gids = new ArrayList<>();
        albumGoods(a).forEach(g -> gids.add(str(g.id)));
        out.addProperty("gids", String.join(",", gids));
        return out;
    }

    private List<Object> artisans(List<Shop> shops, int viewer) {
        List<Object> out = new ArrayList<>();
        shops.forEach(s -> out.add(st.artisan(s, viewer, false)));
        return out;
    }

    private Map<String, Object> stats(Shop s, long from, long to) {
        double total = 0;
        int count = 0;
        Map<String, Object> map = new LinkedHashMap<>();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate d = Instant.ofEpochSecond(from).atZone(Store.ZONE).toLocalDate();
        LocalDate last = Instant.ofEpochSecond(to).atZone(Store.ZONE).toLocalDate();
        // The app sends picked days as their first second: the range covers the first to the last day whole.
        long start = d.atStartOfDay(Store.ZONE).toEpochSecond();
        long end = last.plusDays(1).atStartOfDay(Store.ZONE).toEpochSecond() - 1;
        for (int i = 0; !d.isAfter(last) && i < 400; d = d.plusDays(1), i++) {
            map.put(day.format(d), 0.0);
        }
        for (Order o : st.orders.values()) {
            if (o.sid == s.id && o.state >= 2 && o.paytime >= start && o.paytime <= end) {
                double paid = o.price() + o.postage;
                total += paid;
                count++;
                map.computeIfPresent(day.format(Instant.ofEpochSecond(o.paytime).atZone(Store.ZONE)),
                    (k, v) -> Math.round(((Double) v + paid) * 100) / 100.0);
            }
        }
        long shares = st.records.stream().filter(r -> r.ctime >= start && r.ctime <= end
            && (r.type == 3 && r.target == s.id
                || r.type == 1 && st.goods.containsKey(r.target) && st.goods.get(r.target).shopId == s.id)).count();
        long likes = st.goods.values().stream().filter(g -> g.shopId == s.id)
            .flatMap(g -> g.likes.values().stream()).filter(t -> t >= start && t <= end).count();
        return m("total", fmt(total), "ordernums", str(count), "share", str(shares), "collection", str(likes),
            "map", map);
    }

    // ---- orders ---------------------------------------------------------------------------------------------

    private interface Maker {
        List<Order> make();
    }

    /** The raw charge for new or existing unpaid orders; an empty body when the order cannot be made. */
    private Raw charge(Maker maker) {
        List<Order> list;
        try {
            list = maker.make();
        } catch (Fail e) {
            System.out.println("[apiserver] no charge: " + e.getMessage());
            return new Raw("");
        }
        double amount = 0;
        for (Order o : list) {
            amount += o.price() + o.postage;
        }
        Order o = list.get(0);
        return new Raw(gson.toJson(m("id", "ch_" + o.pid, "object", "charge", "created", now(), "livemode", false,
            "paid", false, "channel", o.payway, "order_no", o.pid, "amount", Math.round(amount * 100),
            "currency", "cny", "subject", o.goods.get(0).goodsname,
            "body", list.size() + "个订单",
            "metadata", m("serials", String.join(",", list.stream().map(x -> x.serial).toList())))));
    }

    private List<Order> commit(Form f) {
        User u = user(f.s("cid"));
        Address a = address(f.s("address"), u.id);
        String payway = need(f, "payway", "支付方式");
        JsonArray entries;
        try {
            entries = JsonParser.parseString(f.s("shopcar")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("订单数据错误");
        }
        failIf(entries.isEmpty(), "订单数据错误");
        List<Map<String, String>> defined = new ArrayList<>();
        for (Map<String, String> d : f.maps("defined")) {
            Map<String, String> entry = new LinkedHashMap<>();
            for (String k : new String[] {"name", "type", "option", "pic", "chinese", "english"}) {
                entry.put(k, d.getOrDefault(k, ""));
            }
            defined.add(entry);
        }
        String pid = payNo();
        List<Order> made = new ArrayList<>();
        List<Coupon> usedCoupons = new ArrayList<>();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            Shop s = shop(text(entry, "sid"));
            failIf(st.resting(s), "店家暂不接单");
            Order o = new Order();
            for (JsonElement ge : entry.getAsJsonArray("glist")) {
                Goods g = goods(text(ge.getAsJsonObject(), "gid"));
                int n = (int) num(text(ge.getAsJsonObject(), "num"));
                failIf(g.shopId != s.id || !g.state.equals("1"), "商品已下架");
                failIf(n < 1, "商品数量至少为1");
                Line l = new Line();
                l.gid = g.id;
                l.nums = n;
                l.goodsname = g.goodsname;
                l.pics = g.pics;
                l.price = num(g.price);
                o.goods.add(l);
                o.goodsTotal += l.price * n;
            }
            failIf(o.goods.isEmpty(), "订单没有商品");
            String cp = text(entry, "couponid");
            if (!cp.isEmpty() && !cp.equals("0")) {
                Coupon c = st.coupons.stream().filter(x -> x.uid == u.id && x.used.equals("0") && x.expires >= now()
                    && (str(x.id).equals(cp) || x.couponid.equals(cp)) && !usedCoupons.contains(x))
                    .findFirst().orElseThrow(() -> new Fail("优惠券不可用"));
                usedCoupons.add(c);
                o.coupon = str(c.id);
                o.couponprice = Math.min(num(c.descmoney), o.goodsTotal);
            }
            o.id = st.id();
            o.serial = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.now().atZone(Store.ZONE)) + o.id;
            o.pid = pid;
            o.cid = u.id;
            o.sid = s.id;
            o.jrid = s.cid;
            o.payway = payway;
            o.comment = text(entry, "comment");
            o.defined = defined.isEmpty() ? "" : gson.toJson(defined);
            o.postage = st.postage(s, a, o.goodsTotal);
            o.address = (a.province.equals(a.city) ? "" : a.province + " ") + a.city + " " + a.area + " "
                + a.addressdetail;
            o.receivepeople = a.name;
            o.receivephone = a.phone;
            o.ctime = now();
            o.lifecycle = st.goods.get(o.goods.get(0).gid).lifecycle;
            made.add(o);
        }
        for (Order o : made) {
            st.orders.put(o.id, o);
            st.cart.removeIf(l -> l.uid == u.id && o.goods.stream().anyMatch(x -> x.gid == l.gid));
        }
        usedCoupons.forEach(c -> c.used = "1");
        return made;
    }

    private Map<String, Object> step(Order o, int i) {
        Map<String, String> s = o.lifecycle.get(i);
        Long t = o.steps.get(str(i + 1));
        return m("glcid", str(i + 1), "name", s.get("name"), "pic", s.get("pic"), "ftime", t == null ? "" : str(t));
    }

    private String payNo() {
        return "P" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.now().atZone(Store.ZONE)) + st.id();
    }

    // ---- lookups and checks ---------------------------------------------------------------------------------

    private static void failIf(boolean refused, String msg) {
        if (refused) {
            throw new Fail(msg);
        }
    }

    static Reply ok(String msg, Object result) {
        return new Reply(msg, result);
    }

    private static String need(Form f, String key, String label) {
        failIf(f.s(key).trim().isEmpty(), label + "不能为空");
        return f.s(key);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void checkCode(String phone, String code) {
        failIf(code.isEmpty() || !code.equals(st.codes.get(phone)), "验证码错误");
    }

    private void checkShopName(String jrname, int self) {
        for (Shop s : st.shops.values()) {
            failIf(s.cid != self && st.shopName(s).equalsIgnoreCase(jrname.trim()), "该匠人名称已被使用");
        }
    }

    private User newUser() {
        User u = new User();
        u.id = st.id();
        u.ctime = now();
        st.users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        return st.users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private int viewer(Form f, String key) {
        return (int) num(f.s(key));
    }

    private User user(String id) {
        User u = st.users.get((int) num(id));
        failIf(u == null, "用户不存在，请重新登录");
        return u;
    }

    private Shop shop(String id) {
        Shop s = st.shops.get((int) num(id));
        failIf(s == null, "店铺不存在");
        return s;
    }

    private Shop myShop(String uid) {
        Shop s = st.shopOf(user(uid).id);
        failIf(s == null, "请先开通店铺");
        return s;
    }

    private Goods goods(String id) {
        Goods g = st.goods.get((int) num(id));
        failIf(g == null || g.deleted, "商品不存在");
        return g;
    }

    private Order order(String id) {
        Order o = st.orders.get((int) num(id));
        failIf(o == null, "订单不存在");
        return o;
    }

    private Address address(String id, int uid) {
        for (Address a : st.addresses) {
            if (str(a.id).equals(id) && (uid == 0 || a.uid == uid)) {
                return a;
            }
        }
        throw new Fail("收货地址不存在");
    }

    private CartLine cartLine(User u, String id) {
        return st.cart.stream().filter(l -> l.uid == u.id && str(l.id).equals(id)).findFirst()
            .orElseThrow(() -> new Fail("购物车中没有该商品"));
    }

    /** A user's records of one type, newest first. */
    private List<Record> records(int type, int uid) {
        List<Record> out = new ArrayList<>();
        for (Record r : st.records) {
            if (r.type == type && r.uid == uid) {
                out.add(0, r);
            }
        }
        return out;
    }

    private Record record(int uid, int type, int target) {
        Record r = new Record();
        r.uid = uid;
        r.type = type;
        r.target = target;
        r.ctime = now();
        return r;
    }
}
