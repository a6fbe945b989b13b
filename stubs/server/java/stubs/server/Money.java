// Part of the server stand-in (stubs/server), not of the app: bank accounts, the withdrawal
// password, income, withdrawals, the shop account movements, the address areas, and the pay
// endpoint (a billing stand-in: it creates orders and answers them unpaid).
package stubs.server;

import static stubs.server.Api.auth;
import static stubs.server.Api.need;
import static stubs.server.Api.num;
import static stubs.server.Api.nz;
import static stubs.server.Api.obj;
import static stubs.server.Api.ok;
import static stubs.server.Api.on;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import stubs.server.ShopServer.Req;
import stubs.server.Store.Bank;
import stubs.server.Store.Income;
import stubs.server.Store.Movement;
import stubs.server.Store.Order;
import stubs.server.Store.Shop;
import stubs.server.Store.Withdrawal;

final class Money {
    private Money() {
    }

    static void routes() {
        on("income/setAccount", (st, r) -> setAccount(st, r, false));
        on("income/setCompanyAccount", (st, r) -> setAccount(st, r, true));
        on("income/isSetBankAccount", (st, r) -> isSet(st, r, false));
        on("income/isSetCompanyAccount", (st, r) -> isSet(st, r, true));
        on("income/getAccountStatus", Money::getAccountStatus);
        on("income/setBankPasswd", Money::setBankPasswd);
        on("income/updateBankPasswd", Money::updateBankPasswd);
        on("myIncome/myIncomePage", Money::myIncomePage);
        on("myIncome/getShopBankInfo", Money::getShopBankInfo);
        on("myIncome/getBankWithdrawal", (st, r) ->
                ok("获取成功", obj("totalWithdrawal", Store.yuan(st.available(auth(st, r))))));
        on("myIncome/bankWithdrawal", Money::bankWithdrawal);
        on("myIncome/getBankWithdrawalList", Money::getBankWithdrawalList);
        on("myIncome/getBankWithdrawalDetail", Money::getBankWithdrawalDetail);
        on("myIncome/bankInoutPageList", Money::bankInoutPageList);
        on("myIncome/getareas", (st, r) -> ok("获取成功", st.array("areas")));
        on("shopAccount/getShopAccount", Money::getShopAccount);
    }

    // ---- bank account and withdrawal password ----

    /** Multipart: token, submit, data[bank_card] (16–19 digits), data[bank_user], data[bank], data[bank_area], data[bank_pass] (the withdrawal password). */
    static Object setAccount(Store st, Req r, boolean company) {
        Shop me = auth(st, r);
        need(r.s("data[bank_card]").matches("\\d{16,19}"), "请输入正确的银行卡号");
        need(!r.s("data[bank_user]").isEmpty(), "请输入开户人姓名");
        need(!r.s("data[bank]").isEmpty(), "请输入开户银行");
        need(!r.s("data[bank_area]").isEmpty(), "请输入开户行所在网点");
        need(me.bankPass != null, "请先设置提现密码");
        need(me.bankPass.equals(r.p("data[bank_pass]")), "提现密码错误");
        Bank b = new Bank();
        b.company = company;
        b.card = r.s("data[bank_card]");
        b.user = r.s("data[bank_user]");
        b.bank = r.s("data[bank]");
        b.area = r.s("data[bank_area]");
        me.bank = b;
        return ok("提交成功，请等待审核", null);
    }

    static Object isSet(Store st, Req r, boolean company) {
        Bank b = auth(st, r).bank;
        return ok("获取成功", obj("is_wdps", b != null && b.company == company ? 1 : 0));
    }

    /** status 0 pending, 1 approved, -1/-2 with the back office's reason as msg. */
    static Object getAccountStatus(Store st, Req r) {
        Shop me = auth(st, r);
        Bank b = me.bank;
        need(b != null, "您还没有设置银行账户");
        String msg = b.status == 0 ? "审核中" : b.status == 1 ? "审核通过" : b.msg.isEmpty() ? "审核未通过" : b.msg;
        return ok(msg, obj("shop_id", String.valueOf(me.id), "status", b.status, "bank_name", b.area,
                "bank_card", b.card, "bank", b.bank));
    }

    static Object setBankPasswd(Store st, Req r) {
        Shop me = auth(st, r);
        need(me.bankPass == null, "提现密码已设置");
        Api.checkNewPassword(r.p("bank_pass"), null);
        me.bankPass = r.p("bank_pass");
        return ok("设置成功", null);
    }

