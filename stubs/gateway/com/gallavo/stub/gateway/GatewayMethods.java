// Stand-in for the app's payment gateway: the answer to each method comm/ sends, computed from
// and written to GatewayState. Each reply holds the fields of the response class the app's
// GallavoRspMsgGenerator reads for that method.
package com.gallavo.stub.gateway;

import com.gallavo.stub.gateway.GatewayServer.Session;
import com.gallavo.stub.gateway.GatewayState.Code;
import com.gallavo.stub.gateway.GatewayState.Member;
import com.gallavo.stub.gateway.GatewayState.Order;
import com.gallavo.stub.gateway.GatewayState.Store;
import com.gallavo.stub.gateway.GatewayState.Trade;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static com.gallavo.stub.gateway.GatewayServer.AES_KEY;
import static com.gallavo.stub.gateway.GatewayServer.LOGIN_KEY;
import static com.gallavo.stub.gateway.GatewayServer.amount;
import static com.gallavo.stub.gateway.GatewayServer.decrypt;
import static com.gallavo.stub.gateway.GatewayServer.detail;
import static com.gallavo.stub.gateway.GatewayServer.map;
import static com.gallavo.stub.gateway.GatewayServer.md5;
import static com.gallavo.stub.gateway.GatewayServer.money;
import static com.gallavo.stub.gateway.GatewayServer.need;
import static com.gallavo.stub.gateway.GatewayServer.ok;
import static com.gallavo.stub.gateway.GatewayServer.v;

final class GatewayMethods {

    private static final String[] AUTH = {"", "未提交", "审核中", "未通过", "已通过"};
    private static final String[] BANK = {"", "未绑定", "审核中", "未通过", "已通过"};
    private static final String[] SHOP = {"未认证", "审核中", "已通过", "未通过"};
    private static final String[] ORDER = {"", "处理中", "交易成功", "已结算", "交易失败"};
    private static final String WITHDRAW = "1002";
    private static final Map<String, String> TOP_UP = Map.of("10013", "PAY_ALIPAY", "10014", "PAY_WECHAT");

    private final GatewayServer g;
    private final GatewayState st;
    private final Map<String, String> p;
    private final Session s;
    private final Member m;

    private GatewayMethods(GatewayServer g, Map<String, String> p, Session s, Member m) {
        this.g = g;
        this.st = g.st;
        this.p = p;
        this.s = s;
        this.m = m;
    }

    /** The reply body for method, or null when the method is unknown. */
    static Map<String, Object> call(GatewayServer g, String method, Map<String, String> p, Session s, Member m) {
        GatewayMethods c = new GatewayMethods(g, p, s, m);
        switch (method) {
            case "gallavo.terminal.client.update.check": return c.updateCheck();
            case "merchant.member.store.login": return c.login();
            case "cn.gallavo.merchant.store.login": return c.storeLogin();
            case "gallavo.user.password.forgot.smscode.get": return c.forgotCode();
            case "gallavo.user.password.forgot.smscode.verify": c.checkForgotCode(); return ok("验证码正确");
            case "gallavo.user.password.forgot.reset": return c.resetPwd();
            case "gallavo.smartpos.member.getActivationCode": return c.activationCode();
            case "merchant.member.store.register": return c.register();
            case "gallavo.smartpos.member.realNameVerify": return c.realNameVerify();
            case "gallavo.util.bank.branch.get": return c.branches();
            case "gallavo.user.bankbind.update": return c.bindCard();
            case "cn.gallavo.merchant.store.add": return c.saveStore(null);
            case "merchant.store.info.fullfill": return c.saveStore(c.ownStore(v(p, "store_no")));
            case "merchant.store.picture.fullfill": return c.storePicture();
            case "merchant.store.info.query": return c.storeInfo();
            case "cn.gallavo.merchant.store.resetlogin": return c.storeLoginSet();
            case "cn.gallavo.merchant.mcode.qrcode.storecodelist": return c.storeCodes();
            case "cn.gallavo.merchant.mcode.code.validate": return c.validateCode();
            case "cn.gallavo.merchant.mcode.bind.code": return c.bindCode();
            case "cn.gallavo.merchant.mcode.queryMemberRate": return c.memberRate();
            case "cn.gallavo.merchant.mcode.updateMemberClearType": return c.clearType();
            case "cn.gallavo.merchant.mcode.mcodeOrder": return c.bills();
            case "cn.gallavo.merchant.mcode.order.nearmonth.report": return c.monthReport();
            case "cn.gallavo.merchant.mcode.refresh.state": return c.state();
            case "cn.gallavo.merchant.mcode.register.cmbc": return c.bindMinsheng();
            case "gallavo.msg.cid.bind": return c.bindCid();
            case "gallavo.trade.order.create": return c.createOrder();
            case "gallavo.trade.order.pay": return c.payOrder();
            case "gallavo.trade.sdk.call": return c.sdkCall();
            case "gallavo.trade.sdk.sync": return c.sdkSync();
            case "cn.gallavo.mcode.advert.findAdvertList": return c.adverts();
            case "cn.gallavo.termmng.queryAdvpicByAppKey": return c.advpics();
            case "gallavo.user.oauth.get": return c.account(ok("成功"));
            case "gallavo.user.loginpassword.update": return c.updatePwd(false);
            case "gallavo.user.paypassword.update": return c.updatePwd(true);
            default: return null;
        }
    }

