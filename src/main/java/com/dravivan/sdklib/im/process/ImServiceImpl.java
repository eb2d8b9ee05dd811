/*
 * Sends, stores and tracks instant messages for one signed-in user, and passes chat box and
 * message queries through to the DAOs and the chat box service. Text, location, expression, share
 * and custom messages are built into an ImMessage, persisted, then sent at once as a command whose
 * id getCid derives. Media and file messages are uploaded first; the upload observer's success
 * path sends the message command through sendMessageRequest. Shared state in ImSharedState links
 * the calls: a set of in-flight message ids, a request-id-to-message map filled by putParam, and
 * the list of ChatBoxObserver handlers. Database writes are queued on the single-threaded
 * msgSingleThreadPool, so they run in the order they were submitted.
 */
package com.dravivan.sdklib.im.process;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.sdklib.filetransfer.FileTransferManager;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.cache.ImMessageCache;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.im.codec.MessageJson;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.im.process.chatbox.ChatBoxManager;
import com.dravivan.sdklib.im.process.chatbox.ChatBoxObserver;
import com.dravivan.sdklib.im.process.chatbox.ChatBoxServiceLocator;
import com.dravivan.sdklib.filetransfer2.MessageFileTransTask;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.http.MessageFileProgress;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.im.ICustomMessageProcess;
import com.dravivan.sdklib.yueyunsdk.im.IImService;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.constant.ImDefine;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBuffer;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.CustomMessageContent;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Lazily created singleton. Most writes are queued to the shared single-thread pool and return
 * before the database changes. Most reads call the DAO directly on the caller's thread.
 */
final class ImServiceImpl extends BaseService implements IImService, ImDefine{
	
	private static final String TAG = ImServiceImpl.class.getSimpleName();
	
	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ImServiceImpl instance;
	/**
	 * Registered custom message types without the 0x2000 flag. getCid, reqResendMessage and
	 * forwardMessage compare a message's type against each entry OR 0x2000. Duplicates are not
	 * filtered.
	 */
	private List<Integer> customMessageTypes;
	private ICustomMessageProcess customMessageProcess;
	/**
	 * SystemClock.uptimeMillis() of the last resend that passed the 200 ms gap check in
	 * reqResendMessage; it starts at 0.
	 */
	private long lastResendTime;

	private ImServiceImpl(){
		customMessageTypes = new ArrayList<Integer>();
		// ChatBoxManager goes into the shared observer list at construction, so it is there before
		// any message reaches notifyMessageHandlers.
		addImMessageHandler(ChatBoxManager.getInstance());
	}

	/**
	 * Maps chat type and message type to the command id used for text-like sends. Receipt mode and
	 * non-receipt mode use separate id ranges. For example, a group text message (chat type 2,
	 * type 0) gives 40 with receipts and 14 without. A custom type 3 is sent as 3 | 0x2000 = 8195,
	 * which gives 47 in a receipt group chat and 13 in a non-receipt single chat. A result of 0
	 * means no match.
	 */
	private int getCid(ImMessage message){
		int cid = 39;
		if ( YueyunConfigs.hasMessageReceipt() ){
			// In receipt mode any chat type other than 2 takes the single-chat table, while
			// non-receipt mode below gives 0 for a type that is neither 1 nor 2.
			if ( 2 == message.getChatType()){//组聊天
				switch (message.getMsgType()){
				case 0:
				case 12292:
					cid = 40;
					break;
				case 5:
					cid = 45;
					break;
				case 6:
					cid = 46;
					break;
				case 8192:
				case 8194:
					cid = 47;
					break;
				default:
					cid = 0;
					break;
				}
				
				// In receipt mode the custom-type check runs after the switch and overrides any
				// cid set there; sent custom messages carry the registered type OR 0x2000.
				for (int j = 0; j < customMessageTypes.size(); j++) {
					if(message.getMsgType() == (customMessageTypes.get(j) | 0x2000)){
						cid = 47;
						break;
					}
				}
			}else{//单聊
				// Unlike the group table, 12292 is not listed here, so in a single chat it falls
				// to the default of 0 unless it matches a custom type.
				switch (message.getMsgType()){
				case 0:
					cid = 32;
					break;
				case 5:
					cid = 37;
					break;
				case 6:
					cid = 38;
					break;
				case 8192:
				case 8194:
					cid = 39;
					break;
				default:
					cid = 0;
					break;
				}
				for (int j = 0; j < customMessageTypes.size(); j++) {
					if(message.getMsgType() == (customMessageTypes.get(j) | 0x2000)){
						cid = 39;
						break;
					}
				}
			}
		}else {
			if (2 == message.getChatType()){//组聊天
				switch (message.getMsgType()){
				case 0:
				case 12292:
					cid = 14;
					break;
				case 5:
					cid = 19;
					break;
				case 6:
					cid = 20;
					break;
				case 8192:
				case 8194:
					cid = 21;
					break;
				default:
					cid = 0;
					break;
				}

				// Here the custom check runs only when the switch found nothing, so a built-in
				// type keeps its own id even if a registered custom type flags to the same value.
				if ( 0 == cid ){
					for (int j = 0; j < customMessageTypes.size(); j++) {
						YLog.d("msg.getMsgType():" + message.getMsgType() + " " + customMessageTypes.get(j) + " " + (customMessageTypes.get(j) | 0x2000));
						if(message.getMsgType() == (customMessageTypes.get(j) | 0x2000)){
							cid = 21;
							break;
						}
					}
				}
			}else if (1 == message.getChatType()){//单聊
				switch (message.getMsgType()){
				case 0:
					cid = 6;
					break;
				case 5:
					cid = 11;
					break;
				case 6:
					cid = 12;
					break;
				case 8192:
				case 8194:
					cid = 13;
					break;
				default:
					cid = 0;
					break;
				}
				if ( 0 == cid ){
					for (int j = 0; j < customMessageTypes.size(); j++) {
						YLog.d("msg.getMsgType():" + message.getMsgType() + " " + customMessageTypes.get(j)+ " " + (customMessageTypes.get(j) | 0x2000));
						if(message.getMsgType() == (customMessageTypes.get(j) | 0x2000)){
							cid = 13;
							break;
						}
					}
				}
			}else {
				cid = 0;
			}
		}
		
		// Callers still use a 0 result. sendMessageTcp passes it straight into createReqParam, so
		// this log line is the only sign of the mismatch.
		if ( 0 == cid ){
			YLog.e("cid = 0");
		}
		return cid;
	}
	
	/**
	 * Double-checked locking: the unsynchronized null check avoids taking the class lock once the
	 * instance exists.
	 */
	public static ImServiceImpl getInstance() {
		if (instance == null) {
			synchronized (ImServiceImpl.class) {
				if (instance == null) {
					instance = new ImServiceImpl();
				}
			}
		}
		return instance;
	}
	
	@Override
	public int getServiceId() {
		return 21;
	}

	@Override
	public BaseServiceShare getServiceShare() {
		return getShare();
	}

	/**
	 * The shared state is a separate singleton, so its thread pools, id set and request map
	 * outlive any single call here.
	 */
	public ImSharedState getShare() {
		return ImSharedState.getInstance();
	}

	@Override
	public void addCustomMessageType(Integer type) {
		customMessageTypes.add(type);
	}

	@Override
	public void addImMessageHandler(ChatBoxObserver handler) {
		// Handlers are appended to the shared list and notified in insertion order for each
		// message persisted by this class.
		ImSharedState.getInstance().getChatBoxes().add(handler);
	}

	/**
	 * Only MessageFileTransTask carries a message id. For any other FileTransferParam this returns
	 * null and the calling observer only logs.
	 */
	private ImMessage findMessageByTransfer(FileTransferParam fileParam){
		ImMessage msg = null;
		if(fileParam instanceof MessageFileTransTask){
			YLog.d("tester", "setRealUploadFileId param is MessageFileTransTask");
			String messageId = MessageFileTransTask.class.cast(fileParam).getMessageId();
			msg = findMessageById(messageId);
		}else{
			YLog.d("tester", "setRealUploadFileId param is not MessageFileTransTask" + fileParam.getTaskId());
		}
		return msg;
	}

	/**
	 * Checks the in-memory cache first. A database row is read only on a cache miss, which can
	 * still be null if the message was never inserted.
	 */
	private ImMessage findMessageById(String messageId) {
		ImMessage msg;
		msg = ImMessageCache.getInstance().getMessage(messageId);
		if ( null == msg ){
			YLog.e("message not found in newMessageMap, messageId:" + messageId);
			msg = DaoFactory.getMessageDao().queryMessage(messageId);
		}
		return msg;
	}

