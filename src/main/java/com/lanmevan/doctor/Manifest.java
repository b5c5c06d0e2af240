package com.lanmevan.doctor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name for JPush message broadcasts, namespaced under the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lanmevan.doctor.permission.JPUSH_MESSAGE";
  }
}
