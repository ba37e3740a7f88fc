/*
 * Holds one merchant category path: first, second and third level names plus the category id. Each
 * field is private and is read or written only through its own getter and setter, which copy the
 * value straight through.
 */
package com.gallavo.horse.beans;

public class MerchantClass {

    private String class_f;// 一级分类名称
    private String class_s;// 二级分类名称
    private String class_t;// 三级分类名称
    private String class_id;// 分类ID

    public String getClass_f() {
        return class_f;
    }

    public void setClass_f(String class_f) {
        this.class_f = class_f;
    }

    public String getClass_s() {
        return class_s;
    }

    public void setClass_s(String class_s) {
        this.class_s = class_s;
    }

    public String getClass_t() {
        return class_t;
    }

    public void setClass_t(String class_t) {
        this.class_t = class_t;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }
}
