/*
 * Describes one payment terminal: its name, password, number, owning store, applicant and link. It
 * also carries a selection flag that starts as true.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class QRCodeInfo implements Serializable {
    public String qrcode_name;
    public String qrcode_pwd; //终端号密码
    public String qrcode_no; //终端号编号
    public String store_no; //终端所属门店
    public String member_no; //终端申请人
    public boolean isChecked = true;

    public String qrcode_href;
}
