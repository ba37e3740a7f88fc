/*
 * Bean pairing an int bank code with the bank's display name through plain getters and setters.
 */
package com.gallavo.horse.beans;

public class Bank {

    private int code;
    private String bankName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
