/*
 * Tracks the transfer progress of a chat row that carries a file and shows it on pbar, which
 * subclasses must assign. registNotifier subscribes the holder to file-progress notifications from
 * the IM service. notifyCallBack applies only those whose message id matches the bound msg and
 * hands the value to updateProgress, which stores it on the message and shows or hides the bar.
 * onDestroy removes the subscription.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.http.MessageFileProgress;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.HashSet;
import java.util.Set;

public abstract class MultiMediaHolder extends BaseChatHolder implements INotifyCallBack {

    protected ProgressBar pbar;
    /**
     * Collects the msgContent of each message whose progress reached -1; being a set, repeated
     * failures of one file leave a single entry.
     */
    protected Set<String> downloadErrorList = new HashSet<>();

    public MultiMediaHolder(Activity contxt, BaseChatPresenter presenter) {
        super(contxt, presenter);
    }

    public void registNotifier() {
        // 352323328: 文件进度通知ID
        if ((msg.getSenderId() == YueyunClient.getSelfId() && (msg.getStatus() != 1 && msg.getStatus() != 2)) || (msg.getSenderId() != YueyunClient.getSelfId() && msg.getStatus() != 104)) {
            // Subscription is skipped for an own message with status 1 or 2 and for a received
            // message with status 104; every other case subscribes.
            YLog.d("registNotifier:NOTIFY_ID_FILE_PROGRESS " + msg.toString());
            YueyunClient.getImService().registNotifier(352323328, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.d("unRegistNotifier:NOTIFY_ID_FILE_PROGRESS");
        // Runs whether or not registNotifier subscribed this holder.
        YueyunClient.getImService().unRegistNotifier(352323328, this);
    }

    @DebugLog
    protected void updateProgress(int progress) {
        msg.setProgress(progress);
        if (progress == 101) {
            YueyunClient.getImService().unRegistNotifier(352323328, this);
        }
        // Example: progress 40 with status 0 shows the bar at 40, while progress 40 with status
        // 104 hides it, since the status alone can hide the bar.
        if (shouldHideProgress(progress, msg.getStatus())) {
            pbar.setVisibility(View.GONE);
        } else {
            // The bar is shown while the transfer is running and the progress value is stored on it.
            pbar.setVisibility(View.VISIBLE);
            pbar.setProgress(progress);
        }
        if (progress == -1) {
            downloadErrorList.add(msg.getMsgContent());
        }
    }

    @DebugLog
    protected boolean shouldHideProgress(int progress, int msgStatus) {
        // True for progress 101 or -1, or for status 2, -100, 1, 103 or 104; any other pair keeps
        // the bar visible.
        return progress == 101 || progress == -1
                || msgStatus == 2 || msgStatus == -100
                || msgStatus == 1
                || msgStatus == 103
                || msgStatus == 104;
    }

    @Override
    public void notifyCallBack(Object uiData) {
        UIData data = (UIData) uiData;
        if (data.getFuncId() == 352323328) {
            MessageFileProgress msgFileProgress = (MessageFileProgress) data.getData();
            YLog.d("MultiMediaHolder " + msgFileProgress.toString());
            // A notification can arrive while no message is bound; that case is only logged.
            if (msg == null) {
                YLog.d(true, "msgFileProgress=" + msgFileProgress.getMessageId());
            } else {
                YLog.d("notify msgId:" + msgFileProgress.getMessageId() + " " + msg.getMessageId());
                // Matching by message id keeps a holder from applying progress meant for another
                // row.
                if (msgFileProgress.getMessageId().equals(msg.getMessageId())) {
                    this.updateProgress(msgFileProgress.getProgress());
                    // Received messages are redrawn once their progress reaches 101.
                    if (msgFileProgress.getProgress() == 101 && msg.getSenderId() != YueyunClient.getSelfId()) {
                        this.refreshView();
                    }
                }
            }
        }
    }

    protected void asyncUpdateMsgStatus(final ImMessage msg, final int msgStatus) {
        // The in-memory status changes at once, and the stored copy is written later on the single
        // pool. Nothing happens when the status is unchanged. The parameter msg shadows the field.
        if (msg.getStatus() != msgStatus) {
            msg.setStatus(msgStatus);
            ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
                @Override
                public void run() {
                    YueyunClient.getImService().updateMsgStatusByMsgId(msg.getMessageId(),
                            msgStatus);
                }
            });
        }
    }

    protected void checkMsgStatus() {
        if (msg.getSenderId() != YueyunClient.getSelfId() && msg.getStatus() != 104) {
            // The view update is posted to the main thread, while status 104 is written to storage
            // on the calling thread. msg's in-memory status is left as it is.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateProgress(101);
                }
            });
            YueyunClient.getImService().updateMsgStatusByMsgId(msg.getMessageId(), 104);
        }
    }

    /**
     * 获取本地存储的缩略图和图片名称
     */
    protected String getLocalFileId(ImMessage msg) {
        return msg.getSenderId() == YueyunClient.getSelfId() ? msg.getMsgContent() : msg.getRealFileId();
    }

    /**
     * 获取服务端的文件ID
     */
    protected String getLocalFileIds(ImMessage msg) {
        return msg.getSenderId() == YueyunClient.getSelfId() ? msg.getRealUploadFileId() : msg.getRealFileId();
    }
}