    /** bank_pass1 old, bank_pass2 new, bank_pass3 confirmation. */
    static Object updateBankPasswd(Store st, Req r) {
        Shop me = auth(st, r);
        need(me.bankPass != null, "请先设置提现密码");
        need(me.bankPass.equals(r.p("bank_pass1")), "原提现密码错误");
        Api.checkNewPassword(r.p("bank_pass2"), nz(r.p("bank_pass3")));
        me.bankPass = r.p("bank_pass2");
        return ok("修改成功", null);
    }

    // ---- income and withdrawals ----

    /** bank_type "0" personal, "1" company, "" none; amounts in yuan with two decimals. */
    static Object myIncomePage(Store st, Req r) {
        Shop me = auth(st, r);
        return ok("获取成功", obj("bank_type", me.bank == null ? "" : me.bank.company ? "1" : "0",
                "totalIncome", Store.yuan(st.totalIncome(me)), "totalWithdrawal", Store.yuan(st.withdrawn(me, "1")),
                "withdrawal", Store.yuan(st.available(me)), "waitWithdrawal", Store.yuan(st.pending(me)),
                "totalOutcome1", Store.yuan(st.withdrawn(me, "0"))));
    }

    static Object getShopBankInfo(Store st, Req r) {
        Shop me = auth(st, r);
        need(me.bank != null, "您还没有设置银行账户");
        return ok("获取成功", obj("totalWithdrawal", Store.yuan(st.available(me)), "bank", me.bank.bank,
                "bankUser", me.bank.user, "bankCard", me.bank.card));
    }

    /** token, bankPass, money, bankCard: needs an approved account, the right password, and money within the balance. */
    static Object bankWithdrawal(Store st, Req r) {
        Shop me = auth(st, r);
        Bank b = me.bank;
        need(b != null && b.status == 1, "银行账户未通过审核");
        need(me.bankPass != null && me.bankPass.equals(r.p("bankPass")), "提现密码错误");
        long cents = Store.cents(r.s("money"));
        need(cents > 0, "请输入正确的提现金额");
        need(cents <= st.available(me), "提现金额超出可提现余额");
        need(b.card.equals(r.s("bankCard")), "银行卡号不一致");
        Withdrawal w = new Withdrawal();
        w.id = st.id();
        w.shopId = me.id;
        w.cents = cents;
        w.card = b.card;
        w.bank = b.bank;
        w.user = b.user;
        w.created = System.currentTimeMillis();
        st.withdrawals.add(w);
        return ok("提现申请已提交", null);
    }

