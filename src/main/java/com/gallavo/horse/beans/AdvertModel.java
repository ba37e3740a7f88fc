/*
 * Describes one advert belonging to a member and store, with its name, outline, status code,
 * display period and interval settings, and public account and report links. Its only logic turns
 * the numeric status code into a display label.
 */
package com.gallavo.horse.beans;

public class AdvertModel {

    public Integer advertId;
    public String memberNo;

    public String storeNo;
    /**
     * 广告名称
     */
    public String advertName;
    public String advertOutline;
    /**
     * 广告状态(1创建中,2初审中,3初审通过,4初审未通过,5微信审核中,6微信审核未通过,7广告投放中,8已取消,9已结案)
     */
    public String advertStatus;
    public String createTime;
    public String offTime;
    public String onTime;
    public String creatorName;
    public String memo;
    /**
     * 展示统计周期(1、天2、周3、月4、季度5、年)
     */
    public String showStatus;
    /**
     * 展示间隔(存储数字、例：1 3 5 7　（1,3,5,7）、2,4,6,8（1-8）)
     */
    public String timeInterval;
    /**
     * 间隔类型(1、单选、2 连选 、3、+ )
     */
    public String intervalType;
    /**
     * 公众号链接
     */
    public String publicNumberUrl;
    /**
     * 项目报告地址
     */
    public String projectReportUrl;
    /**
     * 广告详情Id
     */
    public Integer advertDetailId;

    public String publicNumberName;
    public String updateTime;

    /**
     * Maps the status code to its label, for example "7" gives 广告投放中. Any code outside 1 to 9
     * gives an empty string. advertStatus must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    public String getAdvertStatus(){
        switch (advertStatus){
            case "1":
                return "创建中";
            case "2":
                return "初审中";
            case "3":
                return "初审通过";
            case "4":
                return "初审未通过";
            case "5":
                return "微信审核中";
            case "6":
                return "微信审核未通过";
            case "7":
                return "广告投放中";
            case "8":
                return "已取消";
            case "9":
                return "已结案";
            default:
                return "";
        }
    }
 }
