// Stand-in for Baidu map SDK's com.baidu.mapapi.utils.CoordinateConverter. The stand-in map has
// no coordinate system of its own, so the coordinate comes back unchanged.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        source = latLng;
        return this;
    }

    public LatLng convert() {
        return source;
    }
}
