/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
}
