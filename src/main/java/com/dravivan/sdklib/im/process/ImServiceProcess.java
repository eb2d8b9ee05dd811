/*
 * Turns instant-messaging packets into stored and displayed chat messages, and handles send
 * results, delivery receipts and read receipts for messages already stored. Incoming packets are
 * parsed by command id, checked against the database for duplicates, and given status fields. They
 * are then either handled at once (stored, passed to chat-box observers, sent to the UI and
 * broadcast, then acknowledged) or, while the shared state reports ready, queued and flushed in
 * timed batches on single-thread executors. Two in-app broadcast actions feed synthetic
 * friend-added messages and ready-made group messages into the same immediate path. Most database
 * writes are posted to the executor held by ImSharedState, so the in-memory fields of a message
 * change before its row does.
 */
package com.dravivan.sdklib.im.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.cache.ImMessageCache;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.im.codec.MessageJson;
import com.dravivan.sdklib.im.codec.MessageParser;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.im.process.chatbox.ChatBoxObserver;
import com.dravivan.sdklib.im.process.chatbox.ChatBoxServiceLocator;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.constant.ImDefine;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.OtherSideReceiveEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ReadMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton registered under service id 21; getServiceShare and getMessageManager both expose
 * ImSharedState, which also supplies the executor used for deferred database writes.
 */
final class ImServiceProcess extends BaseServiceProcess implements ImDefine{

    private static final String TAG = ImServiceProcess.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished.
     */
    private static volatile ImServiceProcess instance;

    private static List<Integer> customMessageTypes = null;

    /**
     * Runs once, on the first getInstance call, and registers a receiver for two in-app actions on
     * the application context.
     */
    private ImServiceProcess() {

        // Friend-added intents carry only an id in ADD_IID (0 when the extra is missing), which
        // becomes a synthetic tip message; group intents carry a parcelable ImMessage that goes
        // straight into handleIncomingMessage.
        BroadcastReceiver messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                YLog.d("handleMessageReceiver: action:" + action);

                if (action.equals("com.sydaren.youxun.intent.action.NEW_FRIEND_MESSAGE")) {
                    int iid = intent.getIntExtra("ADD_IID", 0);
                    handleFriendAdded(iid);
                } else if (action.equals("com.sydaren.youxun.intent.action.NEW_GROUP_MESSAGE")) {
                    ImMessage imMessage = intent.getParcelableExtra("IM_MESSAGE");
                    YLog.d("handleMessageReceiver: " + imMessage.toString());
                    handleIncomingMessage(imMessage);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sydaren.youxun.intent.action.NEW_FRIEND_MESSAGE");
        intentFilter.addAction("com.sydaren.youxun.intent.action.NEW_GROUP_MESSAGE");
        Context context = SdkManager.getAppContext();
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered; older versions use the permission argument in the else branch
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding this signature permission (this app) reach the receiver.
            context.registerReceiver(messageReceiver, intentFilter,
                    "com.sydaren.youxun.permission.INNER_MESSAGE", null);
        }
    }

    /**
     * The unsynchronized check skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from constructing two receivers.
     */
    public static ImServiceProcess getInstance() {
        if (instance == null) {
            synchronized (ImServiceProcess.class) {
                if (instance == null) {
                    instance = new ImServiceProcess();
                }
            }
        }
        return instance;
    }

    public ImSharedState getMessageManager() {
        return ImSharedState.getInstance();
    }

