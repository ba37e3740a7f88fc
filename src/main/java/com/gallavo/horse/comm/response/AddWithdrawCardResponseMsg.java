/*
 * Response holding a BankCard object next to the shared result fields.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.BankCard;

public class AddWithdrawCardResponseMsg extends GallavoResponseMsg
{
	public BankCard bank_card;
}