    /** Whether a time lies within the days startTime..endTime ("yyyy-M-d"; a missing or unreadable bound is open). */
    static boolean within(long ms, Req r) {
        LocalDate day = LocalDate.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
        LocalDate from = day(r.s("startTime")), to = day(r.s("endTime"));
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Newest first; totalWithdrawal = the listed ones not refused. createTime in unix seconds. */
    static Object getBankWithdrawalList(Store st, Req r) {
        Shop me = auth(st, r);
        List<JsonObject> rows = new ArrayList<>();
        long total = 0;
        for (int i = st.withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = st.withdrawals.get(i);
            if (w.shopId != me.id || !within(w.created, r)) continue;
            if (!w.status.equals("2")) total += w.cents;
            rows.add(obj("id", String.valueOf(w.id), "poundage", Store.yuan(w.poundage),
                    "createTime", Store.seconds(w.created), "money", Store.yuan(w.cents)));
        }
        return ok("获取成功", obj("totalWithdrawal", Store.yuan(total), "bankWithdrawalList", rows));
    }

    /** bankAccountId = the withdrawal's id; status "0" under review, "1" paid out, "2" refused. */
    static Object getBankWithdrawalDetail(Store st, Req r) {
        Shop me = auth(st, r);
        int id = num(r.p("bankAccountId"), -1);
        Withdrawal w = st.withdrawals.stream().filter(x -> x.id == id && x.shopId == me.id).findFirst().orElse(null);
        need(w != null, "提现记录不存在");
        return ok("获取成功", obj("bankWithdrawalInfo", obj("totalWithdrawal", Store.yuan(w.cents + w.poundage),
                "id", String.valueOf(w.id), "money", Store.yuan(w.cents), "status", w.status, "receiveName", w.user,
                "createTime", Store.seconds(w.created), "bankName", w.bank)));
    }

    /**
     * Income (inOutType "收入") and withdrawals (inOutType "支出"), newest first, page (from 1) of size (20); filters
     * startTime, endTime, orderId. status is the entry's: "0" entered, "1" to be confirmed (a withdrawal under
     * review), "-1" cancelled (a refused withdrawal).
     */
    static Object bankInoutPageList(Store st, Req r) {
        Shop me = auth(st, r);
        TreeMap<Long, JsonObject> rows = new TreeMap<>(Comparator.reverseOrder());
        String order = r.s("orderId");
        for (Income i : st.incomes) {
            if (i.shopId != me.id || !within(i.created, r) || !i.orderId.contains(order)) continue;
            rows.put(i.created * 10000 + i.id % 10000, obj("inOutName", "订单收入", "itemName", i.itemName, "inOutType", "收入",
                    "id", String.valueOf(i.id), "money", Store.yuan(i.cents), "createTime", Store.date(i.created),
                    "orderId", i.orderId, "busi_type", "1", "status", "0", "itemPortrait", "", "target", ""));
        }
        for (Withdrawal w : st.withdrawals) {
            if (w.shopId != me.id || !within(w.created, r) || !order.isEmpty()) continue;
            String entry = w.status.equals("0") ? "1" : w.status.equals("1") ? "0" : "-1";
            rows.put(w.created * 10000 + w.id % 10000, obj("inOutName", "提现", "itemName", "", "inOutType", "支出",
                    "id", String.valueOf(w.id), "money", Store.yuan(w.cents), "createTime", Store.date(w.created),
                    "orderId", "", "busi_type", "2", "status", entry, "itemPortrait", "", "target", ""));
        }
        return ok("获取成功", obj("bankInOutDetailList", page(new ArrayList<>(rows.values()), r.p("page"), r.p("size"), 20)));
    }

    static <T> List<T> page(List<T> all, String page, String size, int otherwise) {
        long p = Math.max(1, num(page, 1)), n = Math.max(1, num(size, otherwise));
        long from = (p - 1) * n;
        return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + n));
    }

    /** pageindex (from 1), pagesize, optional type; newest first. */
    static Object getShopAccount(Store st, Req r) {
        Shop me = auth(st, r);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = st.movements.size() - 1; i >= 0; i--) {
            Movement m = st.movements.get(i);
            if (m.shopId != me.id || !r.s("type").isEmpty() && !m.type.equals(r.s("type"))) continue;
            rows.add(obj("comments", m.comments, "type", m.type, "money", m.money, "create_time", Store.date(m.created)));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("create_time").getAsString()).reversed());
        return ok("获取成功", page(rows, r.p("pageindex"), r.p("pagesize"), 20));
    }

    // ---- pay ----

    /** orderpay.php?method=payorder: orderno, paytype ("1" Alipay, else WeChat), orderamount. {code 0, msg, data}; never paid. */
    static Object payOrder(Store st, Req r) {
        String no = r.s("orderno"), type = r.s("paytype"), amount = r.s("orderamount");
        need(!no.isEmpty(), "订单号不能为空");
        need(Store.cents(amount) > 0, "订单金额不正确");
        Order o = st.orders.get(no);
        need(o == null || o.amount.equals(amount), "订单金额与原订单不符");
        need(o == null || !o.paid, "订单已支付");
        if (o == null) {
            o = new Order();
            o.orderNo = no;
            o.amount = amount;
            o.created = System.currentTimeMillis();
            st.orders.put(no, o);
        }
        o.payType = type;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Object data;
        if (type.equals("1")) {
            Map<String, String> p = new TreeMap<>();
            p.put("app_id", "2021000000000000");
            p.put("method", "alipay.trade.app.pay");
            p.put("charset", "utf-8");
            p.put("timestamp", Store.date(System.currentTimeMillis()));
            p.put("biz_content", "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"订单" + no + "\"}");
            StringBuilder b = new StringBuilder();
            p.forEach((k, v) -> b.append(k).append('=').append(v).append('&'));
            // The sign here is only the random nonce, unlike Alipay's app payment, whose order
            // string carries an RSA signature computed over the sorted parameters, names its
            // sign_type and URL-encodes each value.
            data = b.append("sign=").append(nonce).toString();
        } else {
            // The prepayid is built from the nonce instead of coming from WeChat Pay's unified
            // order call, and sign is the upper-cased nonce, whereas WeChat Pay expects a
            // signature over appid, partnerid, prepayid, package, noncestr and timestamp made with
            // the merchant key.
            data = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + nonce.substring(0, 20),
                    "package", "Sign=WXPay", "noncestr", nonce.substring(0, 16),
                    "timestamp", Store.seconds(System.currentTimeMillis()), "sign", nonce.toUpperCase());
        }
        return obj("code", 0, "msg", "下单成功", "data", data);
    }
}
