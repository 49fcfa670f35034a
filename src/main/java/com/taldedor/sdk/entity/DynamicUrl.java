/*
 * Holds one fixed base address and three shared, mutable static strings that start empty.
 */
package com.taldedor.sdk.entity;

public class DynamicUrl {
    public static final String BASE_URL ="https://g1.host.example/gameurl/android/";//动态域名获取url

    public static String DYNAMIC_URL = "";
    public static String OWN_DYNAMIC_URL = "";
    public static String OWN_DYNAMIC_H5 = "";
}
