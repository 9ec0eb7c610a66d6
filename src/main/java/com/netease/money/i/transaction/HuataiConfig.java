/*
 * Holds one mutable static debug flag, off by default.
 */
package com.netease.money.i.transaction;

public class HuataiConfig {
    public static boolean isDeBug = false;
}
