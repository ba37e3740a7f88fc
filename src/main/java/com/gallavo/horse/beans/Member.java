/*
 * Holds a member's profile: identity, contact, card and bank binding state, balance, level and
 * virtual login data. Nested ExtraInfo carries the payment-password flag and a level description.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class Member implements Serializable {
    public String member_id;
    public String head_shot; /* 头像图片base64字符串 */
    public String id_no;
    public String sex;
    public String phone;
    public String member_name;
    public String card_no;
    public int member_status; /* 状态（1正常、5锁定） */
    public String status_msg;
    public String bank_name;
    public String member_no;
    public String member_no_mobile;
    public String card_holder; /* 持卡人 */
    /**
     * Starts as 普通会员 and keeps that label unless the field is assigned.
     */
    public String member_level = "普通会员"; /*	会员等级 */
    public long binary_bunch;
    public String freelogin_no; /* 虚拟登录帐号 */
    public String freelogin_valid_time;
    public String debitcard_count; /* 借记卡数量 */
    public String creditcard_count; /* 信用卡数量 */
    public String memo;
    public String amount;   /* 账户余额 */
    public String bank_state_msg;
    public int bank_state; /* 账户状态 0:未绑定 1:绑定 */
    public ExtraInfo extra_info;

    /**
     * This is a non-static inner class, so each ExtraInfo instance is tied to an enclosing Member
     * instance.
     */
    public class ExtraInfo {
        public boolean payPwdSetup; /* 是否设置支付密码 */
        public String memberLevel; /* 会员等级说明 */
    }
}
