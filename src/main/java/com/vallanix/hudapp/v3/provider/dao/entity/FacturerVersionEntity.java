/*
 * Serializable holder passed between FacturerVersionDao and its callers. The DAO reads and writes
 * manufacturer, version, build time and update info, but never type, which only callers set.
 */
package com.vallanix.hudapp.v3.provider.dao.entity;

import com.vallanix.hudapp.v3.model.UpdateInfoEntity;

import java.io.Serializable;

/**
 * One manufacturer / version / build time row, with the pending update if one is known. type is 1
 * for the app itself and 2 for a recorder.
 */
public class FacturerVersionEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String manufacturer;
    private String version;
    private String buildtime;
    private UpdateInfoEntity.UpdateInfo updateInfo;
    /**
     * Rows from FacturerVersionDao.query leave this at 0 until a caller sets it.
     */
    private int type;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildtime() {
        return buildtime;
    }

    public void setBuildtime(String buildtime) {
        this.buildtime = buildtime;
    }

    public UpdateInfoEntity.UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfoEntity.UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
