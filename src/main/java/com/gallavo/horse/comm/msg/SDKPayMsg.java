/*
 * Builds the gallavo.trade.sdk.call request, copying the payment channel, payment detail JSON and
 * trade number into the inherited params map unchanged.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

public class SDKPayMsg extends GallavoMsg {
    public SDKPayMsg(OkHttpClient client, String pay_channel, String pay_detail_json, String trade_no) {
        super(client);
        params.put("method","gallavo.trade.sdk.call");
        params.put("pay_channel",pay_channel);
        params.put("pay_detail_json",pay_detail_json);
        params.put("trade_no",trade_no);

    }
}
