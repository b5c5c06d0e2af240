/*
 * Read-only Gson model holding only the display name of one liker.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;

/**
 * 科室圈点赞人
 */
public class LikeBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
