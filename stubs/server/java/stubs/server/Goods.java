// Part of the server stand-in (stubs/server), not of the app: goods, supplier applications,
// released supply goods, distribution (retail), the goods poster and the web upload.
package stubs.server;

import static stubs.server.Api.auth;
import static stubs.server.Api.need;
import static stubs.server.Api.num;
import static stubs.server.Api.obj;
import static stubs.server.Api.ok;
import static stubs.server.Api.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.server.ShopServer.Part;
import stubs.server.ShopServer.Req;
import stubs.server.Store.Item;
import stubs.server.Store.Recharge;
import stubs.server.Store.Retail;
import stubs.server.Store.RetailApply;
import stubs.server.Store.Shop;
import stubs.server.Store.Spec;
import stubs.server.Store.SupplyApply;

final class Goods {
    private Goods() {
    }

    static void routes() {
        on("item/getCatalogList", (st, r) -> {
            auth(st, r);
            return ok("获取成功", obj("itemCatalogList", st.array("catalogs")));
        });
        on("item/itemList", Goods::itemList);
        on("item/itemDetail", (st, r) -> {
            Shop me = auth(st, r);
            return ok("获取成功", detail(st, me, visible(st, me, r.p("itemId"))));
        });
        on("item/addItem", (st, r) -> save(st, r, false));
        on("item/editItem", (st, r) -> save(st, r, true));
        on("item/setOnSale", Goods::setOnSale);
        on("item/allSetOnSale", Goods::allSetOnSale);
        on("item/deleteItem", Goods::deleteItem);
        on("item/updateStore", Goods::updateStore);
        on("supply/supplyItemList", Goods::supplyItemList);
        on("supply/setSupplyItem", (st, r) -> release(st, r, true));
        on("supply/cancelReleaseItem", (st, r) -> release(st, r, false));
        on("supply/retailApplyList", Goods::retailApplyList);
        on("supply/dealRetailApply", Goods::dealRetailApply);
        on("retail/supplyItemList", Goods::canRetail);
        on("retail/retailItem", Goods::retailItem);
        on("retail/cancelRetail", Goods::cancelRetail);
        on("retail/getRetailInfo", (st, r) -> {
            Shop me = auth(st, r);
            return ok("获取成功", obj("shopServicePhone", me.retailPhone, "shopQQ", me.retailQQ));
        });
        on("retail/submitRetailInfo", Goods::submitRetailInfo);
        on("retailV2/supplyList", Goods::supplyList);
        on("supplyV2/applyForSupply", Goods::applyForSupply);
        on("supplyV2/checkSupply", Goods::checkSupply);
        on("supplyV2/getParent", Goods::getParent);
        on("agentAuthorization/get_superior", Goods::getSuperior);
        on("shopAccount/getShopSupply", Goods::getShopSupply);
        on("poster/share_poster", Goods::sharePoster);
    }

    // ---- item views ----

    static long minPrice(Item it) {
        long min = Long.MAX_VALUE;
        for (Spec s : it.specs) min = Math.min(min, Store.cents(s.price));
        return it.specs.isEmpty() ? 0 : min;
    }

    static long maxPrice(Item it) {
        long max = 0;
        for (Spec s : it.specs) max = Math.max(max, Store.cents(s.price));
        return max;
    }

    static long purchasePrice(Item it) {
        long min = Long.MAX_VALUE;
        for (Spec s : it.specs) min = Math.min(min, Store.cents(s.f));
        return it.specs.isEmpty() ? 0 : min;
    }

    /** A spec's stock as the shop sees it: its own, or what it set for an item it distributes. */
    static String specStore(Store st, Shop me, Item it, Spec s) {
        Retail rt = it.shopId == me.id ? null : st.retail(me.id, it.id);
        return rt != null && rt.stores.containsKey(s.id) ? rt.stores.get(s.id) : s.store;
    }

    static int stock(Store st, Shop me, Item it) {
        int sum = 0;
        for (Spec s : it.specs) sum += num(specStore(st, me, it, s), 0);
        return sum;
    }

    static String itemUrl(Item it) {
        return Store.WEB + "/item/" + it.id + ".html";
    }

    static String portrait(Item it) {
        return it.portraits.isEmpty() ? "" : it.portraits.get(0);
    }

