// Stand-in for the Baidu location SDK (not served): only the members this app calls.
package com.baidu.location;

public class BDLocation {

    private final Address mAddress;

    BDLocation(Address address) {
        mAddress = address;
    }

    public Address getAddress() {
        return mAddress;
    }
}
