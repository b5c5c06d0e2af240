package com.lanmevan.doctor.bean;

import java.io.Serializable;

/**
 * 经纪人（医生的热门经纪人列表中的一项）
 */
public class Broker implements Serializable {
}
