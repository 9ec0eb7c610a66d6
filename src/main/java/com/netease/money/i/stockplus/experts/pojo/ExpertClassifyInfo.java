/*
 * Declares an empty model class with no fields or behaviour.
 */
package com.netease.money.i.stockplus.experts.pojo;

public class ExpertClassifyInfo {
}
