package com.dravivan.commonlibs.permission;

/**
 * open settings.
 */
public interface SettingService extends Cancelable {

    /**
     * auto open settings
     */
    void execute();

}
