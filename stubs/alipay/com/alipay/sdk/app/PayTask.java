// Stand-in for Alipay's pay call (billing; not served by any registry): it never pays.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay's pay call. This stand-in has no wallet: every order string is answered as cancelled by
 * the user (resultStatus 6001), unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
