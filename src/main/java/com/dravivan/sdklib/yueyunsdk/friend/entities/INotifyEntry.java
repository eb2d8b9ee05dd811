/*
 * Notify entry with a string timestamp; it extends raw Comparable, so compareTo takes Object.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 通知告知实体
 *
 */

public interface INotifyEntry extends Comparable {
    String getTimeStamp();
}
