/*
 * Read-only Gson model of one record template. desc and category have only getters and are filled
 * from JSON.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;

/**
 * 科室组下的一个病历模板：名称（desc）和模板类别
 */
public class EmrTpls implements Serializable {

    private String desc;
    private String category;

    public String getDesc() {
        return desc;
    }

    public String getCategory() {
        return category;
    }
}
