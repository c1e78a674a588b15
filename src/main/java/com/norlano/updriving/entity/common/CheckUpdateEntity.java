/*
 * Holds the result of an update check: an outer object wrapping one nested Android record whose
 * fields are filled through setters and read back through getters, with no validation or derived
 * values. Both classes implement Serializable, so the whole pair can be serialized together.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 检查更新实体
 */
public class CheckUpdateEntity implements Serializable {

    /**
     * Stays null until setAndroid is called, so callers must check it before reading the nested
     * fields.
     */
    private AndroidEntity android;
    /**
     * Static, so it can be built without an outer instance.
     */
    public static class AndroidEntity implements Serializable {


        /**
         * description : 更新说明
         * md5 : md5值
         * verCode : 版本号
         * downloadUrl : 客户端下载地址
         * updateType : 更新类型 0 自适应 1 提醒 2 强制
         * version : 版本
         */

        private String description;
        private String md5;
        /**
         * Left unset, this int reads as 0.
         */
        private int verCode;
        private String downloadUrl;
        /**
         * Any int is kept as given; nothing limits it to the listed codes.
         */
        private int updateType;
        private String version;

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public String getMd5() {
            return md5;
        }

        public int getVerCode() {
            return verCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getVersion() {
            return version;
        }
    }

    public void setAndroid(AndroidEntity android) {
        this.android = android;
    }

    /**
     * Returns the stored reference itself, so edits made through it change this entity.
     */
    public AndroidEntity getAndroid() {
        return android;
    }
}
