package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * The type Slide news.
 */
public class SlideNews implements Serializable {
    /**
     * Both fields are plain strings with no checks; each stays null until its setter runs.
     */
    private String target;
    private String img;

    /**
     * Set target.
     *
     * @param target the target
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Set img.
     *
     * @param img the img
     */
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Get target string.
     *
     * @return the string
     */
    public String getTarget() {
        return target;
    }

    /**
     * Get img string.
     *
     * @return the string
     */
    public String getImg() {
        return img;
    }
}
