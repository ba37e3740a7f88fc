/*
 * User info response with bank, shop and member verification states, each a code string paired
 * with a display message.
 */
package com.gallavo.horse.comm.response;

public class GetUserInfoResponseMsg extends GallavoResponseMsg {
	public String bank_state_msg;
	public String bank_state;
	public String shop_state_msg;//店铺认证状态消息
	public String shop_state;  //店铺认证状态
	public String auth_state_msg; //会员认证状态消息
	public String auth_state;     //会员认证状态
	public String card_num;
    public String bank_name;
}
