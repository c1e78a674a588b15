package com.norlano.updriving.entity.coach;

/**
 * Pairs a licence type, a price and a class type, all passed to its only constructor, with a
 * select flag that is set later. Because it has no no-argument constructor, it can only be built
 * with these three values.
 */
public class RecruitInfo {
    private String drivingLicenseType;
    /**
     * A String here, whereas PubRequirments keeps price as an int, so copying between the two
     * needs a conversion.
     */
    private String price;
    private String classType;

    /**
     * Not set by the constructor, so each new instance starts false.
     */
    private boolean select;

    public String getDrivingLicenseType() {
        return drivingLicenseType;
    }

    public void setDrivingLicenseType(String drivingLicenseType) {
        this.drivingLicenseType = drivingLicenseType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public RecruitInfo(String drivingLicenseType, String price, String classType) {
        this.drivingLicenseType = drivingLicenseType;
        this.price = price;
        this.classType = classType;
    }
}
