/*
 * Serializable bean for the order the server returns after an exam booking. It holds the order id
 * string and the deposit as a double, which keeps fractional amounts and reads 0.0 until set.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 预约考车：下单后服务器返回的订单（订单号、应付押金）
 */
public class ExamOrderEdtial implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderId;//订单号
    private double deposit;//押金

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }
}
