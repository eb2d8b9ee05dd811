/*
 * Handles a long press on one chat message by choosing and showing a popup menu whose entries
 * depend on that message. onLongClick picks the group or one-to-one path and whether a copy entry
 * is offered. showGroupMune then decides from the sender and the message age whether revoke is
 * offered, and one of four menu builders shows the dialog. Each menu click goes to the
 * BaseChatPresenter with the message and its list position, except copy, which writes the message
 * text to the system clipboard. The message, position, activity and presenter are fixed at
 * construction, so one listener instance serves one list item.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

/**
 * 会话消息长按菜单事件
 */
public class ChatItemMenuEvent implements View.OnLongClickListener{

    /**
     * List index of the message, passed with it to the presenter's delete and revoke calls.
     */
    private int position;
    private ImMessage msg;
    private Activity activity;
    private BaseChatPresenter mPresenter;
    /**
     * True while a menu dialog from this listener is open: every builder sets it after showing the
     * dialog, and the dialog's dismiss listener clears it.
     */
    private boolean hasHandle = false;

    public ChatItemMenuEvent(int position, ImMessage msg, Activity activity, BaseChatPresenter mPresenter) {
        this.position = position;
        this.msg = msg;
        this.activity = activity;
        this.mPresenter = mPresenter;
    }

    /**
     * 是否为系统消息
     * @param message
     * @return
     */
    private boolean isSystem(ImMessage message) {
        // True only when both bits of the 0x3000 mask are set, since 12288 equals 0x3000; a type
        // with just one of those bits counts as not system.
        return (message.getMsgType() & 0x3000) == 12288;
    }

    @Override
    public boolean onLongClick(View v) {
        // Type 0 gets a menu with copy. Any other type gets a menu without copy, unless isSystem
        // is true, in which case no menu opens.
        if (isGroupChat()) {//判断是否是群聊
            if (msg.getMsgType() == 0) {
                showGroupMune(true, true);
            } else {
                if (!isSystem(msg)) {
                    showGroupMune(true, false);
                }
            }
        } else {//普通聊天的菜单
            if (msg.getMsgType() == 0) {
                showGroupMune(false, true);
            } else {
                if (!isSystem(msg)) {
                    showGroupMune(false, false);
                }
            }
        }
        // Returning true marks the long press as consumed even when no menu was shown for a system
        // message.
        return true;
    }