    private Map<String, Object> updateCheck() {
        GatewayState.Update u = st.update;
        String last = u.offer_newer ? u.newer_version : u.current_version;
        Map<String, Object> r = ok("成功");
        r.put("final_version", last);
        r.put("is_final_version", last.equals(v(p, "version")));
        r.put("is_enforce_update", u.offer_newer && u.enforce);
        r.put("download_url", g.downloadUrl());
        r.put("memo", u.memo);
        return r;
    }

    private Map<String, Object> login() {
        Member member = st.memberByPhone(v(p, "phone"));
        need(member != null, "该手机号未注册");
        need(member.password.equals(decrypt(v(p, "password"), LOGIN_KEY)), "密码错误");
        return withToken(new GatewayMethods(g, p, null, member).account(ok("登录成功")), member.member_no, null);
    }

    private Map<String, Object> storeLogin() {
        Store store = null;
        for (Store each : st.stores) {
            if (v(p, "store_id").equals(each.login_id)) {
                store = each;
            }
        }
        need(store != null, "店铺账号不存在");
        Member owner = st.member(store.member_no);
        need(owner.phone.equals(v(p, "phone")), "手机号与店铺账号不匹配");
        need(store.login_pwd.equals(decrypt(v(p, "password"), LOGIN_KEY)), "密码错误");
        Map<String, Object> r = ok("登录成功");
        r.put("member_info", map("member_no", owner.member_no, "store_no", store.store_no));
        return withToken(r, owner.member_no, store.store_no);
    }

    private Map<String, Object> withToken(Map<String, Object> r, String memberNo, String storeNo) {
        r.put("token", map("access_token", g.newToken(memberNo, storeNo), "expires_in", String.valueOf(st.token_lifetime), "token_type", "bearer"));
        return r;
    }

    /** The LoginResponseMsg fields of member m: login, register and gallavo.user.oauth.get. */
    private Map<String, Object> account(Map<String, Object> r) {
        Store main = st.mainStore(m);
        r.put("member", map("member_no", m.member_no, "phone", m.phone, "member_name", m.member_name,
                "amount", money(m.balance.add(m.lock_amount)), "to_cash_amount", money(m.balance),
                "lock_amount", money(m.lock_amount), "bank", m.bank_name, "bank_name", m.bank_name,
                "card_no", m.card_no, "card_num", m.card_no, "store_no", main.store_no));
        r.put("store", map("auth_flag", main.flag, "store_name", main.store_name,
                "store_address", main.store_address, "store_no", main.store_no));
        r.put("authenticate", map("status", m.auth_status, "status_msg", text(AUTH, m.auth_status),
                "bank_state", m.bank_state, "bank_state_msg", text(BANK, m.bank_state)));
        return r;
    }

    private Map<String, Object> forgotCode() {
        need(st.memberByPhone(v(p, "member_id")) != null, "该手机号未注册");
        g.issueCode(v(p, "member_id"), false);
        return ok("验证码已发送");
    }

