/*
 * Holds one account transaction record: trade number, time and month, terminal, store alias,
 * status, business type, amount and memo, all as strings.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class AccountDetail implements Serializable {

    public String trade_no;//交易单号
    public String qr_code_name;
    public String gmt_time;//交易时间
    public String qr_code_no; //终端号编号
    public String store_alias;//商户简称
    public String month;//交易时间
    public String status_name; //状态
    public String biz_type_name;//交易类型
    public String status;
    public String amount;//收益//交易金额
    public String memo;
}
