/*
 * Picks contacts for a new chat and returns the choice to the caller through setResult. A
 * CreateGroupForShare fragment, added under the tag "fragment", shows the full friend list and
 * owns the strip of picked users. Typing in the search box swaps that list for a local database
 * search. Tapping a search hit toggles it in selectedUserList and in the fragment's strip, then
 * clears the search. Confirming returns a single-chat result for one other user, or a group result
 * with a generated name and the member ids.
 */
package com.dravivan.im.chat.groupchat.creategroup;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.SelectedUserAdapter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.SelectedUserLayout;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateNewChatActivity extends BaseActivity {
    private TitleModule titlemodule;
    private ImageView icon_search;
    private EditText et_search;
    private ListView lv_search_firend;
    private TextView no_result;
    protected SelectedUserAdapter mSelectedAdapter;
    protected HorizontalScrollView mHorizontalScrollView;
    protected SelectedUserLayout mGallery;
    private SearchFriendAdapter searchFriendAdapter;

    /**
     * Rebuilt from the local database on every non-empty search text; it only ever receives
     * UserEntity objects.
     */
    List<Object> searchResultList = new ArrayList<Object>();
    /**
     * Users picked through search. Confirming reads this list, and the search adapter checks it to
     * draw check marks.
     */
    List<UserEntity> selectedUserList = new ArrayList<UserEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_chat);
        // Registers this activity with the base class; onDestroy removes it again, so the two
        // calls stay paired.
        addActivity(this);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.select_contacts));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titlemodule.setActionRightText(getString(R.string.sure));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm goes ahead only while the strip holds at least one chip; otherwise a
                // prompt asks the user to pick contacts.
                if (mGallery.getChildCount() > 0) {
                    onTitleRightClick(v);
                } else {
                    showAlertConfirmTip(getString(R.string.please_select_contacts), null);
                }
            }
        });
        icon_search = (ImageView) findViewById(R.id.icon_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(mTextWatcher);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_selected_user);
        mGallery = (SelectedUserLayout) findViewById(R.id.selected_use_gallery);

        lv_search_firend = (ListView) findViewById(R.id.lv_search_firend);
        searchFriendAdapter = new SearchFriendAdapter(SearchFriendAdapter.STYLE_HAVE_CHECK);
        lv_search_firend.setAdapter(searchFriendAdapter);
        lv_search_firend.setOnItemClickListener(mOnItemClickListener);
        no_result = (TextView) findViewById(R.id.no_result);

        // The tag "fragment" is how the search tap handler and switchToLocalFriendList find this
        // fragment again.
        CreateGroupForShare fragment = new CreateGroupForShare();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_cantainer, fragment, "fragment").commit();


    }

    /**
     * The strip and the search icon swap places: the icon shows only while nothing is picked.
     */
    protected void setSeletedUserVisiable() {
        if (mSelectedAdapter.getCount() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            icon_search.setVisibility(View.GONE);
        } else {
            mHorizontalScrollView.setVisibility(View.GONE);
            icon_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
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

            if (TextUtils.isEmpty(condition)) {
                switchToLocalFriendList();
            } else {
                findViewById(R.id.fragment_cantainer).setVisibility(View.GONE);
                lv_search_firend.setVisibility(View.VISIBLE);
                searchResultList.clear();
                List<UserEntity> tempUserList = new ArrayList<UserEntity>();
                // The query fills tempUserList. The first hit is flagged so the adapter draws the
                // contacts header only above the top row.
                YueyunClient.getFriendService().queryUsersByConditionDB(tempUserList, condition);
                if (!tempUserList.isEmpty()) {
                    searchResultList.addAll(tempUserList);
                    tempUserList.get(0).setShowPinLeble(true);
                }
                // With hits the result list shows, otherwise the no-result text. The full list
                // stays hidden until the text is cleared.
                if (!searchResultList.isEmpty()) {
                    findViewById(R.id.fragment_cantainer).setVisibility(View.GONE);
                    lv_search_firend.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.fragment_cantainer).setVisibility(View.GONE);
                    lv_search_firend.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                }
                searchFriendAdapter.notifyDataSetChanged();
            }

        }
    };


    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
            // Toggling by membership in selectedUserList keeps each entity's selected flag equal
            // to whether it is in the list.
            UserEntity u = (UserEntity) searchFriendAdapter.getItem(groupPosition);
            if (!selectedUserList.contains(u)) {
                selectedUserList.add(u);
                u.setSelected(true);
            } else {
                selectedUserList.remove(u);
                u.setSelected(false);
            }
            searchFriendAdapter.notifyDataSetChanged();

            CreateGroupForShare fragment = (CreateGroupForShare) getSupportFragmentManager().findFragmentByTag("fragment");

            // The strip adapter belongs to the fragment, so it is fetched on every tap; in this
            // activity mSelectedAdapter is assigned only here.
            mSelectedAdapter = fragment.getmSelectedAdapter();
            if (u.isSelected()) {
                mSelectedAdapter.addObject(u);
                // As in the fragment, the delay waits for the new chip to be laid out; 3 chips of
                // 100 px scroll to x = 300.
                mHorizontalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int i = mGallery.getChildAt(0).getMeasuredWidth();
                        mHorizontalScrollView.scrollTo(mSelectedAdapter.getCount() * i, 0);
                    }
                }, 5);
            } else {
                mSelectedAdapter.removeObject(u);
            }

            setSeletedUserVisiable();
            // setText fires afterTextChanged with empty text, which restores the full list. The
            // explicit call then refreshes the fragment's adapter so the pick shows there as well.
            et_search.setText("");
            switchToLocalFriendList();
        }
    };

    public void onTitleRightClick(View view) {
        // One picked user gives a single chat: chat_id is that user's id as a string, and
        // chat_type is 1.
        if (selectedUserList.size() == 1) {
            setResult(
                    RESULT_OK,
                    new Intent().putExtra("chat_id", String.valueOf(selectedUserList.get(0).getUserId())).
                            putExtra("chat_type", 1));
            finish();
            return;
        }
        int selfId = YueyunClient.getSelfId();
        // Two picked users where one is the own user also give a single chat with the other user;
        // for example, own id 7 with [7, 12] returns chat_id "12".
        if (selectedUserList.size() == 2
                && (selectedUserList.get(0).getUserId() == selfId || selectedUserList
                .get(1).getUserId() == selfId)) {
            String chatId;
            if (selectedUserList.get(0).getUserId() == selfId) {
                chatId = String.valueOf(selectedUserList.get(1).getUserId());
            } else {
                chatId = String.valueOf(selectedUserList.get(0).getUserId());
            }
            setResult(
                    RESULT_OK,
                    new Intent()
                            .putExtra("chat_id",
                                    chatId).putExtra("chat_type", 1));
            finish();
            return;
        }
        String groupName = YueyunClient
                .getAuthService().getSelfName();
        // The name starts with the own name and a separator, then adds every picked user except
        // the own user, each followed by a separator. The final separator is then cut, so own name
        // A with picks [self, B, C] gives A, B and C joined by the separator.
        groupName = groupName + "\u3001";
        for (int i = 0; i < selectedUserList.size(); i++) {
            if (selfId == selectedUserList.get(i).getUserId()) {
                continue;
            }
            groupName = groupName
                    + selectedUserList.get(i).getUserNameOrIid();
            groupName = groupName + "\u3001";
        }
        groupName = groupName.substring(0, groupName.length() - 1);

        // Truncate the group name to at most 32 bytes and append "..."
        if (groupName.getBytes().length > 32) {
            int len = 0;
            char c1 = 0, c2 = 0, c3 = 0;
            int t1 = 0, t2 = 0, t3 = 0;
            // Adds up each character's byte length until the total passes 32, then records the
            // three characters before the overflowing one and their indexes. Android's default
            // charset is UTF-8, so 11 three-byte characters reach 33 bytes at i = 10, giving t1 =
            // 9, t2 = 8 and t3 = 7.
            for (int i = 0; i < groupName.length(); i++) {
                len += String.valueOf(groupName.charAt(i)).getBytes().length;
                if (len > 32) {
                    t1 = i - 1;
                    c1 = groupName.charAt(i - 1);
                    t2 = i - 2;
                    c2 = groupName.charAt(i - 2);
                    t3 = i - 3;
                    c3 = groupName.charAt(i - 3);
                    break;
                }
            }
            // Choosing the cut: if the prefix before t1 plus one byte fits in 29 bytes, cut at t1.
            // At 30, cut one character earlier. At 31 or 32, cut at t2 when c2 is multi-byte and
            // otherwise at t3, so the result stays within budget before "..." is appended.
            if ((groupName.substring(0, t1).getBytes().length + 1 <= 29)) {
                groupName = groupName.substring(0, t1);
            } else if ((groupName.substring(0, t1).getBytes().length + 1 == 30)) {
                groupName = groupName.substring(0, t2);
            } else if ((groupName.substring(0, t1).getBytes().length + 1 >= 31)) {

                if (String.valueOf(c2).getBytes().length > 1) {
                    groupName = groupName.substring(0, t2);
                } else {
                    groupName = groupName.substring(0, t3);
                }

            }
            groupName += "...";
        }


        // member_ids lists every picked user in pick order, including the own user when picked,
        // and is sent as a Serializable list of Integer.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < selectedUserList.size(); i++) {
            ids.add(selectedUserList.get(i).getUserId());
        }
        setResult(RESULT_OK, new Intent().
                putExtra("chat_type", 2).
                putExtra("group_name", groupName).
                putExtra("member_ids", (Serializable) ids));
        finish();

    }


    /**
     * Exposes the strip's scroll view, its gallery and the search icon to other code.
     */
    public HorizontalScrollView getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    public SelectedUserLayout getGallery() {
        return mGallery;
    }

    public ImageView getIconSearch() {
        return icon_search;
    }

    /**
     * Shows the fragment's list again and refreshes its adapter so that picks made through search
     * appear checked. The fragment must be present under the tag "fragment".
     */
    private void switchToLocalFriendList() {
        findViewById(R.id.fragment_cantainer).setVisibility(View.VISIBLE);
        lv_search_firend.setVisibility(View.GONE);
        CreateGroupForShare share = (CreateGroupForShare) getSupportFragmentManager().findFragmentByTag("fragment");

        share.getChooseUserAdapter().notifyDataSetChanged();

    }

    public List<UserEntity> getSelectedUserList() {
        return selectedUserList;
    }

    class SearchFriendAdapter extends BaseAdapter {
        public static final int STYLE_HAVE_CHECK = 100;

        private int stlye;

        public SearchFriendAdapter(int style) {
            this.stlye = style;
        }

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

            // Rows are recycled. A new row builds a ViewHolder and stores it as the tag, and a
            // reused row reads it back, so the view lookups run once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CreateNewChatActivity.this,
                        R.layout.item_contact, null);
                holder.pinLable = ((LinearLayout) convertView
                        .findViewById(R.id.pin_lable));
                holder.txtLable = ((TextView) convertView
                        .findViewById(R.id.txt_lable));
                holder.name = ((TextView) convertView.findViewById(R.id.name));
                holder.headView = (HeadView) convertView
                        .findViewById(R.id.head_view);
                holder.choose = (ImageView) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserEntity user = (UserEntity) getItem(position);
            if (stlye == STYLE_HAVE_CHECK) {
                holder.choose.setVisibility(View.VISIBLE);
                if (selectedUserList.contains(user)) {
                    holder.choose
                            .setBackgroundResource(R.drawable.xuehao_add_school_type_yes_sel_icon_news);
                } else {
                    holder.choose
                            .setBackgroundResource(R.drawable.xuehao_add_school_type_no_sel_icon_news);
                }
            } else {
                holder.choose.setVisibility(View.GONE);
            }

            // The contacts header appears only on the entity flagged during the search, which is
            // the first hit.
            if (((UserEntity) getItem(position)).isShowPinLeble()) {
                holder.pinLable.setVisibility(View.VISIBLE);
                holder.txtLable.setText(getString(R.string.contacts));
            } else {
                holder.pinLable.setVisibility(View.GONE);
            }
            holder.name.setText(user.getUserNameOrIid());
            holder.headView.displayThumbHead(user.getUserId());
            // The user id is stored under a separate tag key, so the ViewHolder tag stays in
            // place.
            convertView.setTag(R.id.delet_friend_id_tag,
                    user.getUserId());

            return convertView;
        }

    }

    private class ViewHolder {
        TextView txtLable;
        TextView name;
        HeadView headView;
        LinearLayout pinLable;
        ImageView choose;
    }


}
