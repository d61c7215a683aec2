// Stand-in for the Baidu location SDK (not served): only the members this app calls.
package com.baidu.location;

/** The administrative address of a location; fields are null when unknown. */
public class Address {

    public final String province;
    public final String city;
    public final String district;

    Address(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
