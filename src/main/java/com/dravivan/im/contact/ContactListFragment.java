/*
 * Shows the user's friends in a pinyin-indexed list and keeps that list in step with friend
 * service notifications. The first load comes from a loader that reads every friend from the
 * database; its result becomes mFriends, which each handler edits and passes back to the pinyin
 * fragment through setData. Notifications cover friend list changes, user info updates, name
 * changes and avatar changes. Pull to refresh calls the friend service's reqFriendPost in the
 * background and then ends the refresh indicator; tapping a row opens that contact's info screen.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.baseui.base.v4.BaseDataLoader;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.search.SearchLocalFriendActivity;
import com.dravivan.im.chat.session.GroupListActivity;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.LinkedList;
import java.util.List;

public class ContactListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<UserEntity>>, INotifyCallBack<UIData>, View.OnClickListener {

  private com.dravivan.im.contact.ContactListAdapterNew mListAdapter;
  private PinYingBaseFragment mPinyingFragment;
  /**
   * The shared friend list starts empty, is replaced by the loader's list in onLoadFinished, and
   * is then edited by the notification handlers.
   */
  private List<UserEntity> mFriends = new LinkedList<UserEntity>();

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.frag_common_contact_list, container, false);
    initView(rootView);
    // Uses loader id 0 with this fragment as its callbacks; onCreateLoader then supplies a
    // FriendsLoader.
    getLoaderManager().initLoader(0, null, this);
    return rootView;
  }

  private void initView(View rootView) {
    rootView.findViewById(R.id.search_layout).setOnClickListener(this);
    initPinyinFragment();
  }

  private void initPinyinFragment() {
    // The pinyin fragment is looked up by id in the child fragment manager, and everything below
    // assumes it is found.
    mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pinyin);
    mListAdapter = new com.dravivan.im.contact.ContactListAdapterNew(getActivity(), 101);
    mPinyingFragment.setPinyingAdapter(mListAdapter);
    mPinyingFragment.setTipText(R.string.no_friend);
    // Three text resources go to the refresh header, and each pull starts a new RefreshTask.
    mPinyingFragment.enableRefresh(new String[]{getString(R.string.pull_2_refresh_friend), getString(R.string.relese_refresh_friend), getString(R.string.refresh_friend_ing)}, new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
          new RefreshTask().execute();
      }
    });
    mPinyingFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem subtracts the head count from the clicked position before it reads
        // its list.
        UserEntity u = (UserEntity) mListAdapter.getItem(position);
        ContactInfoActivity.actionLuanch(getActivity(), u.getUserId());
      }
    });

    mListAdapter.setOnIconClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routes by view id; the scan id starts CaptureActivity with request code 201, which
        // onActivityResult matches.
        if (v.getId() == R.id.contact_id_saoyisao) {
          Intent intent = new Intent(getActivity(), CaptureActivity.class);
          startActivityForResult(intent, 201);
        }
        else if (v.getId() == R.id.contact_id_group_chat) {//群聊
          GroupListActivity.actionLuanch(getActivity());
        }
        else if (v.getId() == R.id.contact_id_add_friend) {//添加朋友
          AddFriendActivity.jump(getActivity());
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.search_layout) {//搜索
      SearchLocalFriendActivity.actionLuanch(getActivity());
      // Passing zero for both animations turns off the transition into the search screen.
      getActivity().overridePendingTransition(0, 0);
    }
  }

  //=============================ASYNC============================================
  @Override public Loader<List<UserEntity>> onCreateLoader(int id, Bundle args) {
    return new FriendsLoader(getActivity());
  }

  @Override public void onLoadFinished(Loader<List<UserEntity>> loader, List<UserEntity> data) {
    // Takes the loader's list as the shared one; later notifications edit it and hand it to
    // setData again.
    mFriends = data;
    mPinyingFragment.setData(mFriends);
  }

  @Override public void onLoaderReset(Loader<List<UserEntity>> loader) {
    mFriends.clear();
  }

  //================================ONUI NOTIFY=====================
  @Override public void notifyCallBack(UIData uiData) {
    // Notifications are dropped once the fragment is invalid.
    if (!isInvalid()) {
      // The cases match the four func ids registered in registNotifiers.
      switch (uiData.getFuncId()) {
        // friend list changed
        case 318767360: {
          FriendChangedNotify friendChangedNotify = (FriendChangedNotify) uiData.getData();
          handleFriendChange(friendChangedNotify);
        }
        break;
        // user infos updated
        case 318767616: {
          UserChangedNotify userChangedNotify = (UserChangedNotify) uiData.getData();
          handleUserChange(userChangedNotify);
        }
        break;
        // user name of a friend changed
        case 318768128: {
          UserEntity user = (UserEntity) uiData.getData();
          YLog.d(user.toString());
          // Finds the first friend with the same id and copies the new display name onto it;
          // position is only used for logging.
          int position = -1;
          for (int i = 0; i < mFriends.size(); i++) {
            if (mFriends.get(i).getUserId() == user.getUserId()) {
              position = i;
              YLog.d("position:" + position);
              mFriends.get(i).setUserName(user.getUserNameOrIid());
              break;
            }
          }
          if (!isInvalid()) {
            mListAdapter.notifyDataSetChanged();
          }
        }
        break;

        // head of a friend changed
        case 318768384: {
          UserEntity userEntity = (UserEntity) uiData.getData();
          // Copies the avatar signature and flag onto the matching friend, then redraws the list.
          for (UserEntity friend : mFriends) {
            if (friend.getUserId() == userEntity.getUserId()) {
              friend.setHeadSignature(userEntity.getHeadSignature());
              friend.setHeadFlag(userEntity.getHeadFlag());
              YLog.d(friend.toString());
              break;
            }
          }
          if (!isInvalid()) {
            YLog.d("notifyDataSetChanged");
            mListAdapter.notifyDataSetChanged();
          }
        }
        break;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result without an Intent is ignored before the request code is checked.
    if (data==null) return;
    if (requestCode == 201) {
      QRCodeResultHelper.onQRCodeResult(data);
    }
  }

  @Override protected void registNotifiers() {
    // The same four func ids are registered here and removed in unRegistNotifiers; a new
    // notification needs an entry in both places and in the switch.
    YueyunClient.getFriendService().registNotifier(318767360, this);
    YueyunClient.getFriendService().registNotifier(318767616, this);
    YueyunClient.getFriendService().registNotifier(318768384, this);
    YueyunClient.getFriendService().registNotifier(318768128, this);
  }

  @Override protected void unRegistNotifiers() {
    YueyunClient.getFriendService().unRegistNotifier(318767360, this);
    YueyunClient.getFriendService().unRegistNotifier(318767616, this);
    YueyunClient.getFriendService().unRegistNotifier(318768128, this);
    YueyunClient.getFriendService().unRegistNotifier(318768384, this);
  }

  public void refreshListItem(int position) {
    if (position >= 0) {
      // Rebinds one row only when it is on screen; the child index is the position minus the first
      // visible position, so with rows 10 to 18 visible, position 12 updates child 2.
      int firstVisiblePosition = mPinyingFragment.getListView().getRefreshableView().getFirstVisiblePosition();
      int lastVisiblePosition = mPinyingFragment.getListView().getRefreshableView().getLastVisiblePosition();
      if ((position >= firstVisiblePosition) && (position <= lastVisiblePosition)) {
        View updateItem = mPinyingFragment.getListView().getRefreshableView().getChildAt(position - firstVisiblePosition);
        // Passing the existing child to getView reuses its holder and rebinds the data without
        // inflating a new row.
        mListAdapter.getView(position, updateItem, mPinyingFragment.getListView().getRefreshableView());
      }
    }
  }

  private static class FriendsLoader extends BaseDataLoader<List<UserEntity>> {
    public FriendsLoader(Context context) {
      super(context);
    }

    @Override public List<UserEntity> loadInBackground() {
      // Runs off the main thread and returns every friend stored in the database.
      return YueyunClient.getFriendService().queryAllFriendsFromDb();
    }
  }

  private void handleUserChange(UserChangedNotify userChangedNotify) {
    List<UserEntity> updatedFriends = userChangedNotify.getUserBasicInfos();
    // Each updated entity replaces the friend with the same id: the old entry is removed and the
    // new one appended, so it moves to the end of mFriends. Ids that are not already present are
    // not added.
    for (UserEntity updatedFriend : updatedFriends) {
      for (UserEntity friend : mFriends) {
        if (friend.getUserId() == updatedFriend.getUserId()) {
          // Breaking right after remove stops the for-each before its iterator advances again;
          // advancing after a remove would throw ConcurrentModificationException.
          mFriends.remove(friend);
          mFriends.add(updatedFriend);
          break;
        }
      }
    }
    mPinyingFragment.setData(mFriends);
  }

  private void handleFriendChange(FriendChangedNotify friendChangedNotify) {
    //全量
    boolean delAll = friendChangedNotify.isDelAll();
    if (delAll) {
      // A full replace clears now and reads the database on a worker thread, then refills the list
      // and hands it to the view on the main thread.
      mFriends.clear();
      ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
        @Override
        public void run() {
          final List<UserEntity> userEntities = YueyunClient.getFriendService().queryAllFriendsFromDb();
          // The list is only refilled on the main thread, where the UI reads it.
          HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
              mFriends.clear();
              mFriends.addAll(userEntities);
              mPinyingFragment.setData(mFriends);
            }
          });
        }
      });
    }
    else {
      // Adds run before deletes, so an id found in both lists ends up removed; adds [5] with
      // deletes [5] leave no entry for 5.
      List<Integer> addFriends = friendChangedNotify.getAddFriends();
      List<Integer> deletedFriends = friendChangedNotify.getDeletedFriends();
      addFriends(addFriends);
      deletedFriends(deletedFriends);
      mPinyingFragment.setData(mFriends);
    }
  }

  private void deletedFriends(List<Integer> deletedFriends) {
    if ((deletedFriends != null) && !deletedFriends.isEmpty()) {
      for (Integer deletedFriend : deletedFriends) {
        for (UserEntity friend : mFriends) {
          // Removes only the first friend with this id and then breaks, since continuing the
          // for-each after remove would throw.
          if (friend.getUserId() == deletedFriend) {
            mFriends.remove(friend);
            break;
          }
        }
      }
    }
  }

  private void addFriends(List<Integer> addFriends) {
    if ((addFriends != null) && !addFriends.isEmpty()) {
      for (Integer addFriend : addFriends) {

        // flag stays true only if no friend already has this id, which keeps duplicate entries
        // out.
        boolean flag = true;
        for (UserEntity friend : mFriends) {
          if (friend.getUserId() == addFriend) {
            flag = false;
            break;
          }
        }

        if (flag) {
          // The new entry carries only the user id, and its other fields keep the UserEntity
          // defaults; handleUserChange can later swap it for a full entity with the same id.
          UserEntity friend = new UserEntity();
          friend.setUserId(addFriend);
          mFriends.add(friend);
        }
      }
    }
  }

  private class RefreshTask extends AsyncTask<Void, Void, Void> {

    @Override protected Void doInBackground(Void... params) {
      // Runs on the AsyncTask's background thread, so the service call does not block the UI.
      YueyunClient.getFriendService().reqFriendPost(0L);
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      // Back on the main thread, the refresh indicator is closed once the request call returns.
      mPinyingFragment.endRefresh();
      super.onPostExecute(aVoid);
    }
  }
}
