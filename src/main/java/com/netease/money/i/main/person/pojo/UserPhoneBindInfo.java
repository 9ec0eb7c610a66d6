package com.netease.money.i.main.person.pojo;

import java.io.Serializable;

/**
 * The mobile number bound to the account, passed between the phone binding screens.
 */
public class UserPhoneBindInfo implements Serializable {

    /**
     * Serializable so it can travel in an Intent between the binding screens.
     */
    private String mobileNo;

    public String getMobileNo() {
        return mobileNo;
    }
}
