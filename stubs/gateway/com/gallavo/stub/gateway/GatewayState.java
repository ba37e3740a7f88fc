// Stand-in for the app's payment gateway: the state it answers from (members, stores, codes,
// orders, balances), loaded from a seed file of input data and changed by each write.
package com.gallavo.stub.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

class GatewayState {

    static class Update {
        String current_version, newer_version, memo, download_url;
        boolean offer_newer, enforce;
        int apk_size = 65536;
    }

    static class Member {
        String member_no, phone, password, pay_password, member_name = "", id_no;
        String auth_status = "1", bank_state = "1", card_no, card_holder, bank_name;
        String cmbc_state = "1", cmbc_card_no, cmbc_holder, cmbc_bank, cmbc_valid_thru;
        String alipay_bus_code, wechat_bus_code, clear_type = "0";
        BigDecimal balance = BigDecimal.ZERO, lock_amount = BigDecimal.ZERO;
    }

    static class Store {
        String store_no, member_no, flag = "0", store_alias = "", store_name = "", store_address = "";
        String store_addr_area = "", store_addr_code = "", store_acreage, store_management, store_group;
        String contact_name, contact_phone, business_license, gross_turnover, cash_gather, login_id, login_pwd;
        String licence_photo, store_photo;
    }

    static class Code {
        String code_no, code_pwd, name = "", member_no = "", store_no = "";
    }

    static class Rate {
        String biz_code, biz_type, biz_name, rate, biz_clear;
    }

    static class Branch {
        String bank_code, province_code, city_code, code, name;
    }

    static class OrderGen {
        int days = 40, per_day = 3;
        long seed = 1;
        BigDecimal min_amount = new BigDecimal("3.00"), max_amount = new BigDecimal("300.00");
    }

    static class Order {
        String trade_no, member_no, store_no, code_no, biz_name, clear_type, status, memo;
        BigDecimal amount, fee;
        long time;
    }

    static class Trade {
        String trade_no, ext_order_no, member_no, biz_code, summary, channel, status = "1", sync_result;
        BigDecimal amount;
    }

    Update update;
    List<Member> members = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    List<Code> codes = new ArrayList<>();
    List<Rate> rates = new ArrayList<>();
    List<Branch> branches = new ArrayList<>();
    List<JsonObject> adverts = new ArrayList<>();
    List<JsonObject> advpics = new ArrayList<>();
    String payee_memo, speed_memo, cmbc_memo, qr_href_prefix = "", wechat_appid, wechat_partnerid;
    /** Seconds a login token lasts (the login answers expires_in with it). */
    long token_lifetime = 7200;
    OrderGen order_gen = new OrderGen();
    transient List<Order> orders = new ArrayList<>();
    transient List<Trade> trades = new ArrayList<>();
    private transient int seq;

    static GatewayState load(File seed) throws IOException {
        GatewayState st = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()),
                StandardCharsets.UTF_8), GatewayState.class);
        st.orders = new ArrayList<>();
        st.trades = new ArrayList<>();
        for (Member m : st.members) {
            st.mainStore(m);
        }
        st.generateOrders();
        return st;
    }

    /** Orders of every bound code over the last order_gen.days days, today's up to now. */
    private void generateOrders() {
        Random rnd = new Random(order_gen.seed);
        ZoneId zone = ZoneId.systemDefault();
        long now = System.currentTimeMillis();
        BigDecimal spread = order_gen.max_amount.subtract(order_gen.min_amount);
        for (int d = 0; d < order_gen.days; d++) {
            long dayStart = LocalDate.now(zone).minusDays(d).atStartOfDay(zone).toInstant().toEpochMilli();
            long span = d == 0 ? Math.max(1, now - dayStart) : 86400000L;
            for (Code c : codes) {
                if (c.member_no.isEmpty() || c.store_no.isEmpty()) {
                    continue;
                }
                int n = rnd.nextInt(order_gen.per_day + 1);
                for (int i = 0; i < (d == 0 ? Math.max(n, 1) : n); i++) {
                    Order o = new Order();
                    o.time = dayStart + (long) (rnd.nextDouble() * span);
                    o.member_no = c.member_no;
                    o.store_no = c.store_no;
                    o.code_no = c.code_no;
                    int x = rnd.nextInt(10);
                    o.clear_type = x < 6 ? "1" : x < 9 ? "2" : "3";
                    Rate r = rate(rnd.nextBoolean() ? "WECHAT" : "ALIPAY", o.clear_type);
                    o.biz_name = r.biz_name;
                    o.amount = order_gen.min_amount.add(spread.multiply(BigDecimal.valueOf(rnd.nextDouble())))
                            .setScale(2, RoundingMode.HALF_UP);
                    o.fee = fee(o.amount, r.rate);
                    x = rnd.nextInt(10);
                    o.status = d == 0 ? (x < 8 ? "2" : x < 9 ? "1" : "4") : (x < 7 ? "3" : x < 8 ? "2" : x < 9 ? "1" : "4");
                    o.memo = rnd.nextInt(6) == 0 ? "顾客备注: 打包带走" : "";
                    o.trade_no = "Q" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                            .format(Instant.ofEpochMilli(o.time).atZone(zone)) + String.format("%04d", ++seq);
                    orders.add(o);
                }
            }
        }
        orders.sort(Comparator.comparingLong((Order o) -> o.time).reversed());
    }

    Rate rate(String bizType, String clear) {
        for (Rate r : rates) {
            if (r.biz_type.equals(bizType) && r.biz_clear.equals(clear)) {
                return r;
            }
        }
        throw new IllegalStateException("seed has no rate for " + bizType + "/" + clear);
    }

    static BigDecimal fee(BigDecimal amount, String ratePercent) {
        return amount.multiply(new BigDecimal(ratePercent.replace("%", "")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    String next(String prefix) {
        return prefix + (900000 + ++seq);
    }

    Member memberByPhone(String phone) {
        for (Member m : members) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    Member member(String memberNo) {
        for (Member m : members) {
            if (m.member_no.equals(memberNo)) {
                return m;
            }
        }
        return null;
    }

    Store store(String storeNo) {
        for (Store s : stores) {
            if (s.store_no.equals(storeNo)) {
                return s;
            }
        }
        return null;
    }

    List<Store> storesOf(String memberNo) {
        List<Store> list = new ArrayList<>();
        for (Store s : stores) {
            if (s.member_no.equals(memberNo)) {
                list.add(s);
            }
        }
        return list;
    }

    /** The member's first store; every member has one, a new member an empty uncertified one. */
    Store mainStore(Member m) {
        List<Store> own = storesOf(m.member_no);
        if (!own.isEmpty()) {
            return own.get(0);
        }
        Store s = new Store();
        s.store_no = next("S");
        s.member_no = m.member_no;
        stores.add(s);
        return s;
    }

    /** A code by its number, its scanned text, or (pwd true) its password. */
    Code code(String key, boolean pwd) {
        for (Code c : codes) {
            if (pwd ? c.code_pwd.equals(key) : c.code_no.equals(key) || href(c).equals(key)) {
                return c;
            }
        }
        return null;
    }

    String href(Code c) {
        return qr_href_prefix + c.code_no;
    }
}