    private void checkForgotCode() {
        String issued = g.codes(false).get(v(p, "member_id"));
        need(issued != null, "请先获取验证码");
        need(issued.equals(v(p, "code")), "验证码错误");
    }

    private Map<String, Object> resetPwd() {
        checkForgotCode();
        Member member = st.memberByPhone(v(p, "member_id"));
        need(member != null, "该手机号未注册");
        need(v(p, "password").length() >= 6 && v(p, "password").length() <= 15, "密码长度为6-15位");
        member.password = v(p, "password");
        g.codes(false).remove(member.phone);
        return ok("密码重置成功");
    }

    private Map<String, Object> activationCode() {
        need(v(p, "phone").matches("1\\d{10}"), "请输入正确的手机号码");
        need(st.memberByPhone(v(p, "phone")) == null, "该手机号已注册");
        Map<String, Object> r = ok("验证码已发送");
        r.put("activation_code", g.issueCode(v(p, "phone"), true));
        return r;
    }

    private Map<String, Object> register() {
        String phone = v(p, "phone");
        need(st.memberByPhone(phone) == null, "该手机号已注册");
        need(g.codes(true).containsKey(phone), "请先获取验证码");
        String pwd = decrypt(v(p, "password"), AES_KEY);
        need(pwd.length() >= 6 && pwd.length() <= 15, "密码长度为6-15位");
        g.codes(true).remove(phone);
        Member member = new Member();
        member.member_no = st.next("88");
        member.phone = phone;
        member.password = pwd;
        member.pay_password = pwd;
        st.members.add(member);
        return withToken(new GatewayMethods(g, p, null, member).account(ok("注册成功")), member.member_no, null);
    }

    private Map<String, Object> realNameVerify() {
        need(m.member_no.equals(v(p, "login_id")), "账号不匹配");
        need(!"4".equals(m.auth_status), "已通过实名认证");
        need(!v(p, "member_name").isEmpty(), "请输入姓名");
        String idNo = decrypt(v(p, "id_no"), AES_KEY);
        need(idNo.matches("\\d{17}[\\dXx]"), "身份证号码有误");
        need(!v(p, "head_img").isEmpty() && !v(p, "id_img").isEmpty() && !v(p, "id_back_img").isEmpty(), "请拍摄证件照片");
        m.member_name = v(p, "member_name");
        m.id_no = idNo;
        m.auth_status = "2";
        return ok("实名信息已提交,等待审核");
    }

    private Map<String, Object> branches() {
        List<Map<String, Object>> found = new ArrayList<>();
        for (GatewayState.Branch b : st.branches) {
            if (b.bank_code.equals(v(p, "bank_code")) && b.name.contains(v(p, "keyword"))
                    && (b.city_code.equals(v(p, "city_code")) || b.province_code.equals(v(p, "province_code")))) {
                found.add(map("code", b.code, "name", b.name));
            }
        }
        Map<String, Object> r = ok(found.isEmpty() ? "未查询到相关支行" : "成功");
        r.put("branchs", page(found, v(p, "page"), v(p, "page_size")));
        r.put("paginator", map("items", String.valueOf(found.size())));
        return r;
    }

    private Map<String, Object> bindCard() {
        need(m.member_no.equals(v(p, "login_id")), "账号不匹配");
        need(v(p, "card_no").matches("\\d{12,19}"), "银行卡号有误");
        need(!v(p, "card_holder").isEmpty() && !v(p, "bank_name").isEmpty(), "请填写持卡人和开户支行");
        need(!"4".equals(m.bank_state) || !v(p, "card_no").equals(m.card_no), "该卡已绑定");
        m.card_no = v(p, "card_no");
        m.card_holder = v(p, "card_holder");
        m.bank_name = v(p, "bank_name");
        m.bank_state = "2";
        Map<String, Object> r = ok("提交成功,等待审核");
        r.put("bank_card", map("card_no", m.card_no, "member_no", m.member_no, "member_name", m.card_holder,
                "bank_outlet_Name", m.bank_name, "verify_status", m.bank_state, "is_withdraw_card", true));
        return r;
    }

