/*
 * Callback that receives one location result, or null when locating fails.
 */
package com.dravivan.commonlibs.location;

public interface ThirdLocationListener {
	
	public abstract void onReceive(ThirdLocation loc);

}
