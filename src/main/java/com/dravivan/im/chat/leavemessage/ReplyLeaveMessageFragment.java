/*
 * Shows the original leave message passed in the launching intent above an input box, and sends
 * the typed reply. submitReply shows a progress dialog and sends the trimmed text to the
 * enterprise service with this fragment as the callback. notifyCallBack closes the progress and
 * handles only its own response.
 */
package com.dravivan.im.chat.leavemessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import java.util.Locale;

public class ReplyLeaveMessageFragment extends BaseFragment implements INotifyCallBack<UIData> {
    private TextView tvContent;
    private EditText etReplyContent;
    /**
     * Read from the launching intent as the message to reply to, and also used as the key for the
     * message id in the result broadcast.
     */
    public static final String EXTRA_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_REPLY_CONTENT = "EXTRA_REPLY_CONTENT";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reply_leave_message, container, false);

        tvContent = (TextView) view.findViewById(R.id.tv_content);
        // The header is the tip string, a newline, then the EXTRA_CONTENT text. A missing extra is
        // formatted as the text "null".
        String content = String.format(Locale.getDefault(), "%s\n%s", getResources().getString(R.string.leave_tip),
                getActivity().getIntent().getStringExtra(EXTRA_CONTENT));
        tvContent.setText(content);

        etReplyContent = (EditText) view.findViewById(R.id.et_reply);

        return view;
    }

    public void submitReply() {
        String replyContent = etReplyContent.getText().toString().trim();
        // Text that is empty or only whitespace sends no request and shows no message.
        if (!replyContent.isEmpty()) {
            hideSoftKeyboard();
            showProgress(R.string.reply_leave_message_ing);
            YueyunClient.getEntService().reqReplyLeaveMessage(getActivity().getIntent().getStringExtra
                    (EXTRA_ID), replyContent, this);
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Responses that arrive while isInvalid is true are ignored entirely.
        if (!isInvalid()) {
            dismissProgress();
            // response to the reply-leave-message request
            if (uiData.getFuncId() == 855638022) {
                LeaveMessage replyMessage = (LeaveMessage) uiData.getData();
                if (uiData.isRspSuccess()) {
                    // The broadcast action is LeaveMessageFragment's class name. It carries the
                    // message id and reply content from the response, so receivers registered for
                    // that action get the saved reply. The activity finishes afterwards.
                    Intent intent = new Intent(LeaveMessageFragment.class.getName());
                    intent.putExtra(EXTRA_ID, replyMessage.getMessageId());
                    intent.putExtra(EXTRA_REPLY_CONTENT, replyMessage.getReplyContent());
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                } else {
                    ToastUtils.showMessage(R.string.reply_leave_message_error);
                }
            }
        }
    }
}
