/*
 * Lists the leave messages left for the user and shows replies written on another screen.
 * onCreateView builds the list, registers replyReceiver for a broadcast whose action is this
 * class's full name, and loads messages once. A row tap starts ReplyLeaveMessageActivity with the
 * message id and content. When a reply succeeds there, the broadcast carries the id and reply text
 * back. The receiver stores the text on the matching message in memory and redraws. onDestroyView
 * unregisters the receiver, so each view lifetime holds one registration.
 */
package com.dravivan.im.chat.leavemessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Leave messages left for the user. A tap opens the reply screen, whose success broadcast (action
 * = this class name) writes the reply into the list.
 */
public class LeaveMessageFragment extends BaseFragment {

    /**
     * Shared by the adapter, the row click and the receiver. loadData refills it in place, so the
     * adapter never needs a new reference.
     */
    private List<LeaveMessage> messages = new ArrayList<>();
    private LeaveMessageAdapter adapter;
    private TextView tvTip;

    /**
     * Only the first message with the broadcast id is updated. With no match nothing changes, but
     * the list is still redrawn.
     */
    private BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageId = intent.getStringExtra(ReplyLeaveMessageFragment.EXTRA_ID);
            for (LeaveMessage message : messages) {
                // TextUtils.equals also treats two null ids as equal.
                if (TextUtils.equals(message.getMessageId(), messageId)) {
                    message.setReplyContent(intent.getStringExtra(ReplyLeaveMessageFragment.EXTRA_REPLY_CONTENT));
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_message, container, false);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        ListView listView = (ListView) view.findViewById(R.id.lv_leave_message);
        adapter = new LeaveMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is what the reply screen's broadcast sends back so this list can find the
                // message again.
                LeaveMessage message = messages.get(position);
                startActivity(new Intent(getActivity(), ReplyLeaveMessageActivity.class)
                        .putExtra(ReplyLeaveMessageFragment.EXTRA_ID, message.getMessageId())
                        .putExtra(ReplyLeaveMessageFragment.EXTRA_CONTENT, message.getMessageContent()));
            }
        });
        // Registered on the activity, so onDestroyView must unregister it on the same activity.
        getActivity().registerReceiver(replyReceiver, new IntentFilter(LeaveMessageFragment.class.getName()));
        loadData();
        return view;
    }

    private void loadData() {
        messages.clear();
        // The list is cleared first because the service adds into it rather than replacing it.
        YueyunClient.getEntService().queryLeaveMessages(messages, 0);
        // The empty tip shows only when the service returned no messages.
        tvTip.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass call, while getActivity still returns the host
        // activity.
        getActivity().unregisterReceiver(replyReceiver);
        super.onDestroyView();
    }

    private class LeaveMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public LeaveMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_leave_message, parent, false);
            }
            LeaveMessage message = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(message.getSenderName());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
            TextView tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            // Visibility is set both ways because a recycled row may still show another message's
            // reply; a null or empty reply hides the line.
            if (TextUtils.isEmpty(message.getReplyContent())) {
                tvReply.setVisibility(View.GONE);
            } else {
                tvReply.setVisibility(View.VISIBLE);
                tvReply.setText(getString(R.string.leave_message_reply, message.getReplyContent()));
            }
            return convertView;
        }
    }
}
