/*
 * Runs a friend search and lists the matching users. onCreateView builds the list and its adapter,
 * then initData sends the search key from the host activity's intent to the friend service, with
 * this fragment as the callback. notifyCallBack takes a successful reply, stores the user list and
 * hands that same list to the adapter, or shows a tip when nothing was found. Tapping a row opens
 * that user's contact info, except for the signed-in user, who gets a tip instead.
 */
package com.dravivan.im.contact.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendResultFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    private static final String TAG = SearchFriendResultFragment.class.getSimpleName();
    private static final int CONTEXTMENU_DELETEITEM = 1000;
    private SearchFriendAdapter mListAdapter;
    /**
     * Only notifyCallBack sets this, and it shares the list by reference with the adapter, so a
     * clicked position indexes the same list the row was drawn from. It stays null until the first
     * successful reply.
     */
    private List<UserEntity> mListData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search_friend_result, container, false);
        ListView eListView = (ListView) rootView.findViewById(R.id.msg_list_view);
        // The adapter starts with an empty list, so no rows show and no click can reach mListData
        // before results arrive.
        mListAdapter = new SearchFriendAdapter();
        eListView.setAdapter(mListAdapter);
        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserEntity userEntity = mListData.get(position);
                if (userEntity != null && userEntity.getUserId() == YueyunClient.getSelfId()) {
                    showTip(getString(R.string.str_not_add_self));
                } else {
                    ContactInfoActivity.actionLuanch(getActivity(), userEntity.getUserId(), userEntity.getUserName());
                }
            }
        });

        // The request is sent only after mListAdapter exists, because notifyCallBack writes to it.
        initData();

        return rootView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case CONTEXTMENU_DELETEITEM:

                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    private synchronized void initData() {

        String key = getActivity().getIntent().getStringExtra("SEARCH_KEY");
        YueyunClient.getFriendService().reqSearchFriend(key, this);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void notifyCallBack(UIData uiData) {
        if (isInvalid())
            return;

        // Only replies with error code 0 and this function id are handled. Failed replies and
        // replies to other requests are ignored without a tip.
        if (uiData.getErrorCode() == 0 && uiData.getFuncId() == 318767105) {
            // This is an unchecked cast: the payload of a matching reply is taken to be a list of
            // UserEntity.
            mListData = (List<UserEntity>) uiData.getData();

            YLog.d(TAG, "users count =" + (mListData == null ? 0 : mListData.size()));

            // A null list and an empty list both count as no result, and both leave the adapter's
            // previous rows in place.
            if (mListData != null && !mListData.isEmpty()) {
                mListAdapter.setData(mListData);
                mListAdapter.notifyDataSetChanged();
            } else {
                showTip(getString(R.string.search_person_empty_tip));
            }

        }
    }

    public class SearchFriendAdapter extends BaseAdapter {

        private List<UserEntity> mList = new ArrayList<UserEntity>();

        public void setData(List<UserEntity> list) {
            // This stores the reference without copying, so later changes to the caller's list
            // show up after notifyDataSetChanged.
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Rows are recycled. A new view gets a ViewHolder, which tags itself onto the view,
            // and a reused view takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_friend_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            UserEntity userEntity = mList.get(position);
            viewHolder.title.setText(userEntity.getUserNameOrIid());
            // Each bind sets an image in both branches, so a recycled row never keeps the previous
            // user's head. Users without a head get the default image.
            if (userEntity.isHasHead()) {
                viewHolder.headView.displayThumbHead(userEntity.getHeadFileId());
            } else {
                viewHolder.headView.displayImageRes(R.drawable.icon_head_default);
            }

            return convertView;
        }

        public final class ViewHolder {
            HeadView headView;
            TextView title;

            public ViewHolder(View v) {
                headView = (HeadView) v.findViewById(R.id.head_view);
                title = (TextView) v.findViewById(R.id.user_name);
                v.setTag(this);
            }
        }
    }
}
