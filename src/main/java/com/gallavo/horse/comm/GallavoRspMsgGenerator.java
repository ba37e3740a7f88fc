/*
 * Turns a JSON reply string into the typed reply object for one server operation, using Gson. Each
 * static method parses the whole string into a throwaway instance of this class. Each field of
 * that instance is bound by @SerializedName to one top-level key, and the method returns the one
 * field that belongs to its operation. A reply holding a different key gives null, not an error.
 * No state is kept between calls, because each call builds its own Gson and its own instance.
 */
package com.gallavo.horse.comm;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallavo.horse.comm.response.AddStoreResponseMsg;
import com.gallavo.horse.comm.response.AddWithdrawCardResponseMsg;
import com.gallavo.horse.comm.response.ClientUpdateCheckRspMsg;
import com.gallavo.horse.comm.response.CreateOrderResponseMsg;
import com.gallavo.horse.comm.response.GetAdvertsResponseMsg;
import com.gallavo.horse.comm.response.GetAdvsResponseMsg;
import com.gallavo.horse.comm.response.GetMonthAccountResponseMsg;
import com.gallavo.horse.comm.response.GetQRCodeInfoResponseMsg;
import com.gallavo.horse.comm.response.GetQRCodeListResponseMsg;
import com.gallavo.horse.comm.response.GetRegisterCodeResponseMsg;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg;
import com.gallavo.horse.comm.response.GetStoreInfoResponseMsg;
import com.gallavo.horse.comm.response.GetUserInfoResponseMsg;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.response.PayTypeResponseMsg;
import com.gallavo.horse.comm.response.PushMessage;
import com.gallavo.horse.comm.response.SDKPayResponseMsg;
import com.gallavo.horse.comm.response.SearchBranchBankResponseMsg;

/**
 * Gson fills instances by reflection through the implicit no-arg constructor, and no method here
 * writes a field. Top-level keys that match no field are skipped by Gson, and a field whose key is
 * absent stays null. For example, parsing {"gallavo_trade_order_pay_response":{...}} sets only
 * payResponseMsg: generatePayResponseMsg returns it, while generateCreateOrderResponseMsg on the
 * same string returns null.
 */
public class GallavoRspMsgGenerator {

    public static final String TAG = "GallavoRspMsgGenerator";

    /**
     * Register, login, refresh and store-login replies all map to LoginResponseMsg. Only the key
     * tells them apart, so each one has its own field and reader method.
     */
    @SerializedName("merchant_member_store_register_response")
    private LoginResponseMsg registerResponseMsg;

    @SerializedName("merchant_member_store_login_response")
    private LoginResponseMsg loginResponseMsg;

    @SerializedName("merchant_store_info_query_response")
    private GetStoreInfoResponseMsg getStoreInfoResponseMsg;

    /**
     * Many operations reply with the bare GallavoResponseMsg. These fields differ only in key, so a
     * reply is found only by the method bound to that key.
     */
    @SerializedName("merchant_store_info_fullfill_response")
    private GallavoResponseMsg uploadStoreInfoResponseMsg;

    @SerializedName("merchant_store_picture_fullfill_response")
    private GallavoResponseMsg uploadStorePicResponseMsg;

    @SerializedName("gallavo_user_bankbind_update_response")
    private AddWithdrawCardResponseMsg addWithdrawCardResponseMsg;

    @SerializedName("gallavo_user_oauth_get_response")
    private LoginResponseMsg refreshResponseMsg;

    @SerializedName("gallavo_user_paypassword_update_response")
    private GallavoResponseMsg updatePayPwdResponseMsg;

    @SerializedName("gallavo_user_loginpassword_update_response")
    private GallavoResponseMsg updateLoginPwdResponseMsg;

    @SerializedName("gallavo_util_bank_branch_get_response")
    private SearchBranchBankResponseMsg searchBranchBankResponseMsg;

    @SerializedName("gallavo_user_password_forgot_smscode_get_response")
    private GallavoResponseMsg getForgetCodeResponseMsg;

    @SerializedName("gallavo_user_password_forgot_smscode_verify_response")
    private GallavoResponseMsg checkForgetCodeResponseMsg;

