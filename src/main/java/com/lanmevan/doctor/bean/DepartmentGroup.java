/*
 * Read-only Gson model. code identifies the group, and categories is null when the JSON has no
 * list.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 医生所在的科室组：组编码和该组的病历模板分类
 */
public class DepartmentGroup implements Serializable {

    private int code;
    private List<DepartmentCategory> categories;

    public int getCode() {
        return code;
    }

    public List<DepartmentCategory> getCategories() {
        return categories;
    }
}
