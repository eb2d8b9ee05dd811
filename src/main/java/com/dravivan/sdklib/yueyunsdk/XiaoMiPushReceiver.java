/*
 * Receives Mi push callbacks. onCommandResult splits each command reply into its name and first
 * two arguments. Only when the result code is 0 does it record them in fields. A successful
 * register also passes the registration id to YueyunPush.handleGetXiaomiToken. The
 * message-arrived, clicked, pass-through and register-result callbacks only log at verbose level
 * under the pushdev tag.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

// 1.PushMessageReceiver是个抽象类，该类继承了BroadcastReceiver。<br/>
// 2.需要将本Receiver注册在AndroidManifest.xml文件中
public class XiaoMiPushReceiver extends PushMessageReceiver
{
    /**
     * Fields written by onCommandResult on success; each holds the argument of the latest matching
     * command seen by this instance.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mAccount;

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate()
    {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    @Override
    public void onCommandResult(Context context,
            MiPushCommandMessage message)
    {
        Log.v("pushdev", "onCommandResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument is null when the list is null or too short, so with the arguments ["abc"],
        // cmdArg1 is abc and cmdArg2 is null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1)
                ? arguments.get(1) : null);
        // Commands are matched as exact strings, so a name not listed here reaches the final else
        // branch.
        if ("register".equals(command))
        {
            // A nonzero result code leaves mRegId unchanged and forwards nothing.
            if (message.getResultCode() == 0L)
            {
                mRegId = cmdArg1;

                YLog.d("pushdev","tuisong xiaomi regId;"+mRegId);

                YueyunPush.handleGetXiaomiToken( mRegId);


            }
        }
        else if ("set-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAlias = cmdArg1;
            }
        }
        else if ("unset-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                // Unset, like set, stores the alias argument, so mAlias then names the alias just
                // removed; the account and topic pairs below work the same way.
                mAlias = cmdArg1;
            }
        }
        else if ("set-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAccount = cmdArg1;
            }
        }
        else if ("unset-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAccount = cmdArg1;
            }
        }
        else if ("subscribe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mTopic = cmdArg1;
            }
        }
        else if ("unsubscibe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mTopic = cmdArg1;
            }
        }
        else if ("accept-time".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                // accept-time is the only command whose second argument is kept, as mEndTime.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
        else
        {
            message.getReason();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context,
            MiPushMessage message)
    {
        Log.v("pushdev", "onNotificationMessageArrived is called. "
                + message.toString());

    }

    @Override
    public void onNotificationMessageClicked(Context context,
            MiPushMessage message)
    {
        Log.v("pushdev", "onNotificationMessageClicked is called. "
                + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context,
            MiPushMessage message)
    {
        Log.v("pushdev", "onReceivePassThroughMessage is called. "
                + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context,
            MiPushCommandMessage message)
    {
        // Registration is not acted on here; the token is forwarded from the register branch of
        // onCommandResult.
        Log.v("pushdev", "onReceiveRegisterResult is called. " + message.toString());
    }
}