    @SerializedName("gallavo_user_password_forgot_reset_response")
    private GallavoResponseMsg resetPwdResponseMsg;

    @SerializedName("gallavo_smartpos_member_realNameVerify_response")
    private GallavoResponseMsg realNameVerifyResponseMsg;

    /**
     * Code-validate replies map to GetQRCodeInfoResponseMsg, read by
     * generateGetQRCodeInfoResponseMsg.
     */
    @SerializedName("cn_gallavo_merchant_mcode_code_validate_response")
    private GetQRCodeInfoResponseMsg getQRCodeInfoResponseMsg;

    /**
     * The mcodeOrder key and the order_nearmonth_report key further down both map to
     * GetMonthAccountResponseMsg. The caller must pick the reader that matches the request it
     * sent, or it gets null.
     */
    @SerializedName("cn_gallavo_merchant_mcode_mcodeOrder_response")
    private GetMonthAccountResponseMsg queryMonthBillDetailResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_qrcode_storecodelist_response")
    private GetStoreCodeResponseMsg getStoreCodeResponseMsg;

    /**
     * The refresh_state key maps to GetUserInfoResponseMsg and is read by
     * generateGetUserInfoResponseMsg, not by a refresh-named method.
     */
    @SerializedName("cn_gallavo_merchant_mcode_refresh_state_response")
    private GetUserInfoResponseMsg getUserInfoResponseMsg;

    /**
     * Querying the member rate yields a PayTypeResponseMsg. Updating the clear type on the next
     * key yields only the bare GallavoResponseMsg.
     */
    @SerializedName("cn_gallavo_merchant_mcode_queryMemberRate_response")
    private PayTypeResponseMsg queryPayTypeResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_updateMemberClearType_response")
    private GallavoResponseMsg setPayTypeResponseMsg;

    /**
     * Paying an order and creating one use separate keys and types: pay gives the bare
     * GallavoResponseMsg, create gives CreateOrderResponseMsg.
     */
    @SerializedName("gallavo_trade_order_pay_response")
    private GallavoResponseMsg payResponseMsg;

    @SerializedName("gallavo_trade_order_create_response")
    private CreateOrderResponseMsg createOrderResponseMsg;

    @SerializedName("gallavo_smartpos_member_getActivationCode_response")
    private GetRegisterCodeResponseMsg getRegisterCodeResponseMsg;

    /**
     * Two advert keys with different payload types: queryAdvpicByAppKey maps to GetAdvsResponseMsg
     * and findAdvertList maps to GetAdvertsResponseMsg.
     */
    @SerializedName("cn_gallavo_termmng_queryAdvpicByAppKey_response")
    private GetAdvsResponseMsg getAdvsResponseMsg;

    @SerializedName("cn_gallavo_mcode_advert_findAdvertList_response")
    private GetAdvertsResponseMsg  getAdvertsResponseMsg;

    @SerializedName("gallavo_trade_sdk_sync_response")
    private GallavoResponseMsg  sdkSyncResponseMsg;

    @SerializedName("gallavo_trade_sdk_call_response")
    private SDKPayResponseMsg  sdkPayResponseMsg;

    /**
     * This key has no _response suffix but is read from the same kind of top-level object as the
     * replies.
     */
    @SerializedName("gallavo_push_message")
    private PushMessage  pushMessage;
    
    /**
     * The bind_code key maps to GetQRCodeListResponseMsg, a list type, read by
     * generateGetQRCodeBindResponseMsg.
     */
    @SerializedName("cn_gallavo_merchant_mcode_bind_code_response")
    private GetQRCodeListResponseMsg getQRCodeBindResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_register_cmbc_response")
    private GallavoResponseMsg bindCMBCResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_order_nearmonth_report_response")
    private GetMonthAccountResponseMsg getMonthAccountResponseMsg;

    @SerializedName("cn_gallavo_merchant_store_login_response")
    private LoginResponseMsg storeLoginResponseMsg;

    /**
     * The resetlogin key is read by generateSetStoreInfoResponseMsg.
     */
    @SerializedName("cn_gallavo_merchant_store_resetlogin_response")
    private GallavoResponseMsg setStoreInfoResponseMsg;
    
