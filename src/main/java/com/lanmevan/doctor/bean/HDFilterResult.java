/*
 * Pairs one Hospital and one Department as a filter result.
 */
package com.lanmevan.doctor.bean;

/**
 * Description: 科室医院Filter结果
 */
public class HDFilterResult {

    public Hospital hospital;
    public Department department;

}
