// Part of the server stand-in (stubs/server), not of the app: the routing table of
// /weshop/index.php, the reply helpers, the web pages, and the account and shop handlers.
// Goods, supply and retail are in Goods; income, withdrawals and payment in Money.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import stubs.server.ShopServer.Part;
import stubs.server.ShopServer.Req;
import stubs.server.Store.Item;
import stubs.server.Store.Push;
import stubs.server.Store.Shop;
import stubs.server.Store.Sms;

class Api {
    interface Handler {
        Object run(Store st, Req r);
    }

    /** Ends a request with {result, msg}: -1 for a missing or stale token, 0 for refused input. */
    static final class Refuse extends RuntimeException {
        final int result;

        Refuse(int result, String msg) {
            super(msg, null, false, false);
            this.result = result;
        }
    }

    /** "module/action" in lower case → handler. */
    static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        on("shop/sendSms", Api::sendSms);
        on("shop/login_first", Api::loginFirst);
        on("shop/register", Api::register);
        on("shop/findPasswd", Api::findPasswd);
        on("income/findBankPasswd", Api::findBankPasswd);
        on("shop/login", Api::login);
        on("shop/logout", Api::logout);
        on("shop/changePasswd", Api::changePasswd);
        on("shop/changePhone", Api::changePhone);
        on("shop/getShopInfo", (st, r) -> ok("获取成功", shopInfo(st, auth(st, r))));
        on("shop/updateShopInfo", Api::updateShopInfo);
        on("shop/feedBack", Api::feedBack);
        on("shop/isSetPasswd", (st, r) -> ok("获取成功", obj("is_wdps", auth(st, r).bankPass != null ? 1 : 0)));
        on("shop/search", Api::search);
        on("shop/favoriteShops", Api::favoriteShops);
        on("shop/addFavoriteShop", Api::addFavoriteShop);
        on("shop/delFavoriteShop", Api::delFavoriteShop);
        on("protocol/all_protocol_url", (st, r) -> ok("获取成功", st.seed.get("protocols")));
        on("cancellation/cancellation", Api::cancellation);
        on("pushMessage/getMsg", Api::getMsg);
        on("shopDeliverTemp/add_mobile", (st, r) -> html("运费设置", "店铺：" + esc(shopName(st.byToken(r.p("token"))))));
        Goods.routes();
        Money.routes();
    }

    static void on(String key, Handler h) {
        ROUTES.put(key.toLowerCase(), h);
    }

    /** Module and action of a query: m and a, or else the last two segments of the path in s. */
    static String key(Req r) {
        String m = r.query("m"), a = r.query("a");
        if (a == null) {
            List<String> seg = new ArrayList<>();
            for (String x : String.valueOf(r.query("s")).split("/")) if (!x.isEmpty()) seg.add(x);
            a = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
            m = seg.size() > 1 ? seg.get(seg.size() - 2) : m;
        }
        return (m == null ? "" : m).toLowerCase() + "/" + a.toLowerCase();
    }

    // ---- reply helpers ----

    static JsonObject ok(String msg, Object data) {
        return obj("result", 1, "msg", msg, "data", data);
    }

    static void need(boolean condition, String msg) {
        if (!condition) throw new Refuse(0, msg);
    }

    static Shop auth(Store st, Req r) {
        Shop s = st.byToken(r.p("token"));
        if (s == null) throw new Refuse(-1, "账号已过期,请重新登录");
        return s;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        JsonArray a = new JsonArray();
        for (Object x : (Collection<?>) v) a.add(el(x));
        return a;
    }

    static boolean mobile(String phone) {
        return phone != null && phone.matches("1[34578]\\d{9}");
    }

    static int num(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static void checkNewPassword(String pass, String confirm) {
        need(pass != null && pass.length() >= 6, "密码不能小于六位数");
        need(confirm == null || confirm.equals(pass), "两次密码输入不同，请重新输入");
    }

    /** The latest code sent to the phone, unused; otherwise the request is refused. */
    static Sms checkCode(Store st, String phone, String code) {
        Sms s = st.lastSms(phone);
        need(s != null && !s.used && s.code.equals(code), "验证码错误或已失效");
        return s;
    }

    static String shopUrl(Shop s) {
        return Store.WEB + "/shop/" + s.id + ".html";
    }

    static String shopName(Shop s) {
        return s == null ? "" : s.name;
    }

    // ---- accounts ----

    static Object sendSms(Store st, Req r) {
        String phone = r.s("phone");
        need(mobile(phone), "手机号码格式不正确，重新输入");
        String code = st.newSms(phone);
        // Unlike a real SMS service, nothing reaches the phone: the code is only printed on the
        // server console and also returned in the reply's data.
        System.out.println("ShopServer: SMS code for " + phone + " is " + code);
        return ok("验证码已发送", obj("code", code));
    }

    static Object loginFirst(Store st, Req r) {
        Shop s = st.account(r.s("shop_phone"));
        need(s != null, "该账户不存在");
        return ok("账户已存在", s.portrait);
    }

    /** First call {shop_phone, code}: checks only. Second call adds password (and repassword): creates the account. */
    static Object register(Store st, Req r) {
        String phone = r.s("shop_phone");
        need(mobile(phone), "手机号码格式不正确，重新输入");
        need(st.account(phone) == null, "账户已存在");
        Sms sms = checkCode(st, phone, r.s("code"));
        if (r.p("password") == null) return ok("验证成功", null);
        checkNewPassword(r.p("password"), r.p("repassword"));
        sms.used = true;
        st.newShop(phone, r.p("password"), st.id());
        return ok("注册成功", null);
    }

    /** As register, for an existing account: the second call sets the login password. */
    static Object findPasswd(Store st, Req r) {
        return resetPassword(st, r, "密码重置成功", (s, password) -> {
            s.password = password;
            s.token = null;
        });
    }

    /** As findPasswd, for the withdrawal password. */
    static Object findBankPasswd(Store st, Req r) {
        return resetPassword(st, r, "提现密码重置成功", (s, password) -> s.bankPass = password);
    }

    /** The first call checks the SMS code; the second, with a strong password, also hands it to set. */
    static Object resetPassword(Store st, Req r, String done, BiConsumer<Shop, String> set) {
        Shop s = st.account(r.s("shop_phone"));
        need(s != null, "该账户不存在");
        Sms sms = checkCode(st, s.phone, r.s("code"));
        if (r.p("password") == null) return ok("验证成功", null);
        checkNewPassword(r.p("password"), r.p("repassword"));
        sms.used = true;
        set.accept(s, r.p("password"));
        return ok(done, null);
    }

    static Object login(Store st, Req r) {
        Shop s = st.account(r.s("data[shop_phone]"));
        need(s != null, "该账户不存在");
        need(s.password.equals(r.p("data[shop_pass]")), "密码错误");
        s.token = st.newToken();
        s.deviceToken = r.p("data[device_token]");
        s.lastLogin = System.currentTimeMillis();
        JsonObject d = st.seed.getAsJsonObject("newShop");
        return ok("登录成功", obj("id", String.valueOf(s.id), "token", s.token, "shop_phone", s.phone, "shop_name", s.name,
                "shop_url", shopUrl(s), "portrait_img_url", s.portrait, "corp_name", s.corpName,
                "weshop_explain", d.get("weshop_explain"), "charge_url", d.get("charge_url"),
                "is_supply_shop", s.supplier, "is_root_shop", s.root, "show_im", obj("iskefu", s.kefu)));
    }

    static Object logout(Store st, Req r) {
        auth(st, r).token = null;
        return ok("退出成功", null);
    }

    static Object changePasswd(Store st, Req r) {
        Shop s = auth(st, r);
        need(s.password.equals(r.p("data[shop_pass1]")), "原密码错误");
        checkNewPassword(r.p("data[shop_pass2]"), nz(r.p("data[shop_pass3]")));
        s.password = r.p("data[shop_pass2]");
        s.token = null;
        return ok("修改成功，请重新登录", null);
    }

    static Object changePhone(Store st, Req r) {
        Shop s = auth(st, r);
        String phone = r.s("new_phone");
        need(mobile(phone), "手机号码格式不正确");
        need(!phone.equals(s.phone), "新手机号与原手机号相同");
        need(st.account(phone) == null, "该手机号已被注册");
        checkCode(st, phone, r.s("code")).used = true;
        s.phone = phone;
        return ok("更换成功", null);
    }

    // ---- shop ----

    static JsonObject shopInfo(Store st, Shop s) {
        JsonObject d = st.seed.getAsJsonObject("newShop");
        String url = shopUrl(s);
        return obj("id", String.valueOf(s.id), "shop_phone", s.phone, "shop_name", s.name,
                "shop_service_phone", s.servicePhone, "shop_qq", s.qq, "shop_addr", s.addr, "inform", s.inform,
                "assure", s.assure, "pay_realmoney", s.payRealmoney, "shop_url", url, "qrcode_url", url,
                "last_login_time", Store.seconds(s.lastLogin), "create_time", Store.seconds(s.created),
                "shop_root", s.root ? "1" : "0", "item_root", "0", "hiden_name", "0", "hiden_portrait", "0",
                "portrait_img_url", s.portrait, "bg_img_url", s.bg, "new_qrcode_url", Store.IMG + "/shop/" + s.id + ".html",
                "corp_name", s.corpName, "push_id", st.pushes.isEmpty() ? 0 : st.pushes.get(st.pushes.size() - 1).id,
                "charge_url", d.get("charge_url"), "enable_charge", d.get("enable_charge"), "is_invite", d.get("is_invite"),
                "nvitation_register", d.get("invitation"), "old_shop_url", new JsonArray());
    }

    /** Multipart: token, id, data[shop_nickname], data[shop_service_phone], data[assure], data[pay_realmoney], data[inform]; files bg_img, protrait. */
    static Object updateShopInfo(Store st, Req r) {
        Shop s = auth(st, r);
        String name = r.p("data[shop_nickname]"), phone = r.p("data[shop_service_phone]");
        String assure = r.p("data[assure]"), pay = r.p("data[pay_realmoney]");
        need(name == null || !name.trim().isEmpty() && name.trim().length() <= 23, "店铺名称不能为空且不能超过23个字");
        for (Shop other : st.shops.values()) need(name == null || other == s || !other.name.equals(name.trim()), "该店铺名称已被使用");
        need(phone == null || mobile(phone.trim()), "请输入正确的手机号");
        need(assure == null || assure.matches("[12]"), "担保设置有误");
        need(pay == null || pay.matches("[12]"), "支付设置有误");
        if (name != null) s.name = name.trim();
        if (phone != null) s.servicePhone = phone.trim();
        if (assure != null) s.assure = assure;
        if (pay != null) s.payRealmoney = pay;
        if (r.p("data[inform]") != null) s.inform = r.s("data[inform]");
        for (Part f : r.files("bg_img")) s.bg = st.saveFile(f.filename, f.bytes);
        for (Part f : r.files("protrait")) s.portrait = st.saveFile(f.filename, f.bytes);
        return ok("保存成功", null);
    }

    static Object feedBack(Store st, Req r) {
        Store.Feedback f = new Store.Feedback();
        f.shopId = auth(st, r).id;
        f.content = r.s("content");
        need(!f.content.isEmpty(), "请输入反馈内容");
        f.created = System.currentTimeMillis();
        st.feedbacks.add(f);
        return ok("提交成功", null);
    }

    static JsonObject storeRow(Shop me, Shop s) {
        return obj("shopId", String.valueOf(s.id), "shopName", s.name, "shopHead", s.portrait,
                "is_fav", me.favourites.contains(s.id), "url", shopUrl(s), "shopPhone", s.phone);
    }

    static Object search(Store st, Req r) {
        Shop me = auth(st, r);
        String k = r.s("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (Shop s : st.shops.values()) {
            if (s != me && (s.name.contains(k) || s.phone.contains(k))) list.add(storeRow(me, s));
        }
        return ok("获取成功", list);
    }

    static Object favoriteShops(Store st, Req r) {
        Shop me = auth(st, r);
        List<JsonObject> list = new ArrayList<>();
        for (int id : me.favourites) if (st.shops.containsKey(id)) list.add(storeRow(me, st.shops.get(id)));
        return ok("获取成功", list);
    }

    static Object addFavoriteShop(Store st, Req r) {
        Shop me = auth(st, r);
        Shop s = st.shops.get(num(r.p("shop_id"), -1));
        need(s != null, "店铺不存在");
        need(s != me, "不能收藏自己的店铺");
        if (!me.favourites.contains(s.id)) me.favourites.add(s.id);
        return ok("收藏成功", null);
    }

    static Object delFavoriteShop(Store st, Req r) {
        auth(st, r).favourites.remove(Integer.valueOf(num(r.p("shop_id"), -1)));
        return ok("已取消收藏", null);
    }

    /** Removes the account with its goods; its phone may register again. */
    static Object cancellation(Store st, Req r) {
        Shop me = auth(st, r);
        st.shops.remove(me.id);
        st.items.values().removeIf(it -> it.shopId == me.id);
        st.retails.removeIf(x -> x.shopId == me.id || !st.items.containsKey(x.itemId));
        return ok("账号已注销", null);
    }

    /** Ten messages a page, newest first; pageindex starts at 1. */
    static Object getMsg(Store st, Req r) {
        auth(st, r);
        int page = Math.max(1, num(r.p("pageindex"), 1));
        List<JsonObject> list = new ArrayList<>();
        for (int i = st.pushes.size() - 1 - (page - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) {
            Push p = st.pushes.get(i);
            list.add(obj("push_time", p.time, "id", String.valueOf(p.id), "content", p.content, "target", p.target));
        }
        return ok("获取成功", list);
    }

    // ---- web pages ----

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** /page/<name>.html and /level/index.html (titles from the seed), /shop/<id>.html, /item/<id>.html; else null. */
    static String page(Store st, String path) {
        String[] seg = path.replaceFirst("\\.html$", "").split("/");
        if (seg.length != 3 || !path.endsWith(".html")) return null;
        JsonObject pages = st.seed.getAsJsonObject("pages");
        if (seg[1].equals("page") && pages.has(seg[2])) return html(pages.get(seg[2]).getAsString(), "");
        if (path.equals("/level/index.html")) return html(pages.get("level").getAsString(), "");
        if (seg[1].equals("shop") && st.shops.containsKey(num(seg[2], -1))) {
            Shop s = st.shops.get(num(seg[2], -1));
            StringBuilder b = new StringBuilder("<p>" + esc(s.inform) + "</p><ul>");
            for (Item it : st.items.values()) {
                if (it.shopId == s.id && it.onSale) b.append("<li>").append(esc(it.name)).append("</li>");
            }
            return html(esc(s.name), b + "</ul>");
        }
        if (seg[1].equals("item") && st.items.containsKey(num(seg[2], -1))) {
            Item it = st.items.get(num(seg[2], -1));
            return html(esc(it.name), "<p>￥" + Store.yuan(Goods.minPrice(it)) + "</p><p>" + esc(it.desc) + "</p>");
        }
        return null;
    }
}
