/*
 * Shows the user's recent chats and, while the search box has text, a combined list of matching
 * friends and groups. Tapping an entry sets an OK result with the chat id and type and closes
 * through finishAll. recentlyChatList and searchResultList are the shared state behind the two
 * adapters: loadData refills the first on every onResume, and the TextWatcher rebuilds the second
 * on each edit and swaps which list is visible. The create-new-chat label opens another screen
 * with request code 199, and onActivityResult turns its reply into this screen's result before
 * finishing.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick a chat to share into; the choice is returned to the caller through setResult
 * with "chat_id" and "chat_type" (1 single, 2 group).
 */
public class SelectChatToShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filtered and sorted chats from loadData. RecentlyChatAdapter reads this list directly, so
     * each change must be followed by notifyDataSetChanged.
     */
    List<ChatBox> recentlyChatList = new ArrayList<ChatBox>();
    /**
     * Holds a mix of UserEntity and GroupEntity objects in section order, users first. Both the
     * search adapter and the search click handler branch on the runtime type of each entry.
     */
    List<Object> searchResultList = new ArrayList<Object>();
    /**
     * Raw output of the chat box query, before type 16 is filtered out.
     */
    private List<ChatBox> oldChatList = new ArrayList<ChatBox>();
    private RecentlyChatAdapter recentlyChatAdapter;
    private SearchResultAdapter searchResultAdapter;
    private TitleModule titlemodule;
    private ListView lv_recently_chat, lv_search_result;
    private EditText et_search;
    private TextView create_new_chat;
    private TextView no_result;
    private LinearLayout data_layout;
    private TextView recent_chat_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_to_share);
        // Paired with removeActivity in onDestroy.
        addActivity(this);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.choose));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectChatToShareActivity.this.finish();
            }
        });
        lv_recently_chat = (ListView) findViewById(R.id.lv_recently_chat);
        recentlyChatAdapter = new RecentlyChatAdapter();
        lv_recently_chat.setAdapter(recentlyChatAdapter);
        lv_recently_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyboard();
                // chat_type is passed through from the ChatBox unchanged, so any chat type other
                // than 16 can reach the caller.
                setResult(RESULT_OK, new Intent()
                        .putExtra("chat_id", recentlyChatList.get(position).getChatId())
                        .putExtra("chat_type", recentlyChatList.get(position).getChatType()));
                finishAll();
            }
        });
        no_result = (TextView) findViewById(R.id.no_result);
        data_layout = (LinearLayout) findViewById(R.id.data_layout);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        searchResultAdapter = new SearchResultAdapter();
        lv_search_result.setAdapter(searchResultAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyboard();
                // A user returns String.valueOf of its user id with type 1, and a group returns
                // its group id with type 2. An entry of any other type sets no result here, but
                // the screen still closes.
                if (searchResultList.get(position) instanceof  UserEntity){
                    UserEntity userEntity=(UserEntity)searchResultList.get(position);
                    setResult(RESULT_OK, new Intent()
                            .putExtra("chat_id", String.valueOf(userEntity.getUserId()))
                            .putExtra("chat_type", 1));
                }else if (searchResultList.get(position) instanceof  GroupEntity){
                    GroupEntity groupEntity=(GroupEntity)searchResultList.get(position);
                    setResult(RESULT_OK, new Intent()
                            .putExtra("chat_id", groupEntity.getGroupId())
                            .putExtra("chat_type", 2));
                }
                finishAll();
            }
        });
        create_new_chat = (TextView) findViewById(R.id.create_new_chat);
        create_new_chat.setOnClickListener(this);
        recent_chat_label = (TextView) findViewById(R.id.recent_chat_label);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(mTextWatcher);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String condition = s.toString();
            // Clearing the box restores the recent-chat view without touching searchResultList.
            if (TextUtils.isEmpty(condition)) {
                data_layout.setVisibility(View.VISIBLE);
                no_result.setVisibility(View.GONE);
                lv_recently_chat.setVisibility(View.VISIBLE);
                lv_search_result.setVisibility(View.GONE);
                create_new_chat.setVisibility(View.VISIBLE);
                recent_chat_label.setVisibility(View.VISIBLE);
            } else {
                searchResultList.clear();

                List<UserEntity> tempUserList = new ArrayList<UserEntity>();
                // Each query fills the list passed in. The first entry of each non-empty section
                // is flagged so SearchResultAdapter draws that section's header above it.
                YueyunClient.getFriendService().queryUsersByConditionDB(tempUserList, condition);
                if (!tempUserList.isEmpty()) {
                    searchResultList.addAll(tempUserList);
                    tempUserList.get(0).setShowPinLeble(true);
                }

                List<GroupEntity> tempGroupList = new ArrayList<GroupEntity>();
                YueyunClient.getGroupService().queryGroupsByNameCondition(tempGroupList, condition);
                if (!tempGroupList.isEmpty()) {
                    searchResultList.addAll(tempGroupList);
                    tempGroupList.get(0).setShowPinLeble(true);
                }


                // A group matched by member name can also match by group name. For each group id
                // found in both lists, the index of its name-match entry is collected so that
                // entry is dropped from searchResultList and the group appears once, in the member
                // section. Example: name matches [A, B] and member matches [B, C] give duplicate =
                // [1], so the results become users, A, then the member-section B and C.
                List<GroupEntity> tempGroupMemberList = new ArrayList<GroupEntity>();
                YueyunClient.getGroupService().queryGroupsByMemberCondition(tempGroupMemberList, condition);
                ArrayList<Integer> duplicate = new ArrayList<Integer>();
                for (int i = 0; i < tempGroupMemberList.size(); i++) {
                    for (int j = 0; j < tempGroupList.size(); j++) {
                        if (tempGroupList.get(j).getGroupId().equals(tempGroupMemberList.get(i).getGroupId())) {
                            duplicate.add(j);
                        }
                    }
                }
                for (int i = 0; i < duplicate.size(); i++) {
                    searchResultList.remove(tempGroupList.get(duplicate.get(i)));
                    tempGroupList.remove(duplicate.get(i));
                }
                if (!tempGroupMemberList.isEmpty()) {
                    searchResultList.addAll(tempGroupMemberList);
                    // The member section is flagged for its own header only when tempGroupList is
                    // empty; otherwise it sits under the group header.
                    if (tempGroupList.isEmpty()) {
                        tempGroupMemberList.get(0).setShowPinLeble(true);
                    }
                }
                if (!searchResultList.isEmpty()) {
                    data_layout.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    lv_recently_chat.setVisibility(View.GONE);
                    lv_search_result.setVisibility(View.VISIBLE);
                    create_new_chat.setVisibility(View.GONE);
                    recent_chat_label.setVisibility(View.GONE);
                } else {
                    data_layout.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);

                }
                // Called even when nothing matched, so the adapter's count matches the cleared
                // list.
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 is the request code used by onClick for the new-chat screen, and 1911 is accepted
        // the same way. A type 1 reply forwards chat_id. A type 2 reply forwards group_name and
        // member_ids instead of a chat_id, so callers must handle both shapes.
        if ((requestCode == 199 || requestCode == 1911) && data != null) {
            if (data.getIntExtra("chat_type", -1) == 1) {
                setResult(RESULT_OK, new Intent().putExtra("chat_id", data.getStringExtra("chat_id")).putExtra("chat_type", 1));
            } else if (data.getIntExtra("chat_type", -1) == 2) {
                setResult(RESULT_OK, new Intent().putExtra("chat_type", 2).putExtra("group_name", data.getStringExtra("group_name")).putExtra("member_ids", data.getSerializableExtra("member_ids")));
            }
            // Runs for any reply that carries data, including one with an unrecognised chat_type,
            // in which case no result is set here.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is refilled
        // whenever the screen returns to the foreground.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    private void loadData() {
        recentlyChatList.clear();
        // The service fills oldChatList in place, and recentlyChatList is rebuilt from it.
        // recentlyChatList is cleared above, so repeated resumes do not duplicate its entries.
        YueyunClient.getImService().queryChatboxWithoutType(oldChatList, 100);
        //排除类型为16的会话
        for (ChatBox chatBox : oldChatList) {
            if (chatBox.getChatType() != 16) {
                recentlyChatList.add(chatBox);
            }
        }
        //按置顶时间、未读数、消息时间排序
        Collections.sort(recentlyChatList, new Comparator<ChatBox>() {
            // A higher top timestamp sorts first. On equal top timestamps, if exactly one chat has
            // unread messages, rhs minus lhs unread puts it first (lhs 3, rhs 0 gives -3, so lhs
            // leads). Otherwise the newer timestamp wins, and any pair with a null compares equal.
            public int compare(ChatBox lhs, ChatBox rhs) {
                int ret = -1;
                if (lhs != null && rhs != null) {
                    if (lhs.getTopTimestamp() == rhs.getTopTimestamp()) {
                        if (((lhs.getUnreadCount() != 0 && rhs.getUnreadCount() == 0) || (lhs.getUnreadCount() == 0 && rhs.getUnreadCount() != 0)))
                            ret = rhs.getUnreadCount() - lhs.getUnreadCount();
                        else
                            ret = rhs.getTimestamp() >= lhs.getTimestamp() ? (rhs.getTimestamp() == lhs.getTimestamp() ? 0 : 1) : -1;
                    } else {
                        ret = rhs.getTopTimestamp() >= lhs.getTopTimestamp() ? (rhs.getTopTimestamp() == lhs.getTopTimestamp() ? 0 : 1) : -1;
                    }
                } else {
                    ret = 0;
                }
                return ret;
            }
        });
        recentlyChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_new_chat) {
            // The reply comes back to onActivityResult under request code 199.
            ActivityRouter.jumpToImForResult(this, "CreateNewChatActivity", 199);
        }
    }

    /**
     * Callers receive the chosen chat in their own onActivityResult under reqCode.
     */
    public static void jumpForResult(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, SelectChatToShareActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    private class RecentlyChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recentlyChatList.size();
        }

        @Override
        public ChatBox getItem(int position) {
            return recentlyChatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated once and its child views are cached in the tag. This adapter fills
            // only pin_lable, head_view and name of the shared ViewHolder.
            if (convertView == null) {
                convertView = View.inflate(SelectChatToShareActivity.this, R.layout.item_contact, null);
                holder = new ViewHolder();
                holder.pin_lable = (LinearLayout) convertView.findViewById(R.id.pin_lable);
                holder.head_view = (HeadView) convertView.findViewById(R.id.head_view);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatBox data = getItem(position);
            // Only single (1) and group (2) chats are bound; rows of any other type are returned
            // as they are.
            if (data.getChatType() == 1 || data.getChatType() == 2) {
                loadChatItem(holder, data);
            }
            return convertView;
        }

    }

    private void loadChatItem(ViewHolder holder, ChatBox data) {
        holder.name.setText(data.getChatTitle());
        if (data.getChatType() == 1) {
            // Requires a decimal integer chat id; Integer.parseInt throws NumberFormatException
            // otherwise.
            holder.head_view.displayThumbHead(Integer.parseInt(data.getChatId()));
        } else {
            // The id modulo 5 picks one of five group icons; for example, id 12 gives 2 and
            // cl_icon_group_2. SearchResultAdapter repeats the same mapping, so a group gets the
            // same icon in both lists.
            int cid = Integer.parseInt(data.getChatId()) % 5;
            if (cid == 0) {
                holder.head_view.displayImageRes(R.drawable.cl_icon_group);
            } else if (cid == 1) {
                holder.head_view.displayImageRes(R.drawable.cl_icon_group_1);
            } else if (cid == 2) {
                holder.head_view.displayImageRes(R.drawable.cl_icon_group_2);
            } else if (cid == 3) {
                holder.head_view.displayImageRes(R.drawable.cl_icon_group_3);
            } else if (cid == 4) {
                holder.head_view.displayImageRes(R.drawable.cl_icon_group_4);
            }

        }
    }

    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(SelectChatToShareActivity.this, R.layout.item_contact, null);
                holder = new ViewHolder();
                holder.pin_lable = (LinearLayout) convertView.findViewById(R.id.pin_lable);
                holder.txt_lable = (TextView) convertView.findViewById(R.id.txt_lable);
                holder.head_view = (HeadView) convertView.findViewById(R.id.head_view);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.include_member = (TextView) convertView.findViewById(R.id.include_member);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object data = getItem(position);
            // The pin label is shown only on entries flagged in afterTextChanged, with the
            // contacts or group-chat text. Every other row hides it, so a recycled view does not
            // keep a header from an earlier binding.
            if (data instanceof UserEntity) {
                if (((UserEntity) data).isShowPinLeble()) {
                    holder.txt_lable.setText(getString(R.string.contacts));
                    holder.pin_lable.setVisibility(View.VISIBLE);
                } else {
                    holder.pin_lable.setVisibility(View.GONE);
                }
                UserEntity user = (UserEntity) data;
                holder.name.setText(user.getUserNameOrIid());
                holder.head_view.displayThumbHead(user.getUserId());
                holder.include_member.setVisibility(View.GONE);
            } else if (data instanceof GroupEntity) {
                if (((GroupEntity) data).isShowPinLeble()) {
                    holder.txt_lable.setText(getString(R.string.group_chat));
                    holder.pin_lable.setVisibility(View.VISIBLE);
                } else {
                    holder.pin_lable.setVisibility(View.GONE);
                }
                GroupEntity groupEntity = (GroupEntity) data;
                // getConditionMembers holds the UserEntity members that matched the search. Their
                // names are appended with a trailing comma each and the last comma is cut off, so
                // members X and Y give the contains prefix followed by X,Y.
                if (!groupEntity.getConditionMembers().isEmpty()) {
                    holder.include_member.setVisibility(View.VISIBLE);
                    String includeMember = getString(R.string.contains);
                    for (int i = 0; i < groupEntity.getConditionMembers().size(); i++) {
                        includeMember = includeMember + ((UserEntity) groupEntity.getConditionMembers().get(i)).getUserNameOrIid();
                        includeMember = includeMember + ",";
                    }
                    includeMember = includeMember.substring(0, includeMember.length() - 1);
                    holder.include_member.setText(includeMember);
                } else {
                    holder.include_member.setVisibility(View.GONE);
                }
                holder.name.setText(groupEntity.getGroupName());
                int cid = Integer.parseInt(groupEntity.getGroupId()) % 5;
                if (cid == 0) {
                    holder.head_view.displayImageRes(R.drawable.cl_icon_group);
                } else if (cid == 1) {
                    holder.head_view.displayImageRes(R.drawable.cl_icon_group_1);
                } else if (cid == 2) {
                    holder.head_view.displayImageRes(R.drawable.cl_icon_group_2);
                } else if (cid == 3) {
                    holder.head_view.displayImageRes(R.drawable.cl_icon_group_3);
                } else if (cid == 4) {
                    holder.head_view.displayImageRes(R.drawable.cl_icon_group_4);
                }
            }

            return convertView;
        }

    }

    /**
     * Shared by both adapters; the recent-chat rows never set txt_lable or include_member.
     */
    private class ViewHolder {
        LinearLayout pin_lable;
        TextView txt_lable;
        HeadView head_view;
        TextView name;
        TextView include_member;
    }
}