	/**
	 * Observer for uploads started by uploadFileTcp2. Its success, failure and cancel work runs on
	 * the shared single-thread pool, so it is ordered with the database writes queued elsewhere in
	 * this class.
	 */
	private FTransObserver uploadObserver = new FTransObserver() {

		@Override
		public void onSuccess(final FileTransferParam fileParam, final int requestId) {
			YLog.d(fileParam.toString());
			getShare().msgSingleThreadPool.execute(new Runnable() {
				public void run() {
					ImMessage msg = findMessageByTransfer(fileParam);
					if ( null == msg ){
						YLog.d(TAG, "upload onSuccess() -- message is null, fileId:" + fileParam.getRealUploadfileId());
					}else{
						// requestId is passed in as the error code. When it is 0, handleSendError
						// marks the message 17 and sends its message command. Any other value
						// takes the error branch, which marks the message failed.
						handleSendError(msg, requestId);
						// Progress 101 is the completion marker for the UI, one past the 0–100
						// range that onProgress reports.
						msg.setProgress(101);
						notifyFileProgress(msg.getMessageId(), msg.getProgress());
						
						// 删除任务
						FileTransferManager.getInstance().delelteOneSuccessTask(fileParam.getFilePath());
					}
				};
			});
			
		}

		@Override
		public void onProgress(final FileTransferParam fileParam, long progress, long total) {
			// Runs on the transfer's callback thread, not the pool. For example, 512 of 2048 bytes
			// gives 512 * 100 / 2048 = 25. The long multiply happens before the int cast, so large
			// files do not overflow.
			int _progress = 0;
			ImMessage msg = findMessageByTransfer(fileParam);
			if ( null == msg ){
				YLog.d(TAG, "download onProgress() -- message is null, fileId:" + fileParam.getFileId());
			}else{
				_progress = 0 == total ? 0 : (int)(progress * 100 / total);
				msg.setProgress(_progress);

				if ( 0 == progress || 0 == total ){
					notifyFileProgress(msg.getMessageId(), 0);
				}else{
					notifyFileProgress(msg.getMessageId(), _progress);
				}
			}
		}

		@Override
		public void onOtherEvent(final FileTransferParam fileParam, int requestId) {
			// Event 10006 delivers the server-side id of the uploaded file. It is set on the
			// in-memory message right away, and the database row is updated in the background,
			// keyed by the task's file id.
			if(requestId == 10006){
				ImMessage msg = findMessageByTransfer(fileParam);
				YLog.d("setRealUploadFileId:" + fileParam.getRealUploadfileId());
				if ( null!= msg ){
					msg.setRealUploadFileId(fileParam.getRealUploadfileId());
				}
				getShare().msgSingleThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						DaoFactory.getMessageDao().updateRealUploadFileId(fileParam.getFileId(),fileParam.getRealUploadfileId());
					}
				});

			}
		}

		@Override
		public void onFailure(final FileTransferParam fileParam, final int errorCode) {
			YLog.d(TAG, "errorCode:" + errorCode + " " + fileParam.toString());
			// Only these three codes change the message. Any other failure code is logged and
			// leaves the message as it was.
			if ( -1000 == errorCode
					|| -1008 == errorCode
					|| -1006 == errorCode){
				getShare().msgSingleThreadPool.execute(new Runnable() {
					public void run() {
						ImMessage msg = findMessageByTransfer(fileParam);
						if ( null == msg ){
							YLog.d(TAG, "upload onFailure() -- message is null, fileId:" + fileParam.getFileId());
						}else{
							handleSendError(msg, errorCode);
							notifyFileProgress(msg.getMessageId(), -1);
						}
					};
				});
			}
		}

		@Override
		public void onCancel(final FileTransferParam fileParam, final int errorCode) {
			// Only cancel code -1004 is recorded, by marking the message row with the task's file
			// id as status 2. Neither the in-memory message nor the UI is updated.
			if(errorCode == -1004){
				getShare().msgSingleThreadPool.execute(new Runnable() {
					public void run() {
						DaoFactory.getMessageDao().updateMsgStatusByFileId(fileParam.getFileId(), 2);
					};
				});
			}
		}
	};
	
	/**
	 * Observer for downloads started by asyncDownloadMsgFile. Unlike the upload observer, it
	 * changes in-memory state on the callback thread and queues only the database write.
	 */
	private FTransObserver downloadObserver = new FTransObserver() {
		
		@Override
		public void onSuccess(FileTransferParam fileParam, int requestId) {
			ImMessage msg = findMessageByTransfer(fileParam);
			if ( null == msg ){
				YLog.d(TAG, "download onSuccess() -- message is null, fileId:" + fileParam.getFileId());
			}else{
				YLog.d(TAG, "onSuccess()" + msg.toString());
				
				msg.setProgress(101);
				notifyFileProgress(msg.getMessageId(), msg.getProgress());
				// 104 is set after the progress notification, so the UI gets progress 101 before
				// notifyMessageChanged reports the new status.
				msg.setStatus(104);
				
				getShare().msgSingleThreadPool.execute(new Runnable() {
					public void run() {
						DaoFactory.getMessageDao().updateMsgStatus(msg.getMessageId(), msg.getStatus());
					}
				});
				notifyMessageChanged(msg);
				// The cache entry is dropped only after the status change has been sent out. Later
				// lookups then fall back to the database row, which holds the queued status once
				// the pool has run.
				ImMessageCache.getInstance().removeMessage(MessageFileTransTask.class.cast(fileParam).getMessageId());
				
				// 删除任务
				FileTransferManager.getInstance().delelteOneSuccessTask(fileParam.getFilePath());
			}
		}
		
		@Override
		public void onProgress(FileTransferParam fileParam, long progress, long total) {
			int _progress = 0;
			ImMessage msg = findMessageByTransfer(fileParam);
			if ( null == msg ){
				YLog.d(TAG, "download onSuccess() -- message is null, fileId:" + fileParam.getFileId());
			}else{
				_progress = 0 == total ? 0 : (int)(progress * 100 / total);
				msg.setProgress(_progress);
				
				if ( 0 == progress || 0 == total ){
					notifyFileProgress(msg.getMessageId(), 0);
				}else{
					notifyFileProgress(msg.getMessageId(), _progress);
				}
			}
		}
		
		@Override
		public void onOtherEvent(FileTransferParam fileParam, int requestId) {
		}
		
		@Override
		public void onFailure(FileTransferParam fileParam, int errorCode) {
			ImMessage msg = findMessageByTransfer(fileParam);
			if ( null == msg ){
				YLog.d(TAG, "download onFailure() -- message is null, fileId:" + fileParam.getFileId());
			} else {
				// Codes -5 and -1002 leave the status and the UI untouched, but the message is
				// still evicted from the cache below.
				if (errorCode != -5 && (errorCode != -1002)) {
					msg.setStatus(103);
					getShare().msgSingleThreadPool.execute(new Runnable() {
						public void run() {
							DaoFactory.getMessageDao().updateMsgStatus(msg.getMessageId(), msg.getStatus());
						}
					});
					notifyMessageChanged(msg);
					notifyFileProgress(msg.getMessageId(), -1);
				}
				ImMessageCache.getInstance().removeMessage(MessageFileTransTask.class.cast(fileParam).getMessageId());
			}
		}
		
		@Override
		public void onCancel(FileTransferParam fileParam, int errorCode) {
		}
	};
	
	/**
	 * 通知UI ,msg 的进度
	 * 注意：传递过来的进度，从0到100.当传递进度为101的时候，表示传输完成
	 * @param messageId
	 * @param progress
	 */
	private void notifyFileProgress(String messageId, int progress){
		// The UI receives a MessageFileProgress carrying the message id and the value. Values
		// 0–100 are percentages, 101 means done, and -1 is sent on upload or download failure.
		YLog.d("notifyFTransProgress messageId:" + messageId + " progress:" + progress);
		MessageFileProgress messageFProgress = new MessageFileProgress();
		messageFProgress.setMessageId(messageId);
		messageFProgress.setProgress(progress);
		notifyUI(352323328, messageFProgress);
	}
	
	/**
	 * 异步下载一个消息的文件(包括语音、视频、图片的缩略图)
	 * @param msg
	 */
	@Override
	public void asyncDownloadMsgFile(final ImMessage msg, final boolean isThumb) {
		// All work runs on the shared fixed pool, so this returns at once. Progress and results
		// arrive through downloadObserver.
		YLog.d("isThumb:" + isThumb + " " + msg.toString());
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			public void run() {
				String localFileName = getLocalFileName(msg, isThumb);
				String filePath = YFileHelper.getPathByName(localFileName);
				String srcFileName = msg.getRealFileId();
				int msgType = msg.getMsgType();
				int fileType = ImMessage.msgTypeToFileType(msgType);
				// A picture thumbnail uses file type 8 instead of the type derived from the
				// message type; getLocalFileName likewise builds a thumbnail name when isThumb is
				// true.
				if ( 2 == msgType && isThumb ){
					fileType = 8;
				}
				// 下载模式
				MessageFileTransTask transTask = new MessageFileTransTask();
				// For a video sent by this user, the download uses the id assigned on upload,
				// matching the local name getLocalFileName picks for the same case.
				if(msg.getSenderId() == YueyunClient.getSelfId()  && msg.getMsgType() == 3){
					transTask.setFileId(msg.getRealUploadFileId());
				}else{
					transTask.setFileId(srcFileName);
				}
				transTask.setFileCategory("1");
				transTask.setFileType(fileType);
				transTask.setFilePath(filePath);
				transTask.setMessageId(msg.getMessageId());
				int state = FileTransferManager.getInstance().downloadTask(transTask, downloadObserver);

				// A positive state from downloadTask means the task was accepted. The message is
				// then marked 102 in memory only, with no database write or UI notification.
				if(state>0 && msg.getStatus()!= 102){
					YLog.d("progress: msgStatus:102");
					msg.setStatus(102);
				}
			}
		});
	}
	
	/**
	 * 
	 * 描述：获取本地文件名
	 *
	 * @param msg
	 * @return
	 */
	private static String getLocalFileName(ImMessage msg, boolean isThumb) {
		// Returns null for any message type other than 1–4. Names come from the server-side real
		// file id, except for files (type 4), which combine the timestamp and the original file
		// name.
		String fileName = null;

		switch (msg.getMsgType()) {
		case 2: {
			if ( isThumb ){
				fileName = YFileHelper.makeThumbName(msg.getRealFileId());
			}else{
				fileName = YFileHelper.makePicName(msg.getRealFileId());
			}
			break;
		}
		case 1: {
			fileName = YFileHelper.makeAudioName(msg.getRealFileId());
			break;
		}
		
		case 3:{
			// A video sent by this user is named after the id returned by the upload, so the path
			// matches the one asyncDownloadMsgFile downloads into.
			if(msg.getSenderId() == YueyunClient.getSelfId()){
				fileName = YFileHelper.makeVideoName(msg.getRealUploadFileId());
			}else{
				fileName = YFileHelper.makeVideoName(msg.getRealFileId());
			}
			break;
		}
		case 4:{
			fileName = YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName());
			break;
		}
		}

		return fileName;
	}

	/**
	 * 根据消息内容获取本地文件名
	 */
	private static String getLocalFileNameByContent(ImMessage msg, boolean isThumb) {
		// Like getLocalFileName but keyed by the message content, which holds the local file id
		// for messages created by this class. reqResendMessage uses it to find the file to upload
		// again.
		String fileName = null;

		switch (msg.getMsgType()) {
		case 1: {
			fileName = YFileHelper.makeAudioName(msg.getMsgContent());
			break;
		}
		case 2: {
			if ( isThumb ){
				fileName = YFileHelper.makeThumbName(msg.getMsgContent());
			}else{
				fileName = YFileHelper.makePicName(msg.getMsgContent());
			}
			break;
		}
		case 3:{
			fileName = YFileHelper.makeVideoName(msg.getMsgContent());
			break;
		}
		case 4:{
			fileName = YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName());
			break;
		}
		}

		return fileName;
	}
	
	@Override
	public void delAllMessages() {
		// Queued on the shared single-thread pool, so it runs after any inserts or updates queued
		// before it.
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().deleteAllMessages();
			}
		});
	}

	@Override
	public void delContentFileId(final int fileId) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().deleteContentFileId(fileId);
			}
		});
	}

	@Override
	public void delFilesByChatId() {

	}

	@Override
	public void delMessageByChatId(final String chatId, final int chatType) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().deleteMessagesByChatId(chatId, chatType);
			}
		});
	}

	@Override
	public void delChatBoxById(String upkeyId, int type) {
		// Goes through the chat box service on the caller's thread, while delChatboxById below
		// queues a direct database-helper delete on the pool.
		ChatBoxServiceLocator.getChatBoxService().delChatBoxById(upkeyId, type);
	}

	@Override
	public void delChatboxById(final String upkeyId, final int type) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getDatabaseHelper().deleteChatBox(upkeyId, type);
			}
		});
	}

	@Override
	public void delMessageByRevokeId(final String revokeMessageId) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().deleteMessageByRevokeId(revokeMessageId);
			}
		});
	}

	@Override
	public void delMessageByMsgId(final String msgId) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().deleteMessageById(msgId);
			}
		});
	}

	@Override
	public void setMessageReadByChatId(final String chatId, final int type) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().setMessageReadByChatId(chatId, type);
			}
		});
	}

	@Override
	public void queryMessageByChatId(String chatId,List<ImMessage> chatMessages, int offset, int size) {
		// Fills the caller's list on the caller's thread; offset and size are handed to the DAO
		// unchanged for paging.
		DaoFactory.getMessageDao().queryMessageByChatId(chatId, chatMessages, offset, size);
	}

	@Override
	public void queryMessageByChatId(String chatId, List<ImMessage> chatMessages, int chatType, String fileType, int offset, int size) {
		DaoFactory.getMessageDao().queryMessageByChatId(chatId,chatMessages, chatType, fileType, offset, size);
	}

	@Override
	public ImMessage queryMessageById(String msgId) {
		return DaoFactory.getMessageDao().queryMessageById(msgId);
	}

	@Override
	public ImMessage queryRevokeMessageById(String msgId) {
		return DaoFactory.getMessageDao().queryRevokeMessageById(msgId);
	}

	@Override
	public void queryChatIds(ArrayList<Integer> list) {
		DaoFactory.getMessageDao().queryChatIds(list);
	}

	@Override
	public void queryCachesByChatId(List<ChatCacheItem> list,ArrayList<Integer> iList) {
		DaoFactory.getMessageDao().queryCachesByChatId(list, iList);
	}

	@Override
	public void queryChatboxWithoutType(List<ChatBox> chatBoxList, int exceptType) {
		DaoFactory.getDatabaseHelper().queryChatboxWithoutType(chatBoxList, exceptType);
	}

	@Override
	public int queryMeetingStatus(String time) {
		return DaoFactory.getDatabaseHelper().queryMeetingStatus(time);
	}

	@Override
	public void queryMeetingsByStatus(List<ChatBox> chatBoxList, int status) {
		DaoFactory.getDatabaseHelper().queryMeetingsByStatus(chatBoxList, status);
	}

	@Override
	public void queryChatBox(List<ChatBox> list, int chatType) {
		ChatBoxServiceLocator.getChatBoxService().queryChatBox(list, chatType);
	}

	@Override
	public void queryChatBoxWithoutStatus(List<ChatBox> chatBoxList, int id) {
		ChatBoxServiceLocator.getChatBoxService().queryChatBoxWithoutStatus(chatBoxList, id);
	}

	@Override
	public int queryChatBoxUnReadCount() {
		return ChatBoxServiceLocator.getChatBoxService().queryChatBoxUnReadCount();
	}
	
	@Override
	public int queryChatBoxUnReadCountFromBother() {
		return DaoFactory.getDatabaseHelper().queryUnreadCountFromBother();
	}

	@Override
	public int queryUnreadMessageCount() {
		return DaoFactory.getMessageDao().queryUnreadMessageCount();
	}

	@Override
	public int queryUnreadMessageCount(int chatType) {
		return DaoFactory.getMessageDao().queryUnreadMessageCount(chatType);
	}

	@Override
	public int queryUnreadMessageCountByChatId(String chatId, int chatType) {
		return DaoFactory.getMessageDao().queryUnreadMessageCountByChatId(chatId, chatType);
	}

	@Override
	public boolean isNobother(String targetId, int type) {
		return ChatBoxServiceLocator.getChatBoxService().isNobother(targetId, type);
	}

	@Override
	public boolean isChatTop(String targetId, int type) {
		return ChatBoxServiceLocator.getChatBoxService().isChatTop(targetId, type);
	}

	@Override
	public List<ChatBox> queryAllGroupChatBox() {
		return ChatBoxServiceLocator.getChatBoxService().queryAllGroupChatBox();
	}

	@Override
	public void deleteAllChatBox() {
		ChatBoxServiceLocator.getChatBoxService().deleteAllChatBox();
	}

	@Override
	public void updateNobother(boolean isNickother, String targetId, int type) {
		ChatBoxServiceLocator.getChatBoxService().updateNobother(isNickother, targetId, type);
	}
	
	@Override
	public void queryExportMessages(String chatId, List<ImMessage> chatMessages, int chatType) {
		DaoFactory.getMessageDao().queryExportMessages(chatId, chatMessages, chatType);
	}

	@Override
	public void insertOrUpdateOne(ChatBox chatBox) {
		DaoFactory.getDatabaseHelper().insertOrUpdateChatBox(chatBox);
	}

	@Override
	public void updateTopTimestamp(String targetId, String timestamp) {
		ChatBoxServiceLocator.getChatBoxService().updateTopTimestamp(targetId, timestamp);
	}

	@Override
	public void updateChatboxContent(final String upkeyId, final String content, final int type, final int unReadMsg) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getDatabaseHelper().updateChatboxContent(upkeyId, content, type, unReadMsg);
			}
		});
	}

	@Override
	public void updateMsgStatusByMsgId(final String messageId, final int msgStatus) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().updateMsgStatus(messageId, msgStatus);
			}
		});
	}

	@Override
	public void updateMessageContentbyMsgId(final String messageId, final String content) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().updateMessageContent(messageId, content);
			}
		});
	}

	@Override
	public void updateMsgType(final String messageId, final int msgType) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().updateMsgType(messageId, msgType);
			}
		});
	}

	@Override
	public void reqPostIm() {
		YueyunClient.getAuthService().reqAuthReport(null);
		getShare().setReady(true);
	}

	@Override
	public ICustomMessageProcess getCustomMessageProcess() {
		return customMessageProcess;
	}

	@Override
	public List<Integer> getCustomMessageTypes() {
		return customMessageTypes;
	}

	@Override
	public void registCustomMessageProcess(ICustomMessageProcess process) {
		customMessageProcess = process;
	}

	@Override
	public void updateChatTitle(String chatId, int newTitle, int oldTitle) {
		ChatBoxServiceLocator.getChatBoxService().updateChatTitle(chatId, newTitle, oldTitle);
	}

	@Override
	public void updateAudioPlayStatus(final String messageId, final int playStatus) {
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().updateAudioPlayStatus(messageId, playStatus);
			}
		});
	}

	@Override
	public int queryAudioPlayStatus(String messageId) {
		return DaoFactory.getMessageDao().queryAudioPlayStatus(messageId);
	}

	@Override
	public List<String> queryUnreadMembers(String groupId) {
		return DaoFactory.getGroupMemberDao().queryUnreadMembers(groupId);
	}

	@Override
	public List<ImMessage> queryEveryoneLastUnreadMsgInGroup(String groupId, int chatType) {
		return DaoFactory.getMessageDao().queryEveryoneLastUnreadMsgInGroup(groupId, chatType);
	}

	@Override
	public ImMessage queryLastUnreadMsgInSingleChat(String chatId, int chatType) {
		return DaoFactory.getMessageDao().queryLastUnreadMsgInSingleChat(chatId, chatType);
	}

	@Override
	public void updateBeRepliedMsgId(String messageId, String beRepliedMsgId) {
		DaoFactory.getMessageDao().updateBeRepliedMsgId(messageId, beRepliedMsgId);
	}

	@Override
	public ImMessage queryBeRepliedMessage(int beRepliedIid, long beRepliedTimestamp) {
		return DaoFactory.getMessageDao().queryBeRepliedMessage(beRepliedIid, beRepliedTimestamp);
	}


	@Override
	public void queryPicturesByChatId(String chatId, List<String> list,List<String> list1, int offset) {
		DaoFactory.getMessageDao().queryPicturesByChatId(chatId, list, list1, offset);
	}

	@Override
	public void queryMessageByCondition(String key, List<MessageSearchResult> beans, int offset) {
		DaoFactory.getMessageDao().queryMessageByCondition(key, beans, offset);
	}

	@Override
	public boolean isMsgSending(String messageId) {
		// True while the id sits in the shared set that sendMessageTcp, forwardMediaMessage,
		// sendFileMessageTcp and sendMediaMessageTcp add to. Nothing in this class removes ids
		// from it.
		return getShare().getGroupIds().contains(messageId);
	}

	@Override
	public String queryChatBuffer(String chatTo) {
		ChatBuffer buffer = DaoFactory.getChatBufferDao().queryChatBuffer(chatTo);
		// A missing buffer and a buffer with empty content both give "", so callers never receive
		// null.
		return buffer != null && !TextUtils.isEmpty(buffer.getContent()) ? buffer.getContent() : "";
	}

	@Override
	public void saveChatBuffer(final String chatTo, final String content) {
		// The buffer is built inside the task, so the caller's thread only queues the save.
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				ChatBuffer buffer = new ChatBuffer();
				buffer.setContent(content);
				buffer.setChatto(chatTo);
				DaoFactory.getChatBufferDao().saveChatBuffer(buffer);
			}
		});
	}


	@Override
	public void reqInformReadGroupMessage(int messageId, long timeStamp,int chatType,
										  INotifyCallBack callBack) {
		// The local user's id comes from ProtocolManager and is stored in the read entity together
		// with the message id, timestamp and chat type.
		int userId = ProtocolManager.getUserId();
		ReadMsgEntity entity = new ReadMsgEntity(messageId,userId,timeStamp,chatType);
		// addressed to the sender whose messages were read, who is told
		commonSend(49, userId, messageId, MessageJson.buildReadJson(entity), entity,callBack);
	}

	@Override
	public void reqInformReadMessage(int userId, long timestamp, INotifyCallBack callBack) {
		// Chat type -1 marks this as the non-group variant of the read notice.
		reqInformReadGroupMessage(userId, timestamp, -1, callBack);
	}


	/**
     * 撤回消息
	 * @param messageId
	 * @param chatId
	 * @param callback
	 */
	@Override
	public void revokeRequest(String messageId, String chatId, INotifyCallBack callback) {
		if(TextUtils.isEmpty(messageId))
			return;
		// Service id 21 is the same value getServiceId returns. Command 22 is the single-chat
		// revoke, and revokeGroupRequest uses 23 with a JSON body naming the group. An empty
		// message id returns without sending or calling back. chatId must parse as an int, or
		// parseInt throws.
		commonRevokeSend(messageId.getBytes(),"".getBytes(), 21,
				22, YueyunClient.getSelfId(),
				Integer.parseInt(chatId), callback);
	}

	/**
	 * 群消息撤回
	 * @param messageId
	 * @param chatId 群ID
	 * @param callback
	 */
	@Override
	public void revokeGroupRequest(String messageId, String chatId, INotifyCallBack callback) {
		// chatId is parsed here and again for the target, so a non-numeric group id throws
		// NumberFormatException before anything is sent.
		String json = MessageJson.buildGroupJson(Integer.parseInt(chatId));
		commonRevokeSend(messageId.getBytes(), json.getBytes(), 21,
				23, YueyunClient.getSelfId(),
				Integer.parseInt(chatId), callback);
	}

	/**
     * 描述：发送中缓存的消息点击失败消息重发
     * 
     * msg
     * 此处更改DB
     */
	@Override
	public void reqResendMessage(final ImMessage msg, INotifyCallBack back) {
		// Stays true only when the switch below matches no built-in type, which sends control to
		// the custom-type loop.
		boolean flag = true;

		//检查网络状态
		if ( !ProtocolManager.getInstance().isConnected()){
			YLog.d(TAG, "reqResendMessage no connected");
			return;
		}
		
		YLog.d("reqResendMessage " + msg.toString());
		
		//检查时间间隔 
		long ct = SystemClock.uptimeMillis();
		// Calls less than 200 ms after the last accepted resend are dropped without a callback.
		// For example, resends at uptime 1000 ms and 1150 ms give a gap of 150, so the second is
		// ignored.
		if ( ct - lastResendTime  < 200 ){
			YLog.d(TAG, "reqResendMessage time gap < 200ms");
			return;
		}
		
		lastResendTime = ct;
		
		// A new timestamp is set before the message is cached and resent, and the same value is
		// queued for the database so the stored row matches what is sent.
		msg.setTimestamp(DateUtil.currentTime());
		
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().updateTimestamp(msg.getMessageId(), msg.getTimestamp());
			}
		});
		
		// The message is cached so findMessageById finds the in-memory copy during the upload
		// callbacks.
		ImMessageCache.getInstance().putMessage(msg);	
		
		//先上传文件，再重新发送
		switch (msg.getMsgType()) {
		case 0:
		case 5:
		case 6:
		case 8192:
		case 8194:
		case 12292:
			sendMessageTcp(msg, back, true);
			flag = false;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			int fileType = ImMessage.msgTypeToFileType(msg.getMsgType());
			String fileName = getLocalFileNameByContent(msg, false);
			String filePath = null;
			// Sent files keep their original path on the message. Pictures, audio and video are
			// looked up in the app's own folder by the name built from the content.
			if (msg.getMsgType() == 4) {//文件 直接取msg中filePath
				filePath = msg.getSendFilePath();
			}else {//图片、语音、视频 自己一个文件夹下面取
				filePath = YFileHelper.getPathByName(fileName);
			}
			uploadFileTcp2(msg, msg.getMsgContent(),
					fileType, filePath, back);
			flag = false;
			break;
		default:
			break;
		}

		// flag is true only when no built-in type matched. Registered custom types are then resent
		// when the stored type equals the registered type with 0x2000 set.
		if ( flag ){
			for (int j = 0; j < customMessageTypes.size(); j++) {
				if(msg.getMsgType() == (customMessageTypes.get(j) | 0x2000)){
					sendMessageTcp(msg, back, true);
				}
			}
		}
	}

	/**
	 * 通知消息状态改变
	 * @param msg
	 */
	private void notifyMessageChanged(ImMessage msg) {
		// Messages sent by this user raise one or two UI events, depending on receipt mode.
		// Messages received from others raise a single, different event.
		if(msg.getSenderId() == YueyunClient.getSelfId()){
			if(YueyunConfigs.hasMessageReceipt()){
				notifyUI(352323072, msg);
			}
			notifyUI(352322816, msg);
		} else {
			notifyUI(352323584, msg);
		}
	}

	/**
	 * Sends the message command for a media or file message whose upload has finished, choosing
	 * the command from chat type and message type. Types with no mapping leave cmd at 0, including
	 * type 4 in group chats and all of type 4 without receipts. Nothing is then sent, and the
	 * message is left unchanged.
	 */
	private void sendMessageRequest(final ImMessage message, final INotifyCallBack back) {
		int cmd = 0;
		String json = "";
		if (YueyunConfigs.hasMessageReceipt()) {
			if (2 == message.getChatType()) {
				switch (message.getMsgType()) {
					case 1:
						cmd = 42;
						json = MessageJson.buildAudioJson(message);
						break;
					case 2:
						cmd = 41;
						json = MessageJson.buildPhotoJson(message);
						break;
					case 3:
						cmd = 43;
						json = MessageJson.buildAudioJson(message);
						break;
					default:
						break;
				}
			} else if (1 == message.getChatType()) {//单聊
				switch (message.getMsgType()) {
					case 1:
						cmd = 34;
						json = MessageJson.buildAudioJson(message);
						break;
					case 2:
						cmd = 33;
						json = MessageJson.buildPhotoJson(message);
						break;
					case 3:
						cmd = 35;
						json = MessageJson.buildAudioJson(message);
						break;
					case 4:
						cmd = 36;
						json = MessageJson.buildFileJson(message);
						break;
					default:
						break;
				}
			}
		} else {
			if (2 == message.getChatType()) {//组聊天
				switch (message.getMsgType()) {
				case 1:
					cmd = 16;
					json = MessageJson.buildAudioJson(message);
					break;
				case 2:
					cmd = 15;
					json = MessageJson.buildPhotoJson(message);
					break;
				case 3:
					cmd = 17;
					json = MessageJson.buildAudioJson(message);
					break;
				default:
					break;
				}
			} else if (1 == message.getChatType()) {//单聊
				switch (message.getMsgType()) {
				case 1:
					cmd = 8;
					json = MessageJson.buildAudioJson(message);
					break;
				case 2:
					cmd = 7;
					json = MessageJson.buildPhotoJson(message);
					break;
				case 3:
					cmd = 9;
					json = MessageJson.buildAudioJson(message);
					break;
				default:
					break;
				}
			}
		}
		if (cmd != 0) {
			long reqId = asyncRequest(createReqParam(cmd, message.getSenderId(), Integer.parseInt(message.getChatId()), json));
			// Request ids above 1 count as accepted. The message is then stored under its request
			// id with putParam and marked 4; otherwise it is marked 2, in memory only on this
			// path.
			if (reqId > 1) {
				message.setStatus(4);
				if (YueyunConfigs.hasMessageReceipt()) {
					message.setReceiptStatus(-1);
				}
				getShare().putParam(reqId, message);
			} else {
				message.setStatus(2);
			}

			// The UI callback is invoked whether or not the request was accepted, carrying the
			// status just set.
			onReqSend(352321792, reqId, null, back, message);
			// In receipt mode the database gets status 4 and receipt -1 even when the request was
			// refused above. Without receipts no status is written here.
			if (YueyunConfigs.hasMessageReceipt()) {
				getShare().msgSingleThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						DaoFactory.getMessageDao().updateStatusAndReceiptStatus(message.getMessageId(),
								4, -1);
					}
				});

			}

			notifyMessageChanged(message);
		} else {
			YLog.e("error, cid = 0");
		}
	}

	private void handleSendError(final ImMessage msg, int errorCode) {
		// An error code of 0 comes from a finished upload. The message is marked 17 in memory and
		// in the database, then the message command is sent without a caller callback.
		if (errorCode == 0) {
			msg.setStatus(17);
			getShare().msgSingleThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					DaoFactory.getMessageDao().updateMsgStatus(msg.getMessageId(),
							17);
				}
			});
			sendMessageRequest(msg, null);


		} else {
			YLog.d(TAG, msg.getMsgContent() + " errorCode ="
					+ errorCode);
			// -1000 and -1006 set status 2 in memory and -1008 sets -100. Any other code leaves
			// the in-memory status as it was.
			if (errorCode == -1000
					|| errorCode == -1006) {
				msg.setStatus(2);
			} else if (errorCode == -1008) {
				msg.setStatus(-100);
			}
			if (YueyunConfigs.hasMessageReceipt()) {
				msg.setReceiptStatus(-1);
			}

			getShare().msgSingleThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					DaoFactory.getMessageDao().updateMsgStatus(msg.getMessageId(), 2);
				}
			});
			notifyMessageChanged(msg);
		}
	}

	private void handleSendResult(final ImMessage msg, long reqId, INotifyCallBack callBack, final int notifyId) {
		// Same acceptance rule as sendMessageRequest: a request id above 1 stores the message
		// under that id for later response matching and marks it 4.
		if ( reqId > 1 ){
			msg.setStatus(4);
			msg.setReceiptStatus(-1);
			getShare().putParam(reqId, msg);

			if ( null != callBack ){
				// The caller's callback runs on the main thread, and only when the request was
				// accepted.
				HandlerUtil.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						UIData uiData = new UIData(notifyId, 0, msg);
						callBack.notifyCallBack(uiData);
					}
				});

			}
		} else {
			msg.setStatus(2);
			msg.setReceiptStatus(-1);
		}

		// onReqSend runs in both branches, after the status has been set.
		onReqSend(notifyId, reqId, null, callBack, msg);
	}

	/*
	 * 转发需要重新上传文件的媒体消息
	 */
	private void forwardMediaWithUpload(ImMessage sendMsg, INotifyCallBack callBack) {
		YLog.d(TAG + " reqForwardMediaMessageWithUpload: " + sendMsg.toString());
		// Forwarding a message this user has not finished uploading: a new FileParam is built from
		// the local file and the normal media send path is started, so the file is uploaded again.
		int fileType = ImMessage.msgTypeToFileType(sendMsg.getMsgType());

		// The file name is built from the forwarded content and the file type, and
		// sendMediaMessageTcp later cuts the file id from it at the first dot.
		String fileName = YFileHelper.makeFileName(sendMsg.getMsgContent(), fileType);

		FileParam fileParam = new FileParam();
		fileParam.setFileName(fileName);
		
		// Pictures need width and height read from the stored image. Audio, video and file carry
		// the message's duration instead.
		if (2 == sendMsg.getMsgType()) {
			fileParam.setFileType(1);
			String picName = YFileHelper.getPathByName(fileName);
			fileParam.setPicW(BitmapUtils.getBitmapWidthHeight(picName)[0]);
			fileParam.setPicH(BitmapUtils.getBitmapWidthHeight(picName)[1]);
		} else if (1 == sendMsg.getMsgType()) {
			fileParam.setFileType(2);
			fileParam.setDuration(sendMsg.getDuration());
		} else if (3 == sendMsg.getMsgType()) {
			fileParam.setFileType(3);
			fileParam.setDuration(sendMsg.getDuration());
		} else if (4 == sendMsg.getMsgType()) {
			fileParam.setFileType(4);
			fileParam.setDuration(sendMsg.getDuration());
		}
		// The message is sent again through the public IM service rather than directly, so it
		// follows the same persist, thumbnail and upload steps as a fresh media send.
		YueyunClient.getImService().reqSendMediaMessage(fileParam, sendMsg.getChatId(), sendMsg.getChatType(), callBack);
	}

	private void forwardMediaMessage(ImMessage sendMsg, INotifyCallBack callBack) {
		YLog.d(TAG + " reqForwardMediaMessage: " + sendMsg.toString());
		
		// The forwarded message skips the upload: it is marked in flight, shown in the UI,
		// persisted, then its command is sent using the file id already on the server.
		getShare().getGroupIds().add(sendMsg.getMessageId());
		
		if (YueyunConfigs.hasMessageReceipt()) {
			sendMsg.setReceiptStatus(-1);
		}
		
		callbackUICustom(352321792, 0, callBack, sendMsg);
		
		//持久化消息
		persistMessage(sendMsg);
		
		sendMessageRequest(sendMsg, callBack);
	}

	/**
	 * 转发组/个人新的消息
	 * @param forwardMsg
	 * @param chatIdBeForwarded   转发消息接受者
	 * @param chatType
	 * @param desc
	 * @param callBack
	 */
	@Override
	public void forwardMessage(ImMessage forwardMsg, String chatIdBeForwarded, int chatType, String desc, INotifyCallBack callBack) {
		// A new message is built for the target chat with this user as sender and a fresh
		// timestamp. Status 10 is the starting status, and the media branch below can change it.
		ImMessage sendMsg = new ImMessage(YueyunClient.getSelfId(),
				chatIdBeForwarded, forwardMsg.getMsgType(), 
				forwardMsg.getMsgContent(), DateUtil.currentTime());
		sendMsg.setDuration(forwardMsg.getDuration());
		sendMsg.setPhotoRadio(forwardMsg.getPhotoRadio());
		sendMsg.setChatType(chatType);
		sendMsg.setRealUploadFileId(forwardMsg.getRealUploadFileId());
		sendMsg.setStatus(10);

		// Text, location, expression, share and custom types are forwarded by sending new content
		// through their own send methods, so sendMsg is used only to read fields. Media and file
		// types (1–4) take the last branch.
		if (0 == sendMsg.getMsgType()) {
			reqSendWordMessage(sendMsg.getMsgContent(), chatIdBeForwarded, chatType, callBack);
		} else if (2 != sendMsg.getMsgType()
				&& 1 != sendMsg.getMsgType()
				&& 3 != sendMsg.getMsgType()
				&& 4 != sendMsg.getMsgType()) {
			if (5 == sendMsg.getMsgType()) {
				// The content must hold at least three comma-separated parts, description then
				// latitude then longitude. For example, "Park,1.5,2.5" is resent as
				// "Park,1.500000,2.500000", because %f prints six decimals and uses the default
				// locale's format.
				String[] locInfo = sendMsg.getMsgContent().split(",");
				String desc1 = locInfo[0];
				float lat = Float.parseFloat(locInfo[1]);
				float lon = Float.parseFloat(locInfo[2]);
				String msgContent = String.format(Locale.getDefault(), "%s,%f,%f",desc1, lat, lon);
				YueyunClient.getImService().reqSendLocationMessage(msgContent, chatIdBeForwarded, chatType, callBack);
			} else if (6 == sendMsg.getMsgType()) {
				reqSendGifMessage(sendMsg.getMsgContent(), chatIdBeForwarded, chatType, callBack);
			} else if (sendMsg.getMsgType() != 8194) {
				// A custom message matches whether its stored type is the plain registered type or
				// the type with 0x2000 set. If nothing matches, it is not forwarded.
				for (Integer customMessageType : YueyunClient.getImService().getCustomMessageTypes()) {
					if(sendMsg.getMsgType() == customMessageType.intValue()
							|| sendMsg.getMsgType() == (customMessageType.intValue() | 0x2000)){

						reqSendCustomMessage(
							forwardMsg.getCustomMessageContent(),
							Integer.parseInt(chatIdBeForwarded),
							chatType,
							callBack);
						break;
					}
				}
			} else {
				// Type 8194 is a share; its content is rebuilt by ShareForwardHelper and sent with
				// the caller's description.
				YueyunClient.getImService().reqShareOrgContentToChat(
					ShareForwardHelper.createShareContent(sendMsg), 1, desc,chatIdBeForwarded,chatType, callBack);
			}
		} else {
			// Media is forwarded by the server-side file id, so no local file is needed. Pictures
			// restore the original content and use the real file id as upload id, or the original
			// upload id when that is empty.
			sendMsg.setMsgContent(forwardMsg.getRealFileId());
			sendMsg.setRealFileId(forwardMsg.getRealFileId());
			if (2 == sendMsg.getMsgType()) {
				sendMsg.setRealUploadFileId(TextUtils.isEmpty(forwardMsg.getRealFileId()) ? forwardMsg.getRealUploadFileId() : forwardMsg.getRealFileId());
				sendMsg.setMsgContent(forwardMsg.getMsgContent());
			}
			
			// A source status of 104 or 1 means the file is already on the server, so the forward
			// starts at 17.
			if ( forwardMsg.getStatus() == 104
					|| forwardMsg.getStatus() == 1 ){
				sendMsg.setStatus(17);
			}
			
			if (4 == sendMsg.getMsgType()) {
				sendMsg.setChatType(chatType);
				sendMsg.setSendFileName(forwardMsg.getSendFileName());
				sendMsg.setSendFilePath(forwardMsg.getSendFilePath());

				YLog.d("ykb sendFilePath:" + forwardMsg.getSendFilePath());
			}
			
			// Received messages, and own messages with status 1 or 17, are forwarded by id. Any
			// other own message is uploaded again.
			if ((forwardMsg.getSenderId() != YueyunClient.getSelfId()) || (forwardMsg.getStatus() == 1)
					|| (forwardMsg.getStatus() == 17)){	// 非自己的消息或自己的消息已经上传成功了
				forwardMediaMessage(sendMsg, callBack);
			} else {
				forwardMediaWithUpload(sendMsg, callBack);
			}
		}
	}

	@Override
	public void reqSendWordMessage(String msgContent, String chatId, int chatType, INotifyCallBack callBack) {
		sendTextMessageTcp(msgContent, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendWordMessageReply(String msgContent, String chatId, int chatType, ImMessage replyMsg,
								   INotifyCallBack callBack) {
		sendTextMessageTcp(msgContent, chatId, chatType, replyMsg, callBack);
	}

	/**
	 * 使用tcp发送文本消息，按每段300个字符拆分成多条消息
	 *
	 * @param msgContent
	 * @param chatId
	 * @param chatType
	 * @param replyMsg
	 * @param callBack
	 */
	private void sendTextMessageTcp(String msgContent, String chatId,
							   int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		long currentTime = DateUtil.currentTime();

		// Number of 300-character chunks, rounded up. For example, 650 characters give (649 / 300)
		// + 1 = 3 chunks of 300, 300 and 50. An empty string gives (-1 / 300) + 1 = 1, so one
		// empty message is sent.
		int length = (msgContent.length() - 1) / 300 + 1;
		for (int i = 0; i < length; i++) {
			// Each chunk gets a timestamp one higher than the last, so the parts stay ordered and
			// distinct even within the same millisecond.
			currentTime++;
			int d = i == (length - 1) ? msgContent.length()
					- (i * 300)
					: 300;
			String text = msgContent.substring(i * 300, (i
					* 300 + d));
			ImMessage sendMsg = new ImMessage(ProtocolManager.getUserId(), chatId, 0, text, currentTime);
			sendMsg.setChatType(chatType);
			setReplyInfo(replyMsg, sendMsg);
			sendMessageTcp(sendMsg, callBack, false);
		}
	}

	private void setReplyInfo(ImMessage replyMsg, ImMessage sendMsg) {
		// With a reply target, the sender, message id and timestamp of the replied-to message are
		// copied. Without one the reply flag is cleared explicitly.
		if ( null != replyMsg ){
			sendMsg.setReplyMsg(true);
			sendMsg.setBeRepliedIid(replyMsg.getSenderId());
			sendMsg.setBeRepliedMsgId(replyMsg.getMessageId());
			sendMsg.setBeRepliedTimestamp(replyMsg.getTimestamp());
		}else{
			sendMsg.setReplyMsg(false);
		}
	}

	@Override
	public void reqSendLocationMessage(String msgContent, String chatId,
									   int msgType, INotifyCallBack callBack) {
		sendLocationMessage(msgContent, chatId, msgType, null, callBack);
	}

	@Override
	public void reqSendLocationMessageReply(String msgContent, String chatId,
			int msgType, ImMessage replyMsg, INotifyCallBack callBack) {
		sendLocationMessage(msgContent, chatId, msgType, replyMsg, callBack);
	}

	public void sendLocationMessage(String msgContent, String chatId, int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		long currentTime = DateUtil.currentTime();

		ImMessage sendMsg = new ImMessage(ProtocolManager.getUserId(), chatId,
				5, msgContent, currentTime);
		sendMsg.setChatType(chatType);
		setReplyInfo(replyMsg, sendMsg);
		sendMessageTcp(sendMsg, callBack, false);
	}

	/**
	 * 发送gif动画表情
	 */
	@Override
	public void reqSendGifMessage(String msgContent, String chatId,
			int chatType, INotifyCallBack callBack) {
		// Plain GIF sends use the fixed expression id "EId-gif-v1" and reuse the content as the
		// expression name.
		sendGifMessageTcp(msgContent, "EId-gif-v1", msgContent, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendGifMessageReply(String msgContent, String chatId, int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		sendGifMessageTcp(msgContent, "EId-gif-v1", msgContent, chatId, chatType, replyMsg, callBack);
	}

	@Override
	public void reqSendExpressionMessage(String msgContent, String expressionId, String expressionName,
										 String chatId, int chatType, INotifyCallBack callBack) {
		sendGifMessageTcp(msgContent, expressionId, expressionName, chatId, chatType, null, callBack);
	}

	private void sendGifMessageTcp(String msgContent, String expressionId,
							  String expressionName, String chatId, int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		long currentTime = DateUtil.currentTime();

		ImMessage sendMsg = new ImMessage(ProtocolManager.getUserId(), chatId, 6, msgContent, currentTime);
		sendMsg.setExpressionId(expressionId);
		sendMsg.setExpressionName(expressionName);
		sendMsg.setChatType(chatType);
		setReplyInfo(replyMsg, sendMsg);
		sendMessageTcp(sendMsg, callBack, false);
	}

	@Override
	public void reqSendMediaMessage(FileParam fileParam, String chatId, int chatType, INotifyCallBack callBack) {
		sendMediaMessageTcp(fileParam, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendMediaMessageReply(FileParam fileParam, String chatId, int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		sendMediaMessageTcp(fileParam, chatId, chatType, replyMsg, callBack);
	}

	@Override
	public void reqSendFileMessage(String filePath, int chatId, int chatType,
			INotifyCallBack callBack) {
		sendFileMessageTcp(filePath, chatId, chatType, null, callBack);
	}

	@Override
	public void reqSendFileMessageReply(String filePath, int chatId, int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		sendFileMessageTcp(filePath, chatId, chatType, replyMsg, callBack);
	}

	private void sendFileMessageTcp(String filePath, int chatId,
							   int chatType, ImMessage replyMsg, INotifyCallBack callBack) {
		// Empty paths return silently, as do paths ending in "/". "/sdcard/a/report.pdf" gives
		// "report.pdf", and a path with no slash is used whole as the name.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		String sendFileName = filePath.substring(
				filePath.lastIndexOf("/") + 1);
		if (TextUtils.isEmpty(sendFileName)) {
			return;
		}
		
		FileParam fileParam = new FileParam();
		// A temporary file id from the current time ending in "init" is stored as the message
		// content and the upload task id. The server-side id arrives later through upload event
		// 10006.
		String fileId = "_" + DateUtil.currentTime() + "init";
		fileParam.setFileId(fileId);// 指定文件id
		int senserId = ProtocolManager.getUserId();
		ImMessage sendMsg = new ImMessage(senserId, String.valueOf(chatId), 4, fileId, DateUtil.currentTime());
		sendMsg.setChatType(chatType);
		sendMsg.setSendFileName(sendFileName);
		sendMsg.setSendFilePath(filePath);
		setReplyInfo(replyMsg, sendMsg);

		sendMsg.setStatus(10);
		if (YueyunConfigs.hasMessageReceipt()) {
			sendMsg.setReceiptStatus(-1);
		}

		// The message is marked in flight, shown to the UI and persisted before the upload starts,
		// so the upload callbacks can find it in the cache.
		getShare().getGroupIds().add(sendMsg.getMessageId());
		
		YLog.d("reqSendFileMessage msg: " + sendMsg.toString());
		
		callbackUICustom(352321792, 0, callBack, sendMsg);

		//持久化消息
		persistMessage(sendMsg);
		
		uploadFileTcp2(sendMsg, fileId, 4, filePath, callBack);
	}

	private void sendMediaMessageTcp(final FileParam fileParam, String chatId, int chatType, ImMessage replyMsg, final INotifyCallBack callBack) {
		String fileName = fileParam.getFileName();
		// The file name must contain a dot. Everything before the first dot becomes the file id:
		// "abc.jpg" gives "abc", and a name without a dot makes substring throw.
		final String fileId = fileName.substring(0, fileName.indexOf("."));
		fileParam.setFileId(fileId);
		int sendId = ProtocolManager.getUserId();
		int fileType = fileParam.getFileType();
		final ImMessage sendMsg = new ImMessage(sendId, chatId, ImMessage.fileTypeToMessageType(fileType), fileId, DateUtil.currentTime());
		sendMsg.setChatType(chatType);
		setReplyInfo(replyMsg, sendMsg);
		// Type 1 (picture) carries size and aspect ratio; every other type carries the duration
		// from the FileParam.
		if(fileType == 1){
			sendMsg.setPhotoRadio(YFileHelper.getPhotoRadio(fileParam.getFileName()));
			sendMsg.setPicWidth(fileParam.getPicW());
			sendMsg.setPicHeight(fileParam.getPicH());
		}else{
			sendMsg.setDuration(fileParam.getDuration());	// 语音/视频消息要设置时长字段
		}
		sendMsg.setStatus(10);
		if (YueyunConfigs.hasMessageReceipt()) {
			sendMsg.setReceiptStatus(-1);
		}

		getShare().getGroupIds().add(sendMsg.getMessageId());

		YLog.d(TAG + " sendMediaMessageTcp msg: " + sendMsg.toString());

		callbackUICustom(352321792, 0, callBack, sendMsg);
		//持久化消息
		persistMessage(sendMsg);


		// 创建缩略图
		boolean isCreateThumb = fileType == 1 ? true : false;
		// The thumbnail is generated on the fixed pool, so the upload below starts without waiting
		// for it.
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			@Override
			public void run() {
				if (isCreateThumb) {
					BitmapUtils.generateThumbByPath(YFileHelper.getExistPathById(fileId));
				}
			}
		});


		uploadFileTcp2(sendMsg, fileId, fileType, YFileHelper.getPathByName(fileParam.getFileName()), callBack);
	}



	private void uploadFileTcp2(final ImMessage sendMsg, String fileId, int fileType, final String realFilePath, INotifyCallBack callBack) {
		YLog.d(TAG, "uploadFileTcp() initFileId:" + fileId + " filePath:" + realFilePath);

		// Pictures larger than 20 * 1024 = 20480 bytes are uploaded as type 8. A 30 KB image
		// becomes type 8, a 15 KB one stays type 1, and a missing file has length 0.
		if (fileType == 1) {// 图片
			File file =new File(realFilePath);
			YLog.d("LIUEMNMGYUA","---"+file.exists());
			if( file.length() > 20*1024){
				fileType = 8;
			}
		}


		// No transfer task is created here, so no upload observer callback will fire for this
		// message.
		if (!ProtocolManager.getInstance().isConnected() && !ProtocolManager.getInstance().isConnecting() ) {
			// 网络不可用
			sendMsg.setStatus(2);
			getShare().msgSingleThreadPool.execute(new Runnable() {
				public void run() {
					DaoFactory.getMessageDao().updateMsgStatus(sendMsg.getMessageId(),
							sendMsg.getStatus());
				}
			});
			notifyMessageChanged(sendMsg);
		} else {
			MessageFileTransTask transTask = new MessageFileTransTask();
			transTask.setFileId(fileId);
			transTask.setFileCategory("1");
			transTask.setFileType(fileType);
			transTask.setFilePath(realFilePath);
			transTask.setIid(YueyunClient.getSelfId());
			// The task id equals the file id, which ties upload callbacks to this message together
			// with the message id on the task.
			transTask.setTaskId(fileId);
			transTask.setMessageId(sendMsg.getMessageId());
			int state = FileTransferManager.getInstance().startUploadTask(transTask, uploadObserver);
			// Only a message already marked 2, such as a failed file message uploaded again by
			// reqResendMessage, moves to 15 once the task is accepted. A fresh message at status
			// 10 is left unchanged.
			if(state > 0 && sendMsg.getStatus() == 2){
				sendMsg.setStatus(15);
				notifyMessageChanged(sendMsg);
			}
		}
	}

	private void persistMessage(final ImMessage msg){
		// The message is cached before the insert is queued, so lookups made before the database
		// write finishes still find it.
		ImMessageCache.getInstance().putMessage(msg);
		
		//持久化消息
		getShare().msgSingleThreadPool.execute(new Runnable() {
			public void run() {
				DaoFactory.getMessageDao().insertMessage(msg);
			}
		});
		
		// Observers are notified on the fixed pool, not the single-thread pool, so they may run
		// before the database insert completes.
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
			public void run() {
				notifyMessageHandlers(msg);
			}
		});
		
		//将消息放入消息回执库中
		if(YueyunConfigs.hasMessageReceipt() && msg.getChatType() == 2){
			getShare().groupMsgReceiptSingleThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					List<String> members = GroupDaoProvider.getGroupMemberDao().queryMemberIds(msg.getChatId());
					DaoFactory.getGroupMemberDao().insertReceipts(msg.getMessageId(), members, Integer.parseInt(msg.getChatId()), -1, msg.getTimestamp());
				}
				
			});
		}
	}

	/**
	 * 通知消息处理接口
	 * @param msg
	 */
	private void notifyMessageHandlers(ImMessage msg){
		for (ChatBoxObserver chatBox : getShare().getChatBoxes()) {
			chatBox.onSendMessage(msg);
		}
	}

	/**
	 * Builds and sends the request for a text-like message. New messages (isResend false) are
	 * persisted first and finished by handleSendResult. Resends are already stored, so their
	 * status is set and pushed inline.
	 */
	private void sendMessageTcp(final ImMessage sendMsg, final INotifyCallBack back, final boolean isResend) {
		YLog.d(sendMsg.toString());
		
		ReqParam reqParam;

		// The id is added before anything is sent, so isMsgSending already reports the message as
		// in flight if the request is refused.
		getShare().getGroupIds().add(sendMsg.getMessageId());
		
		if (sendMsg.getMsgType() == 6) {
			reqParam = createReqParam(
					getCid(sendMsg),
					sendMsg.getSenderId(),
					Integer.parseInt(sendMsg.getChatId()),
					MessageJson.buildExpressionJson(sendMsg));
		} else if((sendMsg.getMsgType() & 0x2000) != 0){ // shares (8194) and custom messages: raw JSON
			reqParam = createReqParam(
					getCid(sendMsg),
					sendMsg.getSenderId(),
					Integer.parseInt(sendMsg.getChatId()),
					MessageJson.buildRawJson(sendMsg));
		}else {
			reqParam = createReqParam(
					getCid(sendMsg),
					sendMsg.getSenderId(),
					Integer.parseInt(sendMsg.getChatId()),
					MessageJson.buildMessageJson(sendMsg));
		}
		// Every send starts at status 10 before the request. The branches below then move it to 4
		// when accepted or 2 when refused.
		sendMsg.setStatus(10);
		if (YueyunConfigs.hasMessageReceipt()) {
			sendMsg.setReceiptStatus(-1);
		}
		
		// The insert is queued before the request and the status update after it, so both run in
		// that order on the single-thread pool.
		if(!isResend){
			persistMessage(sendMsg);
		}

		long reqId = asyncRequest(reqParam);
		
		if ( !isResend ){
			YLog.d("onReqSendMsg");
			handleSendResult(sendMsg, reqId, back, 352321792);
		} else if (reqId > 1) {
			sendMsg.setStatus(4);
			if (YueyunConfigs.hasMessageReceipt()) {
				sendMsg.setReceiptStatus(-1);
			}
			getShare().putParam(reqId, sendMsg);
			notifyMessageChanged(sendMsg);
		} else {
			sendMsg.setStatus(2);
			if (YueyunConfigs.hasMessageReceipt()) {
				sendMsg.setReceiptStatus(-1);
			}
			notifyMessageChanged(sendMsg);
		}

		// The database gets whichever status the branches above left. In receipt mode a resend
		// also stores the refreshed timestamp through updateResendReceiptStatus.
		getShare().msgSingleThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				DaoFactory.getMessageDao().updateMsgStatus(sendMsg.getMessageId(), sendMsg.getStatus());
				if(YueyunConfigs.hasMessageReceipt()){
					if(isResend){
						DaoFactory.getMessageDao().updateResendReceiptStatus(sendMsg.getMessageId(), sendMsg.getReceiptStatus(), sendMsg.getTimestamp());
					}else{
						DaoFactory.getMessageDao().updateReceiptStatus(sendMsg.getMessageId(), sendMsg.getReceiptStatus());
					}
				}
			}
		});
	}

	/**
	 *
	 * @param sendShareMsg 分享内容
	 * @param shareType 分享类型
	 * @param extintentJson 扩展内容
	 * @param chatId
	 * @param chatType
	 * @param replyMsg
	 * @param back 回调方法，可选
	 */
	public void sendShareContent(String sendShareMsg, int shareType, String extintentJson,
									 			String chatId, int chatType, ImMessage replyMsg, INotifyCallBack back){
		long currentTime = DateUtil.currentTime();

		// Shares are sent with message type 8194, which has the 0x2000 bit, so sendMessageTcp uses
		// the raw JSON built here from kind 2, the share type, content and extension JSON.
		ImMessage sendMsg = new ImMessage(ProtocolManager.getUserId(), chatId, 8194, MessageJson.buildTypeJson(2, shareType, sendShareMsg, extintentJson), currentTime);
		sendMsg.setChatType(chatType);
		setReplyInfo(replyMsg, sendMsg);
		sendMessageTcp(sendMsg, back, false);
	}


	@Override
	public void reqShareOrgContentToChat(String sendShareMsg,int shareType,
			String extintentJson, String chatId, int chatType, INotifyCallBack back) {
		// The reply variant below passes a reply target, and this one passes null, which clears
		// the reply flag.
		sendShareContent(sendShareMsg, shareType, extintentJson, chatId, chatType, null, back);
	}

	@Override
	public void reqShareOrgContentToChatReply(String sendShareMsg,
			int shareType, String extintentJson, String chatId, int chatType,
			ImMessage replyMsg, INotifyCallBack back) {
		sendShareContent(sendShareMsg, shareType, extintentJson, chatId, chatType, replyMsg, back);
	}

	@Override
	public void reqSendCustomMessage(CustomMessageContent content, int chatId, int chatType, INotifyCallBack back) {
		sendCustomMessageTcp(content, chatId, chatType, null, back);
	}

	@Override
	public void reqSendCustomMessageReply(CustomMessageContent content, int chatId,
									 int chatType, ImMessage replyMsg, INotifyCallBack back) {
		sendCustomMessageTcp(content, chatId, chatType, replyMsg, back);
	}

	/**
	 * 发送自定义消息
	 * @param content 自定义消息内容的载体
	 * @param chatId 消息群组id
	 * @param chatType 消息群组类型
	 * @param back
	 */
	private void sendCustomMessageTcp(CustomMessageContent content, int chatId, int chatType, ImMessage replyMsg,
								 INotifyCallBack back) {
		// The content must not be null: its type, version, description and extension JSON are all
		// read while building the message. JSONObject.quote escapes the extension string so it can
		// be embedded as a JSON string value.
		long currentTime = DateUtil.currentTime();
		YLog.d(content.toString());
		// The wire message type is the custom type with bit 0x2000 set, while the JSON body keeps
		// the unflagged type. getCid relies on this flag to find the command id. The extension
		// JSON travels as the "k" of the first "e" entry.
		ImMessage sendMsg = new ImMessage(ProtocolManager.getUserId(), String.valueOf(chatId),
				content.getCustomMsgType() | 0x2000,
				MessageJson.buildTypeJson(content.getCustomMsgType(), content.getVersion(),
						"[{\"k\":" + JSONObject.quote(content.getExtJsonString()) + "}]", content.getDesc()), currentTime);
		// The content object is kept on the message, so forwardMessage can reuse it to send the
		// same custom message again.
		sendMsg.setChatType(chatType);
		sendMsg.setCustomMessageContent(content);
		setReplyInfo(replyMsg, sendMsg);
		sendMessageTcp(sendMsg, back, false);
	}

}
