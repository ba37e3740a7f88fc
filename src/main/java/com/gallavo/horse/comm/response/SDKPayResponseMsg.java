/*
 * result_json is typed Object, so callers must cast or convert it themselves.
 */
package com.gallavo.horse.comm.response;

public class SDKPayResponseMsg extends GallavoResponseMsg {
    public Object result_json;
}
