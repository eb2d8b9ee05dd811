/*
 * Adds nothing to VersionInfo; UpgradeResponseParser fills its inherited setters.
 */
package com.dravivan.sdklib.auth.codec.entity;

import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;

public class UpgradeInfo extends VersionInfo {
}
