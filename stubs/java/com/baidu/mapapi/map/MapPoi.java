// Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}
