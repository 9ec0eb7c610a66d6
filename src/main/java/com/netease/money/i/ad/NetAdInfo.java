/*
 * AdInfo subclass built from an AdItem that also implements Serializable; it adds no state of its
 * own.
 */
package com.netease.money.i.ad;

import com.netease.ad.AdInfo;
import com.netease.ad.document.AdItem;

import java.io.Serializable;

/**
 * 可序列化的广告实体Model
 */
public class NetAdInfo extends AdInfo implements Serializable {

    public NetAdInfo(AdItem mItem) {
        super(mItem);
    }

}
