/*
 * Runs a chat screen's message list for one chat, identified by chatId and chatType, and sits
 * between the view, the YueyunClient IM services and the activity's results. The shared messages
 * list is filled by background history loads, by pushes arriving through notifyCallBack, and by
 * local sends; most pushes and loads pass through checkMessage so other chats' messages are
 * dropped. Each send path picks the reply variant when beRepliedMsg is set and then clears it.
 * Pushes are handled on a pool thread, but the list is only changed and the view refreshed after
 * posting to the main handler. Recall, delete and export also write back to the local message
 * store and chatbox.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.commonlibs.audio.audioToWord.ExportHtml;
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdLocationListener;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageParser;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;

@SuppressWarnings("unchecked")
public abstract class BaseChatPresenter<V extends IBaseChatView> extends
		PhotoPresenter<V> implements SensorEventListener, INotifyCallBack<UIData>,ISendIMCallback {

	/**
	 * Page size used only to decide whether the first load should land at the bottom of the list.
	 */
	private static final int ONE_PAGE_SIZE = 10;
	/**
	 * History loading stops once the in-memory list holds more than this many messages, so at most
	 * about one extra page past 999 is ever loaded.
	 */
	protected static final int MAX_MSG_SIZE = 999;
	protected static final int REQUEST_VIDEO = 1001;
	private static final int FILE_SELECT_CODE = 1002;
	/**
	 * Copy-on-write so pool threads and the main thread can iterate the list while the other side
	 * adds to it; each add copies the array.
	 */
	protected List<ImMessage> messages = new CopyOnWriteArrayList<>();
	/**
	 * -1 marks that no sensor reading has been seen yet, so the first reading is stored without
	 * switching audio.
	 */
	protected float lastVal = -1;
	/**
	 * Counts onScroll callbacks since the last send or push; the floating date is shown only after
	 * 8, and every send or push path resets it to 0.
	 */
	private int firstEnterScrollCount = 0;
	protected IMPlayerWrapper audioPlayerWrapper;
	protected int chatId;
	protected int chatType;
	protected String searchCondition;
	protected int selfId;
	private String topDate;
	private String lastTopDate;
	protected AudioManager audioManager;
	/**
	 * Message the user is replying to; set by replyOneMsg, consumed and cleared by the next send.
	 */
	private ImMessage beRepliedMsg;
	private KProgressHUD hud;
	/**
	 * Time of the last accepted location request, used for the 10-second throttle in
	 * locationClick.
	 */
	private long lastClickTime;
	protected ThirdLocation location;
	private ExportChat exportChat;
	/**
	 * Message chosen for forwarding; used later when a chat or new group is picked in
	 * onActivityResult or doCreateGroupRsp.
	 */
	protected ImMessage forwardedMessage;
	/**
	 * List position of the message being recalled, stored by cehuiOneMsg or revokeGroupOneMsg and
	 * read back in recallMsg.
	 */
	private int revokeSingMsgPosition;
	private int revokeSingMsgPositiontwo;

	public BaseChatPresenter(Activity activity, String searchCondition,
			int chatId, int chatType, int selfId,
			IMPlayerWrapper audioPlayerWrapper, AudioManager audioManager) {
		// Keeps the application context for resources and only a weak reference to the activity,
		// so the presenter does not hold the activity alive; both fields are inherited.
		this.context = activity.getApplicationContext();
		this.activityRef = new WeakReference<>(activity);
		this.searchCondition = searchCondition;
		this.chatId = chatId;
		this.chatType = chatType;
		this.selfId = selfId;
		this.audioPlayerWrapper = audioPlayerWrapper;
		this.audioManager = audioManager;
	}

	/**
	 * Loads the next older page on a background task and prepends it; see RefreshTask.
	 */
	public void refreshChatList() {
		new RefreshTask().execute();
	}

	@Override
	public void loadData() {
		new LoadDataTask().execute();
	}

	/**
	 * A duration of -1 does nothing, 0 is reported as too short, and anything from 1 up is sent as
	 * a media message of file type 2 with the duration cast to int.
	 */
	void handleRecordEnd(String fileName, long duration) {

		if (duration == -1) {// 录制失败
		} else if (duration < 1) {// 录制时间过短
			if (isViewAttached()) {
				getView().showAudioTooShort();
			}
		} else {
			FileParam initParam = new FileParam();
			initParam.setFileType(2);
			initParam.setFileName(fileName);
			initParam.setDuration((int) duration);
			sendMediaMessage(initParam);
		}
	}

	/**
	 * Resets the scroll counter, then uses the reply request when a reply is pending and clears
	 * the reply panel afterwards, so a reply applies to one message only.
	 */
	private void sendMediaMessage(FileParam initParam) {
		YLog.d("zhou", "methodName:" + "sendMediaMessage" + ","
				+ "param[" + "initParam:" + initParam + "]");
		firstEnterScrollCount = 0;
		if (beRepliedMsg != null) {
			YueyunClient.getImService().reqSendMediaMessageReply(initParam, chatId + "", chatType, beRepliedMsg, this);
			cancelReplyMsg();
		} else {
			YueyunClient.getImService().reqSendMediaMessage(initParam, chatId + "", chatType, this);
		}
	}

	/**
	 * 处理消息已读
	 */
	@SuppressWarnings("unchecked")
	private void doMsgReceiptStatus(Object object) {
		// The data is either one ImMessage or a list of them; in both cases each incoming message
		// updates the first equal entry, and the view is refreshed only if at least one entry
		// matched.
		boolean needUpdateList = false;
		if (object instanceof ImMessage) {
			ImMessage otherSideReadMsg = (ImMessage) object;
			for (int i = 0; i < messages.size(); i++) {
				ImMessage tmsg = messages.get(i);
				if (otherSideReadMsg.equals(tmsg)) {
					tmsg.setReceiptStatus(otherSideReadMsg.getReceiptStatus());
					needUpdateList = true;
					break;
				}
			}
		} else {
			List<ImMessage> msgs = (List<ImMessage>) object;
			for (ImMessage msg : msgs) {
				for (int i = 0; i < messages.size(); i++) {
					ImMessage tmsg = messages.get(i);
					if (msg.equals(tmsg)) {
						tmsg.setReceiptStatus(msg.getReceiptStatus());
						needUpdateList = true;
						break;
					}
				}
			}
		}

		if (isViewAttached() && needUpdateList) {
			getView().updateList();
		}
	}

	/**
	 * Finds the local copy equal to the reported message and copies its status; a status of -100
	 * also shows the file-not-exist toast. Only the first match is updated.
	 */
	private void doMessageSendStatus(ImMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			ImMessage tmsg = messages.get(i);
			if (!message.equals(tmsg))
				continue;
			if (message.getStatus() == -100) {
				ToastUtils.showMessage(R.string.filenotexist);
			}
			tmsg.setStatus(message.getStatus());
			YLog.dAsync(tmsg.toString());
			if (isViewAttached()) {
				getView().updateList();
			}
			break;
		}
	}

	/**
	 * 校验消息是否是本次chat需要的消息
	 */
	private boolean checkMessage(ImMessage message) {
		// chatId is held as an int but messages carry it as a string, so it is converted before
		// comparing; a null message fails the check.
		return message != null
				&& String.valueOf(chatId).equals(message.getChatId())
				&& message.getChatType() == chatType;
	}

	/**
	 * 分享名片到该聊天框
	 */
	public void shareToChatReceive(Intent intent) {
		// Applies the same chat match as checkMessage inline; a message for another chat or a
		// missing extra is ignored.
		ImMessage msg = (ImMessage) intent
				.getSerializableExtra("share_to_chat");
		if (msg != null && String.valueOf(chatId).equals(msg.getChatId())
				&& chatType == msg.getChatType()) {
			messages.add(msg);
			if (isViewAttached()) {
				getView().updateList();
				getView().smoothMoveToChatBottom();
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Compares only the first value of each event with the previous one: a lower reading turns
		// the speaker off, an equal or higher one turns it on. For readings 5 then 0, the second
		// event turns the speaker off.
		float thisVal = event.values[0];

		if (lastVal == -1) {
			lastVal = thisVal;
		} else {
			if (thisVal < lastVal) {
				setSpeakerphoneOn(false);
			} else {
				setSpeakerphoneOn(true);
			}
			lastVal = thisVal;
		}
	}

	private void setSpeakerphoneOn(boolean on) {
		// Any failure, including the reflective lookup, is logged and swallowed; because the
		// method lookup happens before the branch, a failed lookup leaves the audio settings
		// untouched in both directions.
		try {
			if (isViewAttached()) {
				// Asks the view to set up audio with argument 0 before every switch, whichever
				// direction is chosen.
				getView().setupAudio(0);
			}
			// 获取AudioSystem的类
			Class audioSystemClass = Class.forName("android.media.AudioSystem");
			// 得到setForceUse的方法
			@SuppressWarnings("rawtypes")
			Method setForceUse = audioSystemClass.getMethod("setForceUse",
					new Class[] { Integer.TYPE, Integer.TYPE });
			if (on) {
				audioManager.setMicrophoneMute(false);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				// AudioSystem.setForceUse is not part of the public SDK, which is why it is
				// reached by reflection; it is invoked as a static method, hence the null
				// receiver.
				setForceUse.invoke(null, 0, 0);
				this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} catch (Exception e) {
			YLog.e(e);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void vcameraClick() {
		// Builds a fresh video file name and its full path, then starts the recorder for
		// REQUEST_VIDEO; the result arrives in onActivityResult.
		String fname = YFileHelper.makeInitVideoName();
		String path = YFileHelper.getPathByName(fname);
		YLog.d("path:" + path);
		RMVideoRecordActivity.jump(getActivity(), path, REQUEST_VIDEO);
	}

	void locationClick() {
		long currentTime = DateUtil.currentTime();
		// Requests closer than 10 seconds after the last accepted one are ignored; lastClickTime
		// is set before the location arrives, so a failed lookup still blocks retries for that
		// window.
		if (currentTime - lastClickTime > 10 * 1000) {
			if (isViewAttached()) {
				hud = KProgressHUD.create(getActivity()).setStyle(
						KProgressHUD.Style.SPIN_INDETERMINATE);
				hud.show();
			}
			lastClickTime = currentTime;
			ThirdMapManager.getInstance().locate(new ThirdLocationListener() {

				@Override
				public void onReceive(ThirdLocation location) {
					hud.dismiss();
					if (location != null) {
						YLog.d("location:" + location.getLongitude() + ":"
								+ location.getLatitude() + " "
								+ location.getAddress());
						String address = location.getAddress();
						if (!TextUtils.isEmpty(address)) {
							// Commas in the address become spaces so the content is exactly three
							// comma-separated parts; for address "A, B" at 1.5, 2.5 the content is
							// "A  B,1.500000,2.500000" (latitude first).
							address = address.replace(",", " ");
							String content = String
									.format(Locale.getDefault(), "%s,%f,%f",
											address, location.getLatitude(),
											location.getLongitude());
							sendLocation(content);
						} else {
							(new DialogHelper()).showAlertConfirmTip(getActivity(),context.getString(R.string.no_location),null );
						}
					} else {
						(new DialogHelper()).showAlertConfirmTip(getActivity(),context.getString(R.string.no_location),null);
					}
				}
			});
		}
	}

	private void sendLocation(String content) {
		// Same reply-or-plain choice as sendMediaMessage, for location content.
		firstEnterScrollCount = 0;
		if (beRepliedMsg != null) {
			YueyunClient.getImService().reqSendLocationMessageReply(content,chatId+"", chatType, beRepliedMsg,this);
			cancelReplyMsg();
		} else {
			YueyunClient.getImService().reqSendLocationMessage(content,chatId+"", chatType, this);

		}
	}

	void exportChat() {
		// Shadows the field on purpose for this method: the full export set is queried into a
		// local list, not into the displayed messages.
		List<ImMessage> messages = new ArrayList<>();
		YueyunClient.getImService().queryExportMessages(chatId+"", messages, chatType);
		exportChat = ExportChat.getInstance();
		final String htmlTitle = getActivity().getIntent()
				.getStringExtra("EXTRA_GROUP_NAME");
		ExportHtml.HtmlData[] datas = convertData(messages);
		// When no message has an exportable type, convertData returns null and the export stops
		// without any dialog.
		if (datas == null || datas.length == 0)
			return;
		exportChat.setData(datas, htmlTitle, chatId+"");
		final DialogUtil dialogUtil = new DialogUtil();
		dialogUtil.showProgressDialog(getActivity(),
				context.getString(R.string.exporting_chat));
		// On completion the progress dialog finishes first and the browser opens only after it is
		// dismissed.
		exportChat.setExportListener(new ExportChat.ExportListener() {
			@Override
			public void onComplete() {
				dialogUtil.progressComplete(null,
						new DialogUtil.OnProgressDismissListener() {
							@Override
							public void onProgressDismiss() {
								openBrowser(htmlTitle);
							}
						});
			}
		});
		exportChat.asyncExportChat();
	}

	/**
	 * Clears the export listener so a finished export does not try to open the browser after the
	 * screen is gone.
	 */
	public void onDestory() {
		detachActivity();
		if (exportChat != null) {
			exportChat.clearExportListener();
		}
	}

	protected void openBrowser(String htmlTitle) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the HTML file named after the group title in the user directory with a VIEW
		// intent; a null title yields a file named "null.html".
		File f = new File(YFileHelper.getUserDir() + "/" + htmlTitle + ".html");
		intent.setDataAndType(Uri.fromFile(f), "text/html");
		getActivity().startActivity(intent);
	}

	/**
	 * Maps each message to a row with sender nick, formatted time and content; text (type 0) keeps
	 * its content, types 1, 2, 3, 5 and 6 get a localized label, type 8194 gets the link label
	 * plus the parsed share title, and every other type is dropped. Returns null rather than an
	 * empty array when nothing is kept.
	 */
	protected ExportHtml.HtmlData[] convertData(List<ImMessage> messages) {
		ArrayList<ExportHtml.HtmlData> datas = new ArrayList<>();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		for (ImMessage message : messages) {

			String senderName = YueyunClient.getFriendService().getUserNick(message.getSenderId());
			ExportHtml.HtmlData data = new ExportHtml.HtmlData();
			data.setDateTime(sf.format(new Date(message.getTimestamp())));
			data.setMsgType(0);
			data.setSenderName(senderName);

			if (message.getMsgType() == 0) {
				data.setContent(message.getMsgContent());
				datas.add(data);
			} else if (message.getMsgType() == 1) {
				data.setContent(context.getString(R.string.audio_message));
				datas.add(data);
			} else if (message.getMsgType() == 2) {
				data.setContent(context.getString(R.string.pic_message));
				datas.add(data);
			} else if (message.getMsgType() == 3) {
				data.setContent(context.getString(R.string.video_message));
				datas.add(data);
			} else if (message.getMsgType() == 5) {
				data.setContent(context.getString(R.string.location_message));
				datas.add(data);
			}else if (message.getMsgType() == 6) {
				data.setContent(context.getString(R.string.gif_message));
				datas.add(data);
			} else if (message.getMsgType() == 8194) {
				ShareToChatEntity entity = ShareForwardHelper
						.parseShareToChat(message.getMsgContent());
				String title = "";
				if (entity != null) {
					title = entity.getTitle();
				}
				data.setContent(context.getString(R.string.link) + " " + title);
				datas.add(data);
			}

		}
		ExportHtml.HtmlData htmlDatas[] = null;
		if (datas.size() <= 0) {
			htmlDatas = null;
		} else {
			htmlDatas = new ExportHtml.HtmlData[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				htmlDatas[i] = datas.get(i);
			}
		}
		return htmlDatas;
	}

	@Override
	protected void onChooseMultiPicPrepareOk(List<String> dstPhotoNames) {
		if (isViewAttached()) {
			getView().dismissProgress();
		}
		conformMultiImageChoose(dstPhotoNames);
	}

	@Override
	protected void onPreviewBack() {
		// Sends the picture from the preview as file type 1 with its width and height read from
		// the file on disk.
		FileParam initParam = new FileParam();
		initParam.setFileType(1);
		String initFileName = getInitPicName();
		YLog.d("initFileName:" + initFileName);
		initParam.setFileName(initFileName);
		String filePath = YFileHelper.getPathByName(initFileName);
		int[] bitmapSize = BitmapUtils.getBitmapWidthHeight(filePath);
		initParam.setPicW(bitmapSize[0]);
		initParam.setPicH(bitmapSize[1]);
		sendMediaMessage(initParam);
	}

	/**
	 * Each picture is sent by its own request, in list order.
	 */
	protected void conformMultiImageChoose(List<String> picNames) {
		for (int i = 0; i < picNames.size(); i++) {
			// The message id is made from the time, so each picture waits for a new millisecond.
			SystemClock.sleep(1);
			confirmImageChoose(picNames.get(i));
		}
	}

	private void confirmImageChoose(String fileName) {
		FileParam initParam = new FileParam();
		initParam.setFileType(1);
		initParam.setFileName(fileName);
		String filePath = YFileHelper.getPathByName(fileName);
		// The size is read from the file twice, once for width and once for height.
		initParam
				.setPicW(BitmapUtils.getBitmapWidthHeight(filePath)[0]);
		initParam
				.setPicH(BitmapUtils.getBitmapWidthHeight(filePath)[1]);
		sendMediaMessage(initParam);
	}

	/**
	 * 
	 * @param position
	 *            位置
	 */
	public void deleteMessage(final ImMessage message, int position) {

		// When the deleted message is the last one, the chatbox summary is updated first: deleting
		// the only message removes the chatbox, otherwise it shows the previous message. For 3
		// messages and position 2, the chatbox takes messages[1]'s content and type.
		if (position == messages.size() - 1) {
			if (messages.size() == 1) {
				YueyunClient.getImService().delChatboxById(chatId + "", chatType);
			} else {
				ImMessage lastMsg = messages.get(position - 1);
				YueyunClient.getImService().updateChatboxContent(lastMsg.getMsgContent(), lastMsg.getChatId(), lastMsg.getChatType(), lastMsg.getMsgType());
			}
		}
		// Drops the message from the replied-message cache and the store before removing it from
		// the list, so the position must still match the list.
		BeRepliedMessageCache.getInstance().removeBeRepliedMessage(
				message.getMessageId());
		YueyunClient.getImService().delMessageByMsgId(message.getMessageId());
		messages.remove(position);
		if (isViewAttached()) {
			getView().updateList();
		}
	}

	public void checkReadMemberList(ImMessage message) {

	}

	/**
	 * Routes each SDK event by function id to its handler; two ids both lead to recallMsg, and ids
	 * not listed are ignored.
	 */
	@Override
	public void notifyCallBack(UIData uiData) {
		switch (uiData.getFuncId()) {
		
		case 352321792:
			onBeforeSendIM(uiData);
			break;
		case 352322048:
			onSendIMRsp(uiData);
			break;
		case 385875969:
			doCreateGroupRsp(uiData);
			break;
		case 352321558:
		case 352321559:
			recallMsg(uiData);
			break;
		case 352322304:
			doMessagePush(uiData);
			break;
		case 352322560:
			doMessagePushBatch(uiData);
			break;
		case 352322816:
			doMessageSendStatus((ImMessage) uiData.getData());
			break;
		case 352323072:
			doMsgReceiptStatus(uiData.getData());
			break;

		case 318768128:
			doUpdateUserNick(uiData);
			break;

		case 318768384:
			doUpdateUserHead(uiData);
			break;
		}
	}

	/**
	 * Refreshes the view, then turns the byte id into a string with the platform charset and
	 * queries the revoke by that id. Error code 0 recalls the message at the stored position,
	 * updating the chatbox only when that position is the last; error code -1 instead looks the
	 * message up by id.
	 */
	private void recallMsg(UIData uiData) {
		if (isViewAttached()) {
			getView().updateList();
		}
		RspParam data = (RspParam) uiData.getData();
		byte[] msgIdFullBytes = data.getMsgIdFullBytes();
		String revokeMsgID = new String(msgIdFullBytes);
		YueyunClient.getImService().queryRevokeMessageById(revokeMsgID);
		if (data.getErrcode() == 0) {
			if (revokeSingMsgPosition == messages.size() - 1) {
				ImMessage imMessagelast = messages.get(revokeSingMsgPosition);
				recallSingleMsg(imMessagelast, true);
			} else {
				ImMessage imMessagelast = messages.get(revokeSingMsgPosition);
				recallSingleMsg(imMessagelast, false);
			}
		} else if (data.getErrcode() == -1){
			if (messages.size() == 1) {

				ImMessage imMessagelast = messages.get(0);
				if (imMessagelast.getMsgIdFullBytes().equals(revokeMsgID)) {
					recallSingleMsg(imMessagelast, true);
				}
			} else {
				// Every matching entry is recalled, not just the first, and the chatbox is left
				// unchanged on this path.
				for (int i = 0; i < messages.size(); i++) {
					ImMessage imMessage = messages.get(i);
					if (revokeMsgID.equals(imMessage.getMsgIdFullBytes())) {
						recallSingleMsg(imMessage, false);
					}
				}
			}
		}
		if (isViewAttached()) {
			getView().updateList();
		}
		
	}

	/**
	 * 更新到本地
	 * @param imMessagelast
	 * @param isUpdateChatbox
	 */
	private void recallSingleMsg(ImMessage imMessagelast,
			boolean isUpdateChatbox) {
		// Only the last message changes the chatbox summary.
		if (isUpdateChatbox) {
			YueyunClient.getImService().updateChatboxContent(ResourceUtil.getString(R.string.reacll_tui_song_message), imMessagelast.getChatId(), imMessagelast.getChatType(), imMessagelast.getMsgType());
		}
		//修改数据库中的消息
		YueyunClient.getImService().updateMessageContentbyMsgId(imMessagelast.getMessageId(),ResourceUtil.getString(R.string.reacll_tui_song_message));
		YueyunClient.getImService().updateMsgType(imMessagelast.getMessageId(),12302);
		//修改内存中的消息
		imMessagelast.setMsgContent(ResourceUtil.getString(R.string.reacll_tui_song_message));
		imMessagelast.setMsgType(12302);
	}

	// 更新头像
	private void doUpdateUserHead(UIData uiData) {
		UserEntity data = (UserEntity) uiData.getData();

	}

	// 更新昵称
	private void doUpdateUserNick(UIData uiData) {
		UserEntity data = (UserEntity) uiData.getData();
	}

	@Override
	public void onBeforeSendIM(UIData uiData) {
		// Adds the outgoing message to the list as soon as the SDK reports it, before the send
		// response; subclasses get doBeforeSendIM first.
		ImMessage message = (ImMessage) uiData.getData();
		if (checkMessage(message)) {
			YLog.d("cost", "onBeforeSendIM " + message.toString() + " "
					+ SystemClock.uptimeMillis());
			doBeforeSendIM(message);
			messages.add(message);
			if (isViewAttached()) {
				getView().updateList();
				getView().smoothMoveToChatBottom();
			}
			YLog.d("cost", "after show image:" + SystemClock.uptimeMillis());
		}
	}

	@Override
	public void onSendIMRsp(UIData uiData) {
		// Status is matched by message id in updateMessageStatus, and then subclasses see the
		// response through doSendCustomMessageRsp.
		ImMessage message = (ImMessage) ((UIData) UIData.class.cast(uiData))
				.getData();
		if (checkMessage(message)) {
			updateMessageStatus(message);
			doSendCustomMessageRsp(message);
			if (isViewAttached()) {
				getView().updateList();
			}
		}
	}

	protected void doMessagePush(final UIData uiData) {
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				// Locks on the class, not the instance, so pushes for every chat presenter are
				// processed one at a time.
				synchronized (BaseChatPresenter.class) {
					final ImMessage msg = (ImMessage) uiData.getData();
					if (checkMessage(msg)) {
						YLog.d("doMessagePush " + msg.toString());
						if (msg.isCustomMessage()) {
							YLog.d("custom message");
							doCustomMessagePush(msg);
						}
						if (YueyunConfigs.hasMessageReceipt()) {
							setupReceiptMsgStatus();
						}
						if(msg.isReplyMsg()){//如果是回复消息，查询回复的消息
							// The replied-to message is fetched on this pool thread and cached
							// before the message is shown, so the view can draw the quoted
							// message.
							ImMessage beRepliedMsg = YueyunClient.getImService().queryMessageById(msg.getBeRepliedMsgId());
							if (beRepliedMsg != null) {
								YLog.d(beRepliedMsg.toString());
								BeRepliedMessageCache.getInstance().addBeRepliedMessage(beRepliedMsg);
							}
						}
						
						// The list is changed only on the main thread and only while a view is
						// attached; a push arriving with no view is not added here.
						HandlerUtil.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								if(isViewAttached()){
									messages.add(msg);
									firstEnterScrollCount = 0;
									getView().updateList();
									getView().showNewMessage();
								}
							}
						});
					}
					return;
				}
			}
		});
	}

	protected void doMessagePushBatch(final UIData uiData) {
		ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {

			@Override
			public void run() {
				synchronized (BaseChatPresenter.class) {
					// Each matching message gets custom handling and replied-message caching in
					// the background; messages for other chats are skipped.
					final List<ImMessage> msgs = (List<ImMessage>) uiData.getData();
					boolean hasMessage = false;
					for (ImMessage msg : msgs) {
						if (checkMessage(msg)) {
							hasMessage = true;
							YLog.d("doMessagePushBatch " + msgs.toString());
							if (msg.isCustomMessage()) {
								YLog.d("custom message");
								doCustomMessagePush(msg);
							}
							if(msg.isReplyMsg()){//如果是回复消息，查询回复的消息
								ImMessage beRepliedMsg = YueyunClient.getImService().queryMessageById(msg.getBeRepliedMsgId());
								if (beRepliedMsg != null) {
									YLog.d(beRepliedMsg.toString());
									BeRepliedMessageCache.getInstance().addBeRepliedMessage(beRepliedMsg);
								}
							}
						}
					}
					// The main-thread post happens even if nothing matched, so the view is
					// refreshed and told of new messages in that case too; matches are checked
					// again there before adding.
					HandlerUtil.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							if(isViewAttached()) {
								for (ImMessage msg : msgs) {
									if (checkMessage(msg)) {
										messages.add(msg);
										YLog.d("add msg:" + msg.toString());
									}
								}
								firstEnterScrollCount = 0;
								getView().updateList();
								getView().showNewMessage();
							}
						}
					});
					// Receipt status is set up only when at least one message in the batch
					// belonged to this chat.
					if (hasMessage) {
						if (YueyunConfigs.hasMessageReceipt()) {
							setupReceiptMsgStatus();
						}
					}
					return;
				}
			}
		});
	}

	protected void doCustomMessagePush(ImMessage customMsg) {
	}

	private void doCreateGroupRsp(UIData uiData) {
		if (uiData.isRspSuccess()) {
			GroupEntity groupEntity = (GroupEntity) uiData.getData();
			// Group type 100 forwards with chat type 100, and group type 0 or any other type uses
			// 2.
			int forwardChatType = 2;
			if (groupEntity.getType() == 0) {
				forwardChatType = 2;
			} else if (groupEntity.getType() == 100) {
				forwardChatType = 100;
			}
			// Forwards the message saved in forwardedMessage to the new group; the sent toast is
			// shown without waiting for the forward result.
			YueyunClient.getImService().forwardMessage(forwardedMessage, groupEntity
							.getGroupId(), forwardChatType, context
							.getString(R.string.other_message_tip),this);
			ToastUtils.showMessage(R.string.has_been_sent);
		}
	}

	protected void doSendCustomMessageRsp(ImMessage message) {
	}

	protected void doBeforeSendIM(ImMessage message) {
	}

	/**
	 * Matches by message id rather than equals, and updates only the first match.
	 */
	private void updateMessageStatus(ImMessage message) {
		for (ImMessage msg : messages) {
			if (msg.getMessageId().equals(message.getMessageId())) {
				msg.setStatus(message.getStatus());
				break;
			}
		}
	}
	
	public void replyOneMsg(ImMessage replyMsg) {
		// The reply target is stored only while a view is attached.
		if (isViewAttached()) {
			beRepliedMsg = replyMsg;
			getView().showReplyMsgPanel(replyMsg);
		}
	}

	public void cehuiOneMsg(final ImMessage replyMsg, int position) {
		// Saves the position for recallMsg, which runs when the revoke result arrives through
		// notifyCallBack; the callback given here does nothing with the result.
		this.revokeSingMsgPosition = position;
		YueyunClient.getImService().revokeRequest(replyMsg.getMsgIdFullBytes(), replyMsg.getChatId(), new INotifyCallBack<UIData>() {
			@Override
			public void notifyCallBack(UIData data) {
				if (data.getErrorCode() == 0) {
				}
			}
		});
	}

	public void revokeGroupOneMsg(final ImMessage replyMsg, int position) {
		// Group variant of cehuiOneMsg, storing the position the same way.
		this.revokeSingMsgPosition = position;
		YueyunClient.getImService().revokeGroupRequest(replyMsg.getMsgIdFullBytes(), replyMsg.getChatId(), new INotifyCallBack() {
			@Override
			public void notifyCallBack(Object data) {
			}
		});
	}

	public void cancelReplyMsg() {
		beRepliedMsg = null;
		if (isViewAttached()) {
			getView().hideReplyMsgPanel();
		}
	}

	public void showFileChooser() {
		FileChooseHelper.showFileChooser(getActivity(), FILE_SELECT_CODE);
	}

	/**
	 * Sends the file path directly, with the int chat id; there is no reply variant here.
	 */
	public void sendFile(String path) {
		firstEnterScrollCount = 0;

		YueyunClient.getImService().reqSendFileMessage(path, chatId, chatType, this);
	}

	public void jumpToPosition(int pos, int loadedCount) {
		YLog.d("in data pos:" + pos + " loadedCount:" + loadedCount);
		if (isViewAttached()) {
			// The view returns the adjusted index after the load, and the highlight is posted 100
			// ms later on the main handler.
			final int newPos = getView().moveToChatPositionAfterLoad(pos,
					loadedCount);
			HandlerUtil.getMainHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getView().highlightChatItem(newPos);
				}
			}, 100);

		}
	}

	public void updateAdapter() {
		if (isViewAttached()) {
			getView().updateList();
		}
	}

	/**
	 * 加载历史消息直到包含指定的消息
	 * 
	 * @return 返回信息的位置和数量
	 */
	public int[] loadDataUntilContainMsg(String msgId) {
		// Keeps loading older pages and prepending them until a page contains msgId or a page
		// comes back empty, then searches the whole list.
		int tempLoadCount = 0;
		List<ImMessage> tempMsgLoadList = new ArrayList<>();
		int pos = -1;

		do {
			tempMsgLoadList.clear();
			loadHistoryMsg(tempMsgLoadList);
			if (tempMsgLoadList.size() > 0) {
				tempLoadCount += tempMsgLoadList.size();
				this.messages.addAll(0, tempMsgLoadList);
			} else {
				break;
			}

		} while (!containMsg(tempMsgLoadList, msgId));

		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMessageId().equals(msgId)) {
				pos = i;
				break;
			}
		}

		// If the target ended up as the first item, one more page is loaded so it is not at the
		// very top, and pos shifts by that page's size: a target at 0 with 10 more loaded moves to
		// 10.
		if (pos == 0) {
			tempMsgLoadList.clear();
			loadHistoryMsg(tempMsgLoadList);
			if (tempMsgLoadList.size() > 0) {
				tempLoadCount += tempMsgLoadList.size();
				pos += tempMsgLoadList.size();
				this.messages.addAll(0, tempMsgLoadList);
			}
		}
		YLog.d("pos:" + pos + " tempLoadCount:" + tempLoadCount);
		if (pos > 0) {
			if (isViewAttached()) {
				getView().updateList();
			}
		}
		// Returns the target position, or -1 if it was never found, and the total number of
		// messages prepended.
		return new int[] { pos, tempLoadCount };

	}

	public int loadDataManual() {
		int tempLoadCount = 0;
		List<ImMessage> tempMsgLoadList = new ArrayList<>();

		// Loads one older page, prepends it and returns how many were added; 0 means nothing more
		// to load or the size limit was reached.
		loadHistoryMsg(tempMsgLoadList);
		if (tempMsgLoadList.size() > 0) {
			tempLoadCount += tempMsgLoadList.size();
			this.messages.addAll(0, tempMsgLoadList);
			if (isViewAttached()) {
				getView().updateList();
			}
		}

		YLog.d("pos tempLoadCount:" + tempLoadCount);
		return tempLoadCount;

	}

	private boolean containMsg(List<ImMessage> tempMsgLoadList, String msgId) {

		for (ImMessage msg : tempMsgLoadList) {
			if (msg.getMessageId().equals(msgId)) {
				return true;
			}
		}
		return false;
	}

	public void onScrollStateChanged(int scrollState) {
		// State 0 hides the floating date; states 1 and 2 show it unless the top date is today,
		// and remember it in lastTopDate.
		if (scrollState == 0) {
			if (isViewAttached()) {
				getView().showTopFlowDate(false, topDate);
			}
		} else if (scrollState == 1
				|| scrollState == 2) {
			if (DateUtil.isToday(topDate)) {
				if (isViewAttached()) {
					getView().showTopFlowDate(false, topDate);
				}
			} else {
				lastTopDate = topDate;
				if (isViewAttached()) {
					getView().showTopFlowDate(true, topDate);
				}
			}

		}
	}

	/**
	 * 屏幕顶部显示日期。
	 */
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstEnterScrollCount++;
		if (messages.size() > 0) {
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
			// Formats the timestamp of the first visible item as a long date; firstVisibleItem
			// must be a valid index into messages.
			topDate = df.format(messages.get(firstVisibleItem).getTimestamp());

			if (DateUtil.isToday(messages.get(firstVisibleItem).getTimestamp())) {
				if (isViewAttached()) {
					getView().showTopFlowDate(false, null);
				}
			} else {
				// A date that is not today is shown only after 8 scroll callbacks since the last
				// reset, and only when it differs from the last shown date.
				if (firstEnterScrollCount >= 8) {
					if (!topDate.equals(lastTopDate)) {
						lastTopDate = topDate;
						if (isViewAttached()) {
							getView().showTopFlowDate(true, topDate);
						}
					}
				}
			}
		}
	}

	protected abstract void setupReceiptMsgStatus();

	private void loadHistoryMsg(List<ImMessage> currentLoadList) {
		YLog.d("loadHistoryMsg");
		// The offset for each query is the current list size, so every call fetches the page just
		// before what is already loaded; above MAX_MSG_SIZE nothing is loaded and the caller sees
		// an empty page.
		if (messages.size() <= MAX_MSG_SIZE) {
			if (TextUtils.isEmpty(searchCondition)) {
				YueyunClient.getImService().queryMessageByChatId(chatId+"", currentLoadList, messages
						.size(), chatType);
				parseMeetingMsg(currentLoadList);
				for (ImMessage msg : currentLoadList) {
					YLog.d(msg.toString());
					msgStatusFaultTolerant(msg);
					loadBeRepliedMsg(currentLoadList, msg);
				}
				
			} else {
				// In search mode the condition is compared with the localized search labels to
				// choose a type filter: video 3, audio 1, picture 2, location 5, and -1 for any
				// other text. Search results skip the status correction and replied-message
				// lookup.
				int messageType = -1;
				if (context.getString(R.string.search_video).equals(
						searchCondition)) {
					messageType = 3;
				} else if (context.getString(R.string.search_audio).equals(
						searchCondition)) {
					messageType = 1;
				} else if (context.getString(R.string.search_picture).equals(
						searchCondition)) {
					messageType = 2;
				} else if (context.getString(R.string.search_location).equals(
						searchCondition)) {
					messageType = 5;
				}

				YueyunClient.getImService().queryMessageByChatId(chatId+"", currentLoadList, 
						messages.size(), searchCondition, messageType,
						chatType);
				parseMeetingMsg(currentLoadList);
			}
		}
	}

	private void parseMeetingMsg(List<ImMessage> currentLoadList) {
		for (ImMessage msg : currentLoadList) {
			// Only type 8448 messages are parsed into meeting content; a failed parse leaves the
			// message unchanged.
			if (msg.getMsgType() == 8448) {
				MeetingMessageContent meetingMessageContent = MeetingMessageParser
						.parse(msg.getMsgContent());
				if (meetingMessageContent != null) {
					msg.setCustomMessageContent(meetingMessageContent);
				}
			}
		}
	}

	// 消息状态容错
	private void msgStatusFaultTolerant(ImMessage msg) {
		// Applies only to own messages whose status is not 1 and that the service does not report
		// as still sending; these get status 2. Media messages are changed only when not uploading
		// and not at status 104.
		if (msg.getStatus() != 1
				&& msg.getSenderId() == selfId) {
			if (!YueyunClient.getImService().isMsgSending(msg.getMessageId())) {
				if (!msg.isMediaMessage()) {
					msg.setStatus(2);
				} else {
					if (!YueyunClient.getFTransManager().isUploading(
							msg.getMsgContent())
							&& msg.getStatus() != 104) {
						msg.setStatus(2);
					}
				}
			}
		}
	}

	private void loadBeRepliedMsg(List<ImMessage> currentLoadList,
			final ImMessage msg) {
		if (msg.isReplyMsg()) {

			// If the replied-to message is in the same page, nothing more is needed.
			for (final ImMessage temp : currentLoadList) {
				if (temp.getMessageId().equals(msg.getBeRepliedMsgId())) {
					YLog.d("equals "+ msg.getBeRepliedMsgId());
					return;// 被回复的消息可以从msgload列表中找到
				}
			}
			// Ids with this prefix carry the sender id and timestamp as dash-separated parts:
			// "MSG_ID_NOT_FOUND-7-5000" gives sender 7 and timestamp 5000. parseInt and parseLong
			// throw if those parts are not numbers.
			if (msg.getBeRepliedMsgId().startsWith(
					"MSG_ID_NOT_FOUND")) {
				YLog.d("startWith MSG_ID_NOT_FOUND");
				String[] split = msg.getBeRepliedMsgId().split("-");
				final int beRepliedIId = Integer.parseInt(split[1]);
				final long beRepliedTimestamp = Long.parseLong(split[2]);
				// A match in the same page fixes the id in memory at once and writes it to the
				// store on a pool thread.
				for (final ImMessage temp : currentLoadList) {
					if (temp.getSenderId() == beRepliedIId
							&& temp.getTimestamp() == beRepliedTimestamp) {
						msg.setBeRepliedMsgId(temp.getMessageId());
						ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
							@Override
							public void run() {
								YueyunClient.getImService().updateBeRepliedMsgId(msg.getMessageId(), temp.getMessageId());
							}
						});
						return;
					}
				}

				// Without a match in the page, the store is searched by sender and timestamp; a
				// hit is cached and the stored id is updated, but the in-memory id keeps its
				// prefixed form.
				final ImMessage temp = YueyunClient.getImService().queryBeRepliedMessage(
						beRepliedIId, beRepliedTimestamp);
				if (temp != null) {
					YLog.d("queryMessageById " + temp.toString());
					BeRepliedMessageCache.getInstance().addBeRepliedMessage(
							temp);
					ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
						@Override
						public void run() {
							YueyunClient.getImService().updateBeRepliedMsgId(msg.getMessageId(), temp.getMessageId());
						}
					});
				}
				return;
			}

			// Normal ids go through the cache first and hit the store only when the cache has no
			// entry.
			ImMessage temp = BeRepliedMessageCache.getInstance()
					.getBeRepliedMessage(msg.getBeRepliedMsgId());
			YLog.d(" temp:" + temp);
			if (temp == null) {
				ImMessage message = YueyunClient.getImService().queryMessageById(
						msg.getBeRepliedMsgId());// 查询回复的消息
				if (message != null) {
					YLog.d("queryMessageById " + message.toString());
					BeRepliedMessageCache.getInstance()
							.addBeRepliedMessage(message);
				} else {
					YLog.d("queryMessageById null");
				}
			}
		}
	}

	public void forwardMessage(ImMessage message) {
		// Recalled messages carry the recall placeholder as content, so they are refused here with
		// a toast.
		if ((ResourceUtil.getString(R.string.reacll_tui_song_message)).equals(message.getMsgContent())) {
			ToastUtils.showMessage("您要转发的可能不存在");
			return;
		}
		forwardedMessage = message;
		if (isViewAttached()) {
			getView().showSelectChatToShare();
		}
	}

	protected void sendWordMessage(String content) {
		firstEnterScrollCount = 0;
		if (beRepliedMsg != null) {
			YueyunClient.getImService().reqSendWordMessageReply(content, chatId +"", chatType, beRepliedMsg, this);
			cancelReplyMsg();
		} else {
			YueyunClient.getImService().reqSendWordMessage(content,chatId +"", chatType, this);
		}
	}

	/**
	 * Unlike the other send methods, the target chat comes from the arguments rather than the
	 * presenter's fields; vid and tip are not used.
	 */
	public void sendGifMessage(String content, int vid,String tip,String chatId,int mChatType) {
		firstEnterScrollCount = 0;
		if (beRepliedMsg != null) {
			YueyunClient.getImService().reqSendGifMessageReply(content,chatId, mChatType, beRepliedMsg, this);
			cancelReplyMsg();
		} else {
			YueyunClient.getImService().reqSendGifMessage(content,chatId, mChatType, this);

		}
	}

	/**
	 * Marks the whole chat read in the store; the result is always true.
	 */
	boolean setMsgRead() {
		YueyunClient.getImService().setMessageReadByChatId(chatId + "", chatType);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, and super.onActivityResult is called
		// only for OK results.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_VIDEO) {//录制视频
				long duration = data.getLongExtra("duration", 0);// 视频长度
				String path = data.getStringExtra("path");
				handleVideoRecordBack(duration, path);
			} else if (requestCode == 1911) {// 组织选择选择后
				if (data != null) {
					String chatId = data.getStringExtra("chat_id");
					int chatType = data.getIntExtra("chat_type",
							-1);
					if (TextUtils.isEmpty(chatId) || chatType == -1) {
						if (chatType == 2) {// 创建讨论组
							String name = YueyunClient.getAuthService().getSelfInfo().getUserNameOrIid();
							YueyunClient.getGroupService().reqCreateGroup(selfId, name, data
											.getStringExtra("group_name"),
											(List) data
													.getSerializableExtra("member_ids"), 0, this);

						}
					} else {// 发送到最近会话
						YueyunClient.getImService().forwardMessage(forwardedMessage, chatId,
										chatType,
										context.getString(R.string.other_message_tip),this);
					}
				}
			} else if(requestCode == FILE_SELECT_CODE) {
				// The chosen file's content Uri is turned into a path by the helper before
				// sending.
				Uri uri = data.getData();
				YLog.d("uri:" + uri);
				String path = FileChooseHelper.parsePath(uri);
				YLog.d("path:" + path);
				sendFile(path);
			} 
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 视频录制回调
	 */
	private void handleVideoRecordBack(long duration, String path) {
		// An invalid path shows the file-not-exist toast and sends nothing.
		if (!YFileUtils.isFileValid(path)) {// 文件不存在
			YLog.e("file not exist! path:" + path);
			ToastUtils.showMessage(R.string.filenotexist);
			return;
		}

		FileParam initParam = new FileParam();
		initParam.setFileType(3);
		// Duration arrives in milliseconds and is truncated to whole seconds: 4500 becomes 4.
		initParam.setDuration((int) (duration / 1000));// 毫秒到秒
		initParam.setFileName(YFileUtils.getFileNameByRoute(path));
		sendMediaMessage(initParam);
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Loads the first page straight into the shared list on the background thread, using
			// its current size as offset.
			loadHistoryMsg(messages);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isViewAttached()) {
				YLog.d("onPostExecute showList");
				getView().showList(messages);
				// Passes true when at least one full page was loaded.
				getView().showChatBottomOnFrist(messages.size() >= ONE_PAGE_SIZE);
			}
		}

	}

	private class RefreshTask extends AsyncTask<Void, Void, Void> {

		private List<ImMessage> tempMsgLoadList = new ArrayList<>();

		@Override
		protected Void doInBackground(Void... params) {
			// Loads into a private list so the shared list is changed only in onPostExecute on the
			// main thread.
			tempMsgLoadList.clear();
			loadHistoryMsg(tempMsgLoadList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty page tells the view all history is loaded.
			if (tempMsgLoadList.size() == 0) {
				if (isViewAttached()) {
					getView().setHasLoadAllData(true);
				}
			} else {
				if (tempMsgLoadList.size() > 0) {
					messages.addAll(0, tempMsgLoadList);
					if (isViewAttached()) {
						getView().notifyUiRefreshed();
						getView().updateList();
						// Moves to the index equal to the number of prepended messages, which is
						// where the previously first message now sits.
						getView().moveToChatPosition(tempMsgLoadList.size());
					}

				}
				tempMsgLoadList.clear();
				super.onPostExecute(result);
			}
		}
	}

}
