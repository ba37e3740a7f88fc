package com.gallavo.horse.beans;

/**
 * One element of GetAdvsResponseMsg.advpics_json; no screen reads its fields.
 */
public class ImagePic {
}
