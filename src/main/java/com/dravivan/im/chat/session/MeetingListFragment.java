/*
 * Lists meetings in two sections, ongoing first and then closed, reusing the message list fragment
 * with its title and search bar hidden. updateListData clears all lists, queries each status from
 * the IM service, sorts each section with comparator, flags the first row of each as a section
 * head and hands the joined list to the adapter. Tapping a meeting marks its messages read, then
 * opens an ongoing meeting as a group chat. For a closed meeting it shows the record as an HTML
 * page, first exporting it through AudioToWord under a progress dialog if the file is not there
 * yet.
 */
package com.dravivan.im.chat.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.audioToWord.AudioToWord;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeetingListFragment extends MessageListFragment {

    /**
     * Status 0 meetings; filled by loadData and emptied before each reload.
     */
    List<ChatBox> meetingsOngoing = new ArrayList<>();
    /**
     * Status 1 meetings, handled the same way.
     */
    List<ChatBox> meetingsClosed = new ArrayList<>();

    /**
     * Sorts in descending order: the higher top timestamp goes first. When top timestamps are
     * equal, a box with unread messages goes before one without, and otherwise the newer timestamp
     * goes first. A null on either side compares as equal.
     */
    Comparator<ChatBox> comparator = new Comparator<ChatBox>() {
        @Override
        public int compare(ChatBox lhs, ChatBox rhs) {
            int result = -1;
            if (lhs != null && rhs != null) {
                if (lhs.getTopTimestamp() == rhs.getTopTimestamp()) {
                    if((lhs.getUnreadCount() != 0 && rhs.getUnreadCount() == 0) || (lhs.getUnreadCount() == 0 && rhs.getUnreadCount() != 0)){
                        // Reached when exactly one side has unread messages; lhs 0 and rhs 5 gives
                        // 5, so rhs sorts first.
                        result = rhs.getUnreadCount() - lhs.getUnreadCount();
                    }else if (rhs.getTimestamp() >= lhs.getTimestamp()) {
                        // Returns 1 when rhs is newer and 0 when equal; when lhs is newer, result
                        // stays -1.
                        result = rhs.getTimestamp() == lhs.getTimestamp() ? 0 : 1;
                    }

                } else {
                    if (rhs.getTopTimestamp() >= lhs.getTopTimestamp()) {
                        result = rhs.getTopTimestamp() == lhs.getTopTimestamp() ? 0 : 1;
                    }
                }
            } else {
                result = 0;
            }
            return result;

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the inherited title and search views; the list itself stays.
        rootView.findViewById(R.id.title_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_view).setVisibility(View.GONE);
        mListAdapter.setStlyType(110);
        return rootView;
    }

    @Override
    protected void onMeetingItemClick(ChatBox chatBox) {

        // Read state is set first, so it is applied even when no group record is found below.
        YueyunClient.getImService().setMessageReadByChatId(chatBox.getChatId(), chatBox.getChatType());

        GroupEntity group = YueyunClient.getGroupService().queryGroup(chatBox.getChatId());
        if(group != null) {
            // Status 0 opens the group chat with the group's type, status 1 exports or opens the
            // record, and any other value does nothing.
            int groupType = YueyunClient.getImService().queryMeetingStatus(group.getGroupId());

            if (groupType == 0) {
                GroupChatActivity.jump(getActivity(), group.getGroupId(), group.getGroupName(), group.getSponsorId(), group.getType());
            } else if (groupType == 1) { //已结束状态
                exportHtml(group.getGroupId(),group.getGroupName());
            }
        }
    }

    private void exportHtml(final String chatId, String groupName) {
            List<ImMessage> messages = new ArrayList<>();
            // Fills messages in place; the third argument is passed as-is.
            YueyunClient.getImService().queryExportMessages(chatId,messages,2);

            // Posting through the main handler lets the toast show even when this runs off the UI
            // thread.
            if(messages.isEmpty()){
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(R.string.no_meeting_records);
                    }
                });
            }else{
                // An earlier export is reused instead of converting again.
                if (YFileHelper.isFileExist("/meeting_" + chatId + ".html")) {  // html已存在
                    openBrowser(chatId);
                } else {
                    AudioToWord audioToWord = new AudioToWord(getActivity(),chatId);
                    // The progress dialog stays up until the completion callback calls
                    // progressComplete, whose dismiss listener then opens the file.
                    final DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.showProgressDialog(getActivity(), getString(R.string.exporting_meeting));

                    audioToWord.setOnExportCompleteListener(new AudioToWord.OnExportCompleteListener() {
                        @Override
                        public void onExportComplete() {
                            // The completion callback is moved onto the UI thread before it
                            // touches the dialog.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    dialogUtil.progressComplete(getString(R.string.export_meeting_success),new DialogUtil.OnProgressDismissListener() {
                                        @Override
                                        public void onProgressDismiss() {
                                            openBrowser(chatId);
                                        }
                                    });
                                }
                            });

                        }
                    });

                    audioToWord.setOnErrorListener(new AudioToWord.OnErrorListener() {
                            @Override
                            public void onError(String errorTip) {
                                // Errors show a toast made of the failure text, a colon and the
                                // reason.
                                ToastUtils.showMessage(getActivity(),getString(R.string.conversion_of_1_voice_failed)+":"+errorTip);
                            }
                        });


                    // Messages must be prepared before export, which takes the group name.
                    audioToWord.prepareHtmlData(messages);
                    audioToWord.export(groupName);
                }
            }

    }

    /**
     * Views meeting_<chatId>.html in the user directory through a file URI, with whatever app
     * handles text/html.
     */
    private void openBrowser(String chatId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File f = new File(YFileHelper.getUserDir() + "/" + "meeting_" + chatId + ".html");
        intent.setDataAndType(Uri.fromFile(f), "text/html");
        startActivity(intent);

    }

    @Override
    protected void loadData() {
        // Appends to both lists without clearing them; updateListData clears them before calling
        // this.
        YueyunClient.getImService().queryMeetingsByStatus(meetingsOngoing, 0);
        YueyunClient.getImService().queryMeetingsByStatus(meetingsClosed, 1);
    }

    @Override
    protected void updateListData() {
        // Clearing all three lists first keeps a reload from doubling rows.
        mListData.clear();
        meetingsOngoing.clear();
        meetingsClosed.clear();
        loadData();
        if (!meetingsOngoing.isEmpty()) {
            Collections.sort(meetingsOngoing, comparator);
            // Only the first row of each section shows the header; with three ongoing meetings,
            // row 0 is flagged true and rows 1 and 2 false.
            meetingsOngoing.get(0).setShowItemHead(true);
            for (int i = 1; i < meetingsOngoing.size(); i++) {
                meetingsOngoing.get(i).setShowItemHead(false);
            }
        }
        if (!meetingsClosed.isEmpty()) {
            Collections.sort(meetingsClosed, comparator);
            meetingsClosed.get(0).setShowItemHead(true);
            for (int i = 1; i < meetingsClosed.size(); i++) {
                meetingsClosed.get(i).setShowItemHead(false);
            }
        }

        // Ongoing rows always come before closed ones, whatever their timestamps.
        mListData.addAll(meetingsOngoing);
        mListData.addAll(meetingsClosed);
        mListAdapter.setData(mListData);

    }



}
