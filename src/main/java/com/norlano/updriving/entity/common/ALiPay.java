/*
 * Order data for an Alipay payment, received from the server. It holds the goods name, amount,
 * merchant order number, partner id, seller account, notify address and the key used to sign the
 * order on the device. The fixed serialVersionUID keeps serialized instances readable after fields
 * are added.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 支付宝支付：服务器给出的订单参数和签名用的私钥
 */
public class ALiPay implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subject;//商品名称
    /**
     * Kept as decimal text in yuan, so the exact digits are passed on without floating-point
     * rounding.
     */
    private String totalFee;//金额（元）
    private String outTradeNo;//商户订单号
    private String partner;//合作者身份ID
    private String sellerEmail;//卖家支付宝账号
    private String notifyUrl;//服务器异步通知地址
    private String privateKey;//商户私钥（PKCS8，Base64）

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public void setSellerEmail(String sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
