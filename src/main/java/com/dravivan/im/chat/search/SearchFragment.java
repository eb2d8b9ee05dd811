/*
 * Searches chat messages as the user types and lists one row per search result, and tapping a row
 * opens that chat. At creation the fragment loads all chat boxes into boxes. Each text change
 * queries the IM service and builds a fresh ChatBox per result, copying title, time and chat type
 * from the loaded box with the same chat id. The result list is shown only when there is at least
 * one hit, and a background tap closes the activity while the list is hidden. The last search term
 * is kept in condition and passed on to the opened chat.
 */
package com.dravivan.im.chat.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.im.chat.common.MsgAdapter;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText etCondition;
    private ListView listResult;

    /**
     * Every chat box loaded at creation; setChatContent looks rows up here by chat id, and
     * onDestroy empties it.
     */
    private List<ChatBox> boxes = new ArrayList<>();
    /**
     * Last non-empty search text, handed to the chat screen when a row is tapped.
     */
    private String condition = null;

    MsgAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills boxes before any view exists, so the lookups in afterTextChanged have data to
        // match against.
        YueyunClient.getImService().queryChatBox(boxes, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        view.findViewById(R.id.iv_finsh).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);

        etCondition = (EditText) view.findViewById(R.id.et_condition);
        etCondition.setHint(R.string.search_chat_hint);
        SpannableString ss = new SpannableString(getString(R.string.search_chat_hint));
        // Sizes the hint at 14 density-independent pixels over its whole length, apart from the
        // size of typed text; the spanned hint replaces the plain one set just above.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etCondition.setHint(new SpannedString(ss));
        etCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text runs a new search; clearing the field only empties the adapter.
                if (s.length() > 0) {

                    condition = s.toString();
                    List<ChatBox> boxs = new ArrayList<>();
                    List<MessageSearchResult> rt = new ArrayList<>();

                    // The text is compared with four localized keywords; a match picks a message
                    // type for the query, otherwise it stays -1 and is passed that way.
                    int messageType = -1;

                    if (getString(R.string.search_video).equals(condition)) {
                        messageType = 3;
                    } else if (getString(R.string.search_audio).equals(condition)) {
                        messageType = 1;
                    } else if (getString(R.string.search_picture).equals(condition)) {
                        messageType = 2;
                    } else if (getString(R.string.search_location).equals(condition)) {
                        messageType = 5;
                    }

                    // The service fills rt in place; each result carries a chat id and a hit count
                    // used below.
                    YueyunClient.getImService().queryMessageByCondition(condition, rt, messageType);


                    for (int i = 0; i < rt.size(); i++) {
                        ChatBox chatbox = new ChatBox();
                        MessageSearchResult result = rt.get(i);
                        chatbox.setChatId(result.chatId);
                        // Title, timestamp and chat type come from the box loaded in onCreate; if
                        // no loaded box has this id, those fields stay as the new ChatBox has
                        // them.
                        setChatContent(chatbox);
                        // Content is rebuilt from the hit count and the term, so a count of 3 for
                        // a term is formatted into the contains_content string with 3 and that
                        // term.
                        chatbox.setChatContent(getString(R.string.contains_content, result.resultCount, condition));
                        chatbox.setMsgType(0);
                        boxs.add(chatbox);
                    }

                    // An empty result set hides the list, which also lets a background tap close
                    // the screen.
                    if (boxs != null && !boxs.isEmpty()) {
                        listResult.setVisibility(View.VISIBLE);
                        adapter.setData(boxs);
                        adapter.notifyDataSetChanged();

                    } else {
                        listResult.setVisibility(View.GONE);

                    }

                } else {
                    adapter.cleanData();
                }
            }
        });

        // listResult and adapter are assigned after the watcher is attached; the watcher only
        // fires on later edits, which come after onCreateView returns.
        listResult = (ListView) view.findViewById(R.id.lv_result);
        adapter = new MsgAdapter(getActivity().getBaseContext());
        adapter.setStlyType(110);

        listResult.setAdapter(adapter);
        listResult.setVisibility(View.GONE);
        listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the adapter's title rows so the list position maps to an index in its
                // data; with 1 title row, position 3 reads data item 2.
                ChatBox box = adapter.getData(position - adapter.getTitleCount());
                hideSoftKeyboard();
                // Chat type 1 opens a single chat; any other type is looked up as a group so its
                // id, name and sponsor can be passed.
                if (box.getChatType() == 1) {
                    SingleChatActivity.jump(getActivity(), box.getChatId(), box.getChatTitle(), condition);
                } else {
                    GroupEntity group = YueyunClient.getGroupService().queryGroup(box.getChatId());
                    GroupChatActivity.jump(getActivity(), group.getGroupId(), group.getGroupName(), group.getSponsorId(), condition);
                }
                // The search screen is finished once the chat is opened.
                getActivity().finish();
            }
        });


        return view;
    }


    @Override
    public void onClick(View v) {
        // The close icon finishes without a transition; any other click hides the keyboard and
        // finishes only while no results are shown.
        if (v.getId() == R.id.iv_finsh) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            hideSoftKeyboard();
            if (listResult.getVisibility() == View.GONE) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        }

    }

    /**
     * Linear scan of boxes by chat id; break stops at the first match, so with duplicate ids the
     * earlier entry's values are used.
     */
    private void setChatContent(ChatBox box) {
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).getChatId().equals(box.getChatId())) {
                box.setChatTitle(boxes.get(i).getChatTitle());
                box.setTimestamp(boxes.get(i).getTimestamp());
                box.setChatType(boxes.get(i).getChatType());
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        boxes.clear();
        super.onDestroy();
    }

}
