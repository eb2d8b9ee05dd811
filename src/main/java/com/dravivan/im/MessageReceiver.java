/*
 * Turns broadcast instant-message intents into one status-bar notification and a launcher badge
 * update. onReceive drops intents whose product id extra differs from YueyunConfigs.PRODUCT_ID. On
 * a pool thread it then computes the digest width once and hands the ImMessage to the static
 * Handler with a 200 ms delay, cancelling any message still pending so only the newest in a burst
 * is shown. The Handler calls showImMessageNotification, which fills a RemoteViews layout, plays a
 * sound unless the chat is in no-bother mode, picks the group or single chat screen as the tap
 * target, and passes the result to showBadge.
 */
package com.dravivan.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ProcessUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.utils.YBadgeUtils;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Pixel width for 16dp, shared by every receiver instance and filled lazily on first use; 0
     * means not yet computed. At density 2.0 it is (int)(32 + 0.5) = 32, at density 1.5 it is
     * (int)(24 + 0.5) = 24.
     */
    static int mDigestWidth;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // intent不是本产品的，则直接忽略
        if (!YueyunConfigs.PRODUCT_ID.equals(intent
                .getStringExtra("EXTRA_PRODUCTID"))) {
            return;
        }

        // The work runs on the fixed thread pool rather than the broadcast thread; posting to a
        // Handler is allowed from any thread, so the notification is still built on the Handler's
        // Looper.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {

            @Override
            public void run() {
                if (mDigestWidth == 0) {
                    float scale = context.getResources().getDisplayMetrics().density;
                    mDigestWidth = (int) (16 * scale + 0.5f);
                }

                if ("com.dravivan.basePro.service.ACTION_MESSAGE".equals(intent
                        .getAction())) {

                    ImMessage msg = intent
                            .getParcelableExtra("EXTRA_INSTANTMESSAGE");
                    // Removing the pending MESSAGE_NOTIFY before posting debounces bursts: three
                    // messages arriving 50 ms apart yield one notification, about 200 ms after the
                    // last, showing only that last message.
                    mHandle.removeMessages(MESSAGE_NOTIFY);
                    // 延时处理消息，只保留最近一条
                    Message message = mHandle.obtainMessage(MESSAGE_NOTIFY);
                    message.obj = msg;
                    mHandle.sendMessageDelayed(message, NOTIFY_MESSAGE_DELAY);
                }

            }
        });

    }

    /**
     * Runs on the Handler's thread. Every notification uses id R.id.lv_msg, and cancelling it
     * first removes the previous one before the new one may be posted.
     */
    private static void showImMessageNotification(ImMessage message) {
        Context context = YueyunClient.getAppContext();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.lv_msg);

        // 创建通知
        Notification notification = new Notification();
        notification.icon = com.dravivan.commonlibs.R.drawable.yx_logo;
        notification.tickerText = context.getString(R.string.new_message);
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.message_notify_view);
        view.setTextViewText(R.id.tv_content, ResourceUtil.getChatInfo(
                message.getMsgType(), message.getMsgContent(), mDigestWidth));
        notification.contentView = view;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 设置通知铃声
        if (!YueyunClient.getImService().isNobother(message.getChatId(),
                message.getChatType())) {
            SoundUtil.ins.play(YueyunClient.getAppContext(), R.raw.xh);
        }

        PendingIntent pt;
        Intent mintent = null;

        // 2 为群聊
        if (2 == message.getChatType()) {
            String groupName = context.getString(R.string.group_message);
            GroupEntity groupEntity = YueyunClient.getGroupService()
                    .queryGroup(message.getChatId());
            // If the group is not found locally, the title keeps the generic group-message string.
            if (null != groupEntity)
                groupName = groupEntity.getGroupName();

            CharSequence charSequence;
            // For sender id 0 the content line keeps the message digest; for any other sender the
            // content line is replaced by the sender's nickname, with the group name as title.
            if (message.getSenderId() == 0) { // 系统消息
                charSequence = ResourceUtil.getChatInfo(message.getMsgType(),
                        message.getMsgContent(), mDigestWidth);
            } else {
                charSequence = YueyunClient.getFriendService().getUserNick(
                        message.getSenderId());
            }
            view.setTextViewText(R.id.tv_title, groupName);
            view.setTextViewText(R.id.tv_content, charSequence);
            mintent = GroupChatActivity.createIntent(context,
                    message.getChatId(), groupName, message.getSenderId());
        } else {
            String name = YueyunClient.getFriendService().getUserNick(
                    message.getSenderId());
            view.setTextViewText(R.id.tv_title, name);
            view.setTextViewText(R.id.tv_content, ResourceUtil.getChatInfo(
                    message.getMsgType(), message.getMsgContent(), mDigestWidth));
            mintent = SingleChatActivity.createIntent(context,
                    message.getSenderId(), name);
        }

        // A fixed request code with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so
        // tapping opens the chat of the newest message.
        pt = PendingIntent.getActivity(context, R.id.tv_msg, mintent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        notification.contentIntent = pt;
        showBadge(context, notificationManager, notification);
    }

    /**
     * Posts the notification only when ProcessUtils reports the app in the background, but always
     * refreshes the launcher badge from the total unread count of all chat boxes: a positive count
     * shows it, zero or a negative count hides it.
     */
    private static void showBadge(Context context,
                                  NotificationManager notificationManager, Notification notification) {
        // 判断是在后台运行才弹出通知栏消息
        if (ProcessUtils.isBackground(YueyunClient.getAppContext()))
            notificationManager.notify(R.id.lv_msg, notification);

        int badgeCount = YueyunClient.getImService().queryChatBoxUnReadCount();
        if (badgeCount > 0) {
            YBadgeUtils.showBadge(context, badgeCount, notification, R.id.lv_msg);
        } else {
            YBadgeUtils.hideBadge(context);
        }
    }

    private static void attachSoundAndVibrant(Notification notification,
                                              Context context) {

        if ((boolean) SPUtils.get("user_setting_shake", false)) {
            notification.vibrate = new long[]{100, 400, 100, 400};
        } else {
            notification.vibrate = new long[]{};
        }

        if (!(boolean) SPUtils.get("user_setting_voice", true)) {
            notification.sound = null;
            return;
        }

        RingtoneManager rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        SharedPreferences selectedRing = context.getSharedPreferences("ring",
                Context.MODE_PRIVATE);
        int nchooseRing = selectedRing.getInt("ring", 0);
        if (nchooseRing == 0) { // 默认铃声,先区分绿电，基地
            if (ProductConfig.isGreenUI())
                notification.sound = Uri.parse("android.resource://"
                        + context.getPackageName() + "/" + R.raw.xh);
            else
                notification.sound = Uri.parse("android.resource://"
                        + context.getPackageName() + "/" + R.raw.xh);
        } else {
            notification.sound = rm.getRingtoneUri(nchooseRing - 1);
        }
    }

    private static final long NOTIFY_MESSAGE_DELAY = 200;
    private static final int MESSAGE_NOTIFY = 1000;

    /**
     * Bound to the Looper of the thread that initializes this class. dispatchMessage handles
     * MESSAGE_NOTIFY before the default dispatch, which still runs for every message.
     */
    static Handler mHandle = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NOTIFY:
                    ImMessage imMessage = (ImMessage) msg.obj;
                    showImMessageNotification(imMessage);
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
}
