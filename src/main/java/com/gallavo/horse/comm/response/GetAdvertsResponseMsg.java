/*
 * Response whose advertListJson field holds AdvertModel entries next to the shared result fields.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.AdvertModel;

import java.util.ArrayList;

public class GetAdvertsResponseMsg extends GallavoResponseMsg {

    public ArrayList<AdvertModel> advertListJson;

}
