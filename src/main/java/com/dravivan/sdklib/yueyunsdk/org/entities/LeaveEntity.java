/*
 * Models one feedback message and its reply, with attachment lists for each and a status word that
 * mixes small sequential values with bit flags. isRed, isReplayed and isIgnored test bits 0x20,
 * 0x100 and 0x200 of status, so more than one can hold at once. Attachments are found and updated
 * by file id, and isAllFileUpload reports whether every attachment has reached upload status 17.
 * Equality and hashing use the id alone.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 意见建议实体类
 *     
 *     status
 *      0x100 已回复
 *      0x200 已忽略
 *      0x20  已读
 */
public final class LeaveEntity {
	
	public interface LeaveType{
		int TYPE_CREATE = 0;//创建数据
		int TYPE_REPLAY = 1;//回复数据
	}
	
	/**
	 * STATUS_INIT to STATUS_CREATE_SENT are plain values 0 to 2 in the low two bits, while the
	 * rest are single-bit flags above them; a status of 0x120 therefore reads as both read and
	 * replied.
	 */
	public interface LeaveStatus{
		int STATUS_INIT = 0;//初始化
		int STATUS_CREATE_UPLOADFILES = 1;//创建时上传文件
		int STATUS_CREATE_SENT = 2;//创建时已发送
		int STATUS_UNREAD = 0x010;//未读
		int STATUS_READ = 0x020;
		int STATUS_REPLAYED = 0x100;
		int STATUS_IGNORED = 0x200;
	}
	
	public static final int FROM_RERESH = 1;//刷新数据获得
	public static final int FROM_OTHER  = 0;//其他接口返回的数据
	
	/**
	 * Values for haveMore; isHaveMore is true only for HAVE_MORE, so the default of 0 reads as no
	 * more data.
	 */
	public static final int NO_MORE = 1;
	public static final int HAVE_MORE = 2;
	
	public static final int SOURCE_WEB = 2; 
	public static final int SOURCE_PHONE = 2; 
	private String id;//编号
	private String title;
	private String content = "";
	private long updateTime;//更新时间
	private String orgId;
	private int pubId;//发布者编号
	private int toUserId;//被反馈者编号
	private String fileId;//文本内容文件fileid
	/**
	 * Starts at STATUS_INIT (0), so every flag test returns false until setStatus is called.
	 */
	private int status = LeaveStatus.STATUS_INIT;//标志位
	/**
	 * Zero means no reply has arrived, and isHaveReplayData depends on that.
	 */
	private long replayTime;
	private String replayTitle;
	private String replayContent;
	private String replayTxtFileId;
	private int replayUid;
	private long disposeTime;
	/**
	 * Both lists start empty rather than null, but their setters accept any list, including null,
	 * which the attachment methods check for.
	 */
	private List<FileParam> attachs = new ArrayList<FileParam>();//附件
	private List<FileParam> replayAttachs = new ArrayList<FileParam>();//回复附件
	private int from = FROM_OTHER;
	
	private int haveMore;//是否有更多数据
	
	private int source = 0;
	
	

	
	
	/**
	 * Two entries are equal only by id; an entry without an id equals nothing, not even itself.
	 * hashCode uses the same id.
	 */
	public boolean equals(Object obj) {
		if(obj!=null && getId()!=null){
			return getId().equals(((LeaveEntity)obj).getId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
	
	/**
	 * Searches attachs in order for the first entry whose file id equals fileId. It returns null
	 * when the list is null or empty, when fileId is null or empty, or when nothing matches.
	 */
	public FileParam findAttachById(String fileId){
		if(attachs!=null&&!attachs.isEmpty()&&!TextUtils.isEmpty(fileId)){
			Iterator<FileParam> it = attachs.iterator();
			FileParam param;
			while(it.hasNext()){
				param = it.next();
				if(fileId.equals(param.getFileId())){
					return param;
				}
			}
		}
		return null;
	}
	
	public List<FileParam> getAttachs() {
		return attachs;
	}
	
	public String getContent() {
		return content;
	}
	

	public long getDisposeTime() {
		return disposeTime;
	}
	
	public String getFileId() {
		return fileId;
	}

	public List<FileParam> getFiles(){
		return attachs;
	}
	
	public int getFrom() {
		return from;
	}
	
	public int getHaveMore() {
		return haveMore;
	}
	
	public String getId() {
		return id;
	}

	public String getOrgId() {
		return orgId;
	}

	public int getPubId() {
		return pubId;
	}
	
	public List<FileParam> getReplayAttachs() {
		return replayAttachs;
	}
	
	public String getReplayContent() {
		return replayContent;
	}
	
	public long getReplayTime() {
		return replayTime;
	}

	public String getReplayTitle() {
		return replayTitle;
	}
	public String getReplayTxtFileId() {
		return replayTxtFileId;
	}
	
	public int getReplayUid() {
		return replayUid;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getToUserId() {
		return toUserId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * True when attachs is null or empty, or when every attachment has upload status 17; a single
	 * attachment with any other status makes it false.
	 */
	public boolean isAllFileUpload(){
		if(null!=attachs&&!attachs.isEmpty()){
			for(FileParam fp:attachs){
				if(17!=fp.getUpStatus()){//未上传完毕
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean isHaveMore(){
		return haveMore == HAVE_MORE;
	}
	
	public boolean isHaveReplayData(){
		return replayTime!=0;
	}
	
	/**
	 * Bit tests on status: with 0x320, isIgnored, isRed and isReplayed are all true, while 0x010
	 * alone makes all three false.
	 */
	public boolean isIgnored(){
		return (status&0x200)==0x200;
	}
	
	public boolean isRed(){
		return (status&0x20)==0x20;
	}
	
	public boolean isReplayed() {
		return (status&0x100)==0x100;
	}

	
	public void setAttachs(List<FileParam> attachs) {
		this.attachs = attachs;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setContentFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public void setDisposeTime(long disposeTime) {
		this.disposeTime = disposeTime;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setHaveMore(int haveMore) {
		this.haveMore = haveMore;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setPubId(int pubId) {
		this.pubId = pubId;
	}
	
	public void setReplayAttachs(List<FileParam> replayAttachs) {
		this.replayAttachs = replayAttachs;
	}
	
	public void setReplayContent(String replayContent) {
		this.replayContent = replayContent;
	}
	
	public void setReplayTime(long replayTime) {
		this.replayTime = replayTime;
	}
	
	public void setReplayTitle(String replayTitle) {
		this.replayTitle = replayTitle;
	}
	
	public void setReplayTxtFileId(String replayTxtFileId) {
		this.replayTxtFileId = replayTxtFileId;
	}
	
	public void setReplayUid(int replayUid) {
		this.replayUid = replayUid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * Sets the upload status only on the first attachment whose file id matches, then stops. A
	 * null or empty list, an empty fileId or no match leaves everything unchanged.
	 */
	public void updateFileStatusById(String fileId, int status){
		if(attachs!=null&&!attachs.isEmpty()&&!TextUtils.isEmpty(fileId)){
			Iterator<FileParam> it = attachs.iterator();
			FileParam param;
			while(it.hasNext()){
				param = it.next();
				if(fileId.equals(param.getFileId())){
					param.setUpStatus(status);
					return;
				}
			}
		}
	}
}
