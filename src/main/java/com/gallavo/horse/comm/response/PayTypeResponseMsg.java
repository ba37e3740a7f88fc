/*
 * Payment type response with two clearing cards, a per-business rate list and memo strings.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.CardInfo;

import java.util.List;

public class PayTypeResponseMsg extends GallavoResponseMsg {
    public CardInfo gallavo_clear_card;
    public CardInfo cmbc_clear_card;

    public List<McodeRate> mcode_rate_list;
    public String payee_memo;
    public String speed_memo;
    public String cmbc_memo;
    public String clear_type;

    /**
     * One rate row per business code; rate and biz_clear stay strings as sent.
     */
    public class McodeRate {

        public String biz_code;
        public String biz_type;
        public String biz_name;
        public String rate;
        public String biz_clear;

    }
}
