/*
 * Holds one region entry: id, pre_code, code, level and name.
 */
package com.gallavo.horse.beans;

public class ChinaCity {

    public String id;
    public String pre_code;
    public String code;
    public String level;
    public String name;
}
