// Stand-in for the Baidu location SDK (not served): only the members this app calls.
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress = false;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Kept for the callers; there is no location service process here. */
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    /** Kept for the callers; there is no location cache here. */
    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }
}