    static String catalog(Store st, int id) {
        for (JsonElement e : st.array("catalogs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    /** GoodsList1Item: one of the shop's goods, or a supplier's item it distributes (isSupply). */
    static JsonObject listItem(Store st, Shop me, Item it) {
        boolean retailed = it.shopId != me.id;
        int stock = stock(st, me, it);
        return obj("itemName", it.name, "id", it.id, "shopId", it.shopId, "purchasePrice", purchasePrice(it) / 100.0,
                "itemUrl", itemUrl(it), "itemPrice", minPrice(it) / 100.0, "itemType", it.released ? 1 : 0,
                "isOnSale", it.onSale, "itemSaleNum", it.saleNum, "itemStore", stock, "itemNo", it.no,
                "createTime", Store.date(it.created), "itemPortrait", portrait(it), "shopName", Api.shopName(st.shops.get(it.shopId)),
                "oneState", false, "item_supply", retailed ? stock : 0, "retailing", retailed ? 1 : 0,
                "sale_price_min", minPrice(it) / 100.0, "sale_price_max", maxPrice(it) / 100.0,
                "itemShoppingPrice", Store.yuan(purchasePrice(it)), "isSupply", retailed,
                "suggestPrice", minPrice(it) / 100.0, "applet_share_url", "pages/goods/detail?id=" + it.id);
    }

    /** EditGoodsData. */
    static JsonObject detail(Store st, Shop me, Item it) {
        List<JsonObject> specs = new ArrayList<>();
        for (Spec s : it.specs) {
            specs.add(obj("id", s.id, "stdName", s.name, "stdStore", specStore(st, me, it, s), "stdWeight", s.weight,
                    "stdSPrice", s.s, "stdTPrice", s.t, "stdFPrice", s.f, "stdPrice", s.price));
        }
        return obj("shopName", Api.shopName(st.shops.get(it.shopId)), "itemNo", it.no, "itemName", it.name, "id", it.id,
                "standardList", specs, "itemCatalog", catalog(st, it.catalogId), "shopId", it.shopId, "isTop", it.top,
                "isRecommend", it.recommend, "retailSalary", 0, "itemDetail", it.desc, "portraitCount", it.portraits.size(),
                "imageCount", it.images.size(), "itemCatalogId", it.catalogId, "itemStore", stock(st, me, it),
                "imageList", it.images, "itemPortrait", it.portraits, "carriageList", new JsonArray());
    }

    /** An item the shop owns. */
    static Item own(Store st, Shop me, String id) {
        Item it = st.items.get(num(id, -1));
        need(it != null && it.shopId == me.id, "商品不存在");
        return it;
    }

    /** An item the shop owns, distributes, or may distribute. */
    static Item visible(Store st, Shop me, String id) {
        Item it = st.items.get(num(id, -1));
        need(it != null && (it.shopId == me.id || it.released || st.retail(me.id, it.id) != null), "商品不存在");
        return it;
    }

    static List<Integer> ids(Req r) {
        List<Integer> ids = new ArrayList<>();
        for (String x : r.s("data").split(",")) if (!x.trim().isEmpty()) ids.add(num(x, -1));
        need(!ids.isEmpty(), "请选择商品");
        return ids;
    }

    // ---- goods ----

    /** The shop's goods plus what it distributes; status 1 on sale, 2 in the warehouse; sort = index of array_sort. */
    static Object itemList(Store st, Req r) {
        Shop me = auth(st, r);
        boolean onSale = num(r.p("status"), 1) == 1;
        String name = r.s("item_name");
        List<Item> list = new ArrayList<>();
        for (Item it : st.items.values()) {
            boolean mine = it.shopId == me.id || st.retail(me.id, it.id) != null;
            if (mine && it.onSale == onSale && it.name.contains(name)) list.add(it);
        }
        Comparator<Item> newest = Comparator.comparingLong((Item it) -> it.created).thenComparingInt(it -> it.id).reversed();
        switch (num(r.p("sort"), 0)) {
            case 1: list.sort(Comparator.comparingInt((Item it) -> it.saleNum).reversed()); break;
            case 2: list.sort(Comparator.comparingLong(Goods::minPrice)); break;
            case 3: list.sort(Comparator.comparingLong(Goods::minPrice).reversed()); break;
            case 4: list.sort(Comparator.comparingInt((Item it) -> stock(st, me, it)).reversed()); break;
            default: list.sort(Comparator.comparing((Item it) -> !it.top).thenComparing(newest));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Item it : list) rows.add(listItem(st, me, it));
        return ok("获取成功", obj("itemList", rows, "applet_share_appid", st.seed.get("applet_share_appid")));
    }

    /** addItem / editItem (multipart). A new item needs cover and detail images; an edit replaces those sent. */
    static Object save(Store st, Req r, boolean edit) {
        Shop me = auth(st, r);
        Item it = edit ? own(st, me, r.p("itemId")) : new Item();
        need(!r.s("itemNo").isEmpty(), "请输入商品编号!");
        need(!r.s("itemName").isEmpty(), "请输入商品名称!");
        int catalogId = num(r.p("itemCatalog"), -1);
        need(catalog(st, catalogId) != null, "请选择商品分类!");
        List<String> ids = r.all("std_id[]"), names = r.all("std_name[]"), stores = r.all("std_store[]"), fs = r.all("std_f[]"),
                ss = r.all("std_s[]"), ts = r.all("std_t[]"), prices = r.all("std_price[]"), weights = r.all("weight[]");
        int n = names.size();
        need(n > 0 && ids.size() == n && stores.size() == n && fs.size() == n && ss.size() == n && ts.size() == n
                && prices.size() == n && weights.size() == n, "请填写商品规格");
        for (int i = 0; i < n; i++) {
            need(!names.get(i).trim().isEmpty(), "请填写规格名称");
            need(stores.get(i).trim().matches("\\d{1,9}"), "请填写正确的库存");
            need(Store.cents(prices.get(i)) >= 0 && Store.cents(fs.get(i)) >= 0 && Store.cents(ss.get(i)) >= 0
                    && Store.cents(ts.get(i)) >= 0, "请填写正确的价格");
        }
        List<Part> covers = r.files("itemPortrait[]"), images = r.files("itemImage[]");
        need(edit || !covers.isEmpty(), "请至少选择一张封面图!");
        need(edit || !images.isEmpty(), "请至少选择一张配图!");
        if (!edit) {
            it.id = st.id();
            it.shopId = me.id;
            it.created = System.currentTimeMillis();
            st.items.put(it.id, it);
        }
        it.no = r.s("itemNo");
        it.name = r.s("itemName");
        it.desc = r.s("itemDesc");
        it.catalogId = catalogId;
        it.top = "1".equals(r.s("isTop"));
        it.recommend = "1".equals(r.s("isRecommend"));
        it.onSale = !"2".equals(r.s("isOnSale"));
        List<Spec> specs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Spec s = new Spec();
            int id = num(ids.get(i), 0);
            boolean known = it.specs.stream().anyMatch(x -> x.id == id);
            s.id = known ? id : st.id();
            s.name = names.get(i).trim();
            s.store = stores.get(i).trim();
            s.f = fs.get(i).trim();
            s.s = ss.get(i).trim();
            s.t = ts.get(i).trim();
            s.price = prices.get(i).trim();
            s.weight = weights.get(i).trim();
            specs.add(s);
        }
        it.specs = specs;
        if (!covers.isEmpty()) it.portraits = urls(st, covers);
        if (!images.isEmpty()) it.images = urls(st, images);
        return ok(edit ? "修改成功" : "发布成功", detail(st, me, it));
    }

    static List<String> urls(Store st, List<Part> files) {
        List<String> urls = new ArrayList<>();
        for (Part f : files) urls.add(st.saveFile(f.filename, f.bytes));
        return urls;
    }

    static Object setOnSale(Store st, Req r) {
        Item it = own(st, auth(st, r), r.p("itemId"));
        int status = num(r.p("status"), 0);
        need(status == 1 || status == 2, "状态错误");
        it.onSale = status == 1;
        return ok(status == 1 ? "上架成功" : "下架成功", null);
    }

    static Object allSetOnSale(Store st, Req r) {
        Shop me = auth(st, r);
        int status = num(r.p("status"), 0);
        need(status == 1 || status == 2, "状态错误");
        for (Item it : st.items.values()) if (it.shopId == me.id) it.onSale = status == 1;
        return ok(status == 1 ? "上架成功" : "下架成功", null);
    }

    static Object deleteItem(Store st, Req r) {
        Item it = own(st, auth(st, r), r.p("itemId"));
        st.items.remove(it.id);
        st.retails.removeIf(x -> x.itemId == it.id);
        return ok("删除成功", null);
    }

    /** Multipart: token, itemId, std_ids[], std_stores[]: the stock per spec, of an own item or of one the shop distributes. */
    static Object updateStore(Store st, Req r) {
        Shop me = auth(st, r);
        Item it = visible(st, me, r.p("itemId"));
        Retail rt = st.retail(me.id, it.id);
        need(it.shopId == me.id || rt != null, "商品不存在");
        List<String> ids = r.all("std_ids[]"), stores = r.all("std_stores[]");
        need(!ids.isEmpty() && ids.size() == stores.size(), "请填写库存");
        for (int i = 0; i < ids.size(); i++) {
            int id = num(ids.get(i), -1);
            need(it.specs.stream().anyMatch(s -> s.id == id), "规格不存在");
            need(stores.get(i).trim().matches("\\d{1,9}"), "请填写正确的库存");
        }
        for (int i = 0; i < ids.size(); i++) {
            int id = num(ids.get(i), -1);
            String store = stores.get(i).trim();
            if (rt != null) rt.stores.put(id, store);
            else it.specs.stream().filter(s -> s.id == id).forEach(s -> s.store = store);
        }
        return ok("修改成功", null);
    }

    // ---- supplier: its goods offered to distributors, and the shops that apply ----

    static Object supplyItemList(Store st, Req r) {
        Shop me = auth(st, r);
        need(me.supplier, "您还不是供应商");
        List<JsonObject> rows = new ArrayList<>();
        for (Item it : st.items.values()) if (it.shopId == me.id) rows.add(listItem(st, me, it));
        return ok("获取成功", obj("itemList", rows, "applet_share_appid", st.seed.get("applet_share_appid")));
    }

    /** setSupplyItem / cancelReleaseItem: data = "id1,id2". Withdrawing an item ends its distribution. */
    static Object release(Store st, Req r, boolean released) {
        Shop me = auth(st, r);
        need(me.supplier, "您还不是供应商");
        List<Item> list = new ArrayList<>();
        for (int id : ids(r)) list.add(own(st, me, String.valueOf(id)));
        for (Item it : list) {
            it.released = released;
            if (!released) st.retails.removeIf(x -> x.itemId == it.id);
        }
        return ok(released ? "发布成功" : "已取消发布", null);
    }

    /** DisAgencyItem1 for a shop. */
    static JsonObject shopRow(Shop s, int id, String status, long created) {
        return obj("shop_addr", s.addr, "portrait_img_url", s.portrait, "create_time", Store.seconds(created),
                "shop_name", s.name, "id", id, "status", status, "supply_level", s.supplyLevel, "inform", s.inform,
                "last_login_time", Store.seconds(s.lastLogin), "qrcode_url", Api.shopUrl(s), "shop_qq", s.qq,
                "shop_phone", s.phone, "shop_url", Api.shopUrl(s), "assure", num(s.assure, 0),
                "shop_service_phone", s.servicePhone);
    }

    static Object retailApplyList(Store st, Req r) {
        Shop me = auth(st, r);
        String k = r.s("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (RetailApply a : st.retailApplies) {
            Shop s = st.shops.get(a.shopId);
            if (a.supplierId == me.id && s != null && (s.name.contains(k) || s.phone.contains(k))) {
                rows.add(shopRow(s, a.id, a.status, a.created));
            }
        }
        return ok("获取成功", obj("retailList", rows));
    }

    /** contractId, status 2 approve / 3 refuse. */
    static Object dealRetailApply(Store st, Req r) {
        Shop me = auth(st, r);
        int id = num(r.p("contractId"), -1), status = num(r.p("status"), 0);
        RetailApply a = st.retailApplies.stream().filter(x -> x.id == id && x.supplierId == me.id).findFirst().orElse(null);
        need(a != null, "申请不存在");
        need(status == 2 || status == 3, "状态错误");
        a.status = status == 2 ? "审批通过" : "未审批通过";
        return ok("处理成功", null);
    }

    // ---- distributor: suppliers' goods it may sell ----

    static boolean canRetail(Store st, Shop me, Item it) {
        Shop owner = st.shops.get(it.shopId);
        return it.released && it.shopId != me.id && owner != null && owner.supplier;
    }

    static Object canRetail(Store st, Req r) {
        Shop me = auth(st, r);
        String k = r.s("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (Item it : st.items.values()) {
            if (!canRetail(st, me, it) || !it.name.contains(k)) continue;
            rows.add(obj("itemName", it.name, "id", String.valueOf(it.id), "shopId", String.valueOf(it.shopId),
                    "purchasePrice", Store.yuan(purchasePrice(it)), "itemUrl", itemUrl(it), "itemPrice", Store.yuan(minPrice(it)),
                    "itemType", "1", "isOnSale", it.onSale, "itemSaleNum", String.valueOf(it.saleNum),
                    "itemStore", stock(st, me, it), "itemNo", it.no, "createTime", it.created / 1000, "itemPortrait", portrait(it),
                    "shop_name", st.shops.get(it.shopId).name, "oneState", false,
                    "supply_item_type", st.retail(me.id, it.id) != null ? 1 : 0));
        }
        return ok("获取成功", obj("itemList", rows));
    }

    /** data = "id1,id2": the shop starts distributing; its first item of a supplier also files an application there. */
    static Object retailItem(Store st, Req r) {
        Shop me = auth(st, r);
        List<Item> list = new ArrayList<>();
        for (int id : ids(r)) {
            Item it = st.items.get(id);
            need(it != null && canRetail(st, me, it), "商品不可分销");
            list.add(it);
        }
        for (Item it : list) {
            if (st.retail(me.id, it.id) == null) {
                Retail rt = new Retail();
                rt.shopId = me.id;
                rt.itemId = it.id;
                st.retails.add(rt);
            }
            if (st.retailApply(me.id, it.shopId) == null) {
                RetailApply a = new RetailApply();
                a.id = st.id();
                a.shopId = me.id;
                a.supplierId = it.shopId;
                a.created = System.currentTimeMillis();
                st.retailApplies.add(a);
            }
        }
        return ok("分销成功", null);
    }

    static Object cancelRetail(Store st, Req r) {
        Shop me = auth(st, r);
        List<Integer> ids = ids(r);
        st.retails.removeIf(x -> x.shopId == me.id && ids.contains(x.itemId));
        return ok("已取消分销", null);
    }

    static Object submitRetailInfo(Store st, Req r) {
        Shop me = auth(st, r);
        need(Api.mobile(r.s("shopServicePhone")), "请输入正确的手机号");
        need(r.s("shopQQ").matches("\\d{5,12}"), "请输入正确的QQ号");
        me.retailPhone = r.s("shopServicePhone");
        me.retailQQ = r.s("shopQQ");
        return ok("保存成功", null);
    }

    /** The supplier shops, with the state of this shop's application to each. */
    static Object supplyList(Store st, Req r) {
        Shop me = auth(st, r);
        List<JsonObject> rows = new ArrayList<>();
        for (Shop s : st.shops.values()) {
            if (!s.supplier || s == me) continue;
            RetailApply a = st.retailApply(me.id, s.id);
            rows.add(shopRow(s, s.id, a == null ? "未申请" : a.status, s.created));
        }
        return ok("获取成功", obj("shopList", rows));
    }

    // ---- becoming a supplier (agent) ----

    /** Multipart: token, name, code (ID number), weChat, level, parent (superior's phone); files licenseImage[] (2). */
    static Object applyForSupply(Store st, Req r) {
        Shop me = auth(st, r);
        SupplyApply last = st.supplyApply(me);
        need(!me.supplier, "您已是代理");
        need(last == null || !last.status.equals("审核中"), "您的申请正在审核中");
        need(!r.s("name").isEmpty(), "请填写姓名");
        need(r.s("code").length() == 18, "请填写正确的身份证号码");
        need(!r.s("weChat").isEmpty(), "请填写微信号");
        need(!r.s("level").isEmpty(), "请选择代理等级");
        Shop parent = st.account(r.s("parent"));
        need(parent != null && parent.supplier && parent != me, "上级代理人不存在");
        List<Part> files = r.files("licenseImage[]");
        need(files.size() >= 2, "请上传身份证正反面照片");
        SupplyApply a = new SupplyApply();
        a.id = st.id();
        a.shopId = me.id;
        a.name = r.s("name");
        a.code = r.s("code");
        a.weChat = r.s("weChat");
        a.level = r.s("level");
        a.parent = parent.phone;
        a.images = urls(st, files);
        a.created = System.currentTimeMillis();
        st.supplyApplies.add(a);
        return ok("提交成功", null);
    }

    /** status 审核通过 (is_popup "1" the first time it is seen), 未通过审核 (msg = reason), 审核中, or 未申请. */
    static Object checkSupply(Store st, Req r) {
        Shop me = auth(st, r);
        SupplyApply a = st.supplyApply(me);
        String status = me.supplier ? "审核通过" : a == null ? "未申请" : a.status;
        String msg = a == null ? "" : a.msg;
        String popup = me.supplier && !me.popupShown ? "1" : "0";
        if (me.supplier) me.popupShown = true;
        return ok(msg.isEmpty() ? status : msg, obj("status", status, "is_popup", popup, "msg", msg));
    }

    static Object getParent(Store st, Req r) {
        auth(st, r);
        Shop p = st.account(r.s("phone"));
        need(p != null && p.supplier, "未找到该代理商");
        return ok("获取成功", obj("level", p.supplyLevel, "supply_level", p.supplyLevel, "corp_name", p.corpName));
    }

    /** The superior named in the shop's latest application, or empty. */
    static Object getSuperior(Store st, Req r) {
        SupplyApply a = st.supplyApply(auth(st, r));
        Shop p = a == null ? null : st.account(a.parent);
        return ok("获取成功", obj("level", p == null ? "" : p.supplyLevel, "phone", p == null ? "" : p.phone));
    }

    /** The agent's level, recharges and expiry (a year after the later of the last recharge and the approval). */
    static Object getShopSupply(Store st, Req r) {
        Shop me = auth(st, r);
        List<JsonObject> rows = new ArrayList<>();
        long total = 0, last = me.supplier ? me.supplierSince : 0;
        String lastDate = "";
        for (int i = st.recharges.size() - 1; i >= 0; i--) {
            Recharge x = st.recharges.get(i);
            if (x.shopId != me.id) continue;
            total += Math.max(0, Store.cents(x.money));
            if (lastDate.isEmpty()) lastDate = Store.date(x.created);
            last = Math.max(last, x.created);
            rows.add(obj("id", String.valueOf(x.id), "order_sn", x.orderSn, "type", "1", "shop_id", String.valueOf(me.id),
                    "money", x.money, "comments", x.comments, "create_time", Store.date(x.created)));
        }
        String expire = last == 0 ? "" : Store.date(last + 365L * 24 * 3600 * 1000).substring(0, 10);
        return ok("获取成功", obj("supply_level", me.supplyLevel, "expire_date", expire, "recharge_date", lastDate,
                "recharge_total", Store.yuan(total), "recharge_record", rows));
    }

    /** token, id (goods), type "2" (QR of the goods page) or "1" (mini-program code). */
    static Object sharePoster(Store st, Req r) {
        Shop me = auth(st, r);
        Item it = visible(st, me, r.p("id"));
        // The type is only echoed back, and both types get the goods page URL as qr_code_url, so
        // type "1" gets no mini-program code here.
        String type = r.s("type").isEmpty() ? "2" : r.s("type");
        return ok("获取成功", obj("qr_code_footer", "长按识别二维码，查看商品详情", "portrait_img", me.portrait,
                "item_name", it.name, "item_price", Store.yuan(minPrice(it)), "qr_code_url", itemUrl(it),
                "item_img", portrait(it), "type", type));
    }

    /** /webadmin/index.php?s=/Admin/Customer/upload_files: files file[] → their URLs. */
    static Object uploadFiles(Store st, Req r) {
        List<Part> files = r.files("file[]");
        need(!files.isEmpty(), "请选择图片");
        return ok("上传成功", urls(st, files));
    }
}
