/*
 * Binds a file message into a chat row. initView looks up the row's views once. setData stores the
 * list, message and position, then calls refreshView, which runs the base refresh and fills each
 * part of the row in turn. setFileComp picks the progress to show, starts a download for an
 * incoming file that is not yet on disk, and places the bubble right for the user's own messages
 * and left for others. Tapping the content opens the file with FileUtils.openFile: from the send
 * path for own messages, or from local storage for received ones.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.List;

public class FileHolder extends MultiMediaHolder {

    private ImageView iv_icon_file;

    private TextView tv_file_name;

    private View content_layout;

    public FileHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // Passing 0 for both specs means MeasureSpec UNSPECIFIED with size 0, so the content
        // reports the width it wants with no limit from its parent.
        content_layout.measure(0, 0);

        return content_layout.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_file_green;
    }

    private void setFileComp() {
        // The transfer manager's live progress is used only while it reports this file as
        // downloading and the message itself has no progress (0 or less). Once the stored progress
        // is above 0, that stored value is shown instead.
        if ( YueyunClient.getFTransManager().isDownloading(getLocalFileId(msg), 4) && msg.getProgress() <= 0) {
            int progress = YueyunClient.getFTransManager().getProgress(getLocalFileId(msg), 4);
            YLog.d("ykb progress:" + progress);
            updateProgress(progress);
        } else {
            updateProgress(msg.getProgress());
        }

        // The local name is built from both the timestamp and the sent name, the same way the
        // click handler builds it, so the existence check here and the open on tap look at the
        // same file.
        String fileName = YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName());

        // Only incoming files are fetched; own files are opened from their send path. This runs on
        // every refresh, so each rebind of an incoming row whose file is still missing asks for
        // the download again.
        if (YueyunClient.getSelfId() != msg.getSenderId() && !YFileHelper.isFileExist(fileName)) {
            YueyunClient.getImService().asyncDownloadMsgFile(msg, false);
        }

        content_layout.setOnClickListener(onFileItemClick);
        content_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

        tv_file_name.setText(msg.getSendFileName());

        // Existing params are reused when present, so other fields already set on lineContent stay
        // and only gravity changes.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (null == params) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new);
        }

        lineContent.setLayoutParams(params);
    }

    /**
     * One listener is kept as a field and reused on every bind. It reads msg at click time, so it
     * acts on whichever message was bound last.
     */
    private View.OnClickListener onFileItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YLog.d("onFileItemClick() " + msg.toString());

            // For status 103 the tap never opens the file. It refreshes the row only if some
            // message in msgList has a real file id equal to this message's local file id; with no
            // match it does nothing.
            if (msg.getStatus() == 103) {
                for (int i = 0; i < msgList.size(); i++) {
                    if (msgList.get(i).getRealFileId().equals(getLocalFileId(msg))) {
                        refreshView();
                        return;
                    }
                }
                return;
            }

            File file;

            // Own messages open from the recorded send path. Received ones are looked up by the
            // same built name used in setFileComp.
            if (msg.getSenderId() == YueyunClient.getSelfId()) {
                file = new File(msg.getSendFilePath());
            } else {
                String fileName = YFileHelper.makeSendFileName(msg.getTimestamp(),msg.getSendFileName());
                file = YFileHelper.getFileByName(fileName);
            }

            // getFileByName can give null when nothing matches, so the tap is logged and ignored.
            if (null == file) {
                YLog.e("FileHolder file is null");
                return;
            }

            FileUtils.openFile(getActivity(), file);
        }
    };


    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        pbar = (ProgressBar) mRootView.findViewById(R.id.upload_progress);

        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);

        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);
        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);

        pSend = mRootView.findViewById(R.id.progress_send);
        btnResend = mRootView.findViewById(R.id.btn_resend);
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);
        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);
        content_layout = mRootView.findViewById(R.id.content_layout);

        iv_icon_file = (ImageView) mRootView.findViewById(R.id.iv_icon_file);
        tv_file_name = (TextView) mRootView.findViewById(R.id.tv_file_name);

        ivManage = (ImageView) mRootView.findViewById(R.id.ivManage);

        tvHeadOther.setOnClickListener(onHeadOtherClick);

        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList, int position) {
        this.msgList = msgList;
        this.msg = msgList.get(position);
        this.position = position;
        // registNotifier is called before the first refresh; of these holders, only FileHolder
        // calls it.
        registNotifier();
        refreshView();
    }

    @Override
    public void refreshView() {
        // The base refresh runs first, then each part of the row is filled in the order below.
        super.refreshView();

        setMessageReceiptStatusView();
        setFileComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
