/*
 * Builds the gallavo.trade.sdk.sync request, sending r_json under the key result_json together
 * with the trade number and payment channel.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

public class SDKPaySyncMsg extends GallavoMsg {
    public SDKPaySyncMsg(OkHttpClient client,String r_json,String trade_no ,String pay_channel) {
        super(client);
        params.put("method","gallavo.trade.sdk.sync");
        params.put("result_json",r_json);
        params.put("trade_no",trade_no);
        params.put("pay_channel",pay_channel);
    }
}
