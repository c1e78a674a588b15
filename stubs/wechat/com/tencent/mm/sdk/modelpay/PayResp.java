// Part of the small stand-in for the WeChat SDK (billing; not served by any registry): it never pays.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a payment request (type 5). */
public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
