/*
 * One block of published content, holding either text or a file; when file is set, toBodyJson
 * ignores content.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

/**
 *    机构说图文子节点
 */
public class OrgContentPubSubEntry {

	String content;
	FileParam file;
	
	public String getContent() {
		return content;
	}
	public FileParam getFile() {
		return file;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFile(FileParam file) {
		this.file = file;
	}
}
