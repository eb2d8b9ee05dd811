/*
 * Assembles organization content for publishing: a cover file, an optional uploaded body file, and
 * an ordered list of sub-entries that each hold text or a file. During upload, files are found by
 * id and given a status through updateFileStatusById, and isAllFileUpload and isBodyFileUpload
 * report progress. toBodyJson turns the sub-entries into the body JSON.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    机构说发布实体
 */
public class OrgContentPubEntity {

	FileParam logo;
	String contentHead;
	String title;
	String orgId;
	int scope;
	int price;
	List<OrgContentPubSubEntry> subEntrys = new ArrayList<OrgContentPubSubEntry>();
	private FileParam bodyFile;//上传的正文文件
	
	/**
	 * Checks the cover first, then the body file, then each sub-entry's file in order, and returns
	 * the first whose id equals fileId, or null if none does. A null fileId throws as soon as any
	 * of these files exists.
	 */
	public FileParam findAttachById(String fileId){
		FileParam t = null;
		//封面
		if(null!=logo&&fileId.equals(logo.getFileId())){
			t = logo;
		}else if(null!=bodyFile&&fileId.equals(bodyFile.getFileId())){//上传的正文文件
			t = bodyFile;
		}else{
			Iterator<OrgContentPubSubEntry> it = subEntrys.iterator();
			OrgContentPubSubEntry entry;
			while(it.hasNext()){
				entry = it.next();
				if(null!=entry.getFile()&&fileId.equals(entry.getFile().getFileId())){
					t = entry.getFile();
					break;
				}
			}
		}
		return t;
	}

	public FileParam getBodyFile() {
		return bodyFile;
	}
	
	public String getContentHead() {
		return contentHead;
	}
	
	/**
	 * Returns a new list with the cover first and then each sub-entry file in order; bodyFile is
	 * not included.
	 */
	public List<FileParam> getFiles(){
		List<FileParam> retList = new ArrayList<FileParam>();
		retList.add(logo);
		for(OrgContentPubSubEntry ope:subEntrys){
			if(ope.getFile()!=null){
				retList.add(ope.getFile());
			}
		}
		return retList;
	}
	
	public FileParam getLogo() {
		return logo;
	}
	
	public String getOrgId() {
		return orgId;
	}
	
	public int getPrice() {
		return price;
	}

	public int getScope() {
		return scope;
	}

	public List<OrgContentPubSubEntry> getSubEntrys() {
		return subEntrys;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * Counts only the cover and the sub-entry files, each of which must have upload status 17;
	 * isBodyFileUpload checks the body file separately. A missing cover or a text-only sub-entry
	 * does not make the result false.
	 */
	public boolean isAllFileUpload(){
		if(null!=logo && 17!=logo.getUpStatus()){//未上传完毕
			return false;
		}
		Iterator<OrgContentPubSubEntry> it = subEntrys.iterator();
		OrgContentPubSubEntry entry;
		while(it.hasNext()){
			entry = it.next();
			if(null!=entry.getFile()&&17!=entry.getFile().getUpStatus()){
				return false;
			}
		}
		return true;
	}

	public boolean isBodyFileUpload(){
		return bodyFile!=null &&bodyFile.getUpStatus() == 17;
	}

	
	public void setBodyFile(FileParam bodyFile) {
		this.bodyFile = bodyFile;
	}
	
	public void setContentFileId(String fileId) {
	}
	
	public void setContentHead(String contentHead) {
		this.contentHead = contentHead;
	}
	
	public void setLogo(FileParam logo) {
		this.logo = logo;
	}
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}


	public void setSubEntrys(List<OrgContentPubSubEntry> subEntrys) {
		this.subEntrys = subEntrys;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Writes one JSON object per sub-entry, in order, into an array under key a. A file entry gets
	 * its type in b, its id in d and its duration in e, with file type 33 written as 2. A text
	 * entry gets b 7 and its text in c. For example, a text entry followed by a file of type 1
	 * gives objects with b 7 and then b 1.
	 */
	public String toBodyJson() throws JSONException{
		JSONArray retArray  = new JSONArray();
		for(OrgContentPubSubEntry ope:subEntrys){//遍历子节点
			JSONObject obj = new JSONObject();
			if(ope.getFile()!=null){
				if(33 == ope.getFile().getFileType()){
					obj.put("b", 2);
					
				}else{
					obj.put("b", ope.getFile().getFileType());//媒体类型
				}
				obj.put("d", ope.getFile().getFileId());//文件编号
				obj.put("e", ope.getFile().getDuration());//时长

			}else{
				obj.put("b", 7);//文本内容
				obj.put("c", ope.getContent());//文本内容
			}
			retArray.put(obj);
		}
		JSONObject data = new JSONObject();
		data.put("a", retArray);
		YLog.d(data.toString());
		return data.toString();
	}

	/**
	 * Updates the cover or the body file if either matches, checking the cover first. Otherwise it
	 * updates every sub-entry file with that id, not only the first.
	 */
	public void updateFileStatusById(String fileId, int status){
		if(null!=logo&&fileId.equals(logo.getFileId())){
			logo.setUpStatus(status);
		}else if(null!=bodyFile&&fileId.equals(bodyFile.getFileId())){
			bodyFile.setUpStatus(status);
		}else{
			Iterator<OrgContentPubSubEntry> it = subEntrys.iterator();
			OrgContentPubSubEntry entry;
			while(it.hasNext()){
				entry = it.next();
				if(null!=entry.getFile()&&fileId.equals(entry.getFile().getFileId())){
					entry.getFile().setUpStatus(status);
				}
			}
		}
	}
}