    /** A new store (store null: cn.gallavo.merchant.store.add) or an update that goes to review. */
    private Map<String, Object> saveStore(Store store) {
        need(!v(p, "store_alias").isEmpty() && !v(p, "business_license").isEmpty(), "请填写店铺名称和营业执照");
        need(v(p, "contact_phone").matches("\\d{11}"), "请输入正确的手机号");
        boolean add = store == null;
        if (add) {
            store = new Store();
            store.store_no = st.next("S");
            store.member_no = m.member_no;
            st.stores.add(store);
        } else {
            store.flag = "1";
        }
        store.store_alias = v(p, "store_alias");
        store.contact_phone = v(p, "contact_phone");
        store.contact_name = v(p, "contact_name");
        store.store_address = v(p, "store_address");
        store.store_name = v(p, "store_name");
        store.business_license = v(p, "business_license");
        store.gross_turnover = v(p, "gross_turnover");
        store.store_acreage = v(p, "store_acreage");
        store.store_management = v(p, "store_management");
        store.store_group = v(p, "store_group");
        store.cash_gather = v(p, "cash_gather");
        store.store_addr_area = v(p, "store_addr_area");
        store.store_addr_code = v(p, "store_addr_code");
        Map<String, Object> r = ok(add ? "店铺已添加" : "店铺信息已提交,等待审核");
        if (add) {
            r.put("store_info", map("store_no", store.store_no, "member_no", m.member_no));
        }
        return r;
    }

    private Map<String, Object> storePicture() {
        Store store = ownStore(v(p, "store_no"));
        need(!v(p, "image").isEmpty(), "请拍摄照片");
        need("1".equals(v(p, "type")) || "3".equals(v(p, "type")), "图片类型有误");
        if ("1".equals(v(p, "type"))) {
            store.licence_photo = v(p, "picture_title");
        } else {
            store.store_photo = v(p, "picture_title");
        }
        if ("2".equals(v(p, "auth_status"))) {
            need(store.licence_photo != null, "请先上传营业执照");
            store.flag = "1";
        }
        return ok("上传成功");
    }

    private Map<String, Object> storeInfo() {
        Store x = ownStore(v(p, "store_no"));
        Map<String, Object> r = ok("成功");
        r.put("store_info", map("store_alias", x.store_alias, "store_name", x.store_name, "store_group", x.store_group,
                "store_address", x.store_address, "store_acreage", x.store_acreage,
                "store_management", x.store_management, "contact_name", x.contact_name,
                "contact_phone", x.contact_phone, "business_license", x.business_license,
                "cash_gather", x.cash_gather, "store_address_area", x.store_addr_area,
                "store_address_code", x.store_addr_code, "gross_turnover", x.gross_turnover));
        return r;
    }

    private Map<String, Object> storeLoginSet() {
        need(!v(p, "store_no").isEmpty(), "店铺不存在");
        Store store = ownStore(v(p, "store_no"));
        String account = v(p, "store_id");
        need(!account.isEmpty(), "请输入店铺账号");
        for (Store other : st.stores) {
            need(other == store || !account.equals(other.login_id), "该店铺账号已被使用");
        }
        String pwd = decrypt(v(p, "store_pwd"), AES_KEY);
        need(pwd.length() >= 6, "登录密码过短");
        store.login_id = account;
        store.login_pwd = pwd;
        return ok("店铺登录信息已保存");
    }

