/*
 * Holds a credit card's number, holder, bank code and verification flag.
 */
package com.gallavo.horse.beans;

import java.io.Serializable;

public class CardInfo implements Serializable{
    /**
     * 信用卡号
     */
    public String cardNo;
    public String cardHolder;
    /**
     * 1已验证/0未验证
     */
    public int statue;
    /**
     * 信用卡所属银行编码
     */
    public String cardBank;
}
