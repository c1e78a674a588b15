package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * The type Image preview.
 */
public class ImagePreview implements Serializable {
    private int imgTYPE;
    /**
     * picUrl is typed Object, so the two-argument constructor and setPicUrl accept any value;
     * readers must check its type before casting.
     */
    private Object picUrl;

    /**
     * Instantiates a new Image preview.
     *
     * @param imgTYPE the img type
     * @param picUrl  the pic url
     */
    public ImagePreview(int imgTYPE, Object picUrl) {
        this.imgTYPE = imgTYPE;
        this.picUrl = picUrl;
    }

    /**
     * Instantiates a new Image preview.
     *
     * @param picUrl the pic url
     */
    public ImagePreview(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Gets img type.
     *
     * @return the img type
     */
    public int getImgTYPE() {
        return imgTYPE;
    }

    /**
     * Sets img type.
     *
     * @param imgTYPE the img type
     */
    public void setImgTYPE(int imgTYPE) {
        this.imgTYPE = imgTYPE;
    }

    /**
     * Gets pic url.
     *
     * @return the pic url
     */
    public Object getPicUrl() {
        return picUrl;
    }

    /**
     * Sets pic url.
     *
     * @param picUrl the pic url
     */
    public void setPicUrl(Object picUrl) {
        this.picUrl = picUrl;
    }
}
