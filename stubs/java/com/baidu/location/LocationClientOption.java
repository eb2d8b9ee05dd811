// Stand-in for Baidu location SDK's com.baidu.location.LocationClientOption: request options.
package com.baidu.location;

/**
 * The options are only stored, and nothing in this stub reads them, whereas the SDK's client uses
 * them for its location requests.
 */
public class LocationClientOption {

    boolean openGps;
    String addrType;
    String coorType;
    boolean cacheDisabled;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
