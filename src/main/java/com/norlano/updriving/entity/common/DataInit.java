package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * The type Data init.
 */
public class DataInit implements Serializable {
    /**
     * fileServer stays null until set, and an unset msgCount reads as 0, the same as no unread
     * messages.
     */
    private String fileServer;//文件服务器链接
    private int msgCount;//未读消息

    /**
     * Set file server.
     *
     * @param fileServer the file server
     */
    public void setFileServer(String fileServer) {
        this.fileServer = fileServer;
    }

    /**
     * Get file server string.
     *
     * @return the string
     */
    public String getFileServer() {
        return fileServer;
    }

    /**
     * Get msg count int.
     *
     * @return the int
     */
    public int getMsgCount() {
        return msgCount;
    }

    /**
     * Set msg count.
     *
     * @param msgCount the msg count
     */
    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
