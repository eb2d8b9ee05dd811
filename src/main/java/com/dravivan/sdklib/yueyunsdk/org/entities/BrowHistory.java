/*
 * Adds a read time to an article so browsing history can be kept as articles; toString reports
 * only that read time, none of the inherited fields.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

public class BrowHistory extends Artical {
	private long readTimeStamp;//读取时间戳

	public long getReadTimeStamp() {
		return readTimeStamp;
	}

	public void setReadTimeStamp(long readTimeStamp) {
		this.readTimeStamp = readTimeStamp;
	}

	@Override
	public String toString() {
		return "BrowHistory{" +
				"readTimeStamp=" + readTimeStamp +
				'}';
	}
}
