/*
 * Bundles dType, cType and price as three plain strings, all filled at once by the constructor and
 * each replaceable by its own setter; price is kept as text, so any parsing or range check falls
 * to the code that reads it.
 */
package com.norlano.updriving.event.caoch;

/**
 * 招聘功能,编辑框输入传值
 */
public class RecruitInputEvent {
    private String dType;
    private String cType;
    private String price;
    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public RecruitInputEvent(String dType, String cType, String price) {
        this.dType = dType;
        this.cType = cType;
        this.price = price;
    }
}
