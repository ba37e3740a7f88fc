/*
 * Describes a store application: alias, merchant name and number, address and area, size, business
 * type, contact details, licence, cash register location and yearly turnover. All fields are plain
 * strings.
 */
package com.gallavo.horse.beans;

public class StoreInfo {
    /**
     * 门店别名
     */
    public String store_alias;
    /**
     * 商户名
     */
    public String store_name;
    /**
     * 商户编号
     */
    public String store_group;
    /**
     * 门店
     */
    public String store_address;
    /**
     * 门店面积
     */
    public String store_acreage;
    /**
     * 经营类型
     */
    public String store_management;
    /**
     * 联系人
     */
    public String contact_name;
    /**
     * 联系人电话
     */
    public String contact_phone;
    /**
     * 营业执照
     */
    public String business_license;
    /**
     * 收银地址
     */
    public String cash_gather;
    /**
     * 门店行业
     */
    public String store_address_area;
    public String store_address_code;
    /**
     * 年流水
     */
    public String gross_turnover;
}
