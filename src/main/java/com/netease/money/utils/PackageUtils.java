package com.netease.money.utils;

import com.netease.money.i.common.APPUtils;

/** The app's version name and number: the same rules as {@link APPUtils}. */
public class PackageUtils extends APPUtils {
}
