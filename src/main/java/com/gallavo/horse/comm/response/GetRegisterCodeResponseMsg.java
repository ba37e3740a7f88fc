/*
 * Response that adds an activation_code string to the shared result fields.
 */
package com.gallavo.horse.comm.response;

public class GetRegisterCodeResponseMsg extends GallavoResponseMsg {
	public String activation_code;
}
