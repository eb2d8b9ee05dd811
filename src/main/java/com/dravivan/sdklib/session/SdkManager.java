/*
 * Runs the SDK's lifecycle as a singleton. init sets up logging, configuration, network
 * monitoring, the protocol library, the database and the per-module task processes, then starts
 * the core service; a second init is ignored while initialized is true. loadTaskProcesses fills
 * the mid tables returned by getMids and getSortedMids and registers each process with the shared
 * dispatcher. Network callbacks call autoLoginIfNeeded, which asks for an automatic login when a
 * persisted login exists but the socket is neither connected nor connecting. switchAccount clears
 * per-user state but keeps the SDK running; release also stops the service, releases the protocol
 * and clears initialized so init can run again.
 */
package com.dravivan.sdklib.session;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dravivan.sdklib.util.AlarmHelper;
import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.filetransfer.FileTransferManager;
import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.file.FileHttpManager;
import com.dravivan.sdklib.artical.service.ArticalProcess;
import com.dravivan.sdklib.auth.AuthProcess;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.circle.service.CircleProcess;
import com.dravivan.sdklib.circle.service.CircleServiceFacade;
import com.dravivan.sdklib.content.ContentProcess;
import com.dravivan.sdklib.ent.service.EntProcess;
import com.dravivan.sdklib.ent.service.EntServiceLocator;
import com.dravivan.sdklib.friend.impl.FriendRspProcess;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.group.process.GroupNotifyProcess;
import com.dravivan.sdklib.group.process.GroupServiceProvider;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.im.process.ImTaskProcess;
import com.dravivan.sdklib.org.impl.OrgProcess;
import com.dravivan.sdklib.org.impl.OrgServiceLocator;
import com.dravivan.sdklib.property.impl.PropertyProcess;
import com.dravivan.sdklib.module.push.service.PushServiceProvider;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.transport.dispatch.TaskExecutor;
import com.dravivan.sdklib.c.access.Services;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.android.NetWorkReceiver;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartProcess;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK管理器
 * 负责初始化SDK、管理sdk的生命周期
 */

public class SdkManager
{

    private boolean initialized;   // sdk是否已初始化

    /**
     * Index sort-1 holds the mid of the process that declared sort value sort; slots with no such
     * process stay 0.
     */
    private int[] sortedMids = new int[50];   // 有执行顺序的mid

    /**
     * Indexed by position in the load list, so a class that is not found leaves 0 at its index.
     */
    private int[] midTable = new int[50];//所有mid，按加载顺序

    private NetWorkReceiver networkReceiver; // 网络监听

    @SuppressLint("StaticFieldLeak")
    private static SdkManager instance;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private SdkManager()
    {

    }

    public static SdkManager getInstance()
    {
        if(instance == null)
        {
            synchronized (SdkManager.class)
            {
                if(instance == null)
                {
                    // The lock only guards creation; no field of SdkManager is otherwise
                    // synchronized through it.
                    instance = new SdkManager();
                }
            }
        }

        return instance;
    }

