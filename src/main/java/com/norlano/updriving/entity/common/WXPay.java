/*
 * WeChat payment parameters, already signed by the server and passed on as they are. The fixed
 * serialVersionUID keeps serialized instances readable after fields are added.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 微信支付：服务器签好的支付参数
 */
public class WXPay implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appId;
    private String partnerid;//商户号
    private String prepayid;//预支付交易会话ID
    /**
     * Named packageStr because package is a reserved word in Java and cannot be a field name.
     */
    private String packageStr;//扩展字段
    private String noncestr;//随机字符串
    /**
     * Seconds, not milliseconds, kept as text.
     */
    private String timestamp;//时间戳（秒）
    private String paySign;//签名

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
