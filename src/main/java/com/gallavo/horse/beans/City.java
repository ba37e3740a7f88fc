/*
 * Bean for a city holding a string code, a name and an int provinceCode, the same type as
 * Province's code. The code accessors are named get_code and set_code.
 */
package com.gallavo.horse.beans;

public class City {

    private String code;
    private String city;
    private int provinceCode;

    public String get_code() {
        return code;
    }

    public void set_code(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }
}
