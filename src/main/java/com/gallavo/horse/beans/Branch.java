/*
 * Pairs a branch code with its display name.
 */
package com.gallavo.horse.beans;

public class Branch {
    /**
     * 编码
     */
    public String code;
    /**
     * 名称
     */
    public String name;
}