    /**
     * 如果当前已经登录过却没有连接，那么就自动重连,连接服务器
     */
    private void autoLoginIfNeeded(Context context) {
        // isProtocolInited is checked first because every getInstance call below would throw
        // before initialization.
        if(ProtocolManager.isProtocolInited() && ProtocolManager.getLoginStatus(context)) {
            ProtocolManager.getInstance().updateNetStatus(); //更新带宽

            // The login is requested only when the socket is neither connected nor connecting and
            // the monitor reports a network, so repeated callbacks do not start overlapping
            // logins.
            if((!ProtocolManager.getInstance().isConnected() && !ProtocolManager.getInstance().isConnecting()) &&
                    NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
                YLog.protocolLog("reqAutoLogin");
                YueyunClient.getAuthService().reqAutoLogin(null);
            }
        }
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * 注册网络监听回调，通过改变网络状态，连接socket服务器
     */
    private void registerNetworkListener() {
        //android 7.0之前
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 a broadcast receiver is used, and the reference is kept so release can
            // unregister it.
            networkReceiver =  new NetWorkReceiver();
            IntentFilter filter= new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            appContext.registerReceiver(networkReceiver, filter);

        }else {
            final ConnectivityManager cm = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A NetworkRequest with default settings; only onAvailable and onLost act on the
            // event, and the other callbacks just log.
            cm.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    YLog.d("vela","mid=0x network onAvailable :" + network);
                    // Runs on the callback's thread with the stored application context, not the
                    // one given to init.
                    autoLoginIfNeeded(appContext);
                }

                @Override
                public void onCapabilitiesChanged(Network network,
                                                  NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    YLog.d("vela","mid=0x network onCapabilitiesChanged :" + network);
                }

                @Override
                public void onLinkPropertiesChanged(Network network,
                                                    LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    YLog.d("vela","mid=0x network onLinkPropertiesChanged :" + network);
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    YLog.d("vela","mid=0x network onLosing :" + network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    YLog.d("vela","mid=0x network onLost :" + network);
                    //不存在网络去请求
                    autoLoginIfNeeded(appContext);
                }
            });
        }
    }

    private void unregisterNetworkListener() {
        // Only the pre-API-24 path holds a receiver that needs unregistering here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            appContext.unregisterReceiver(networkReceiver);
        }
    }


    private void startCoreService() {
        ServiceHelper.startCoreService(appContext);
    }

    private void stopCoreService() {
        ServiceHelper.stopCoreService(appContext);
    }

    private void clearAllCallbacks() {
        // Clears the callbacks held by each of the eight module services, so listeners registered
        // for one account are not called for the next.
        AuthServiceLocator.getAuthService().clearCallbacks();
        CircleServiceFacade.getCircleService().clearCallbacks();
        EntServiceLocator.getEntService().clearCallbacks();
        FriendServiceLocator.getFriendService().clearCallbacks();
        GroupServiceProvider.getGroupService().clearCallbacks();
        ImServiceLocator.getImService().clearCallbacks();
        OrgServiceLocator.getOrgService().clearCallbacks();
        PushServiceProvider.getPushService().clearCallbacks();
    }

    /**
     * 初始化模块分发器
     */
    private void loadTaskProcesses() {
        List<String> taskProcessInfos = new ArrayList<>();
        // Each entry is "class:mid:sort". mid is read as hex, and a nonzero sort puts the module
        // in the ordered table.
        taskProcessInfos.add(AuthProcess.class.getName() + ":12:0");
        taskProcessInfos.add(ThPartProcess.class.getName() + ":70:0");//第三方账号登录
        taskProcessInfos.add(ArticalProcess.class.getName() + ":18:0");//新闻模块
        taskProcessInfos.add(OrgProcess.class.getName() + ":16:0");//业务通讯录
        taskProcessInfos.add(ContentProcess.class.getName() + ":20:0");//内容模块
        taskProcessInfos.add(com.dravivan.sdklib.classservice.ContentProcess.class.getName() + ":21:0");//精英班级
        taskProcessInfos.add(CircleProcess.class.getName() + ":14:0");//同事圈
        taskProcessInfos.add(PropertyProcess.class.getName() + ":22:0");//属性模块
        taskProcessInfos.add(EntProcess.class.getName() + ":33:0");//企业

        // For example, ":13:1" gives mid 0x13 = 19 stored at sortedMids[0], and ImTaskProcess
        // ":15:3" puts 0x15 = 21 at sortedMids[2].
        taskProcessInfos.add(FriendRspProcess.class.getName() + ":13:1");//好友
        taskProcessInfos.add(GroupNotifyProcess.class.getName() + ":17:2");//群组
        taskProcessInfos.add(ImTaskProcess.class.getName() + ":15:3");//IM

        //外部模块的任务处理进程 放在后面
        String[] otherTaskProcessInfos = YResource.getStringArray("module_configs");
        if(otherTaskProcessInfos != null && otherTaskProcessInfos.length > 0){
            for(int i = 0; i < otherTaskProcessInfos.length; i++) {
                taskProcessInfos.add(otherTaskProcessInfos[i]);
                YLog.protocolLog("outer module " + i + ":" + otherTaskProcessInfos[i]);
            }
        } else {
            YLog.protocolLog("no outer module");
        }

        try
        {
            for(int i = 0; i < taskProcessInfos.size(); i++) {
                String[] splitInfos = taskProcessInfos.get(i).split(":");
                Class<?> cls;
                YLog.protocolLog("class:" + splitInfos[0]);

                try {
                    cls = Class.forName(splitInfos[0]);
                } catch (ClassNotFoundException e){//跳过没有的类
                    YLog.protocolLog("service class is null:" + splitInfos[0]);
                    YLog.e(e);
                    continue;
                }

                Constructor<?> constructor = cls.getDeclaredConstructor();
                // The constructor is made accessible so processes with a non-public no-argument
                // constructor can still be created.
                constructor.setAccessible(true);
                TaskProcess process = (TaskProcess) constructor.newInstance();
                //key
                int mid = Integer.parseInt(splitInfos[1], 16);
                //初始化mid的表
                midTable[i] = mid;
                //添加到分发器
                Services.dispatcher.registerMid(mid, process);
                //是否排序,如果需要排序，则按sort的顺序把mid放进数组
                int sort = Integer.parseInt(splitInfos[2]);
                YLog.protocolLog("read process:" + splitInfos[0]
                        + " mid:" + Integer.toHexString(mid)
                        + " sort:" + sort);

                if(sort != 0) {
                    // A sort value of n writes slot n-1, so values must lie between 1 and 50; two
                    // entries with the same value leave the later mid in that slot.
                    sortedMids[sort - 1] = mid;
                }
            }

        } catch (Exception e){
            YLog.e(e);
        }
    }

    /**
     * sdk 的初始化函数
     * @param context   应用的上下文
     */
    public void init(Context context)
    {
        // Returns early on repeat calls; initialized is set only at the very end, so if any step
        // throws, a later call runs every step again.
        if(initialized) return;

        appContext = context.getApplicationContext();
        YLog.init(appContext);
        YLog.protocolLog("initSdk");
        YueyunConfigs.init();

        // 产品ID
        ProductConfig.init(appContext);

        // 创建主线程的handler
        HandlerUtil.getMainHandler();

        //创建文件传输监听
        FileHttpManager.getInstance();

        //注册网络监听
        registerNetworkListener();

        //网络信号监听
        NetworkSignalMonitor.init2(appContext);

        //初始化协议库，连接服务器
        ProtocolManager.initWithConfig(appContext, YueyunConfigs.IS_DEBUG);

        /// 初始化数据库表
        DatabaseManager.init(appContext);

        // 初始化模块分发器
        loadTaskProcesses();

        /// 启动service
        YueyunConfigs.ACTION_FINISH = appContext.getPackageName() + "action.finish";
        startCoreService();
        // Set after the core service starts, so switchAccount and release act only on a fully
        // initialized SDK.
        initialized = true;
        YLog.protocolLog("initSdk complete");
    }

    /**
     * 切换账号，释放资源
     * @param context 应用的上下文
     */
    public synchronized void switchAccount(Context context)
    {
        YLog.protocolLog("switchAccount logout: iid=" + ProtocolManager.getUserId());

        //release
        if(initialized) {
            //关闭线程
            TaskExecutor.getInstance().shutdown();
            // The executor is shut down before its callback is removed.
            TaskExecutor.getInstance().setCallback(null);
            clearAllCallbacks();
            DatabaseManager.getInstance().releaseDatabase();
            AlarmHelper.cancelAlarm(1, "com.dravivan.action.ACTION_ALARM");
            // Resets the user id to 0, the status to 256 and the persisted login flag to false,
            // but leaves the library, the service and the network listener running.
            ProtocolManager.init(context.getApplicationContext());
            FrequentContactCache.clear();//清除常用联系人的缓存

            RequestThrottle.clearAll();
            FileTransferManager.getInstance().reset();
        }
    }

    public int[] getSortedMids()
    {
        // Returns the internal array itself, so callers see and share later changes.
        return sortedMids;
    }

    public int[] getMids()
    {
        return midTable;
    }

    public synchronized void release()
    {
        YLog.protocolLog("release");

        if(initialized) {
            TaskExecutor.getInstance().shutdown();
            TaskExecutor.getInstance().setCallback(null);
            clearAllCallbacks();
            DatabaseManager.getInstance().releaseDatabase();
            // Unlike switchAccount, release also frees the record database and stops the core
            // service.
            DatabaseManager.getInstance().releaseRecordDatabase();
            AlarmHelper.cancelAlarm(1, "com.dravivan.action.ACTION_ALARM");
            //清除缓存
            FrequentContactCache.clear();

            RequestThrottle.clearAll();
            FileTransferManager.getInstance().reset();

            stopCoreService();

            // Called after the service is stopped and before initialized is cleared; it throws if
            // the protocol was never initialized.
            ProtocolManager.getInstance().releaseProtocol();
            unregisterNetworkListener();
            initialized = false;
        }
    }

    /**
     * 读取游客登录标记
     * @return true 以游客身份登录
     */
    public boolean isLoggedIn()
    {
        // Throws through getInstance if the protocol is not initialized.
        return ProtocolManager.getInstance().isTourist();
    }

}
