/*
 * Builds the request messages that the app sends to its backend, one message class per operation.
 * The builder creates a single OkHttp client with 20-second connect and read timeouts and passes
 * it to every message it makes. Each build method forwards its arguments to a private inner
 * subclass of GallavoMsg, or to a message class in the msg package. Each inner subclass calls
 * super(client) and then fills the inherited params map, first with a "method" name and then with
 * that call's fields. Several constructors read the member number, store number, member name or
 * status from the GallavoHorseApp singleton, so those values are taken at the moment the message
 * is built.
 */
package com.gallavo.horse.comm;

import android.text.TextUtils;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.comm.msg.ClientUpdateCheckMsg;
import com.gallavo.horse.comm.msg.CreateOrderMsg;
import com.gallavo.horse.comm.msg.LoginMsg;
import com.gallavo.horse.comm.msg.SDKPayMsg;
import com.gallavo.horse.comm.msg.SDKPaySyncMsg;
import com.gallavo.horse.utils.AESUtil;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.gallavo.horse.utils.Utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GallavoMsgBuilder {

    /**
     * One HTTP client, created in the constructor and handed to every message this builder makes,
     * so all requests from one builder share its connection pool and timeouts.
     */
    private OkHttpClient client;

    public GallavoMsgBuilder() {
        // A connect or read that takes longer than 20 seconds fails the call; every other OkHttp
        // setting keeps its default.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Each build method is a thin factory: it passes the shared client and its own arguments
     * straight to a message constructor, which does all the mapping to request keys.
     */
    public GallavoMsg buildClientUpdateCheckMsg() {
        return new ClientUpdateCheckMsg(client);
    }

    public GallavoMsg buildLoginMsg(String member_no, String password, String storeNo) {
        return new LoginMsg(client, member_no, password,storeNo);
    }

    public GallavoMsg buildGetForgetPwdCodeMsg(String phone) {
        return new GetForgetPwdCodeMsg(client, phone);
    }

    public GallavoMsg buildCheckForgetCode(String code, String phone) {
        return new CheckForgetCode(client, code, phone);
    }

    public GallavoMsg buildResetPwdMsg(String code, String phone, String pwd) {
        return new ResetPwdMsg(client, code, phone, pwd);
    }

    public GallavoMsg buildRealNameVerifyMsg(String memberId, String head_img, String head_img_name,
                                            String id_img, String id_img_name, String id_no,
                                            String member_name, String id_back_img_name, String id_back_img) {
        // The arguments line up one for one with RealNameVerifyMsg's constructor; since they are
        // all Strings, swapping two at a call site still compiles but sends the values under the
        // wrong keys.
        return new RealNameVerifyMsg(client, memberId, head_img, head_img_name,
                id_img,
                id_img_name,
                id_no,
                member_name,
                id_back_img_name,
                id_back_img);
    }

    /**
     * Bank and province codes are ints here and are turned into strings inside
     * SearchBranchBankMsg; the city code is already a string.
     */
    public GallavoMsg buildSearchBranchBankMsg(int bankCode, int provinceCode, String cityCode, String keyWord) {
        return new SearchBranchBankMsg(client, bankCode, provinceCode, cityCode, keyWord);
    }

    /**
     * AddWithdrawCardMsg sends outlet_name under bank_name and name under card_holder.
     */
    public GallavoMsg buildAddWithdrawCardMsg(String card_no, String name, String member_no, String outlet_name, String bankImgName,
                                             String bankImg, String bankImgBackName, String bankImgBack) {
        return new AddWithdrawCardMsg(client, card_no, name, member_no, outlet_name, bankImgName, bankImg,
                bankImgBackName, bankImgBack);
    }

    /**
     * isAddStore chooses between adding a new store and filling in an existing one; an empty
     * store_no falls back to the app's current store number.
     */
    public GallavoMsg buildUploadStoreInfoMsg(String store_alias, String contact_phone, String store_address,
                                             String store_name, String business_license, String gross_turnover,
                                             String store_acreage, String store_group, String store_management,
                                             String store_addr_area, String store_addr_code,boolean isAddStore,String store_no) {
        return new UploadStoreInfoMsg(client, store_alias, contact_phone, store_address, store_name, business_license,
                gross_turnover, store_acreage, store_group, store_management, store_addr_area, store_addr_code,isAddStore,store_no);
    }

    public GallavoMsg buildUploadStorePhotoMsg(String picture_title, String pic_type, String img_data, String storeNo, boolean auth_status) {
        return new UploadStorePhotoMsg(client, picture_title, pic_type, img_data, storeNo, auth_status);
    }

    /**
     * isLogin true targets the login password and false the pay password; the same two string
     * arguments feed whichever pair of keys is chosen.
     */
    public GallavoMsg buildUpdateLoginPwdMsg(boolean isLogin, String memberId, String newPwd, String oldPwd) {
        return new UpdateLoginPwdMsg(client, isLogin, memberId, newPwd, oldPwd);
    }

    public GallavoMsg buildQueryMemberRateMsg() {
        return new QueryMemberRateMsg(client);
    }

    public GallavoMsg buildSetClearTypeMsg(String clearType) {
        return new SetClearTypeMsg(client, clearType);
    }

    public GallavoMsg buildQueryMonthBillDetailMsg(String memberId, String page,
                                                  String startTime, String endTime,
                                                  String codes, String clear_types,
                                                  String order_status, String summary_type) {
        // The calendar is read only when a bound is empty; both defaults use this same current-day
        // instance, so leaving both bounds empty asks for today.
        Calendar instance = Calendar.getInstance();
        // TextUtils.isEmpty is true for null or a zero-length string; in that case the start is
        // today's date from Utils.calendar2YMD with 00:00:00 appended, otherwise a space and
        // 00:00:00 are added to the given day.
        if (TextUtils.isEmpty(startTime)) {
            startTime = Utils.calendar2YMD(instance) + "00:00:00";
        } else {
            startTime = startTime + " 00:00:00";
        }
        // The end bound is pushed to 23:59:59 in the same way, so the last day counts in full;
        // passing the same day as start and end queries exactly that one day.
        if (TextUtils.isEmpty(endTime)) {
            endTime = Utils.calendar2YMD(instance) + "23:59:59";
        } else {
            endTime = endTime + " 23:59:59";
        }
        // The widened bounds become begin_time and end_time; the constructor takes the start
        // before the end.
        return new QueryMonthDetailBill(client, memberId, page, startTime, endTime, codes, clear_types, order_status, summary_type);
    }

    public GallavoMsg buildGetUserInfoMsg() {
        return new GetUserInfoMsg(client);
    }

    public GallavoMsg buildGetQRCodeInfoMsg(String memberNo, String code) {
        return new GetQRCodeInfoMsg(client, memberNo, code);
    }
    
    public GallavoMsg buildQRCodeBindMsg(String memberNo, String qrcode_str, String qrcode_name, String store_no){
        return new QRCodeBindMsg(client,memberNo,qrcode_str,qrcode_name,store_no);
    }

    public GallavoMsg buildMinshengBindMsg(String alipay_bus_code,String alipay_bus_name,String card_bank,String card_holder,
                                            String card_no,String licence_valid_thru,String member_no,String wechat_bus_code,String wechat_bus_name) {
        return new MinshengBindMsg(client,alipay_bus_code,alipay_bus_name,card_bank,card_holder,card_no,licence_valid_thru,member_no,wechat_bus_code,wechat_bus_name);
    }

    /**
     * A non-empty storeNo is sent as member_no; otherwise PushClientId uses the logged-in member
     * number.
     */
    public GallavoMsg pushClientId(String clientId, String storeNo) {
        return new PushClientId(client, clientId, storeNo);
    }

    /**
     * This method and the next two return the concrete message type rather than GallavoMsg, so
     * callers get that class directly.
     */
    public SDKPayMsg buildSDKPayMsg(String pay_channel, String pay_detail_json, String trade_no) {
        return new SDKPayMsg(client, pay_channel, pay_detail_json, trade_no);
    }

    public SDKPaySyncMsg buildSDKPaySyncMsg(String r_json, String trade_no, String pay_channel) {
        return new SDKPaySyncMsg(client, r_json, trade_no, pay_channel);
    }

    public CreateOrderMsg buildCreateOrderMsg(String amount,String biz_code,String ext_order_no,String summary,String memberNo) {
        return new CreateOrderMsg(client, amount,  biz_code,  ext_order_no,  summary, memberNo);
    }

    public GallavoMsg buildGetRegisterCodeMsg(String phone){
        return new GetRegisterCode(client,phone);
    }

    /**
     * The verification code is not part of this request: RegisterMsg sends only the encrypted
     * password and the phone.
     */
    public GallavoMsg buildRegisterMsg(String login_pwd , String phone){
        return new RegisterMsg(client,login_pwd,phone);
    }

    /**
     * There are two advert lookups: this one is keyed by the fixed app key, and buildGetAdvertsMsg
     * by store number.
     */
    public GallavoMsg buildGetAdsMsg(){
        return new GetAdvsMsg(client);
    }

    public GallavoMsg buildGetAdvertsMsg(String storeNo){
        return new GetAdvertsMsg(client,storeNo);
    }

    public GallavoMsg buildRefreshUserInfoMsg(){
        return new RefreshUserInfoMsg(client);
    }

    /**
     * Uses the same order-create method as CreateOrderMsg's name suggests; the bank details travel
     * inside one JSON string instead of separate keys.
     */
    public GallavoMsg buildCreateWithdrawMsg(String amount,String bizCode,String summary,
                                                     String memberNo,String bankName,String cardNo,String memberName){
        return new CreateWithdrawMsg(client,amount,bizCode,summary,memberNo,bankName,cardNo,memberName);
    }

    public GallavoMsg buildMemberPayOrderMsg(String tradeNo,String coordinates,
                                                      String memberNo,String payPwd){
        return new MemberPayOrderMsg(client,tradeNo,coordinates,memberNo,payPwd);
    }

    public GallavoMsg buildSetStoreInfoMsg(String store_no,String store_id,String store_pwd){
        return new SetStoreInfoMsg(client,store_no, store_id, store_pwd);
    }

    public GallavoMsg buildGetStoreCodeMsg(String storeNo){
        return new GetStoreCodeMsg(client,storeNo);
    }

    public GallavoMsg buildGetStoreInfoMsg(String storeNo){
        return new GetStoreInfoMsg(client,storeNo);
    }

    public GallavoMsg buildGetMonthAccountMsg(String month,String storeNo){
        return new GetMonthAccountMsg(client,month,storeNo);
    }

    /**
     * The private inner classes below are non-static, so each instance holds a reference to this
     * builder, and only the builder's methods construct them.
     */
    private class GetMonthAccountMsg extends GallavoMsg{

        private GetMonthAccountMsg(OkHttpClient client,String month,String storeNo) {
            super(client);
            params.put("method","cn.gallavo.merchant.mcode.order.nearmonth.report");
            // The member number is read from the app singleton when the message is built, not when
            // it is sent.
            params.put("login_user_id", GallavoHorseApp.getInstance().getMemberNo());
            params.put("month",month);
            params.put("store_no",storeNo);
        }
    }

    private class GetStoreInfoMsg extends GallavoMsg{
        private GetStoreInfoMsg(OkHttpClient client,String storeNo) {
            super(client);
            params.put("method","merchant.store.info.query");
            params.put("store_no",storeNo);
        }
    }

    private class GetStoreCodeMsg extends GallavoMsg{
        private GetStoreCodeMsg(OkHttpClient client,String storeNo) {
            super(client);
            // This store-code list request sends both the store number and the current member
            // number.
            params.put("method","cn.gallavo.merchant.mcode.qrcode.storecodelist");
            params.put("store_no",storeNo);
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
        }
    }

    private class SetStoreInfoMsg extends GallavoMsg{
        private SetStoreInfoMsg(OkHttpClient client,String store_no,String store_id,String store_pwd) {
            super(client);
            // Resets a store's login: store_id, store_no and the encrypted password go together
            // with the owner's member number.
            params.put("method","cn.gallavo.merchant.store.resetlogin");
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
            params.put("store_id",store_id);
            params.put("store_no",store_no);
            try {
                // The password is AES-encrypted with AESUtil and a fixed key literal before it is
                // put.
                params.put("store_pwd",
                        AESUtil.encrypt(store_pwd,"AES_KEY_16_BYTES")
                );
            } catch (Exception e) {
                // If encryption throws, the trace is printed and store_pwd is never put, so the
                // message is still returned without that key.
                e.printStackTrace();
            }
        }
    }

    private class MemberPayOrderMsg extends GallavoMsg{

        /**
         * Instance field initialisers run after super(client) returns, so method is already set
         * when the constructor body reads it but would still be null inside the superclass
         * constructor.
         */
        private String method = "gallavo.trade.order.pay";

        private MemberPayOrderMsg(OkHttpClient client,String tradeNo,String coordinates,String memberNo,String payPwd) {
            super(client);
            params.put("method",method);
            // pay_channel is fixed here, whereas SDKPayMsg takes it as an argument.
            params.put("pay_channel","PAY_MEMBER");
            params.put("trade_no",tradeNo);
            params.put("coordinates",coordinates);
            // term_id and term_mac are fixed literals, the same as in CreateWithdrawMsg.
            params.put("term_id","T0000000");
            params.put("term_mac","000000000000000000000000000000000000");
            // Member number and payment password are spliced into a single-quoted JSON-like
            // string; memberNo M1 and payPwd 123 give {'memberNo':'M1','paymentPwd':'123'}.
            params.put("pay_detail_json",
                    "{'memberNo':'"+memberNo+"'" +
                            ",'paymentPwd':'"+payPwd+"'}");
        }
    }

    private class CreateWithdrawMsg extends GallavoMsg{

        private String method = "gallavo.trade.order.create";

        private CreateWithdrawMsg(OkHttpClient client,String amount,
                                  String bizCode,String summary,
                                  String memberNo,String bankName,
                                  String cardNo,String memberName) {
            super(client);
            params.put("method",method);
            params.put("amount",amount);
            params.put("biz_code",bizCode);
            params.put("summary",summary);
            params.put("term_id","T0000000");
            params.put("term_mac","000000000000000000000000000000000000");
            // Built the same way, with memberName sent as cardHolder; memberNo M1, bankName B,
            // cardNo 42 and memberName N give
            // {'memberNo':'M1','bankName':'B','cardNo':'42','cardHolder':'N'}.
            params.put("order_detail_json",
                    "{'memberNo':'"+memberNo+"'" +
                    ",'bankName':'"+bankName+"'" +
                    ",'cardNo':'"+cardNo+"'" +
                    ",'cardHolder':'"+memberName+"'}");
        }
    }

    private class RefreshUserInfoMsg extends GallavoMsg{
        private RefreshUserInfoMsg(OkHttpClient client) {
            super(client);
            // Only the method name is put; no member or store key is added here.
            params.put("method","gallavo.user.oauth.get");
        }
    }

    private class GetAdvertsMsg extends GallavoMsg{

        private GetAdvertsMsg(OkHttpClient client,String storeNo){
            super(client);
            params.put("method","cn.gallavo.mcode.advert.findAdvertList");
            // This request uses the camel-case key storeNo, unlike the store_no key used by the
            // store requests.
            params.put("storeNo",storeNo);
        }
    }

    private class GetAdvsMsg extends GallavoMsg{

        private GetAdvsMsg(OkHttpClient client){
            super(client);
            params.put("method","cn.gallavo.termmng.queryAdvpicByAppKey");
            // The key here is appkey, with no underscore, while PushClientId sends the same
            // literal under app_key.
            params.put("appkey","YOUR_APP_KEY");
        }
    }

    private class RegisterMsg extends GallavoMsg {

        private String method =  "merchant.member.store.register";

        private RegisterMsg(OkHttpClient client,String login_pwd,String phone){
            super(client);
            params.put("method",method);
            try {
                // The login password is AES-encrypted with the fixed key literal; if that throws,
                // password is left out of params.
                params.put("password", AESUtil.encrypt(login_pwd,"AES_KEY_16_BYTES"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The phone is put after the try block, so it is present even when encryption fails.
            params.put("phone",phone);
        }
    }

    private class GetRegisterCode extends GallavoMsg{

        private String method = "gallavo.smartpos.member.getActivationCode";

        private GetRegisterCode(OkHttpClient client,String phone) {
            super(client);
            params.put("method",method);
            params.put("phone",phone);
        }

    }

    private class PushClientId extends GallavoMsg {

        /**
         * A static field is allowed in this inner class only because it is a compile-time constant
         * String.
         */
        static final String method = "gallavo.msg.cid.bind";

        private PushClientId(OkHttpClient client, String clientId, String storeNo) {
            super(client);
            params.put("method", method);
            params.put("cid", clientId);
            params.put("app_key", "YOUR_APP_KEY");
            // An empty or null storeNo falls back to the member number from the app, so exactly
            // one identifier is always sent as member_no.
            params.put("member_no", TextUtils.isEmpty(storeNo) ? GallavoHorseApp.getInstance().getMemberNo() : storeNo);
        }
    }

    private class MinshengBindMsg extends GallavoMsg{

        private String method =  "cn.gallavo.merchant.mcode.register.cmbc";

        private MinshengBindMsg(OkHttpClient client,String alipay_bus_code,String alipay_bus_name,String card_bank,String card_holder,
                                  String card_no,String licence_valid_thru,String member_no,String wechat_bus_code,String wechat_bus_name){
            super(client);
            params.put("method",method);
            // Member number and card fields come only from the arguments; nothing here is read
            // from the app singleton.
            params.put("member_no", member_no);
            params.put("alipay_bus_code", alipay_bus_code);
            params.put("alipay_bus_name", alipay_bus_name);
            params.put("wechat_bus_code", wechat_bus_code);
            params.put("wechat_bus_name", wechat_bus_name);
            params.put("card_bank", card_bank);
            params.put("card_holder", card_holder);
            params.put("card_no", card_no);
            params.put("licence_valid_thru", licence_valid_thru);
        }
    }


    private class QRCodeBindMsg extends GallavoMsg{

        private String method =  "cn.gallavo.merchant.mcode.bind.code";

        private QRCodeBindMsg(OkHttpClient client,String memberNo,String qrcode_str,String qrcode_name,String store_no){
            super(client);
            params.put("method",method);
            // The member number is supplied by the caller instead of being read from the app.
            params.put("member_no", memberNo);
            params.put("qrcode_str", qrcode_str);
            params.put("qrcode_name", qrcode_name);
            params.put("store_no", store_no);
        }
    }

    private class GetQRCodeInfoMsg extends GallavoMsg{

        private String method =  "cn.gallavo.merchant.mcode.code.validate";

        private GetQRCodeInfoMsg(OkHttpClient client,String memberNo,String code){
            super(client);
            params.put("method",method);
            // Sends the scanned code string with the member number for the server to validate.
            params.put("code", code);
            params.put("member_no", memberNo);
        }
    }

    private class GetUserInfoMsg extends GallavoMsg{

        private String method =  "cn.gallavo.merchant.mcode.refresh.state";

        private GetUserInfoMsg(OkHttpClient client){
            super(client);
            // Like RefreshUserInfoMsg, only the method name is put.
            params.put("method",method);
        }
    }

    private class QueryMonthDetailBill extends GallavoMsg{

        private String method = "cn.gallavo.merchant.mcode.mcodeOrder";

        private QueryMonthDetailBill(OkHttpClient client,
                                     String memberId, String page,
                                     String gmt_start, String gmt_end,
                                     String codes, String clear_types,
                                     String order_status, String summary_type) {
            super(client);
            params.put("method", method);
            // The page size is fixed at 20 and page_index comes from the caller, so page 3 asks
            // for rows 41 to 60 if the server counts pages from 1.
            params.put("page_size", "20");
            params.put("add_or_sub", "0");
            params.put("login_user_id", memberId);
            params.put("page_index", page);
            params.put("end_time", gmt_end);
            params.put("begin_time", gmt_start);
            params.put("code_nos", codes);
            params.put("clear_types", clear_types);
            params.put("order_status", order_status);
            params.put("summary_type", summary_type);
            // store_no is added only when the LOGIN_CLERK preference flag is true; otherwise only
            // login_user_id and the filters scope the query.
            if (SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK")){
                params.put("store_no", GallavoHorseApp.getInstance().getStoreNo());
            }
        }
    }

    private class SetClearTypeMsg extends GallavoMsg{
        private SetClearTypeMsg(OkHttpClient client, String clearType) {
            super(client);
            String method = "cn.gallavo.merchant.mcode.updateMemberClearType";
            params.put("method", method);
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
            // The clear type argument is sent under the key client_type.
            params.put("client_type", clearType);
        }
    }

    private class QueryMemberRateMsg extends GallavoMsg{
        private QueryMemberRateMsg(OkHttpClient client) {
            super(client);
            String method = "cn.gallavo.merchant.mcode.queryMemberRate";
            params.put("method", method);
            // The member number is taken from the app when the message is built.
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
        }
    }

    private class UpdateLoginPwdMsg extends GallavoMsg{
        private UpdateLoginPwdMsg(OkHttpClient client, boolean isLogin, String member_id, String newPwd, String oldPwd) {
            super(client);
            String method;
            // The branch sets both the method and the key names, so new and old passwords always
            // go out under keys that match the chosen method.
            if (isLogin) {
                method = "gallavo.user.loginpassword.update";
                params.put("new_login_pwd", newPwd);
                params.put("old_login_pwd", oldPwd);
            } else {
                method =  "gallavo.user.paypassword.update";
                params.put("new_pay_pwd", newPwd);
                params.put("old_pay_pwd", oldPwd);
            }
            // method and login_id are put after the branch because both paths need them.
            params.put("method", method);
            params.put("login_id", member_id);
        }
    }

    private class UploadStorePhotoMsg extends GallavoMsg{

        private String method = "merchant.store.picture.fullfill";

        private UploadStorePhotoMsg(OkHttpClient client, String picture_title, String pic_type, String img_data, String storeNo, boolean auth_status) {
            super(client);
            params.put("method", method);
            // An empty storeNo falls back to the app's current store number.
            params.put("store_no", TextUtils.isEmpty(storeNo) ? GallavoHorseApp.getInstance().getStoreNo() : storeNo);
            params.put("image", img_data);
            LogUtils.i("iamge",img_data);
            params.put("picture_title", picture_title);
            params.put("type", pic_type);
            // auth_status is sent as 2 only when the flag is true; when it is false the key is
            // left out rather than sent with another value.
            if (auth_status) {
                params.put("auth_status", "2");
            }
        }
    }

    private class UploadStoreInfoMsg extends GallavoMsg{

        UploadStoreInfoMsg(OkHttpClient client, String store_alias, String contact_phone, String store_address,
                                  String store_name, String business_license, String gross_turnover,
                                  String store_acreage, String store_group, String store_management,
                                  String store_addr_area, String store_addr_code,boolean isAddStore,String store_no) {
            super(client);
            // isAddStore chooses the add-store method; false fills in an existing store's details.
            params.put("method", isAddStore?"cn.gallavo.merchant.store.add":"merchant.store.info.fullfill");
            params.put("store_alias", store_alias);
            params.put("contact_phone", contact_phone);
            params.put("store_address", store_address);
            params.put("store_name", store_name);
            params.put("business_license", business_license);
            params.put("gross_turnover", gross_turnover);
            params.put("store_acreage", store_acreage);
            params.put("store_management", store_management);
            params.put("store_group", store_group);
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
            // cash_gather is always 1 and contact_name is always the app's member name; neither
            // comes from the arguments.
            params.put("cash_gather", "1");
            // A supplied store_no wins; an empty one falls back to the app's store number.
            params.put("store_no", TextUtils.isEmpty(store_no) ? GallavoHorseApp.getInstance().getStoreNo() : store_no);
            params.put("contact_name", GallavoHorseApp.getInstance().getMemberName());
            params.put("store_addr_area", store_addr_area);
            params.put("store_addr_code", store_addr_code);
        }
    }

    private class AddWithdrawCardMsg extends GallavoMsg{

        private String method = "gallavo.user.bankbind.update";

        AddWithdrawCardMsg(OkHttpClient client, String card_no, String name, String member_no,
                                  String outlet_name, String bankImgName, String bankImg, String bankImgBackName, String bankImgBack) {
            super(client);
            params.put("method", method);
            params.put("card_no", card_no);
            params.put("card_holder", name);
            params.put("login_id", member_no);
            params.put("bank_name", outlet_name);
            // Both status values are read from the app's current member state when the message is
            // built.
            params.put("auth_status", GallavoHorseApp.getInstance().getMemberStatus());
            params.put("bank_status", GallavoHorseApp.getInstance().getBankCardStatus());
            // Key names mix camel case for the front image with snake case for the back image;
            // they are sent exactly as written.
            params.put("bankImgName", bankImgName);
            params.put("bank_back_img_name", bankImgBackName);
            params.put("bankImg", bankImg);
            params.put("bank_back_img", bankImgBack);
        }
    }

    private class SearchBranchBankMsg extends GallavoMsg{

        private String method = "gallavo.util.bank.branch.get";


        SearchBranchBankMsg(OkHttpClient client, int bankCode, int provinceCode, String cityCode, String keyWord) {
            super(client);
            params.put("method", method);
            // The ints become strings by concatenation, so bankCode 7 is sent as "7".
            params.put("bank_code", bankCode + "");
            params.put("province_code", provinceCode + "");
            params.put("city_code",cityCode);
            params.put("keyword", keyWord);
            // Only the first page of at most 50 branches is requested; this builder offers no way
            // to ask for a later page.
            params.put("page", "1");
            params.put("page_size", "50");
        }
    }

    private class RealNameVerifyMsg extends GallavoMsg{

        private String method = "gallavo.smartpos.member.realNameVerify";

        RealNameVerifyMsg(OkHttpClient client, String memberId, String head_img, String head_img_name,
                                 String id_img, String id_img_name, String id_no, String member_name,
                                 String id_back_img_name, String id_back_img) {
            super(client);
            params.put("method",method);
            params.put("head_img", head_img);
            // head_img_name is sent under head_image_name.
            params.put("head_image_name", head_img_name);
            params.put("id_img", id_img);
            params.put("id_img_name", id_img_name);
            params.put("id_back_img", id_back_img);
            params.put("id_back_img_name", id_back_img_name);
            try {
                // The ID number is AES-encrypted with the fixed key literal; if that throws, id_no
                // is left out while the rest of the request is kept.
                params.put("id_no", AESUtil.encrypt(id_no,"AES_KEY_16_BYTES"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("member_name", member_name);
            params.put("login_id", memberId);
        }
    }

    private class ResetPwdMsg extends GallavoMsg {

        private String method = "gallavo.user.password.forgot.reset";

        ResetPwdMsg(OkHttpClient client, String code, String phone, String pwd){
            super(client);
            params.put("method",method);
            params.put("code", code);
            // The phone number is sent as member_id, matching the other forgot-password requests.
            params.put("member_id", phone);
            params.put("password", pwd);
        }
    }

    private class CheckForgetCode extends GallavoMsg {

        private String method = "gallavo.user.password.forgot.smscode.verify";

        CheckForgetCode(OkHttpClient client,String code,String phone){
            super(client);
            params.put("method",method);
            params.put("code", code);
            // Checks the SMS code for the phone; ResetPwdMsg then sends the same code and phone
            // again together with the new password.
            params.put("member_id", phone);
        }

    }

    private class GetForgetPwdCodeMsg extends GallavoMsg {

        private String method = "gallavo.user.password.forgot.smscode.get";

        GetForgetPwdCodeMsg(OkHttpClient client, String phone) {
            super(client);
            params.put("method", method);
            // Only the phone, as member_id, is needed to ask for a forgot-password SMS code.
            params.put("member_id", phone);
        }
    }
}
