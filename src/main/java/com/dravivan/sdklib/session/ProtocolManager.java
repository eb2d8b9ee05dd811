/*
 * Wraps the LXLib protocol library for the SDK. initWithConfig picks a client type, and
 * initLibrary creates and configures the library, saves version settings to the
 * SHARE_NAME_PROTOCOL preferences and sets protocolInited. Only after that does getInstance hand
 * out the singleton. Its sendMessage and revokeMessage pass requests to the library, and onReceive
 * and onConnectStatusChanged forward incoming messages and status changes to the network layer.
 * User id, the connected flag and the init flag are static and shared; the user id and login flag
 * are also mirrored in preferences. releaseProtocol undoes initialization, so getInstance throws
 * again until initLibrary succeeds.
 */
package com.dravivan.sdklib.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.sdklib.util.AlarmHelper;
import com.dravivan.sdklib.core.common.PrefsHelper;
import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.c.dispatch.NetManager;
import com.dravivan.sdklib.c.access.Services;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.lx.lxlib.LXLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolManager
{
    @SuppressLint("StaticFieldLeak")
    private static volatile ProtocolManager instance;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static int userId;  //用户id
    private static boolean protocolInited;      //关闭各个动作之前，都需要先检测是否完成了初始化
    private VersionInfo versionInfo;
    private VersionInfo serverVersionInfo;
    private static boolean connected;   //当前用户连接socket服务器的状态
    /**
     * Other values arrive through onConnectStatusChanged; isConnecting compares this field against
     * 257.
     */
    private int connectStatus = 256;  //256 未连接，257 正在连接
    /**
     * Advanced only by nextSequence, so the first packet number handed out is 2, not 1.
     */
    private short sequence = 0x01;

    private ProtocolManager()
    {}

    /**
     * Writes to preferences only when the value changes or is 0, which avoids a disk commit on
     * repeated calls.
     */
    public static void setUserId(int uid)
    {
        if(uid != userId || uid == 0){
            userId = uid;
            // commit writes synchronously and goes through getEditor, so this needs appContext
            // from initLibrary.
            getEditor().putInt("SHARE_KEY_USER_ID", uid).commit();
        }
    }

    /**
     * 初始化ProtocoManager
     * @param context 初始化的上下文
     */
    public static void init(Context context)
    {
        //初始化socket连接配置
        setUserId(0);
        // getInstance throws unless protocolInited is true, so init only works after initLibrary
        // has succeeded.
        ProtocolManager.getInstance().setStatus(256);
        //设置用户连接socket的状态为未连接
        setLoginStatus(context,false);
    }

    /**
     * 初始化sdk
     * @param ver 主版本
     * @param subVer 子版本
     * @param clientType 客户端类型
     * @param ip 服务器ip
     * @param port 服务器端口号
     * @param debug 是否是debug
     */
    private static void initLibrary(Context context,
                                    String ver,
                                    String subVer,
                                    String clientType,
                                    String ip,
                                    String port,
                                    boolean debug)
    {
        // The application context is kept instead of the caller's context so the static field does
        // not hold an Activity.
        appContext = context.getApplicationContext();
        LXLib ulib = LXLib.getInstance();
        //创建lib
        int ret = ulib.create();
        // Only a return of 0 from create continues; any other value is logged and no preferences,
        // flags or network state are set.
        if(ret == 0)
        {
            PrefsHelper.setContext(appContext);
            // The file key is preferred, and the app key is the fallback when it is null or empty;
            // the key is used only for logging below.
            String appKey = PrefsHelper.getFileKey();
            YLog.d("ORVEN","appKey" + appKey);
            if(TextUtils.isEmpty(appKey)){
                appKey = PrefsHelper.getAppKey();
                YLog.d("ORVEN","appKey" + appKey);
            }
            // The library log file is named after the current day in yyyy-MM-dd form plus ".log",
            // using DateUtil's clock rather than the raw system clock.
            String logFile = YLog.getLogPath(new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault()).format(new Date(DateUtil.currentTime()))+ ".log");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("i",ip);
                // port and clientType are parsed to integers, so both must be decimal strings.
                jsonObject.put("p",Integer.parseInt(port));
                jsonObject.put("b","00000076010000000102000003000000000000000004000000000000000005");
                jsonObject.put("f",logFile);
                jsonObject.put("c",Integer.parseInt(clientType));

                // Points the library at this app's private data directory, with a trailing
                // separator.
                jsonObject.put("g","/data/data/" + appContext.getPackageName() + File.separator);

            }catch (JSONException e){
                // On a JSONException the object keeps only the keys put before the failure, and
                // initialization still goes on with that partial config.
                YLog.e(e);
            }
            // org.json escapes "/" as "\/", so stripping backslashes gives the library plain file
            // paths in f and g.
            String initJson = jsonObject.toString().replace("\\","");
            YLog.d("initJson " + initJson);
            // The same 0-means-success rule as create applies to initLib.
            ret = ulib.initLib(initJson);

            if (ret == 0)
            {
                //PRODUCT_ID
                YueyunConfigs.setProductId(PrefsHelper.getPid());
                YLog.protocolLog("appKey:" + appKey + " productId:"+ YueyunConfigs.PRODUCT_ID);

                //初始化配置文件
                getEditor()
                        .putString("SHARE_KEY_PRODUCTID", YueyunConfigs.PRODUCT_ID)
                        .putString("SHARE_KEY_MAINVERSION", ver)
                        .putString("SHARE_KEY_SUBVERSION", subVer)
                        .putString("SHARE_KEY_CLIENT_TYPE", clientType)
                        .putBoolean("SHARE_KEY_DEBUG", debug).commit();
                // Must be set before the getInstance call on the next line, which throws while the
                // flag is false.
                protocolInited = true;
                //获取网络状态
                ProtocolManager.getInstance().updateNetStatus();
            }
            else
            {
                YLog.e("sdk init failed on initLib: " + ret);
            }
        }
        else
        {
            YLog.e("sdk init failed on create: " + ret);
        }
    }

    /**
     * 根据sdk的配置开启socket连接
     */
    public static void initWithConfig(Context ctx, boolean debug)
    {
        String client;
        // The manufacturer string is compared case-insensitively; two specific manufacturers get
        // their own client type and all other devices get "2".
        if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER))
        {
            client = "4";
        }
        else if("XIAOMI".equalsIgnoreCase(Build.MANUFACTURER))
        {
            client = "5";
        }
        else
        {
            client = "2";
        }
        //app的主版本 子版本 分配的客户端类型 服务器ip 服务器端口号,初始化之前先创建LXLIB,然后设置
        ProtocolManager.initLibrary(ctx, YueyunConfigs.APP_MAIN_VERSION, YueyunConfigs.APP_SUB_VERSION, client,
                YueyunConfigs.SERVER_IP, YueyunConfigs.SERVER_PORT, debug);
    }

    @SuppressLint("CommitPrefEdits")
    public static void setLoginStatus(Context context, boolean login)
    {
        // The in-memory flag read by isConnected; the same value is persisted below so
        // getLoginStatus still sees it after a process restart.
        connected = login;
        //记录用户连接socket服务器的状态，成功与否
        context.getApplicationContext().getSharedPreferences("SHARE_NAME_PROTOCOL", Context.MODE_PRIVATE)
                .edit().putBoolean("SHARE_KEY_IS_LOGIN_STAUS", login).commit();
    }

    /**
     * 获取当前用户连接socket服务器的状态
     * @param context 上下文
     * @return true 表示已经连接，false 表示尚未连接
     */
    public static boolean getLoginStatus(Context context)
    {
        // Reads the persisted flag, not the static connected field, so it reflects the last
        // setLoginStatus call even across restarts, and defaults to false.
        return context.getApplicationContext().getSharedPreferences(
                "SHARE_NAME_PROTOCOL", Context.MODE_PRIVATE)
                .getBoolean("SHARE_KEY_IS_LOGIN_STAUS", false);

    }

    private long sendRequest(ReqParam reqParam)
    {
        String pre = "";
        // An ack type of 0 only adds an "ack " prefix to both log lines; the request itself is
        // sent the same way.
        if(reqParam.getAckType() == 0x00)
            pre = "ack ";
        // Logs mid as its low byte only (mid & 0xff), and decodes data with the platform default
        // charset just for display.
        YLog.protocolLog(pre + "s:" + connectStatus + " myId:"+userId + " send "+ String.format(Locale.getDefault(),
                "mid=0x%s, cid=0x%s, fiid:%d, tiid:%d length:%d, data:%s",
                Integer.toHexString(reqParam.getMid() & 0xff),
                Integer.toHexString(reqParam.getCid()),
                reqParam.getFiid(), reqParam.getTiid(),
                reqParam.getData() == null ? 0 : reqParam.getData().length,
                reqParam.getData() == null ? "null" : new String(reqParam.getData())));

        int ret = LXLib.getInstance().asynRequest(reqParam);
        YLog.protocolLog(pre + "=== s:" + connectStatus + " myId:"+userId + " send msgId:" +
                reqParam.getMsgId() + " " + String.format(Locale.getDefault(),
                "mid=0x%s, cid=0x%s %s %s",
                Integer.toHexString(reqParam.getMid() & 0xff), Integer.toHexString(reqParam.getCid()),
                ret == 1 ? "SEND SUCCESS" : "SEND ERROR",
                "ret = " + ret));

        // Only a library result of 1 counts as sent; the message id is returned so callers can
        // match the reply, and -1 marks any failure.
        return ret == 1 ? reqParam.getMsgId() : -1;
    }

    /**
     * 判断协议是否初始化,没有初始化不可以获取实例
     */
    public static ProtocolManager getInstance()
    {
        // Every call checks initialization first, so code that may run before initLibrary must
        // test isProtocolInited instead of calling this.
        if(!protocolInited)
        {
            YLog.e("Sdk has not inited!");
            throw new RuntimeException("Sdk has not inited!");
        }

        if(instance == null)
        {
            synchronized (ProtocolManager.class)
            {
                if(instance == null)
                    instance = new ProtocolManager();
            }
        }

        return instance;
    }

    private long revokeRequest(ReqParam reqParam)
    {
        int ret = LXLib.getInstance().asynRevokeRequest(reqParam);
        // The revoke target's bytes are decoded with the platform default charset only for the log
        // line.
        String msgId = new String(reqParam.getRevokeMsgId());
        YLog.protocolLog(" myId:"+userId + " send msgId:" +
                msgId.toString() + " " + String.format(Locale.getDefault(),
                "mid=0x%s, cid=0x%s %s %s",
                Integer.toHexString(reqParam.getMid() & 0xff), Integer.toHexString(reqParam.getCid()),
                ret == 1 ? "SEND SUCCESS" : "SEND ERROR",
                "ret = " + ret + " fiid"+reqParam.getFiid() + " tiid"+reqParam.getTiid()));

        // Returns the request's own message id on a result of 1, otherwise -1, the same contract
        // as sendRequest.
        return ret == 1 ? reqParam.getMsgId() : -1;
    }

    public static boolean isProtocolInited()
    {
        YLog.d("vela","methodName:isProtocolInited");
        YLog.d("vela","methodName:isProtocolInited ,result:"+protocolInited + "end");
        return protocolInited;
    }

    public static SharedPreferences.Editor getEditor()
    {
        // Each call creates a new editor, so changes take effect only when that editor's commit or
        // apply is called.
        return getPreferences().edit();
    }

    public static SharedPreferences getPreferences()
    {
        return appContext.getSharedPreferences("SHARE_NAME_PROTOCOL",
                Context.MODE_PRIVATE);
    }

    /**
     * 当用户已经登录过，就获取用户id
     * @return 用户id
     */
    public static int getUserId()
    {
        // Any value of zero or below is treated as unknown and reloaded from preferences, where 0
        // is also the default.
        if(userId <= 0)
        {
            userId = getPreferences().getInt("SHARE_KEY_USER_ID", 0);
        }

        return userId;
    }

    public long sendMessage(ReqParam reqParam)
    {
        // Returns -2 before initialization so callers can tell "not initialized" apart from the -1
        // send failure.
        if(!protocolInited) {
            YLog.protocolLog("protocol not inited!!!!!!!!!");
            return -2;
        }
        return sendRequest(reqParam);
    }

    public VersionInfo getVersionInfo()
    {
        // The fallback to the server copy is tried only after initialization and only while no
        // version info has been set.
        if( versionInfo == null && protocolInited )
        {
            versionInfo = getServerVersionInfo();
        }

        return versionInfo;
    }

    public void onReceive( int fiid,
                           int tiid,
                           long userTaskId,
                           byte[] userTaskData,
                           long timeStamp,
                           byte[] data,
                           int length, //data数据的长度
                           int result,
                           int mid,   //模块id
                           int cid)   //功能id
    {
        // Logging only: mid is shown as its low byte, and data is decoded with the default charset
        // for display.
        YLog.protocolLog("s:" + connectStatus+ " myId:"+userId + " receive "+
                String.format(Locale.getDefault(), "mid=0x%s, cid=0x%s, msgId:%d, fiid:%d, tiid:%d errorCode:%d, length:%d, data:%s",
                        Integer.toHexString(mid & 0xff), Integer.toHexString(cid),
                        userTaskId, fiid, tiid, result,
                        length,
                        data != null ? new String(data) : "null"));

        // enqueue 函数用于保存生产消息的队列，再由其它线程消费队列中的消息
        Services.netManager.enqueue(mid, cid, userTaskId, userTaskData, timeStamp, result, fiid, tiid, data, length);
    }

    public void syncServerTime(long server)
    {
        // A server time of 0 means no time was given, and the existing offset is kept.
        if( server != 0 )
        {
            long start = SystemClock.elapsedRealtime();
            // The server value is in seconds and becomes milliseconds here. For example, server
            // 1,700 and elapsedRealtime 5,000 give now 1,700,000 and an offset of 1,695,000.
            long now = server*1000;
            YLog.protocolLog("server date:" + DateUtil.formatYMDHM(now));
            // The offset is measured against elapsedRealtime, the time since boot, so it does not
            // change if the user edits the wall clock.
            DateUtil.timeOffset = now - start;
        }
    }

    public void setVersionInfo(VersionInfo versionInfo)
    {
        this.versionInfo = versionInfo;
    }

    public void setConnected(boolean connect)
    {
        YLog.protocolLog("setConnected():" + connect);
        // Updates only the in-memory flag; unlike setLoginStatus, it does not touch the persisted
        // login flag.
        connected = connect;
    }

    public long revokeMessage(ReqParam reqParam)
    {
        if(!protocolInited) {
            YLog.protocolLog("protocol not inited!!!!!!!!!");
            return -2;
        }
        return revokeRequest(reqParam);
    }

    public VersionInfo getServerVersionInfo()
    {
        return serverVersionInfo;
    }

    /**
     * Synchronized with isConnected and isConnecting, so they never see a status and connected
     * flag from different updates.
     */
    public synchronized void onConnectStatusChanged(int status)
    {
        YLog.protocolLog("connectStatus:" + status);
        setStatus(status);
        // 256 (not connected) and 257 (connecting) both clear the connected flag and cancel the
        // alarm; every status, these included, is still passed on to NetManager.
        if( 256 == status || 257 == status )
        {
            connected = false;
            AlarmHelper.cancelAlarm(1, "com.dravivan.action.ACTION_ALARM");
        }
        NetManager.getInstance().notifyStatus(status);
    }

    public void setStatus(int status) {
        this.connectStatus = status;
    }

    /**
     * 判断是否以游客身份登录
     * @return true 游客登录
     */
    public boolean isTourist()
    {
        return ProtocolManager.getPreferences().getBoolean("TOURISTLOGIN", false);
    }

    public void releaseProtocol()
    {
        YLog.protocolLog("releaseProtocol");
        setUserId(0);

        // Runs while protocolInited is still true, because getInstance would throw after the flag
        // is cleared at the end.
        ProtocolManager.getInstance().setStatus(256);
        setLoginStatus(appContext, false);
        LXLib.getInstance().release();
        // Cleared last, so every later getInstance call throws until initLibrary succeeds again.
        protocolInited = false;
    }

    /**
     * 获取在这个socket连接中下一个数据包的序号
     */
    public synchronized short nextSequence()
    {
        // Numbers run 2 through 254: from 254 the increment gives 0xff (255), which resets it to
        // 2, and 1 is never returned.
        sequence++;
        if(sequence == 0xff)
            sequence = 0x02;

        return sequence;
    }

    public int getStatus()
    {
        return connectStatus;
    }

    /**
     * 检测socket连接的状态
     * @return true表示已经连接；false 表示没有连接
     */
    public synchronized boolean isConnected()
    {
        // Before initialization this reports false whatever the static connected flag holds.
        if(!protocolInited) return false;

        YLog.d("vela","mid=0x isConnected:"+connected);

        return connected;
    }

    /**
     * 判断socket连接是否正在连接
     * @return true表示正在连接
     */
    public synchronized boolean isConnecting()
    {
        if(!protocolInited) return false;
        YLog.d("vela","mid=0x isConnectioning:"+(connectStatus == 257));

        return connectStatus == 257;
    }

    public void updateNetStatus()
    {
        // Passes the device's current network type to the library; it is called after initLibrary
        // and again before auto-login.
        int status = DeviceHelper.getNetworkType();
        YLog.protocolLog("setNetStatus():" + status);
        LXLib.getInstance().setNetState(status);
    }
}
