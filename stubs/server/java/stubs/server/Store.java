// Part of the server stand-in (stubs/server), not of the app: the shop server's state, held in
// memory for one run. It starts from seed.json and holds what the app created or changed since.
// Tests read it and act as the back office through the public fields and methods.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Store {
    public static final String WEB = "https://api.shop.example";
    public static final String IMG = "http://api.shop.example";

    /** An account and its shop. */
    public static class Shop {
        public int id;
        public String phone, password, bankPass, token, deviceToken;
        public String name, servicePhone = "", qq = "", addr = "", inform = "", assure = "1", payRealmoney = "1";
        public String portrait, bg, corpName = "", supplyLevel = "";
        public boolean supplier, root, popupShown;
        /** A customer-service account (login's show_im.iskefu); set by the back office. */
        public boolean kefu;
        public long created, lastLogin, supplierSince;
        /** Distributor contact info (submitRetailInfo). */
        public String retailPhone = "", retailQQ = "";
        /** Favourite shop ids, in the order added. */
        public final List<Integer> favourites = new ArrayList<>();
        public Bank bank;
    }

    /** The shop's bank account. status: 0 pending, 1 approved, -1 rejected, -2 failed (set by the back office). */
    public static class Bank {
        public boolean company;
        public String card, user, bank, area, msg = "";
        public int status;
    }

    public static class Spec {
        public int id;
        public String name, store, f, s, t, price, weight;
    }

    public static class Item {
        public int id, shopId, catalogId, saleNum;
        public String no, name, desc;
        /** released: offered to distributors (setSupplyItem). */
        public boolean top, recommend, onSale, released;
        public List<Spec> specs = new ArrayList<>();
        public List<String> portraits = new ArrayList<>(), images = new ArrayList<>();
        public long created;
    }

    /** A supplier's item that a shop distributes (retailItem), with that shop's own stock per spec id. */
    public static class Retail {
        public int shopId, itemId;
        public final Map<Integer, String> stores = new HashMap<>();
    }

    /** A shop's application to distribute for a supplier. status: 申请中 / 审批通过 / 未审批通过. */
    public static class RetailApply {
        public int id, shopId, supplierId;
        public String status = "申请中";
        public long created;
    }

    /** An application to become a supplier. status: 审核中 / 审核通过 / 未通过审核. */
    public static class SupplyApply {
        public int id, shopId;
        public String name, code, weChat, level, parent, status = "审核中", msg = "";
        public List<String> images = new ArrayList<>();
        public long created;
    }

    public static class Income {
        public int id, shopId;
        public long cents, created;
        public String itemName, orderId;
        /** Credited but not yet withdrawable; the back office sets and clears it. */
        public boolean pending;
    }

    /** status: "0" under review, "1" paid out, "2" refused (money returns to the balance). */
    public static class Withdrawal {
        public int id, shopId;
        public long cents, poundage, created;
        public String status = "0", card, bank, user;
    }

    public static class Feedback {
        public int shopId;
        public String content;
        public long created;
    }

    /** An order sent to the pay endpoint. Nothing here marks it paid. */
    public static class Order {
        public String orderNo, payType, amount;
        public boolean paid;
        public long created;
    }

    public static class Sms {
        public String phone, code;
        public boolean used;
        public long created;
    }

    /** Agency recharge record (getShopSupply). */
    public static class Recharge {
        public int id, shopId;
        public String orderSn, money, comments;
        public long created;
    }

    /** Shop account movement (getShopAccount). type: "1" recharge, "2" spending, "3" refund. */
    public static class Movement {
        public int shopId;
        public String type, money, comments;
        public long created;
    }

    public static class Push {
        public int id;
        public String time, content, target;
    }

    public final Map<Integer, Shop> shops = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final List<Retail> retails = new ArrayList<>();
    public final List<RetailApply> retailApplies = new ArrayList<>();
    public final List<SupplyApply> supplyApplies = new ArrayList<>();
    public final List<Income> incomes = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Sms> sms = new ArrayList<>();
    public final List<Recharge> recharges = new ArrayList<>();
    public final List<Movement> movements = new ArrayList<>();
    public final List<Push> pushes = new ArrayList<>();
    /** Served files by path ("/img/head.png", "/up/1001.jpg"). */
    public final Map<String, byte[]> files = new HashMap<>();
    public JsonObject seed;
    private int nextId;
    private final SecureRandom random = new SecureRandom();

    /** Drops everything and loads seed.json again. */
    public synchronized void load(Path seedFile) {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedFile, e);
        }
        shops.clear(); items.clear(); retails.clear(); retailApplies.clear(); supplyApplies.clear();
        incomes.clear(); withdrawals.clear(); feedbacks.clear(); orders.clear(); sms.clear();
        recharges.clear(); movements.clear(); pushes.clear(); files.clear();
        nextId = 1000;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            files.put("/img/" + e.getKey(), png(Color.decode(e.getValue().getAsString())));
        }
        Gson gson = new Gson();
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            Shop s = gson.fromJson(e, Shop.class);
            s.bg = seed.getAsJsonObject("newShop").get("bg").getAsString();
            s.created = s.lastLogin = s.supplierSince = time(e.getAsJsonObject().get("since").getAsString());
            s.popupShown = s.supplier;
            shops.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("items")) {
            Item it = gson.fromJson(e, Item.class);
            it.created = shops.get(it.shopId).created;
            items.put(it.id, it);
        }
        for (JsonElement e : seed.getAsJsonArray("pushMessages")) pushes.add(gson.fromJson(e, Push.class));
        for (JsonElement e : seed.getAsJsonArray("recharges")) {
            JsonObject o = e.getAsJsonObject();
            addRecharge(o.get("phone").getAsString(), o.get("money").getAsString(), o.get("comments").getAsString())
                    .created = time(o.get("create_time").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("shopAccount")) {
            JsonObject o = e.getAsJsonObject();
            addShopAccount(o.get("phone").getAsString(), o.get("type").getAsString(), o.get("money").getAsString(),
                    o.get("comments").getAsString()).created = time(o.get("create_time").getAsString());
        }
    }

    // ---- look-ups ----

    public synchronized Shop account(String phone) {
        for (Shop s : shops.values()) {
            if (s.phone.equals(phone)) return s;
        }
        return null;
    }

    public synchronized Shop byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Shop s : shops.values()) {
            if (token.equals(s.token)) return s;
        }
        return null;
    }

    /** The latest code sent to the phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms last = lastSms(phone);
        return last == null ? null : last.code;
    }

    public synchronized List<Item> itemsOf(String phone) {
        List<Item> list = new ArrayList<>();
        Shop s = account(phone);
        for (Item it : items.values()) {
            if (s != null && it.shopId == s.id) list.add(it);
        }
        return list;
    }

    public synchronized SupplyApply supplyApply(Shop s) {
        SupplyApply last = null;
        for (SupplyApply a : supplyApplies) {
            if (a.shopId == s.id) last = a;
        }
        return last;
    }

    public synchronized Retail retail(int shopId, int itemId) {
        for (Retail r : retails) {
            if (r.shopId == shopId && r.itemId == itemId) return r;
        }
        return null;
    }

    public synchronized RetailApply retailApply(int shopId, int supplierId) {
        for (RetailApply a : retailApplies) {
            if (a.shopId == shopId && a.supplierId == supplierId) return a;
        }
        return null;
    }

    // ---- balances, in cents ----

    public synchronized long totalIncome(Shop s) {
        long sum = 0;
        for (Income i : incomes) if (i.shopId == s.id) sum += i.cents;
        return sum;
    }

    /** Income credited to the shop that is not yet withdrawable. */
    public synchronized long pending(Shop s) {
        long sum = 0;
        for (Income i : incomes) if (i.shopId == s.id && i.pending) sum += i.cents;
        return sum;
    }

    /** Sum of the shop's withdrawals with the given status. */
    public synchronized long withdrawn(Shop s, String status) {
        long sum = 0;
        for (Withdrawal w : withdrawals) if (w.shopId == s.id && w.status.equals(status)) sum += w.cents + w.poundage;
        return sum;
    }

    /** What the shop may still withdraw: income less what is pending, paid out or under review. */
    public synchronized long available(Shop s) {
        return totalIncome(s) - pending(s) - withdrawn(s, "0") - withdrawn(s, "1");
    }

    // ---- back office ----

    /** Sets the review result of the shop's bank account (1 approved, -1 rejected, -2 failed) with the reason shown. */
    public synchronized void reviewBank(String phone, int status, String msg) {
        Bank b = account(phone).bank;
        b.status = status;
        b.msg = msg == null ? "" : msg;
    }

    /** Decides the shop's latest supplier application; an accepted one makes the shop a supplier. */
    public synchronized void reviewSupply(String phone, boolean accepted, String msg) {
        Shop s = account(phone);
        SupplyApply a = supplyApply(s);
        a.status = accepted ? "审核通过" : "未通过审核";
        a.msg = msg == null ? "" : msg;
        if (accepted) {
            s.supplier = true;
            s.supplyLevel = a.level;
            s.supplierSince = System.currentTimeMillis();
        }
    }

    /** Sets a withdrawal's status: "1" paid out, "2" refused. */
    public synchronized void setWithdrawalStatus(int id, String status) {
        for (Withdrawal w : withdrawals) if (w.id == id) w.status = status;
    }

    /** Credits settled income to the shop (as from a sold order): it adds to the balance and to the income records. */
    public synchronized Income creditIncome(String phone, String money, String itemName) {
        Income i = new Income();
        i.id = id();
        i.shopId = account(phone).id;
        i.cents = cents(money);
        i.itemName = itemName;
        i.orderId = "DD" + i.id;
        i.created = System.currentTimeMillis();
        incomes.add(i);
        return i;
    }

    public synchronized Recharge addRecharge(String phone, String money, String comments) {
        Recharge r = new Recharge();
        r.id = id();
        r.shopId = account(phone).id;
        r.orderSn = "CZ" + r.id;
        r.money = money;
        r.comments = comments;
        r.created = System.currentTimeMillis();
        recharges.add(r);
        return r;
    }

    public synchronized Movement addShopAccount(String phone, String type, String money, String comments) {
        Movement m = new Movement();
        m.shopId = account(phone).id;
        m.type = type;
        m.money = money;
        m.comments = comments;
        m.created = System.currentTimeMillis();
        movements.add(m);
        return m;
    }

    public synchronized Push addPushMessage(String content) {
        Push p = new Push();
        p.id = pushes.isEmpty() ? 1 : pushes.get(pushes.size() - 1).id + 1;
        p.time = date(System.currentTimeMillis());
        p.content = content;
        p.target = "";
        pushes.add(p);
        return p;
    }

    /** A shop asks a supplier to let it distribute (what another shop's app would do). */
    public synchronized RetailApply addRetailApply(String supplierPhone, String shopPhone) {
        RetailApply a = new RetailApply();
        a.id = id();
        a.supplierId = account(supplierPhone).id;
        a.shopId = account(shopPhone).id;
        a.created = System.currentTimeMillis();
        retailApplies.add(a);
        return a;
    }

    // ---- used by the handlers ----

    synchronized int id() {
        return ++nextId;
    }

    synchronized Shop newShop(String phone, String password, int id) {
        JsonObject d = seed.getAsJsonObject("newShop");
        Shop s = new Shop();
        s.id = id;
        s.phone = phone;
        s.password = password;
        s.name = d.get("name_prefix").getAsString() + phone.substring(phone.length() - 4);
        s.portrait = d.get("portrait").getAsString();
        s.bg = d.get("bg").getAsString();
        s.assure = d.get("assure").getAsString();
        s.payRealmoney = d.get("pay_realmoney").getAsString();
        s.created = s.lastLogin = System.currentTimeMillis();
        shops.put(id, s);
        return s;
    }

    synchronized String newSms(String phone) {
        Sms s = new Sms();
        s.phone = phone;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.created = System.currentTimeMillis();
        sms.add(s);
        return s.code;
    }

    synchronized Sms lastSms(String phone) {
        Sms last = null;
        for (Sms s : sms) if (s.phone.equals(phone)) last = s;
        return last;
    }

    synchronized String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Keeps an uploaded file and returns its http URL. */
    synchronized String saveFile(String filename, byte[] bytes) {
        String ext = filename == null ? "" : filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        if (!ext.matches("png|jpg|jpeg|gif")) ext = "jpg";
        String path = "/up/" + id() + "." + ext;
        files.put(path, bytes);
        return IMG + path;
    }

    // ---- formats ----

    /** "12.5" → 1250; -1 when the text is no amount with at most two decimals. */
    public static long cents(String money) {
        if (money == null || !money.trim().matches("\\d{1,9}(\\.\\d{0,2})?")) return -1;
        return Math.round(Double.parseDouble(money.trim()) * 100);
    }

    public static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    public static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String seconds(long ms) {
        return String.valueOf(ms / 1000);
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** A 64×64 PNG of one colour: the placeholder for seeded images. */
    static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    JsonArray array(String key) {
        return seed.getAsJsonArray(key);
    }
}
