/*
 * A single cancel action, extended by Rationale and SettingService.
 */
package com.dravivan.commonlibs.permission;

public interface Cancelable {
    void cancel();
}
