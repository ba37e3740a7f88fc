/*
 * Holds stores with their QR code lists and exposes a filtered, cached view of them through
 * getStores.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.QRCodeInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GetStoreCodeResponseMsg extends GallavoResponseMsg {

    private ArrayList<StoreInfo> stores;
    public ArrayList<StoreInfo> store_code_json;
    private ArrayList<QRCodeInfo> qrCodes;

    /**
     * Builds the list only on the first call, keeping stores whose qrcode_list is non-null and
     * non-empty and marking them checked; later calls return that same list. store_code_json must
     * be non-null then. Example: lists of sizes 2, 0 and null leave one store.
     */
    public ArrayList<StoreInfo> getStores() {
        if (stores == null) {
            stores = new ArrayList<>();
            for (StoreInfo storeInfo : store_code_json) {
                if (storeInfo.qrcode_list != null && storeInfo.qrcode_list.size() > 0) {
                    storeInfo.isChecked = true;
                    stores.add(storeInfo);
                }
            }
        }

        return stores;
    }

    public class StoreInfo implements Serializable {
        public String store_addr;
        public String store_alias;
        public String store_flag;
        public String store_login_id;
        public String store_name;
        public String store_no;
        public ArrayList<QRCodeInfo> qrcode_list;
        public boolean isChecked = true;
    }
}
