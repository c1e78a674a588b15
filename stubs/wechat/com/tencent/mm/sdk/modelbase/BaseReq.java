// Part of the small stand-in for the WeChat SDK (billing; not served by any registry): it never pays.
package com.tencent.mm.sdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