    /**
     * 消息菜单，自己两分钟内发送的消息可撤回
     */
    private void showGroupMune(boolean isGroup, boolean isWord) {
        // Revoke is offered only when the current user is the sender and newTime - timestamp is at
        // most 2*60000 = 120000. For example, an age of 90000 gives a revoke menu, while 130000
        // falls through to the non-revocable menus. isWord only decides whether copy appears.
        long timestamp = msg.getTimestamp();
        long newTime = DateUtil.currentTime();
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            if (newTime - timestamp <= 2*60000) {
                if (isWord) {
                    showMenuDialog1(isGroup);
                } else {
                    showMenuDialog1NoCopy(isGroup);
                }
            } else {
                if (isWord) {
                    showMenuDialogHasCopy();
                } else {
                    showMenuDialog2();
                }
            }
        } else {
            if (isWord) {
                showMenuDialogHasCopy();
            } else {
                showMenuDialog2();
            }
        }
    }

    /**
     * Returns true only when the current user sent the message and its chat type is 2. isGroup
     * only chooses which revoke call is made, and revoke is offered only for the user's own
     * messages, so other senders' messages never depend on it.
     */
    private boolean isGroupChat() {
        return ((msg.getSenderId() == YueyunClient.getSelfId()) && msg.getChatType() == 2);
    }

    private void copy(ImMessage message) {
        // Level 11 and above use the content ClipboardManager with ClipData; lower levels fall
        // back to the text-only android.text.ClipboardManager. Both get the service from the
        // application context.
        if (android.os.Build.VERSION.SDK_INT >= 11){
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) YueyunClient.getAppContext()
                    .getSystemService(activity.CLIPBOARD_SERVICE);
            // The clip label is null; only the raw message content string goes to the clipboard.
            cmb.setPrimaryClip(ClipData.newPlainText(null, message.getMsgContent()));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) YueyunClient.getAppContext()
                    .getSystemService(activity.CLIPBOARD_SERVICE);
            cmb.setText(message.getMsgContent());
        }
    }

    /**
     * 弹出的更多菜单(复制删除转发撤回)
     */
    private void showMenuDialog1(final boolean isGroup) {
        // Labels are copy, delete, forward, revoke, and the id branches are written in that same
        // order, so any change to the label array has to be mirrored in the branches. isGroup
        // picks revokeGroupOneMsg over cehuiOneMsg.
        Dialog dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.item1){
                    copy(msg);
                }else if(v.getId() == R.id.item2){
                    mPresenter.deleteMessage(msg, position);
                }else if(v.getId() == R.id.item3){
                    mPresenter.forwardMessage(msg);
                }else if(v.getId() == R.id.item4){
                    if (isGroup) {
                        mPresenter.revokeGroupOneMsg(msg, position);
                    } else {
                        mPresenter.cehuiOneMsg(msg, position);
                    }
                }
            }
        }, true, new String[]{ResourceUtil.getString(R.string.str_copy),
                ResourceUtil.getString(R.string.delete),ResourceUtil.getString(R.string.forward),"撤回"});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        // Set after the dialog is built; the dismiss listener above resets it whenever the dialog
        // closes.
        hasHandle = true;
    }

    /**
     * Revocable menu without copy. Type 1 gets only delete and revoke, while other types also get
     * forward, so the revoke id moves from item2 to item3.
     */
    private void showMenuDialog1NoCopy(final boolean isGroup) {
        Dialog dialog = null;
        if (msg.getMsgType() == 1) {
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg, position);
                    }else if(v.getId() == R.id.item2){
                        if (isGroup) {
                            mPresenter.revokeGroupOneMsg(msg, position);
                        } else {
                            mPresenter.cehuiOneMsg(msg, position);
                        }
                    }
                }
            }, true, new String[]{ResourceUtil.getString(R.string.delete) ,"撤回"});
        } else {
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg, position);
                    }else if(v.getId() == R.id.item2){
                        mPresenter.forwardMessage(msg);
                    }else if(v.getId() == R.id.item3){
                        if (isGroup) {
                            mPresenter.revokeGroupOneMsg(msg, position);
                        } else {
                            mPresenter.cehuiOneMsg(msg, position);
                        }
                    }
                }
            }, true, new String[]{
                    ResourceUtil.getString(R.string.delete),
                    ResourceUtil.getString(R.string.forward),"撤回"});
        }
        // dialog is assigned in both branches above, so it is non-null here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }

    /**
     * 不可撤回时弹出的菜单(删除转发)
     */
    private void showMenuDialog2() {
        Dialog dialog = null;
        // Type 1 gets delete only; every other type gets delete and forward.
        if(msg.getMsgType() == 1){
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg, position);
                    }
                }
            }, true, new String[]{ResourceUtil.getString(R.string.delete)});
        }else{
            dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.item1){
                        mPresenter.deleteMessage(msg, position);
                    }else if(v.getId() == R.id.item2){
                        mPresenter.forwardMessage(msg);
                    }
                }
            }, true, new String[]{ResourceUtil.getString(R.string.delete),
                    ResourceUtil.getString(R.string.forward)});
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }

    /**
     * 带复制
     */
    private void showMenuDialogHasCopy() {
        // Used for type 0 messages that cannot be revoked; labels are copy, delete, forward in
        // that order.
        Dialog dialog = DialogUtil.showMenuDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.item1){
                    copy(msg);
                }else if(v.getId() == R.id.item2){
                    mPresenter.deleteMessage(msg, position);
                }else if(v.getId() == R.id.item3){
                    mPresenter.forwardMessage(msg);
                }else if(v.getId() == R.id.item4){
                }
            }
        }, true, new String[]{ResourceUtil.getString(R.string.str_copy),
                ResourceUtil.getString(R.string.delete),
                ResourceUtil.getString(R.string.forward)});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasHandle = false;
            }
        });
        hasHandle = true;
    }
}
