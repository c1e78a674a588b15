/*
 * Bundles a picture, an address and a list of PubRequirments entries behind plain accessors, and
 * is serializable as a whole.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;
import java.util.List;

/**
 * 我要招生-实体类
 */

public class MyRetruit implements Serializable {
    private String picture;
    private String address;
    /**
     * The list reference is stored and returned as is, and it stays null until setRequirements is
     * called.
     */
    private List<PubRequirments> requirements;

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPicture() {
        return picture;
    }

    public String getAddress() {
        return address;
    }

    public List<PubRequirments> getRequirements() {
        return requirements;
    }

    public void setRequirements(List<PubRequirments> requirements) {
        this.requirements = requirements;
    }
}