    @SerializedName("cn_gallavo_merchant_store_add_response")
    private AddStoreResponseMsg addStoreResponseMsg;
    
    @SerializedName("gallavo_terminal_client_update_check_response")
    private ClientUpdateCheckRspMsg clientUpdateCheckRspMsg;

    /**
     * Every reader follows this pattern: a new Gson, a full parse of the string, then one field
     * read. Reading two keys from one reply parses it twice. Malformed JSON makes Gson throw
     * JsonSyntaxException to the caller. A null string makes fromJson return null, so the field
     * read that follows throws NullPointerException.
     */
    public static ClientUpdateCheckRspMsg generateClientUpdateCheckRspMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        // Null when the reply has no gallavo_terminal_client_update_check_response key or its
        // value is JSON null.
        return rsp.clientUpdateCheckRspMsg;
    }
    
    /**
     * Reads only merchant_member_store_login_response. A cn_gallavo_merchant_store_login_response
     * reply yields null here and needs generateStoreLoginResponseMsg.
     */
    public static LoginResponseMsg generateLoginRspMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.loginResponseMsg;
    }

    /**
     * The three password-recovery readers each bind a different key: smscode_get here, then
     * smscode_verify and forgot_reset. A reply for one of them gives null from the other two.
     */
    public static GallavoResponseMsg generateGetForgetCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getForgetCodeResponseMsg;
    }
    
    public static GallavoResponseMsg generateCheckForgetCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.checkForgetCodeResponseMsg;
    }
    
    public static GallavoResponseMsg generateResetPwdResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.resetPwdResponseMsg;
    }
    
    /**
     * Bound to the realNameVerify key, so it returns only the bare GallavoResponseMsg fields.
     */
    public static GallavoResponseMsg generateRealNameVerifyResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.realNameVerifyResponseMsg;
    }
    
    /**
     * Branch search maps to SearchBranchBankResponseMsg.
     */
    public static SearchBranchBankResponseMsg generateSearchBranchBankResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.searchBranchBankResponseMsg;
    }
    
    /**
     * Reads the bankbind_update key into AddWithdrawCardResponseMsg.
     */
    public static AddWithdrawCardResponseMsg generateAddWithdrawCardResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.addWithdrawCardResponseMsg;
    }
    
    /**
     * Store-info upload and store-picture upload differ only in key, fullfill spelled as the
     * server sends it. Changing the spelling in the annotation would make these readers return
     * null.
     */
    public static GallavoResponseMsg generateUploadStoreInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.uploadStoreInfoResponseMsg;
    }
    
    /**
     * Adding a store is the one store-write reply here with its own type, AddStoreResponseMsg.
     */
    public static AddStoreResponseMsg generateAddStoreResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.addStoreResponseMsg;
    }
    
    public static GallavoResponseMsg generateUploadStorePicResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.uploadStorePicResponseMsg;
    }
    
    /**
     * Login-password and pay-password updates bind separate keys, so each reply needs its own
     * reader.
     */
    public static GallavoResponseMsg generateUpdateLoginPwdResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.updateLoginPwdResponseMsg;
    }
    
    public static GallavoResponseMsg generatePayPwdResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.updatePayPwdResponseMsg;
    }
    
    public static PayTypeResponseMsg generateQueryPayTypeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.queryPayTypeResponseMsg;
    }
    
    /**
     * Returns the reply to updateMemberClearType, not the rate query read just above.
     */
    public static GallavoResponseMsg generateSetPayTypeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.setPayTypeResponseMsg;
    }
    
    /**
     * Reads only the mcodeOrder key. A near-month report reply gives null here and needs
     * generateGetMonthAccountResponseMsg.
     */
    public static GetMonthAccountResponseMsg generateQueryMonthBillDetailResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.queryMonthBillDetailResponseMsg;
    }
    
    public static GetUserInfoResponseMsg generateGetUserInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getUserInfoResponseMsg;
    }
    
    /**
     * Null for any reply except cn_gallavo_merchant_mcode_code_validate_response.
     */
    public static GetQRCodeInfoResponseMsg generateGetQRCodeInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getQRCodeInfoResponseMsg;
    }
    
    public static GetQRCodeListResponseMsg generateGetQRCodeBindResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getQRCodeBindResponseMsg;
    }
    
    /**
     * Bound to cn_gallavo_merchant_mcode_register_cmbc_response and carries only the bare reply
     * fields.
     */
    public static GallavoResponseMsg generateBindCMBCResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.bindCMBCResponseMsg;
    }
    
    /**
     * Parses a pushed message the same way as a reply and returns null when gallavo_push_message
     * is absent.
     */
    public static PushMessage generatePushMessage(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.pushMessage;
    }
    
    /**
     * Reads gallavo_trade_order_create_response only. The later pay step has its own key, read by
     * generatePayResponseMsg.
     */
    public static CreateOrderResponseMsg generateCreateOrderResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.createOrderResponseMsg;
    }
    
    
    /**
     * Reads the gallavo_trade_sdk_call_response key. The gallavo_trade_sdk_sync_response reply is
     * read by generateSyncSdkPayResponseMsg instead.
     */
    public static SDKPayResponseMsg generateSDKPayResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.sdkPayResponseMsg;
    }
    
    /**
     * Activation-code replies map to GetRegisterCodeResponseMsg, not to the LoginResponseMsg used
     * for register replies.
     */
    public static GetRegisterCodeResponseMsg generateGetRegisterCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getRegisterCodeResponseMsg;
    }
    
    /**
     * Reads merchant_member_store_register_response into the same LoginResponseMsg type that login
     * uses.
     */
    public static LoginResponseMsg generateRegisterResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.registerResponseMsg;
    }
    
    /**
     * Returns GetAdvsResponseMsg from queryAdvpicByAppKey. generateGetAdvertsResponseMsg below
     * reads the other advert key.
     */
    public static GetAdvsResponseMsg generateGetAdvsResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getAdvsResponseMsg;
    }
    
    public static GetAdvertsResponseMsg generateGetAdvertsResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getAdvertsResponseMsg;
    }
    
    /**
     * The sync step yields only the bare GallavoResponseMsg, while the call step has the richer
     * SDKPayResponseMsg.
     */
    public static GallavoResponseMsg generateSyncSdkPayResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.sdkSyncResponseMsg;
    }
    
    /**
     * Refresh replies also use LoginResponseMsg, bound to gallavo_user_oauth_get_response.
     */
    public static LoginResponseMsg generateRefreshResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.refreshResponseMsg;
    }
    
    /**
     * Null unless the reply has gallavo_trade_order_pay_response.
     */
    public static GallavoResponseMsg generatePayResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.payResponseMsg;
    }
    
    /**
     * Bound to cn_gallavo_merchant_store_resetlogin_response and gives only the bare reply fields.
     */
    public static GallavoResponseMsg generateSetStoreInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.setStoreInfoResponseMsg;
    }
    
    /**
     * Reads the storecodelist key into GetStoreCodeResponseMsg.
     */
    public static GetStoreCodeResponseMsg generateGetStoreCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getStoreCodeResponseMsg;
    }
    
    /**
     * Reads merchant_store_info_query_response. The fullfill keys above belong to the upload
     * replies, not to this query.
     */
    public static GetStoreInfoResponseMsg generateGetStoreInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getStoreInfoResponseMsg;
    }
    
    /**
     * Reads the order_nearmonth_report key. It shares its type with
     * generateQueryMonthBillDetailResponseMsg but not its key.
     */
    public static GetMonthAccountResponseMsg generateGetMonthAccountResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.getMonthAccountResponseMsg;
    }
    
    /**
     * Reads cn_gallavo_merchant_store_login_response. A merchant_member_store_login_response reply
     * gives null here and is read by generateLoginRspMsg.
     */
    public static LoginResponseMsg generateStoreLoginResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator rsp = gson.fromJson(response,
                GallavoRspMsgGenerator.class);
        return rsp.storeLoginResponseMsg;
    }
}
