/*
 * Mutable holder for one job title's display name.
 */
package com.lanmevan.doctor.bean;

/**
 * 职称
 */
public class Position {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
