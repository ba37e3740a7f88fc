package com.gallavo.horse.comm.response;

import java.io.Serializable;

/**
 * GallavoResponseMsg is not Serializable, so inherited result fields are not serialized and return
 * at their defaults.
 */
public class PushMessage extends GallavoResponseMsg implements Serializable {

    public String title;
    public String time;
    public String content;
    public String type;
}
