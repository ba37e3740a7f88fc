/*
 * Builds an order-creation request by writing the caller's values and fixed terminal fields into
 * the params map inherited from GallavoMsg.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

public class CreateOrderMsg extends GallavoMsg {

    public CreateOrderMsg(OkHttpClient client, String amount, String biz_code, String ext_order_no, String summary,
            String memberNo) {
        super(client);

        params.put("method", "gallavo.trade.order.create");
        params.put("amount", amount);
        params.put("biz_code", biz_code);
        params.put("ext_order_no", ext_order_no);
        params.put("summary", summary);
        // The detail string is built by concatenation, so memberNo M01 gives {'memberNo':'M01'},
        // and a null memberNo yields the text null.
        params.put("order_detail_json", "{'memberNo':'" + memberNo +"'}");
        // Terminal id and MAC are constants, identical for every order built here.
        params.put("term_id", "T0000000");
        params.put("term_mac", "0000000000000000");
    }
}
