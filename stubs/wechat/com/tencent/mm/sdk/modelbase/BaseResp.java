// Part of the small stand-in for the WeChat SDK (billing; not served by any registry): it never pays.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
