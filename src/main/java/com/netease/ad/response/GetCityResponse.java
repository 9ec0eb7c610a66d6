package com.netease.ad.response;

/**
 * Where the ad server places the phone by its address: {"result":0,"province":"...","city":"..."}.
 */
public class GetCityResponse extends AdResponse {
    private String city;
    private String province;

    public GetCityResponse() {
        super(TYPE_CITY);
    }

    /**
     * Stored as given. Both values stay null until set is called.
     */
    public void set(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
