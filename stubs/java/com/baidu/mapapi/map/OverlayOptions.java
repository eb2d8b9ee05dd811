// Stand-in for Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: options of a map overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
