/*
 * Response wrapping a beans StoreInfo, a different type from the nested StoreInfo in
 * GetStoreCodeResponseMsg.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.StoreInfo;

public class GetStoreInfoResponseMsg extends GallavoResponseMsg {
	public StoreInfo store_info;
}
