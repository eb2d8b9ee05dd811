/*
 * Lazily created BaseServiceShare singleton of the 0x70 module: ThPartService and
 * ThPartServiceProcess both return this one instance, and ThPartProcess looks up requests in it by
 * msgId.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

public class ThPartServiceShare extends BaseServiceShare {

	/**
	 * 单例
	 */
	private static volatile ThPartServiceShare instance;

	private ThPartServiceShare() {
	}

	/**
	 * 获取当前类的实例
	 * @return ThPartServiceShare
	 */
	public static ThPartServiceShare getInstance() {
		if (instance == null) {
			synchronized (ThPartServiceShare.class) {
				if (instance == null) {
					instance = new ThPartServiceShare();
				}
			}
		}

		return instance;
	}


}
