package com.gallavo.horse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String horse="getui.permission.GetuiService.com.gallavo.horse";
  }
}