    /**
     * Takes the ReadMsgEntity stored with this request's msgId; only on success does it set
     * receipt status 4 on that sender's message at that timestamp, on the database executor, but
     * callbackUI reports the result either way.
     */
    public void handleReadMsgRsp(RspParam rsp) {
        final ReadMsgEntity entity = (ReadMsgEntity)getParam(rsp.getMsgId());
        if(isRspSuccess(rsp)){
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().setReceiptStatusBySender(entity.getSenderId(), entity.getSenderTimestamp(), 4);
                }
            });
        }

        callbackUI(rsp, entity);
    }

    /**
     * The new friend's id serves as both sender id and chat id, the content is the localized agree
     * tip, and read status 0 marks it unread, so it is stored and announced like a received
     * message.
     */
    public void handleFriendAdded(int iid) {
        ImMessage imMessage = new ImMessage(iid,
                String.valueOf(iid),
                0,
                YResource.getString("add_friend_agree_tip"),
                DateUtil.currentTime());
        imMessage.setReadStatus(0);
        handleIncomingMessage(imMessage);
    }

    /**
     * Group messages (chat type 2) whose group the group service reports deleted are only logged;
     * every other message is stored, passed to observers, then sent to the UI and broadcast, in
     * that order.
     */
    private void handleIncomingMessage(ImMessage imMessage){

        if(imMessage.getChatType() == 2 && YueyunClient.getGroupService().isGroupDel(imMessage.getChatId())){
            YLog.d("the group:" + imMessage.getChatId() + " is disband, ignore group message" + imMessage.getMessageId());
        }else {
            // The replied-to message is found by its sender id and timestamp; when the lookup is
            // empty a placeholder is stored instead, e.g. sender 1001 at 1700000000 gives
            // "MSG_ID_NOT_FOUND-1001-1700000000", so reply messages never keep an empty target id.
            if (imMessage.isReplyMsg()) {
                String beRepliedMsgId = DaoFactory.getMessageDao().queryMessageIdByTimestamp(imMessage.getBeRepliedIid(), imMessage.getBeRepliedTimestamp());
                if (!TextUtils.isEmpty(beRepliedMsgId)) {
                    imMessage.setBeRepliedMsgId(beRepliedMsgId);
                    YLog.d("find beRepliedMsgId:" + beRepliedMsgId);
                } else {
                    imMessage.setBeRepliedMsgId("MSG_ID_NOT_FOUND-" + imMessage.getBeRepliedIid() + "-" + imMessage.getBeRepliedTimestamp());
                    YLog.d("beRepliedMsgId not found");
                }
            }

            DaoFactory.getMessageDao().insertMessage(imMessage);
            notifyMessageListeners(imMessage);
            notifyAndBroadcast(imMessage, 352322304);
        }
    }


    /**
     * With receipts configured, one-to-one messages get a plain ack and group messages get a
     * receipt ack whose JSON carries the group id; group chat ids must parse as int, or
     * Integer.parseInt throws NumberFormatException. Without receipts every message gets sendAck.
     */
    private void ackMessage(boolean isGroup,RspParam rsp,ImMessage imMessage){
        if(YueyunConfigs.hasMessageReceipt()){
            if(!isGroup) {
                sendAckWithoutReceipt(rsp);
            }
            else {
                sendReceiptAck(rsp,Integer.parseInt(imMessage.getChatId()));
            }
        }else {
            sendAck(rsp,imMessage.getSenderId());
        }
    }

    /**
     * Entry point for incoming message packets; a null result from buildMessageByCid (unknown cid
     * or failed parse) returns before any acknowledgement is sent.
     */
    public void handleImMessage(RspParam rspParam) {
        ImMessage imMessage = null;
        YLog.d("devlog", "mid=0x15 pa:"+new String(rspParam.getMsgIdFullBytes()));
        imMessage = buildMessageByCid(rspParam.getCid(), rspParam);
        if (imMessage == null) {
            YLog.e("message is null. return");
            return;
        }

        boolean isGroup = imMessage.getChatType() == 2;
        // A message already stored for the same sender and timestamp is acknowledged again but
        // neither stored nor announced a second time.
        if(DaoFactory.getMessageDao().isMessageExist(imMessage.getSenderId(),imMessage.getTimestamp())){
            ackMessage(isGroup,rspParam,imMessage);
            YLog.e("message is exist. return");
            return;
        }

        // Must run before either branch below, because it sets the status fields and builds the
        // optional mention notification that both branches use.
        ImMessage systemMessage =  handleReceivedMessage(imMessage, rspParam);

        // When the shared state is not ready, the message is handled and acked at once; when it is
        // ready, an RspParam built from this packet is attached so processBatch can ack the
        // message after the batch is handled.
        if (!getMessageManager().isReady()) {
            handleOnlineMessages(imMessage, systemMessage);
            ackMessage(isGroup,rspParam,imMessage);
        } else {
            imMessage.setRspParam(new RspParam(rspParam));
            enqueueOfflineMessages(imMessage, systemMessage);
        }

    }

    /**
     * The message goes through the full incoming path first, then its mention notification, so the
     * notification is stored and announced after the message it refers to.
     */
    private void handleOnlineMessages(ImMessage imMessage, ImMessage systemMessage) {
        YLog.protocolLog("online message " + imMessage.toString());
        handleIncomingMessage(imMessage);

        if (systemMessage != null) {
            handleIncomingMessage(systemMessage);
        }
    }

    private void enqueueOfflineMessages(ImMessage imMessage, ImMessage systemMessage) {
        YLog.protocolLog("offline message " + imMessage.toString());
        // Uses the same monitor that batchRunnable drains under, so a message and its mention
        // notification always land together in one batch.
        synchronized (this) {
            YLog.d("add message " + ++offlineMessageCount);
            pendingMessages.add(imMessage);

            if (systemMessage != null) {
                pendingMessages.add(systemMessage);
            }
        }

        // Starts a batch cycle 500 ms later only when none is active; batchRunnable clears the
        // flag when the cycle ends, and later messages then start a new one.
        if (!batchScheduled.get()) {
            batchScheduled.set(true);
            scheduler.schedule(batchRunnable, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Running total used only in the log line above; nothing in this class resets it.
     */
    private int offlineMessageCount;

    /**
     * True from the moment a batch cycle is scheduled until batchRunnable ends that cycle.
     */
    private AtomicBoolean batchScheduled = new AtomicBoolean(false);

    /**
     * Appended under this object's monitor and drained by batchRunnable under the same monitor.
     */
    private List<ImMessage> pendingMessages = new CopyOnWriteArrayList<>();

    /**
     * Single thread that times batchRunnable: first after 500 ms, then every 1500 ms while
     * messages keep arriving.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Single thread, so drained batches are processed one at a time, in the order they were
     * drained.
     */
    private ExecutorService batchExecutor = Executors.newFixedThreadPool(1);

    // Flushes queued offline messages periodically; stops after two consecutive empty rounds.
    private Runnable batchRunnable = new Runnable() {

        // Number of consecutive empty drains; any non-empty drain resets it to 0.
        private int batchIndex = 0;

        @Override
        public void run() {
            // Each run drains into a fresh list that is handed to batchExecutor, so later drains
            // cannot change a batch that is being processed; the copy-on-write list also lets
            // processBatch remove items while looping over it.
            final List<ImMessage> batch = new CopyOnWriteArrayList<>();

            synchronized (ImServiceProcess.this) {
                batch.addAll(pendingMessages);
                pendingMessages.clear();
            }

            // Trace: a drain of 3 messages at time t leaves the index at 0, so the batch is
            // processed and the run rescheduled; an empty drain at t+1.5 s gives 1 and still
            // reschedules; another empty drain at t+3 s gives 2 and ends the cycle.
            if (batch.isEmpty()) {
                batchIndex++;
                YLog.d("batchTime:" + batchIndex);
            } else {
                batchIndex = 0;
            }

            if (batchIndex < 2) {
                batchExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processBatch(batch);
                    }
                });
                scheduler.schedule(this, 1500, TimeUnit.MILLISECONDS);
            }else {
                // Ending a cycle also sets the shared state to not ready, so later packets take
                // the immediate path in handleImMessage until the state is set ready again.
                getMessageManager().setReady(false);
                batchScheduled.set(false);
                batchIndex = 0;
                batch.clear();
            }

        }
    };

    /**
     * Removes and acks group messages for deleted groups, resolves reply targets, posts one bulk
     * insert, acks each remaining queued message, then notifies observers, the UI and a broadcast.
     */
    private void processBatch(final List<ImMessage> batch) {

        for (ImMessage imMessage : batch) {
            if(imMessage.getChatType() == 2 && YueyunClient.getGroupService().isGroupDel(imMessage.getChatId())){
                YLog.d("batch, the group:" + imMessage.getChatId() + " is disband, ignore group message:" + imMessage.getMessageId());
                // Allowed during the enclosing loop because the CopyOnWriteArrayList iterator
                // reads a snapshot; removing the message keeps it out of the insert, the acks and
                // the notifications below.
                batch.remove(imMessage);
                boolean isGroup = imMessage.getChatType() == 2;
                ackMessage(isGroup,imMessage.getRspParam(),imMessage);
            }else {
                // Reply targets are matched by replied-to sender id and timestamp, as in
                // handleIncomingMessage, with the same placeholder when the database lookup finds
                // nothing.
                if (imMessage.isReplyMsg()) {
                    for(ImMessage target:batch){
                        if(imMessage.getBeRepliedIid() == target.getSenderId() && imMessage.getBeRepliedTimestamp() == target.getTimestamp()){
                            imMessage.setBeRepliedMsgId(target.getMessageId());
                        }
                    }
                    String beRepliedMsgId = DaoFactory.getMessageDao().queryMessageIdByTimestamp(imMessage.getBeRepliedIid(), imMessage.getBeRepliedTimestamp());
                    if (!TextUtils.isEmpty(beRepliedMsgId)) {
                        imMessage.setBeRepliedMsgId(beRepliedMsgId);
                        YLog.d("batch, find beRepliedMsgId:" + beRepliedMsgId);
                    } else {
                        imMessage.setBeRepliedMsgId("MSG_ID_NOT_FOUND-" + imMessage.getBeRepliedIid() + "-" + imMessage.getBeRepliedTimestamp());
                        YLog.d("batch, beRepliedMsgId not found");
                    }
                }
            }
        }

        // The insert is only posted, so the acks and notifications below can run before the rows
        // are written.
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DaoFactory.getMessageDao().insertMessages(batch);
            }
        });
        for (ImMessage imMessage : batch) {
            // Only messages queued by handleImMessage carry an RspParam; nothing in this class
            // attaches one to the mention notifications, so they are skipped here and not acked.
            if (imMessage.getRspParam() == null) {
                continue;
            }
            YLog.d("devlog","mid=0x15 message:"+imMessage.getMsgIdFullBytes()+",paramid:"+new String(imMessage.getRspParam().getMsgIdFullBytes()));
            ackMessage(imMessage.getChatType() == 2,imMessage.getRspParam(),imMessage);
        }
        dispatchReceivedMessages(batch);
        // Guard needed because notifyMessageBatch reads the last element, which would throw on an
        // empty list, for example when every message belonged to a deleted group.
        if (!batch.isEmpty()) {
            notifyMessageBatch(batch, 352322560);
        }
    }

    /**
     * The UI gets the whole list in one event, but only the last message of the batch is
     * broadcast.
     */
    private void notifyMessageBatch(List<ImMessage> imMessages, int event) {
        YLog.d("notifyMessageBatch size:"+imMessages.size());
        notifyUI(event, imMessages);
        broadcastMessage(imMessages.get(imMessages.size()-1));
    }

    /**
     * Processes a delivery receipt: the message is found by sender id and timestamp, first in
     * ImMessageCache and then in the database. Every path after a successful parse sends an ack,
     * including when no message is found.
     */
    public void handleOtherSideReceipt(RspParam rspParam) {

        final OtherSideReceiveEntity entity = MessageParser.parseOtherSideReceipt(rspParam);
        if(entity == null){
            return;
        }
        ImMessage imMessage = null;
        Map<String,ImMessage> messageMap = ImMessageCache.getInstance().getMessages();
        for(Map.Entry<String,ImMessage> entry:messageMap.entrySet()){
            // The loop does not break, so if several cached messages match, the last one in
            // iteration order is used.
            if(entry.getValue().getSenderId() == entity.getSenderId() && entry.getValue().getTimestamp() == entity.getSenderTimestamp()){
                imMessage =  entry.getValue();
            }
        }
        if(imMessage == null){
            imMessage = DaoFactory.getMessageDao().queryMessage(entity.getSenderId(), entity.getSenderTimestamp());
        }
        if (imMessage != null) {
            String messageId = imMessage.getMessageId();
            if (TextUtils.isEmpty(messageId)) {
                sendAck(rspParam, entity.getReceiverId());
                YLog.e("no messageId");
                return;
            }

            // Receipt statuses above 3 (this class sets 4 when the other side has read a message)
            // are kept, so a late delivery receipt never moves a message back to 3.
            if (imMessage.getReceiptStatus() > 3) {
                sendAck(rspParam, entity.getReceiverId());
                YLog.d("receiptStatus > STATUS_UNREAD");
                return;
            }

            // The in-memory status is set at once and the database row later on the executor,
            // while the send status below is written synchronously.
            imMessage.setReceiptStatus(3);
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateReceiptStatusByTimestamp(entity.getSenderId(), entity.getSenderTimestamp(), 3);
                }
            });
            if (imMessage.getStatus() != 1) {
                imMessage.setStatus(1);
                DaoFactory.getMessageDao().updateMsgStatus(messageId, 1);
            }

            notifyUI(352323072, imMessage);
            sendAck(rspParam, entity.getReceiverId());
        }else{
            sendAck(rspParam, entity.getReceiverId());
        }
    }

    /**
     * Processes a read receipt covering messages up to the sender timestamp; a positive group id
     * selects the group path, otherwise the one-to-one path is used. Both paths drop the messages
     * from ImMessageCache and set receipt status 4 in memory on those with send status 1.
     */
    public void handleOtherSideRead(RspParam rspParam) {

        final ReadMsgEntity entity = MessageParser.parseReadReceipt(rspParam);
        if(entity == null){
            YLog.e("otherSideReadEntity is null");
            return;
        }

        List<ImMessage> imMessages = null;
        if (entity.getGroupId() > 0) {

            // Asks the group member table which message ids that member has not yet read at or
            // before the timestamp, then loads those messages.
            List<String> groupMsgIds = DaoFactory.getGroupMemberDao().queryUnreadMessageIds(entity.getSenderId(), entity.getGroupId(), entity.getSenderTimestamp());

            List<ImMessage> otherSideUnreadMsgs = DaoFactory.getMessageDao().queryMessagesByIds(groupMsgIds);
            if (otherSideUnreadMsgs == null || otherSideUnreadMsgs.size() == 0) {
                sendAck(rspParam, entity.getSenderId());
                YLog.e("otherSideUnreadMsgs is not exist");
                return;
            }
            imMessages = new ArrayList<>();
            for (ImMessage imMessage : otherSideUnreadMsgs) {
                ImMessageCache.getInstance().removeMessage(imMessage.getMessageId());
                if (imMessage.getStatus() == 1) {
                    imMessages.add(imMessage);
                    imMessage.setReceiptStatus(4);
                }
            }

            // If none of the unread group messages had been sent successfully, the receipt is only
            // acked and nothing is updated or announced.
            if(imMessages.size() == 0){
                sendAck(rspParam, entity.getSenderId());
                YLog.e("sendSuccessMsgs size is 0");
                return;
            }

            // Copied to a final local so the anonymous Runnable below can capture it.
            final List<ImMessage> sendSuccessMsgs = imMessages;
            // The group member table is updated synchronously here; the message receipt statuses
            // are written later on the executor.
            DaoFactory.getGroupMemberDao().markMessagesRead(sendSuccessMsgs, entity.getSenderId());
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateReceiptStatusBatch(sendSuccessMsgs, 4);
                }
            });
        } else {

            // The arguments are the sender id as a string, the value 1 and the sender timestamp.
            List<ImMessage> otherSideUnreadMsgs = DaoFactory.getMessageDao().queryOtherSideUnreadMessages(String.valueOf(entity.getSenderId()),
                    1, entity.getSenderTimestamp());

            if (otherSideUnreadMsgs == null || otherSideUnreadMsgs.size() == 0) {
                sendAck(rspParam, entity.getSenderId());
                YLog.e("otherSideUnreadMsgs is not exist");
                return;
            }

            imMessages = otherSideUnreadMsgs;
            for (final ImMessage imMessage : otherSideUnreadMsgs) {
                YLog.d(TAG, "otherSideUnreadMsg " + imMessage.toString());
                ImMessageCache.getInstance().removeMessage(imMessage.getMessageId());
                if (imMessage.getStatus() == 1) {
                    imMessage.setReceiptStatus(4);
                }
            }
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateReceiptStatusBatch(otherSideUnreadMsgs, 4);
                }
            });
        }

         // Both paths end by sending the affected list to the UI and acking the receipt.
         notifyUI(352323072, imMessages);
         sendAck(rspParam, entity.getSenderId());
    }

    /**
     * Wakes one thread waiting on the singleton's monitor; Object.notify requires holding that
     * monitor, hence the synchronized block on the same instance.
     */
    public void wakeImWaiter(RspParam rspParam) {
        synchronized (ImServiceProcess.getInstance()) {
            YLog.protocolLog("im notify");
            ImServiceProcess.getInstance().notify();
        }
    }

    /**
     * Delegates to the IM service's reqPostIm request.
     */
    @Override
    protected void syncModuleData() {
        YLog.d("ImServiceProcess syncModuleData()");
        ImServiceLocator.getImService().reqPostIm();
    }

    /**
     * Response to an outgoing message: the pending ImMessage is found by msgId and the full msg id
     * bytes are stored on it as a string. Its status is then updated from the error code, whether
     * the code reports success or failure, before callbackUI runs.
     */
    public void handleImMessageRsp(RspParam rspParam) {

        String msgIdStr = new String(rspParam.getMsgIdFullBytes());
        final ImMessage imMessage = (ImMessage)getParam(rspParam.getMsgId());
        if(imMessage == null){
            YLog.e("\u4e25\u91cd handleImMessageRsp: msg is null, return" + rspParam.getMsgId());
            return;
        }
        imMessage.setMsgIdFullBytes(msgIdStr);

        YLog.d("1111");

        // Removes the message id from the shared group id collection once a response for it
        // arrives.
        getMessageManager().getGroupIds().remove(imMessage.getMessageId());

        // Cached messages are only dropped here when receipts are not configured; with receipts
        // they stay cached for handleOtherSideReceipt and handleOtherSideRead to find.
        if (!YueyunConfigs.hasMessageReceipt()) {
            ImMessageCache.getInstance().removeMessage(imMessage.getMessageId());
        }


        updateMessageStatus(imMessage, rspParam.getErrcode());
        notifyMessageStatus(imMessage);

        YLog.d("2222");
        callbackUI(rspParam,Integer.valueOf(352322048),imMessage);
        YLog.d("3333");
    }

    /**
     * Does the same lookup and preparation as handleImMessageRsp, but lets commonHandle choose
     * between the success and failure handlers; both return the message as the result for event
     * 352322048.
     */
    public void handleSendResponse(RspParam rspParam) {

        String msgIdStr = new String(rspParam.getMsgIdFullBytes());
        final ImMessage imMessage = (ImMessage)getParam(rspParam.getMsgId());
        if(imMessage == null){
            YLog.e("message is null, return, msgId:"+rspParam.getMsgId());
            return;
        }

        imMessage.setMsgIdFullBytes(msgIdStr);
        getMessageManager().getGroupIds().remove(imMessage.getMessageId());

        if (!YueyunConfigs.hasMessageReceipt()) {
            ImMessageCache.getInstance().removeMessage(imMessage.getMessageId());
        }

        commonHandle(rspParam,new RspHandle(Integer.valueOf(352322048)) {
            @Override
            public Object onSuccess() {
                updateMessageStatus(imMessage, rspParam.getErrcode());
                notifyMessageStatus(imMessage);
                return imMessage;
            }

            @Override
            public Object onFailure() {

                // Error codes 17 and 18 are handled per group type read from the group table. Type
                // 0 deletes the group chat locally; type 100 sets group status 1 and all its
                // messages to status 100; both notify the UI with the chat id.
                if (rspParam.getErrcode() == 17 ||
                        rspParam.getErrcode() == 18) {

                    int accessRight = GroupDaoProvider.getGroupDao().queryGroupType(imMessage.getChatId());
                    if (accessRight == 0) {
                        deleteChat(imMessage.getChatId());
                    } else if (accessRight == 100) {
                        dbExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                DaoFactory.getDatabaseHelper().setGroupStatus(imMessage.getChatId(), 1);
                                DaoFactory.getMessageDao().updateStatusByChatId(imMessage.getChatId(), 100);
                            }
                        });
                    }

                    notifyUI(385876992, imMessage.getChatId());

                } else {

                    // Any other error goes through updateMessageStatus on the executor, which
                    // marks the message failed (status 2) and resets its receipt status to -1 when
                    // receipts are configured.
                    dbExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            updateMessageStatus(imMessage, rspParam.getErrcode());
                        }
                    });
                    notifyMessageStatus(imMessage);
                }

                return imMessage;
            }
        });
    }

    /**
     * Removes the group record, its chat box and its messages synchronously on the calling thread;
     * the 2 passed to both calls matches the group chat type used throughout this class.
     */
    private void deleteChat(String chatBoxId) {
        GroupDaoProvider.getGroupDao().deleteGroup(chatBoxId);
        ChatBoxServiceLocator.getChatBoxService().delChatBoxById(chatBoxId, 2);
        DaoFactory.getMessageDao().deleteMessagesByChatId(chatBoxId, 2);
    }

    /**
     * With receipts configured, the receipt event 352323072 is sent before the status event
     * 352322816; without receipts only the status event is sent.
     */
    private void notifyMessageStatus(ImMessage imMessage) {
        YLog.d(imMessage.toString());
        if (YueyunConfigs.hasMessageReceipt()) {
            notifyUI(352323072, imMessage);
        }
        notifyUI(352322816, imMessage);
    }

    /**
     * Error code 0 gives send status 1 and stores the full msg id bytes; any other code gives
     * status 2. The in-memory fields change at once and the rows later on the executor.
     */
    private void updateMessageStatus(final ImMessage imMessage, int errcode) {
        if (YueyunConfigs.hasMessageReceipt()) {
            updateReceiptStatus(imMessage, errcode);
        }

        if (errcode == 0) {
            YLog.d("updateMessageStatus SEND_SUCCESS");
            imMessage.setStatus(1);
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateMsgStatus(imMessage.getMessageId(), 1);
                    DaoFactory.getMessageDao().updateMsgIdFullBytes(imMessage.getMessageId(),imMessage.getMsgIdFullBytes());
                }
            });

        } else {
            YLog.d("updateMessageStatus SEND_ERROR");
            imMessage.setStatus(2);
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateMsgStatus(imMessage.getMessageId(), 2);
                }
            });

        }
    }

    /**
     * Receipt status becomes 2 on success and -1 on any error; only called when receipts are
     * configured.
     */
    private void updateReceiptStatus(final ImMessage imMessage, int errcode) {
        if (errcode == 0) {
            YLog.d("updateReceiptStatus SEND_SUCCESS");
            imMessage.setReceiptStatus(2);
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateReceiptStatus(imMessage.getMessageId(), 2);
                }
            });

        } else {
            YLog.d("updateReceiptStatus STATUS_INIT");
            imMessage.setReceiptStatus(-1);
            dbExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DaoFactory.getMessageDao().updateReceiptStatus(imMessage.getMessageId(), -1);
                }
            });
        }
    }

    @Override
    public void onStatusChanged() {

    }


    @Override
    public int getServiceId() {
        return 21;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getMessageManager();
    }

    /**
     * Instance fields initialize in declaration order before the constructor body runs, so this is
     * set before any handler can run.
     */
    private final ExecutorService dbExecutor = getMessageManager().msgSingleThreadPool;

    /**
     * Hands the whole batch to every registered chat-box observer through onSendMessages.
     */
    private void dispatchReceivedMessages(List<ImMessage> imMessages) {
        YLog.d("onReceiveMessages");
        for (ChatBoxObserver o : getMessageManager().getChatBoxes()) {
            o.onSendMessages(imMessages);
        }
    }

    private void notifyAndBroadcast(ImMessage imMessage, int event) {
        notifyUI(event, imMessage);
        broadcastMessage(imMessage);
    }

    private void notifyMessageListeners(ImMessage imMessage) {
        for (ChatBoxObserver o : getMessageManager().getChatBoxes()) {
            o.onReceiveMessage(imMessage);
        }
    }

    /**
     * Derives the id from sender id, this client's own id, timestamp and message type; a null
     * message is skipped, so the null checks in buildMessageByCid still apply.
     */
    private void assignMessageId(ImMessage imMessage) {
        if (imMessage != null) {
            imMessage.setMessageId(imMessage.getSenderId(),
                    String.valueOf(YueyunClient.getSelfId()),
                    imMessage.getTimestamp(),
                    imMessage.getMsgType());
        }
    }

    /**
     * Marks the message as received (receipt status 3 only when receipts are configured, status
     * 100 always) and caches it only for message types 1 to 4. It returns the mention notification
     * or null.
     */
    private ImMessage handleReceivedMessage(ImMessage imMessage, RspParam rspParam) {

        if (YueyunConfigs.hasMessageReceipt()) {
            imMessage.setReceiptStatus(3);
        }

        imMessage.setStatus(100);
        ImMessage systemMessage = createAtNotification(rspParam.getCid(), imMessage);
        if (imMessage.getMsgType() == 1
                || imMessage.getMsgType() == 2
                || imMessage.getMsgType() == 3
                || imMessage.getMsgType() == 4) {
            ImMessageCache.getInstance().putMessage(imMessage);
        }
        return systemMessage;
    }

    private void broadcastMessage(ImMessage imMessage) {
        final Context context = SdkManager.getAppContext();
        // Nothing is broadcast while no application context is available.
        if (context != null) {
            Intent intent = new Intent("com.dravivan.basePro.service.ACTION_MESSAGE");
            // to this app only, so its manifest receiver (MessageReceiver) gets it on Android 8+
            intent.setPackage(context.getPackageName());
            intent.putExtra("EXTRA_PRODUCTID", YueyunConfigs.PRODUCT_ID);
            intent.putExtra("EXTRA_INSTANTMESSAGE", imMessage);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Removes at most one leading zero: "007" becomes "07", and "12" is returned unchanged.
     */
    private String stripLeadingZero(String chatId) {
        if (chatId.startsWith("0")) {
            return chatId.substring(1);
        }
        return chatId;
    }

    /**
     * Most message kinds have two cids. Cids 14 to 21 and 40 to 47 are parsed in group form, and
     * the result gets one leading zero stripped from its chat id and chat type 2. The raw-text
     * cids also get a custom message type and go to the custom message process; cid 36 is the only
     * file cid, and unknown cids yield null.
     */
    private ImMessage buildMessageByCid(int cid, RspParam rspParam) {
        ImMessage imMessage = null;
        switch (cid) {
            case 6:
            case 32:
                imMessage = MessageParser.parseTextMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            case 7:
            case 33:
                imMessage = MessageParser.parsePhotoMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            case 8:
            case 34:
                imMessage = MessageParser.parseAudioMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            case 9:
            case 35:
                imMessage = MessageParser.parseVideoMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            case 11:
            case 37:
                imMessage = MessageParser.parseLocationMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            case 12:
            case 38:
                imMessage = MessageParser.parseExpressionMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            case 13:
            case 39:
                imMessage = MessageParser.parseRawTextMessage(rspParam, false);
                assignMessageId(imMessage);
                parseCustomMessageType(imMessage);
                YueyunClient.getImService().getCustomMessageProcess().onReceiveCustomMessage(imMessage);
                break;
            case 14:
            case 40:
                imMessage = MessageParser.parseTextMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                }
                break;
            case 15:
            case 41:
                imMessage = MessageParser.parsePhotoMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                }
                break;
            case 16:
            case 42:
                imMessage = MessageParser.parseAudioMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                }
                break;
            case 17:
            case 43:
                imMessage = MessageParser.parseVideoMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                }
                break;
            case 19:
            case 45:
                imMessage = MessageParser.parseLocationMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                }
                break;
            case 20:
            case 46:
                imMessage = MessageParser.parseExpressionMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                }
                break;
            case 21:
            case 47:
                imMessage = MessageParser.parseRawTextMessage(rspParam, true);
                assignMessageId(imMessage);
                if (imMessage != null) {
                    imMessage.setChatId(stripLeadingZero(imMessage.getChatId()));
                    imMessage.setChatType(2);
                    parseCustomMessageType(imMessage);
                    YueyunClient.getImService().getCustomMessageProcess().onReceiveCustomMessage(imMessage);
                }
                break;
            case 36:
                imMessage = MessageParser.parseFileMessage(rspParam, false);
                assignMessageId(imMessage);
                break;
            default:
                YLog.protocolLog("unknown message type! cid:" + cid);
                break;
        }

        return imMessage;
    }

    // Builds a local notification when a group text mentions everyone or the current user.
    private ImMessage createAtNotification(int cid, ImMessage imMessage) {
        switch (cid) {
            case 14:
            case 40:
                // Only the sender must be known to the friend service. The content is prefixed
                // with the group name when one is stored, e.g. group "Team" with text "@all hi"
                // gives "Team:@all hi".
                if (imMessage.getMsgContent().contains("@all") || imMessage.getMsgContent().contains("@" + AuthServiceLocator.getAuthService().getSelfName())) {
                    if (!YueyunClient.getFriendService().isUserExist(imMessage.getSenderId())) {
                        break;
                    }
                    GroupEntity groupEntity = GroupDaoProvider.getGroupDao().queryGroup(imMessage.getChatId());
                    String content = null;
                    if (groupEntity == null || TextUtils.isEmpty(groupEntity.getGroupName())) {
                        content = String.format(Locale.getDefault(), "%s", imMessage.getMsgContent());
                    } else {
                        content = String.format(Locale.getDefault(), "%s:%s", groupEntity.getGroupName(), imMessage.getMsgContent());
                    }
                    // Sender id and chat id of the notification are the sender's id, not the group
                    // id; message type 4097, status 100 and read status 0 mark it as a local
                    // unread notice.
                    ImMessage systemMessage = new ImMessage(imMessage.getSenderId(), String.valueOf(imMessage.getSenderId()),
                            0,
                            content,
                            DateUtil.currentTime());
                    systemMessage.setReadStatus(0);
                    systemMessage.setStatus(100);
                    systemMessage.setMsgType(4097);
                    return systemMessage;
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Acks again only when the error code is -1; the UI is notified with the response in every
     * case, and handleAckNotifyRsp below follows the same pattern with its own event.
     */
    public void handleAckRsp(RspParam rspParam) {
        if (rspParam.getErrcode() == -1) {
            ack(rspParam, null);
        }

        notifyUI(352321558, rspParam);
    }

    public void handleAckNotifyRsp(RspParam rspParam) {
        if (rspParam.getErrcode() == -1) {
            ack(rspParam, null);
        }

        notifyUI(352321559, rspParam);
    }

    /**
     * Echoes mid, cid, the full msg id bytes and the from and to iids of the packet being
     * acknowledged, with ack type 0 and empty data, and sends the request asynchronously.
     */
    private void sendAck(RspParam rspParam, int errorCode) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(rspParam.getMid());
        reqParam.setCid(rspParam.getCid());
        reqParam.setExtraData(rspParam.getMsgIdFullBytes());
        reqParam.setAckType(0);
        reqParam.setFromIId(rspParam.getFiid());
        reqParam.setToIId(rspParam.getTiid());
        reqParam.setDataString("");
        asyncRequest(reqParam);
    }

    /**
     * Same echoed fields and ack type as sendAck, but the data carries the group id JSON built by
     * MessageJson.buildGroupOnlyJson.
     */
    private void sendReceiptAck(RspParam rspParam, int chatId) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(rspParam.getMid());
        reqParam.setCid(rspParam.getCid());
        reqParam.setExtraData(rspParam.getMsgIdFullBytes());
        reqParam.setFromIId(rspParam.getFiid());
        reqParam.setToIId(rspParam.getTiid());
        YLog.d(TAG,"ackSeq"+rspParam.getMsgId());
        reqParam.setAckType(0);
        reqParam.setDataString(MessageJson.buildGroupOnlyJson(chatId));
        asyncRequest(reqParam);
    }

    /**
     * Builds the same request as sendAck; ackMessage uses it for one-to-one messages when receipts
     * are configured.
     */
    private void sendAckWithoutReceipt(RspParam rspParam) {
        ReqParam refParam = new ReqParam();
        refParam.setMid(rspParam.getMid());
        refParam.setCid(rspParam.getCid());
        refParam.setExtraData(rspParam.getMsgIdFullBytes());
        refParam.setFromIId(rspParam.getFiid());
        refParam.setToIId(rspParam.getTiid());
        refParam.setAckType(0);
        refParam.setDataString("");
        asyncRequest(refParam);
    }

    /**
     * The content must be a JSON object whose "e" array holds {"k","v"} entries; the first entry
     * with k "type" gives the type index, which stays -1 when there is none.
     */
    private void parseCustomMessageType(ImMessage imMessage) {

        try {
            int typeIndex = -1;
            JSONObject jsonObject = new JSONObject(imMessage.getMsgContent());
            JSONArray jsonArray = jsonObject.optJSONArray("e");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject entity = jsonArray.getJSONObject(i);
                String key = entity.optString("k");
                if (key.equals("type")) {
                    typeIndex = entity.optInt("v", -1);
                    break;
                }
            }

            // Type 2 becomes 8194, which equals 2 | 0x2000, without checking the registered list.
            if (2 == typeIndex) {
                imMessage.setMsgType(8194);
                return;
            }

            boolean isCustomTYpe = false;
            // A registered custom type t becomes t | 0x2000, e.g. 5 gives 8197; an unregistered
            // index, including -1, gives 8192 (0x2000).
            for (Integer type : YueyunClient.getImService().getCustomMessageTypes()) {
                if (typeIndex == type) {
                    isCustomTYpe = true;
                    imMessage.setMsgType(type | 0x2000);
                    break;
                }
            }
            if (!isCustomTYpe) {
                imMessage.setMsgType(8192);
            }

        } catch (JSONException e) {
            YLog.e(e);
        }
    }

}
