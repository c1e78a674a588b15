/*
 * Holds one requirement row, with an int price and Strings for class and licence type. It has
 * plain accessors and is serializable.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 我要招生-实体类
 */

public class PubRequirments implements Serializable {
    /**
     * An int, so it holds whole numbers only and reads 0 until set.
     */
    private int price;
    private String classType;
    private String licenseType;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public int getPrice() {
        return price;
    }

    public String getClassType() {
        return classType;
    }

    public String getLicenseType() {
        return licenseType;
    }
}