    private Map<String, Object> storeCodes() {
        String only = s.storeNo != null ? s.storeNo : v(p, "store_no");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store x : st.storesOf(m.member_no)) {
            if (only.isEmpty() || only.equals(x.store_no)) {
                list.add(map("store_no", x.store_no, "store_alias", x.store_alias, "store_name", x.store_name,
                        "store_addr", (x.store_addr_area + " " + x.store_address).trim(), "store_flag", x.flag,
                        "store_login_id", x.login_id, "qrcode_list", codesOf(x.store_no)));
            }
        }
        Map<String, Object> r = ok("成功");
        r.put("store_code_json", list);
        return r;
    }

    private List<Map<String, Object>> codesOf(String storeNo) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Code c : st.codes) {
            if (c.store_no.equals(storeNo)) {
                list.add(map("qrcode_no", c.code_no, "qrcode_pwd", c.code_pwd, "qrcode_name", c.name,
                        "store_no", c.store_no, "member_no", c.member_no, "qrcode_href", st.href(c)));
            }
        }
        return list;
    }

    private Map<String, Object> validateCode() {
        Code c = st.code(v(p, "code"), false);
        need(c != null, "无效的二维码");
        String owner = m != null ? m.member_no : v(p, "member_no");
        need(c.member_no.isEmpty() || c.member_no.equals(owner), "该二维码已被其他商户绑定");
        Map<String, Object> r = ok("成功");
        r.put("message", c.member_no.isEmpty() ? "二维码可以绑定" : "二维码已绑定");
        r.put("code", map("code_no", c.code_no, "code_pwd", c.code_pwd));
        return r;
    }

    private Map<String, Object> bindCode() {
        need(m.member_no.equals(v(p, "member_no")), "账号不匹配");
        Code c = st.code(v(p, "qrcode_str"), true);
        need(c != null, "无效的二维码");
        need(c.member_no.isEmpty() || c.member_no.equals(m.member_no), "该二维码已被其他商户绑定");
        need(!v(p, "store_no").isEmpty(), "请选择店铺");
        Store store = ownStore(v(p, "store_no"));
        need("2".equals(store.flag), "店铺未通过认证");
        need(!v(p, "qrcode_name").isEmpty(), "请输入二维码别称");
        c.member_no = m.member_no;
        c.store_no = store.store_no;
        c.name = v(p, "qrcode_name");
        Map<String, Object> r = ok("绑定成功");
        r.put("message", "绑定成功");
        r.put("code_list", codesOf(store.store_no));
        return r;
    }

    private Map<String, Object> memberRate() {
        List<Map<String, Object>> rates = new ArrayList<>();
        for (GatewayState.Rate x : st.rates) {
            rates.add(map("biz_code", x.biz_code, "biz_type", x.biz_type, "biz_name", x.biz_name, "rate", x.rate,
                    "biz_clear", x.biz_clear));
        }
        Map<String, Object> r = ok("成功");
        r.put("gallavo_clear_card", map("cardNo", m.card_no, "cardHolder", m.card_holder,
                "cardBank", m.bank_name, "statue", Integer.parseInt(m.bank_state)));
        r.put("cmbc_clear_card", map("cardNo", m.cmbc_card_no, "cardHolder", m.cmbc_holder,
                "cardBank", m.cmbc_bank, "statue", Integer.parseInt(m.cmbc_state)));
        r.put("mcode_rate_list", rates);
        r.put("payee_memo", st.payee_memo);
        r.put("speed_memo", st.speed_memo);
        r.put("cmbc_memo", st.cmbc_memo);
        r.put("clear_type", m.clear_type);
        return r;
    }

    private Map<String, Object> clearType() {
        String type = v(p, "client_type");
        need(Arrays.asList("1", "2", "3").contains(type), "结算类型有误");
        String card = "3".equals(type) ? m.cmbc_state : m.bank_state;
        need("2".equals(card) || "4".equals(card), "3".equals(type) ? "请先绑定民生账户" : "请先绑定提现卡");
        m.clear_type = type;
        return ok("设置成功");
    }

    private Map<String, Object> bills() {
        need(m.member_no.equals(v(p, "login_user_id")), "账号不匹配");
        LocalDate from = day(v(p, "begin_time")), to = day(v(p, "end_time"));
        Set<String> codes = set("code_nos"), clears = set("clear_types"), statuses = set("order_status");
        List<Order> list = new ArrayList<>();
        for (Order o : orders(v(p, "store_no"))) {
            LocalDate d = date(o.time);
            if (!d.isBefore(from) && !d.isAfter(to) && (codes.isEmpty() || codes.contains(o.code_no))
                    && (clears.isEmpty() || clears.contains(o.clear_type))
                    && (statuses.isEmpty() || statuses.contains(o.status))) {
                list.add(o);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : page(list, v(p, "page_index"), v(p, "page_size"))) {
            Code c = st.code(o.code_no, false);
            rows.add(map("trade_no", o.trade_no, "qr_code_no", o.code_no, "qr_code_name", c == null ? "" : c.name,
                    "gmt_time", String.valueOf(o.time), "store_alias", st.store(o.store_no).store_alias,
                    "month", YearMonth.from(date(o.time)).toString(), "status", o.status,
                    "status_name", text(ORDER, o.status), "biz_type_name", o.biz_name,
                    "amount", money(o.amount), "memo", o.memo));
        }
        Map<String, Object> r = ok(rows.isEmpty() ? "暂无交易记录" : "成功");
        r.put("orders_list", map("paginator", map("row_count", String.valueOf(list.size())), "orders", rows));
        if ("1".equals(v(p, "summary_type"))) {
            r.put("order_summary", summary(list));
            r.put("order_summary_by_store", byStore(list));
        }
        return r;
    }

    private Map<String, Object> monthReport() {
        String[] ym = v(p, "month").split("-");
        YearMonth month = ym.length == 2 ? YearMonth.of(Integer.parseInt(ym[0].trim()), Integer.parseInt(ym[1].trim()))
                : YearMonth.now();
        List<Order> mine = orders(v(p, "store_no")), inMonth = new ArrayList<>();
        Map<YearMonth, BigDecimal> near = new TreeMap<>();
        for (int i = 5; i >= 0; i--) {
            near.put(YearMonth.now().minusMonths(i), BigDecimal.ZERO);
        }
        Map<String, Object[]> biz = new LinkedHashMap<>();
        for (Order o : mine) {
            YearMonth om = YearMonth.from(date(o.time));
            if (near.containsKey(om) && paid(o)) {
                near.put(om, near.get(om).add(o.amount));
            }
            if (om.equals(month)) {
                inMonth.add(o);
                if (paid(o)) {
                    Object[] sum = biz.computeIfAbsent(o.biz_name, k -> new Object[]{BigDecimal.ZERO, 0});
                    sum[0] = ((BigDecimal) sum[0]).add(o.amount);
                    sum[1] = (Integer) sum[1] + 1;
                }
            }
        }
        List<Map<String, Object>> months = new ArrayList<>(), bizRows = new ArrayList<>();
        near.forEach((k, amount) -> months.add(map("month", k.toString(), "trade_amount", money(amount))));
        biz.forEach((k, sum) -> bizRows.add(map("biz_name", k, "trade_amount", money((BigDecimal) sum[0]),
                "trade_count", String.valueOf(sum[1]))));
        Map<String, Object> r = ok("成功");
        r.put("order_summary", summary(inMonth));
        r.put("order_summary_near_month", months);
        r.put("order_summary_by_biz", bizRows);
        r.put("order_summary_by_store", byStore(inMonth));
        return r;
    }

    /** The member's code orders, limited to the clerk's store or to storeNo when given. */
    private List<Order> orders(String storeNo) {
        String only = s.storeNo != null ? s.storeNo : storeNo;
        if (!only.isEmpty()) {
            ownStore(only);
        }
        List<Order> list = new ArrayList<>();
        for (Order o : st.orders) {
            if (o.member_no.equals(m.member_no) && (only.isEmpty() || only.equals(o.store_no))) {
                list.add(o);
            }
        }
        return list;
    }

    private static boolean paid(Order o) {
        return "2".equals(o.status) || "3".equals(o.status);
    }

    private static Map<String, Object> summary(List<Order> list) {
        BigDecimal sum = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        int count = 0;
        for (Order o : list) {
            if (paid(o)) {
                sum = sum.add(o.amount);
                fee = fee.add(o.fee);
                count++;
            }
        }
        return map("sum_trade_amount", money(sum), "trade_count", String.valueOf(count), "sum_fee", money(fee),
                "sum_arivall", money(sum.subtract(fee)));
    }

    private List<Map<String, Object>> byStore(List<Order> list) {
        String only = s.storeNo != null ? s.storeNo : v(p, "store_no");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store x : st.storesOf(m.member_no)) {
            if (!only.isEmpty() && !only.equals(x.store_no)) {
                continue;
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (Order o : list) {
                if (paid(o) && o.store_no.equals(x.store_no)) {
                    sum = sum.add(o.amount);
                }
            }
            rows.add(map("store_no", x.store_no, "store_alias", x.store_alias, "trade_amount", money(sum)));
        }
        return rows;
    }

    private Map<String, Object> state() {
        Store main = st.mainStore(m);
        Map<String, Object> r = ok("成功");
        r.put("auth_state", m.auth_status);
        r.put("auth_state_msg", text(AUTH, m.auth_status));
        r.put("shop_state", main.flag);
        r.put("shop_state_msg", text(SHOP, main.flag));
        r.put("bank_state", m.bank_state);
        r.put("bank_state_msg", text(BANK, m.bank_state));
        r.put("card_num", m.card_no);
        r.put("bank_name", m.bank_name);
        return r;
    }

    private Map<String, Object> bindMinsheng() {
        need(m.member_no.equals(v(p, "member_no")), "账号不匹配");
        need(!v(p, "card_no").isEmpty() && !v(p, "card_holder").isEmpty(), "请输入电子账号和户名");
        need(v(p, "licence_valid_thru").matches("\\d{8}"), "请选择营业执照有效期");
        need(!v(p, "alipay_bus_code").isEmpty() && !v(p, "wechat_bus_code").isEmpty(), "请选择经营类型");
        need(!"4".equals(m.cmbc_state), "民生账户已绑定");
        m.cmbc_card_no = v(p, "card_no");
        m.cmbc_holder = v(p, "card_holder");
        m.cmbc_bank = v(p, "card_bank").isEmpty() ? "民生银行" : v(p, "card_bank");
        m.cmbc_valid_thru = v(p, "licence_valid_thru");
        m.alipay_bus_code = v(p, "alipay_bus_code");
        m.wechat_bus_code = v(p, "wechat_bus_code");
        m.cmbc_state = "2";
        return ok("绑定成功");
    }

    private Map<String, Object> bindCid() {
        need(!v(p, "cid").isEmpty(), "cid为空");
        String owner = v(p, "member_no");
        need(owner.equals(s.storeNo != null ? s.storeNo : m.member_no), "账号不匹配");
        g.bindCid(owner, v(p, "cid"));
        return ok("成功");
    }

    private Map<String, Object> createOrder() {
        BigDecimal amount = amount(v(p, "amount"));
        JsonObject d = detail(v(p, "order_detail_json"));
        need(m.member_no.equals(str(d, "memberNo")), "账号不匹配");
        String biz = v(p, "biz_code");
        if (WITHDRAW.equals(biz)) {
            need("4".equals(m.bank_state), "提现卡审核通过后才能提现");
            need(str(d, "cardNo").equals(m.card_no), "提现卡不一致");
            need(amount.compareTo(m.balance) <= 0, "可提现余额不足");
        } else {
            need(TOP_UP.containsKey(biz), "不支持的业务类型");
        }
        Trade t = new Trade();
        t.trade_no = st.next("T");
        t.ext_order_no = v(p, "ext_order_no").isEmpty() ? t.trade_no : v(p, "ext_order_no");
        t.member_no = m.member_no;
        t.biz_code = biz;
        t.amount = amount;
        t.summary = v(p, "summary");
        st.trades.add(t);
        Map<String, Object> r = ok("下单成功");
        r.put("order", map("trade_no", t.trade_no, "ext_order_no", t.ext_order_no));
        return r;
    }

    private Trade openTrade() {
        for (Trade t : st.trades) {
            if (t.trade_no.equals(v(p, "trade_no")) && t.member_no.equals(m.member_no)) {
                need("1".equals(t.status), "订单已处理");
                return t;
            }
        }
        throw new GatewayServer.Refusal(1, "订单不存在");
    }

    private Map<String, Object> payOrder() {
        Trade t = openTrade();
        need("PAY_MEMBER".equals(v(p, "pay_channel")) && WITHDRAW.equals(t.biz_code), "该订单不支持余额支付");
        JsonObject d = detail(v(p, "pay_detail_json"));
        need(m.member_no.equals(str(d, "memberNo")), "账号不匹配");
        need(m.pay_password != null && md5(m.pay_password).equalsIgnoreCase(str(d, "paymentPwd")), "支付密码错误");
        need(t.amount.compareTo(m.balance) <= 0, "可提现余额不足");
        m.balance = m.balance.subtract(t.amount);
        t.status = "2";
        t.channel = "PAY_MEMBER";
        return ok("提现成功");
    }

    private Map<String, Object> sdkCall() {
        Trade t = openTrade();
        String channel = v(p, "pay_channel");
        need(channel.equals(TOP_UP.get(t.biz_code)), "支付渠道与订单不符");
        JsonObject d = detail(v(p, "pay_detail_json"));
        need(t.amount.compareTo(amount(str(d, "totalFee"))) == 0, "支付金额与订单不符");
        t.channel = channel;
        Map<String, Object> r = ok("成功");
        if ("PAY_ALIPAY".equals(channel)) {
            r.put("result_json", "out_trade_no=\"" + t.trade_no + "\"&subject=\"" + str(d, "subject")
                    + "\"&body=\"" + str(d, "body") + "\"&total_fee=\"" + money(t.amount) + "\"");
        } else {
            Map<String, String> req = new TreeMap<>(Map.of("appid", st.wechat_appid, "partnerid", st.wechat_partnerid,
                    "prepayid", "wx" + t.trade_no, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
            StringBuilder text = new StringBuilder();
            req.forEach((k, val) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(val));
            req.put("sign", md5(text.toString()));
            r.put("result_json", req);
        }
        return r;
    }

    private Map<String, Object> sdkSync() {
        Trade t = openTrade();
        need(t.channel != null && t.channel.equals(v(p, "pay_channel")), "订单未发起支付");
        t.sync_result = v(p, "result_json");
        need(g.paid(), "订单未支付");
        t.status = "2";
        m.balance = m.balance.add(t.amount.multiply(new BigDecimal("0.994")).setScale(2, RoundingMode.HALF_UP));
        return ok("充值成功");
    }

    private Map<String, Object> adverts() {
        Store store = ownStore(v(p, "storeNo"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st.adverts) {
            if (store.store_no.equals(a.get("storeNo").getAsString())) {
                JsonObject advert = a.deepCopy();
                if (advert.has("publicNumberUrl")) {
                    advert.addProperty("publicNumberUrl", g.local(advert.get("publicNumberUrl").getAsString()));
                }
                list.add(advert);
            }
        }
        Map<String, Object> r = ok(list.isEmpty() ? "还没有发布过推广" : "成功");
        if (!list.isEmpty()) {
            r.put("advertListJson", list);
        }
        return r;
    }

    private Map<String, Object> advpics() {
        need(!v(p, "appkey").isEmpty(), "appkey为空");
        Map<String, Object> r = ok("成功");
        r.put("advpics_json", st.advpics);
        return r;
    }

    private Map<String, Object> updatePwd(boolean pay) {
        need(m.member_no.equals(v(p, "login_id")), "账号不匹配");
        String old = v(p, pay ? "old_pay_pwd" : "old_login_pwd"), pwd = v(p, pay ? "new_pay_pwd" : "new_login_pwd");
        need(old.equals(pay ? m.pay_password : m.password), "原密码错误");
        need(pwd.length() >= 6, "密码至少六位");
        need(!pwd.equals(old), "新密码不能和原密码相同");
        if (pay) {
            m.pay_password = pwd;
        } else {
            m.password = pwd;
        }
        return ok(pay ? "支付密码修改成功" : "登录密码修改成功");
    }

    /** storeNo empty or "0": the member's main store; otherwise one of the member's stores. */
    private Store ownStore(String storeNo) {
        if (storeNo.isEmpty() || "0".equals(storeNo)) {
            return st.mainStore(m);
        }
        Store store = st.store(storeNo);
        need(store != null && store.member_no.equals(m.member_no), "店铺不存在");
        return store;
    }

    private Set<String> set(String key) {
        return v(p, key).isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(v(p, key).split("\\s*,\\s*")));
    }

    /** The date in "yyyy-MM-dd HH:mm:ss" (the app may send "23:59:99" or no space); today if absent. */
    private static LocalDate day(String text) {
        String digits = text.replaceAll("\\D", "");
        return digits.length() >= 8 ? LocalDate.parse(digits.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE)
                : LocalDate.now();
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static <T> List<T> page(List<T> list, String index, String size) {
        int n = size.matches("\\d+") ? Math.max(1, Integer.parseInt(size)) : 20;
        int from = (index.matches("\\d+") ? Math.max(1, Integer.parseInt(index)) - 1 : 0) * n;
        return list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String text(String[] names, String code) {
        int i = code == null || !code.matches("\\d") ? -1 : Integer.parseInt(code);
        return i >= 0 && i < names.length ? names[i] : "";
    }
}
