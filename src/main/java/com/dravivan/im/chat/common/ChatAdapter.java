/*
 * Adapter that turns a list of ImMessage objects into chat rows for a ChatListView.
 * getItemViewType maps each message's type code to one of ten row kinds. getView creates the
 * matching holder, or reuses the one tagged on a recycled view, then binds it with the whole list
 * and the position. Every holder handed out is recorded in a display list, and the
 * RecyclerListener callback removes holders whose views scroll off screen, so onDestory can call
 * onDestroy on the ones still in it. The Activity is held only weakly and is passed to each new
 * holder.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dravivan.commonlibs.audio.IMPlayerWrapper;
import com.dravivan.im.chat.common.viewholder.AudioHolder;
import com.dravivan.im.chat.common.viewholder.BaseChatHolder;
import com.dravivan.im.chat.common.viewholder.FileHolder;
import com.dravivan.im.chat.common.viewholder.GifHolder;
import com.dravivan.im.chat.common.viewholder.LocationHolder;
import com.dravivan.im.chat.common.viewholder.MeetingHolder;
import com.dravivan.im.chat.common.viewholder.PictureHolder;
import com.dravivan.im.chat.common.viewholder.ShareContentHolder;
import com.dravivan.im.chat.common.viewholder.SystemHolder;
import com.dravivan.im.chat.common.viewholder.VideoHolder;
import com.dravivan.im.chat.common.viewholder.WordHolder;
import com.dravivan.im.chat.customviews.ChatListView;
import com.dravivan.im.chat.groupchat.atsomebody.IOnLongClickAtSomebody;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list never recycles such rows, and getView
     * renders them through its default WordHolder branch.
     */
    private static final int VIEW_TYPE_UNDEFINE = -1;

    /**
     * Types 0 to 9 must stay dense and below getViewTypeCount, which returns 10; adding a type
     * means raising that count.
     */
    private static final int VIEW_TYPE_SYSTEM = 0;
    private static final int VIEW_TYPE_WORD = 1;
    private static final int VIEW_TYPE_AUDIO = 2;
    private static final int VIEW_TYPE_VIDEO = 3;
    private static final int VIEW_TYPE_LOCATION = 4;
    private static final int VIEW_TYPE_PIC = 5;
    private static final int VIEW_TYPE_GIF = 6;
    private static final int VIEW_TYPE_SHARE_TO_CHAT = 7;
    private static final int VIEW_TYPE_MEETING = 8;
    private static final int VIEW_TYPE_FILE = 9;

    private IMPlayerWrapper playWrapper;

    /**
     * Weak so the adapter does not keep a finished Activity alive; getActivity may return null
     * after detach or collection.
     */
    protected WeakReference<Activity> activity;

    private BaseChatPresenter mPresenter;

    private List<ImMessage> messages = new ArrayList<ImMessage>();

    private IOnLongClickAtSomebody onLongClickAtSomebody; // @某个人

    //所有在界面显示了的Holder
    private List<BaseChatHolder> mDisplayHolders;

    /**
     * Registers itself as the list's RecyclerListener so that holders of scrapped views leave
     * mDisplayHolders.
     */
    ChatAdapter(Activity activity, BaseChatPresenter presenter, ChatListView chatListView) {
        this.attachActivity(activity);
        this.mPresenter = presenter;
        mDisplayHolders = new ArrayList<>();
        chatListView.setRecyclerListener(this);
    }

    public void attachActivity(Activity _activity) {
        activity = new WeakReference<Activity>(_activity);
    }

    protected Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    protected boolean isActivityAttached() {
        return activity != null && activity.get() != null;
    }

    public void detachActivity() {
        if (activity != null) {
            activity.clear();
            activity = null;
        }
    }

    /**
     * Returns the live list, not a copy; callers that change it must call notifyDataSetChanged.
     */
    public List<ImMessage> getMessages() {
        return messages;
    }

    /**
     * Detaches the Activity first, then calls onDestroy on every holder still recorded as
     * displayed.
     */
    public void onDestory() {
        detachActivity();
        for (BaseChatHolder holder : mDisplayHolders) {
            holder.onDestroy();
        }
    }

    public void setPlayWrapper(IMPlayerWrapper playWrapper) {
        this.playWrapper = playWrapper;
    }

    public void setOnLongClickAtSomebody(IOnLongClickAtSomebody onLongClickAtSomebody) {
        this.onLongClickAtSomebody = onLongClickAtSomebody;
    }

    /**
     * Replaces the list reference rather than copying into it, then refreshes the rows.
     */
    public void setMessages(List<ImMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public ImMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a message when rows are inserted or removed.
        return position;
    }

    /**
     * System is tested first by bit mask, so any code with both 0x1000 and 0x2000 set is a system
     * row: 0x3001 masks to 0x3000. Word codes 0, 4097 (0x1001) and 8192 (0x2000) fail that mask
     * and become word rows. 8448 (0x2100) masks to 0x2000 and reaches the meeting entry of the
     * table below. Unlisted codes become VIEW_TYPE_UNDEFINE.
     */
    @Override
    public int getItemViewType(int position) {

        // 先看是否是系统消息 和word消息在前，因为经常收到和发出word消息
        int viewType = -1;
        ImMessage message = getItem(position);
        if (isSystem(message)) {
            viewType = VIEW_TYPE_SYSTEM;
        } else if (isWord(message)) {
            viewType = VIEW_TYPE_WORD;
        } else {
            viewType = message.getMsgType() == 1 ? VIEW_TYPE_AUDIO
                    : message.getMsgType() == 3 ? VIEW_TYPE_VIDEO
                    : message.getMsgType() == 5 ? VIEW_TYPE_LOCATION
                    : message.getMsgType() == 2 ? VIEW_TYPE_PIC
                    : message.getMsgType() == 6 ? VIEW_TYPE_GIF
                    : message.getMsgType() == 8194 ? VIEW_TYPE_SHARE_TO_CHAT
                    : message.getMsgType() == 8448 ? VIEW_TYPE_MEETING
                    : message.getMsgType() == 4 ? VIEW_TYPE_FILE
                    : VIEW_TYPE_UNDEFINE;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }


    @Override
    @DebugLog
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView gets a fresh holder for its view type; otherwise the holder is read
        // back from the view's tag, which relies on each row's tag holding its BaseChatHolder.
        int viewType = getItemViewType(position);
        BaseChatHolder holder=null;
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_SYSTEM:
                    holder = new SystemHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_WORD:
                    holder = new WordHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_AUDIO:
                    // Audio rows are the only ones given playWrapper, which is whatever
                    // setPlayWrapper last stored, or null if it was never called.
                    holder = new AudioHolder(playWrapper, getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_VIDEO:
                    holder = new VideoHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_LOCATION:
                    holder = new LocationHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_PIC:
                    holder = new PictureHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_GIF:
                    holder = new GifHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_SHARE_TO_CHAT:
                    holder = new ShareContentHolder(getActivity(), mPresenter);
                    break;
                case VIEW_TYPE_MEETING:
                    holder=new MeetingHolder(getActivity(),mPresenter);
                    break;
                case VIEW_TYPE_FILE:
                    holder=new FileHolder(getActivity(),mPresenter);
                    break;
                default:
                    holder = new WordHolder(getActivity(), mPresenter);
                    break;
            }
        } else {
            holder = (BaseChatHolder) convertView.getTag();
        }

        ImMessage message=getItem(position);
        // 2 为群聊
        if(message.getChatType()==2){
            // The @-somebody long-press listener is attached only to group chat rows.
            holder.setOnLongClickAtSomebody(onLongClickAtSomebody);
        }
        holder.setData(messages, position);
        // Recorded so onDestory can reach it; it leaves the list again when its view is scrapped.
        mDisplayHolders.add(holder);
        return holder.getRootView();
    }

    private boolean isSystem(ImMessage message) {
        return (message.getMsgType() & 0x3000) == 0x3000;
    }

    private boolean isWord(ImMessage message) {
        return (message.getMsgType() == 0 || message.getMsgType() == 4097 || message
                .getMsgType() == 8192);
    }


    public static final int REQ_FORWARD_TO_CHAT = 1911;

    /**
     * 在ListView的滑动过程中,被滑出列表区域,不再显示的View被回收时调用
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        // A scrapped row's holder is dropped from mDisplayHolders, so onDestory no longer calls
        // onDestroy on it; views with no tag are ignored.
        if (view != null) {
            BaseChatHolder holder = (BaseChatHolder) view.getTag();
            if (holder != null) {
                synchronized (this) {
                    mDisplayHolders.remove(holder);
                }
            }
        }
    }
}
