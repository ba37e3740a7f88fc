/*
 * Builds a login request whose method name depends on whether a store number was supplied.
 */
package com.gallavo.horse.comm.msg;

import android.text.TextUtils;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

public class LoginMsg extends GallavoMsg {

    public LoginMsg(OkHttpClient client, String member_no, String password, String storeNo) {
        super(client);
        // A null or empty storeNo selects merchant.member.store.login; any other value selects
        // cn.gallavo.merchant.store.login.
        params.put("method", TextUtils.isEmpty(storeNo) ? "merchant.member.store.login" : "cn.gallavo.merchant.store.login");
        params.put("member_no", member_no);
        // The same password is sent under two keys, and member_no is also sent as phone.
        params.put("password", password);
        params.put("store_pwd", password);
        params.put("app_key", "100109");
        params.put("phone", member_no);
        params.put("store_id", storeNo);
    }
}
