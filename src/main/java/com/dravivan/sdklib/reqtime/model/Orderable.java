/*
 * Marker type for objects that can be compared with the raw Comparable.
 */
package com.dravivan.sdklib.reqtime.model;

public interface Orderable extends Comparable {
}
