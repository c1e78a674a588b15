/*
 * Carries one update check result as five values: changelog text, short version name, install URL,
 * MD5 string and a force update flag, all set together by the constructor. The flag is an int
 * rather than a boolean, and nothing here checks any value, so the meaning of each flag value and
 * any MD5 comparison belong to the code that reads the event.
 */
package com.norlano.updriving.event.common;

/**
 * 后台检测更新状态，更新广播
 */
public class BackgroundCheckEvnet {
    /**
     * 版本更新详情
     */
    private String changelog;

    /**
     * 版本名称
     */
    private String versionShort;

    /**
     * 安装路径url
     */
    private String install_url;

    /**
     * md5校验值
     */
    private String md5Str;

    /**
     * 是否强制更新
     */
    private int forceUpdate;

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getInstall_url() {
        return install_url;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Arguments follow field order, and the first four are all strings, so swapping two of them
     * still compiles without any error.
     */
    public BackgroundCheckEvnet(String changelog, String versionShort, String install_url, String md5Str, int forceUpdate) {
        this.changelog = changelog;
        this.versionShort = versionShort;
        this.install_url = install_url;
        this.md5Str = md5Str;
        this.forceUpdate = forceUpdate;
    }
}
