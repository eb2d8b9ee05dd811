/*
 * Lists the current enterprise's departments as expandable groups whose children are their staff,
 * and lets the user pick at most one person. Departments are read from the enterprise service on
 * each resume and whenever the registered notifier fires with the matching function id; an empty
 * result shows a progress dialog and builds a sync request. Tapping a child toggles its selected
 * flag, clears the previous pick through lastUser, and pushes a name/id bundle into the hosting
 * DepartmentPicker, which therefore must be the activity. Pull-to-refresh runs RefreshTask in the
 * background.
 */
package com.dravivan.im.contact.picker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentSyncEntity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentPickerFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
    private PullToRefreshExpandableListView listDepartment;
    /**
     * Backing list shared with the adapter; it is filled in place, so the adapter keeps the same
     * reference and only needs notifyDataSetChanged.
     */
    private List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>();
    private DepartmentPickerAdapter adapter = null;
    private boolean isSelectedOne;
    /**
     * The currently selected person, kept so a new pick can unset the old one without scanning
     * every department.
     */
    private UserEntity lastUser;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
        // Registered only while resumed and removed again in onPause, so reload notifications are
        // not handled while paused.
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
        loadData();
    }

    @Override public void onPause() {
        super.onPause();
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
    }

    /**
     * Runs from onResume, after onCreateView has created adapter and listDepartment, which this
     * method dereferences.
     */
    private void loadData() {
        departments.clear();
        int userId = YueyunClient.getSelfId();
        // The enterprise id is stored per user under the key userId +
        // "SHARE_CURRENT_ENTERPRISE_ID"; for user 42 the key is "42SHARE_CURRENT_ENTERPRISE_ID",
        // and an absent key passes an empty id.
        YueyunClient.getEntService().queryDepartments(departments, getShareCurEnterprise().getString(
            userId + "SHARE_CURRENT_ENTERPRISE_ID", ""));
        if (departments.isEmpty()) {
            showProgress(R.string.load_wait);
            syncDepartments(false);
        }
        adapter.notifyDataSetChanged();
        // Also ends any pull-to-refresh animation still showing when a reload arrives.
        listDepartment.onRefreshComplete();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department, container, false);
        listDepartment = (PullToRefreshExpandableListView) view.findViewById(R.id.expand_department);
        listDepartment.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_dept));
        listDepartment.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_dept));
        listDepartment.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_dept_ing));

        listDepartment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                new RefreshTask().execute();
            }
        });
        adapter = new DepartmentPickerAdapter();
        listDepartment.getRefreshableView().setAdapter(adapter);
        listDepartment.getRefreshableView().setOnChildClickListener(this);
        return view;
    }

    /**
     * Builds a sync request with sync time 0 and the same per-user enterprise id that loadData
     * queries with.
     */
    private void syncDepartments(boolean forceSyncDepartmentEmployees) {
        DepartmentSyncEntity entity = new DepartmentSyncEntity();
        entity.setSyncTime(0l);
        int userId = YueyunClient.getSelfId();
        entity.setEnterpriseId(
            getShareCurEnterprise().getString(userId + "SHARE_CURRENT_ENTERPRISE_ID", ""));
    }

    private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {
        @Override public void notifyCallBack(UIData uiData) {
            // isInvalid is checked first so a callback arriving after the fragment is gone does
            // not touch its views.
            if (isInvalid())
                return;
            dismissProgress();
        }

    };
    private INotifyCallBack mNotify = new INotifyCallBack<UIData>() {
        @Override public void notifyCallBack(UIData uiData) {
            if (isInvalid())
                return;
            // Only the function id this fragment registered for triggers a reload; other ids are
            // ignored.
            switch (uiData.getFuncId()) {
                case 318767616:
                    loadData();
                    break;
            }
        }

    };

    @Override public void onDestroyView() {
        YueyunClient.getEntService().unRegistNotifier(855638272, mNotify);
        super.onDestroyView();
    }

    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
        long id) {
        // Each child is a UserEntity held inside its department, so the selected flag set here is
        // what getChildView later reads.
        UserEntity u = adapter.getChild(groupPosition, childPosition);
        if (!u.isSelected()) {
            u.setSelected(true);
            // Clearing the previous pick keeps the selection single: tap A then B, and A is unset,
            // B is set and lastUser becomes B.
            if (lastUser != null) {
                lastUser.setSelected(false);
            }
            // The bundle keys are DepartmentPicker's USERNAME and USERID, which its finish action
            // reads back.
            Bundle bundle = new Bundle();
            bundle.putString(DepartmentPicker.USERNAME, u.getUserNameOrIid());
            bundle.putInt(DepartmentPicker.USERID, u.getUserId());
            ((DepartmentPicker) getActivity()).setArgument(bundle);
            adapter.notifyDataSetChanged();
            lastUser=u;
        } else {
            // Tapping the selected person again deselects them and sets the activity's argument to
            // null, which makes its finish action show the add-approver prompt.
            u.setSelected(false);
            lastUser = null;
            ((DepartmentPicker) getActivity()).setArgument(null);
            adapter.notifyDataSetChanged();
        }
        // Returning true marks the click as handled.
        return true;
    }

    class DepartmentPickerAdapter extends BaseExpandableListAdapter {

        @Override public int getGroupCount() {
            return departments.size();
        }

        @Override public int getChildrenCount(int groupPosition) {
            return departments.get(groupPosition).getStuffs().size();
        }

        @Override public DepartmentEntity getGroup(int groupPosition) {
            return departments.get(groupPosition);
        }

        @Override public UserEntity getChild(int groupPosition, int childPosition) {
            return departments.get(groupPosition).getStuffs().get(childPosition);
        }

        @Override public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override public long getChildId(int groupPosition, int childPosition) {
            // Child ids combine positions as group * 10 + child, so group 1, child 2 gives 12;
            // hasStableIds returns false, so the list does not rely on these ids across data
            // changes.
            return groupPosition * 10 + childPosition;
        }

        @Override public boolean hasStableIds() {
            return false;
        }

        @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DepartmentHolder holder;
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(getActivity()).inflate(R.layout.department_item, null);
                holder = new DepartmentHolder();
                holder.tvDepartmentName = (TextView) convertView.findViewById(R.id.tv_department_name);
                holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
                convertView.setTag(holder);
            } else {
                holder = (DepartmentHolder) convertView.getTag();
            }
            // Recycled group views are rebound on every call, so the color and name are set each
            // time.
            holder.tvDepartmentName.setTextColor(Color.BLACK);
            holder.tvDepartmentName.setText(getGroup(groupPosition).getDepartmentName());
            return convertView;
        }

        @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.department_stuff_item, null);
                convertView.setBackgroundResource(R.drawable.white_gray_drawable);
                holder.divider = convertView.findViewById(R.id.tv_divider);
                holder.lable = (LinearLayout) convertView.findViewById(R.id.lin_lable);
                // The label, label text and invite badge are hidden and the choose icon is shown
                // once at inflation; recycled views keep these settings.
                holder.lable.setVisibility(View.GONE);
                holder.txtLable = (TextView) convertView.findViewById(R.id.txt_lable);
                holder.txtLable.setVisibility(View.GONE);

                holder.textView = (TextView) convertView.findViewById(R.id.name);
                holder.choose = (ImageView) convertView.findViewById(R.id.choose);
                holder.choose.setVisibility(View.VISIBLE);
                holder.invite = (TextView) convertView.findViewById(R.id.tv_invite_unread);
                holder.invite.setVisibility(View.GONE);
                holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserEntity user = getChild(groupPosition, childPosition);
            // The choose icon is set in both branches because a recycled row may still show
            // another user's state.
            if(user.isSelected()){
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            }else{
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
            holder.textView.setText(user.getUserNameOrIid());
            holder.headView.displayThumbHead(user.getUserId());
            // Stores the user id on the row under a separate tag key so it does not overwrite the
            // ViewHolder tag.
            convertView.setTag(R.id.delet_friend_id_tag, user.getUserId());
            return convertView;
        }

        @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            View divider;
            LinearLayout lable;
            TextView txtLable;
            TextView textView;
            ImageView choose;
            HeadView headView;
            TextView invite;
        }

        class DepartmentHolder {
            TextView tvDepartmentName;
            TextView tvDivider;
        }
    }

    /**
     * Pull-to-refresh worker: builds the sync request off the main thread, waits one second, then
     * ends the refresh animation on the UI thread.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override protected Void doInBackground(Void... params) {
            syncDepartments(true);

            // An interrupted sleep is only printed; onPostExecute still runs and ends the refresh.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override protected void onPostExecute(Void result) {
            listDepartment.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Private-mode preferences file, opened from the SDK's app context, that holds each user's
     * current enterprise id.
     */
    private SharedPreferences getShareCurEnterprise() {
        return YueyunClient.getAppContext()
            .getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

}
