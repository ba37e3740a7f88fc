/*
 * Response carrying the advpics_json list of ImagePic entries; it names its base class by full
 * package path.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.ImagePic;

import java.util.ArrayList;

public class GetAdvsResponseMsg extends com.gallavo.horse.comm.response.GallavoResponseMsg {
    public ArrayList<ImagePic> advpics_json;
}
