/*
 * Reply from the cloud map service after a create or update. Callers check that status is 1 and,
 * after a create, read _id to find the new record.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 高德云图数据创建、更新的返回：status 1 成功；创建时带新数据的 _id
 */
public class CoachCloudStateTable implements Serializable {
    private int status;
    /**
     * Stays 0 when the reply carries no _id, as after an update.
     */
    private int _id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
