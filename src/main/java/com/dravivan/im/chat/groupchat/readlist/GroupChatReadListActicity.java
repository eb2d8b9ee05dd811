/*
 * Shows which of the group's other members have read one of the user's messages, in two tabs.
 * loadData runs once from onCreate: it takes the message id and chat id from the intent, asks the
 * group service for the member ids and the message service for the ids that have not read it, and
 * sorts each member other than the user into readMembers or unreadMembers. shownMembers points at
 * whichever list the selected tab shows. The adapter and the row click both read through that
 * reference, and showMembers switches it and redraws. A row tap opens that member's contact page.
 */
package com.dravivan.im.chat.groupchat.readlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has read one of my group messages: the group's other members split into read and unread,
 * the unread ones being those the receipt store still lists for the message.
 */
public class GroupChatReadListActicity extends BaseActivity implements View.OnClickListener {

    private TextView tvRead;
    private TextView tvUnread;
    /**
     * Filled once by loadData and never cleared, so loadData must run only once per activity.
     */
    private List<Integer> readMembers = new ArrayList<>();
    private List<Integer> unreadMembers = new ArrayList<>();
    /**
     * An alias of one of the two lists, not a copy; the adapter and the row click read through it,
     * so they always agree on positions.
     */
    private List<Integer> shownMembers = readMembers;
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_read_list);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.read_list_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvUnread = (TextView) findViewById(R.id.tv_unread);
        tvRead.setOnClickListener(this);
        tvUnread.setOnClickListener(this);
        ListView lvMembers = (ListView) findViewById(R.id.lv_members);
        adapter = new MemberAdapter();
        lvMembers.setAdapter(adapter);
        lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes shownMembers, the same list the adapter is drawing.
                ContactInfoActivity.actionLuanch(GroupChatReadListActicity.this, shownMembers.get(position));
            }
        });
        loadData();
    }

    /**
     * The chat id doubles as the group id, passed as its decimal string; a missing extra gives 0.
     */
    private void loadData() {
        String messageId = getIntent().getStringExtra("EXTRA_MESSAGE_ID");
        int chatId = getIntent().getIntExtra("EXTRA_CHAT_ID", 0);
        List<Integer> members = new ArrayList<>();
        // members is passed empty and read afterwards; the service fills it with the group's user
        // ids.
        YueyunClient.getGroupService().queryUserIdsInGroup(members, String.valueOf(chatId));
        List<String> unreadIds = YueyunClient.getImService().queryUnreadMembers(messageId);
        int selfId = YueyunClient.getSelfId();
        // Unread ids come back as strings, so each int id is converted before the lookup. Example:
        // members [1, 2, 3], self 1 and unread ["3"] give read [2] and unread [3].
        for (Integer userId : members) {
            if (userId == selfId) {
                continue;
            }
            // A null unread list counts every member as read.
            if (unreadIds != null && unreadIds.contains(String.valueOf(userId))) {
                unreadMembers.add(userId);
            } else {
                readMembers.add(userId);
            }
        }
        // Counts go into the tab labels once; they do not change while the screen is open.
        tvRead.setText(getString(R.string.read_count, readMembers.size()));
        tvUnread.setText(getString(R.string.unread_count, unreadMembers.size()));
        // The read tab is selected first.
        showMembers(readMembers);
    }

    /**
     * Identity comparison picks the highlighted tab, so this must be called with one of the two
     * list fields themselves.
     */
    private void showMembers(List<Integer> members) {
        shownMembers = members;
        tvRead.setSelected(members == readMembers);
        tvUnread.setSelected(members == unreadMembers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_read) {
            showMembers(readMembers);
        } else if (v.getId() == R.id.tv_unread) {
            showMembers(unreadMembers);
        }
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownMembers.size();
        }

        @Override
        public Integer getItem(int position) {
            return shownMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupChatReadListActicity.this).inflate(R.layout.group_member_item, parent, false);
            }
            // The nick is looked up from the friend service on every draw, not cached per row.
            int userId = getItem(position);
            ((HeadView) convertView.findViewById(R.id.head_view_small)).displayThumbHead(userId);
            ((TextView) convertView.findViewById(R.id.tv_nick)).setText(YueyunClient.getFriendService().getUserNick(userId));
            return convertView;
        }
    }
}
