/*
 * Response that adds a store_info object holding store and member numbers.
 */
package com.gallavo.horse.comm.response;

public class AddStoreResponseMsg extends GallavoResponseMsg{
	public StoreInfo store_info;
	public class StoreInfo
	{
		public String store_no;
		public String member_no;
	}
}
