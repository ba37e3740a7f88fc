/*
 * Holds one bank card bound to a member: card number and type, bank, validity, bill and repayment
 * dates, credit limit, verification and usage status.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class BankCard implements Serializable {
    public String card_id;
    public String valid_thru;
    public String verify_status;
    public String payment_reminder;
    public String purpose;
    public String repayment_date;
    public String member_no;
    public String card_no;
    public String memo;
    public String card_type;
    public String member_name;
    public String bank_outlet_Name;
    public String bill_date;
    public String credit_limit;
    public String deposit_bank;
    /**
     * 使用状态(1正常、2锁定、3冻结)
     */
    public String use_status;

    /**
     * These flags mark whether the card serves for quick payment and for withdrawal. As Java
     * booleans, both start as false.
     */
    public boolean is_quickpay_card;
    public boolean is_withdraw_card;

}
