/*
 * Response listing QRCodeInfo entries in code_list, with a message string next to the shared
 * result fields.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.QRCodeInfo;

import java.util.ArrayList;

public class GetQRCodeListResponseMsg extends GallavoResponseMsg {
    public String message;
    public ArrayList<QRCodeInfo> code_list;
}
