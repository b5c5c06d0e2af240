/*
 * Groups record templates under one department entry: an id, name and icon with the zly prefix, an
 * active flag, and the list of EmrTpls in that group. It is a Serializable holder with no logic,
 * and the list stays null until it is set.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模板分组独立bean
 *
 */

public class EmrGrpTemplates implements Serializable {


    private String zlyDeptId;
    private String zlyDeptName;
    private String zlyDeptIcon;
    /**
     * Defaults to false until set. Nothing in this class ties one group's flag to another's.
     */
    private boolean active;
    private List<EmrTpls> emrTpls;

    public String getZlyDeptId() {
        return zlyDeptId;
    }

    public void setZlyDeptId(String zlyDeptId) {
        this.zlyDeptId = zlyDeptId;
    }

    public String getZlyDeptName() {
        return zlyDeptName;
    }

    public void setZlyDeptName(String zlyDeptName) {
        this.zlyDeptName = zlyDeptName;
    }

    public String getZlyDeptIcon() {
        return zlyDeptIcon;
    }

    public void setZlyDeptIcon(String zlyDeptIcon) {
        this.zlyDeptIcon = zlyDeptIcon;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<EmrTpls> getEmrTpls() {
        return emrTpls;
    }

    public void setEmrTpls(List<EmrTpls> emrTpls) {
        this.emrTpls = emrTpls;
    }

    @Override
    public String toString() {
        // Includes the template list through the list's own toString.
        return "EmrGrpTemplates{" +
                "zlyDeptId='" + zlyDeptId + '\'' +
                ", zlyDeptName='" + zlyDeptName + '\'' +
                ", zlyDeptIcon='" + zlyDeptIcon + '\'' +
                ", active=" + active +
                ", emrTpls=" + emrTpls +
                '}';
    }
}
