/*
 * Acts as the static entry point of the SDK. It starts the core, caches each module service in a
 * static field, and exposes those services through getters. init runs its setup only once: it
 * stores configuration, starts SdkManager with the application context, and fills the service
 * fields. It is guarded by the inited flag, which release clears again. Database, push and account
 * switching are separate calls that forward to their managers. onNetworkStateChanged reacts to
 * connectivity changes for a logged-in user. It may signal readiness, restart the core service, or
 * request auto-login when the protocol is idle.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.file.FileHttpManager;
import com.dravivan.sdklib.filetransfer.FileTransferManager;
import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.artical.service.ArticalServiceHolder;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.circle.service.CircleServiceFacade;
import com.dravivan.sdklib.classservice.ClassServiceHolder;
import com.dravivan.sdklib.content.ContentServiceLocator;
import com.dravivan.sdklib.ent.service.EntServiceLocator;
import com.dravivan.sdklib.entold.service.EntServiceAccess;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.group.process.GroupServiceProvider;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.org.impl.OrgServiceLocator;
import com.dravivan.sdklib.property.impl.PropertyServiceLocator;
import com.dravivan.sdklib.module.push.service.PushServiceProvider;
import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.component.file.http.IFileHttpManager;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.IFTransManager;
import com.dravivan.sdklib.yueyunsdk.content.IContentService;
import com.dravivan.sdklib.yueyunsdk.ent.IEntService;
import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;
import com.dravivan.sdklib.yueyunsdk.group.IGroupService;
import com.dravivan.sdklib.yueyunsdk.im.IImService;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.property.IPropertyService;
import com.dravivan.sdklib.yueyunsdk.push.IPushService;
import com.dravivan.sdklib.yueyunsdk.thpart.IThPartService;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartManager;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * YueyunClient
 * 入口类, 用于初始化和销毁SDK
 */
public class YueyunClient {

    /**
     * Set in init and null until init runs. It holds the application context rather than the one
     * passed in, so a static field never keeps an Activity alive.
     */
    private static Context appContext;

    /**
     * Makes init do its setup only once. release sets it back to false so that init can run again.
     */
    private static boolean inited = false;

    /**
     * 认证模块
     */
    private static IAuthService authService;
    /**
     * 好友模块
     */
    private static IFriendService friendService;
    /**
     * 即时通讯模块
     */
    private static IImService imService;
    /**
     * 群模块
     */
    private static IGroupService groupService;
    /**
     * 旧企业模块
     */
    private static com.dravivan.sdklib.yueyunsdk.entold.IEntService oldEntService;
    /**
     * 组织架构模块
     */
    private static IOrgService orgService;
    /**
     * 班级模块
     */
    private static IClassService classService;
    /**
     * 内容模块
     */
    private static IContentService contentService;
    /**
     * 文章模块
     */
    private static IArticalService articalService;
    /**
     * 企业模块
     */
    private static IEntService entService;
    /**
     * 圈子模块
     */
    private static ICircleService circleService;

    /**
     * Push module, reachable only through the deprecated getPushService.
     */
    private static IPushService pushService;

    /**
     * 第三方服务模块
     */
    private static IThPartService thPartService;

    /**
     * 资产服务模块
     */
    private static IPropertyService propertyService;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Each service getter returns the field that init filled in, so it yields null until init has
     * run.
     */
    public static IArticalService getArticalService() {
        return articalService;
    }

    public static IAuthService getAuthService() {
        return authService;
    }

    public static ICircleService getCircleService() {
        return circleService;
    }

    public static IClassService getClassSercice() {
        return classService;
    }

    public static IContentService getContentService() {
        return contentService;
    }

    public static IEntService getEntService() {
        return entService;
    }

    /**
     * Unlike the service getters, the file managers come straight from their singletons on every
     * call and do not depend on init.
     */
    public static IFTransManager getFTransManager() {
        return FileTransferManager.getInstance();
    }

    public static IFileHttpManager getFileHttpManager() {
        return FileHttpManager.getInstance();
    }

    public static IFriendService getFriendService() {
        return friendService;
    }

    public static IGroupService getGroupService() {
        return groupService;
    }

    public static IImService getImService() {
        return imService;
    }

    public static com.dravivan.sdklib.yueyunsdk.entold.IEntService getOldEntService() {
        return oldEntService;
    }

    public static IOrgService getOrgService() {
        return orgService;
    }

    public static IPropertyService getPropertySercice() {
        return propertyService;
    }

    public static int getProtocolStatus() {
        return ProtocolManager.getInstance().getStatus();
    }

    @Deprecated
    public static IPushService getPushService() {
        return pushService;
    }

    /**
     * Requires init to have run first. authService stays null until then, so this call would throw
     * NullPointerException.
     */
    public static int getSelfId() {
        return getAuthService().getSelfId();
    }

    /**
     * Has the same precondition as getSelfId: init must have filled authService.
     */
    public static UserEntity getSelfInfo() {
        return getAuthService().getSelfInfo();
    }

    public static IThPartService getThPartService() {
        return thPartService;
    }

    /**
     * 初始化服务
     *
     * @param context     app的context
     * @param appMainVersion app的主版本号
     * @param appSubVersion app的子版本号
     */
    public static void init(Context context, String appMainVersion, String appSubVersion, boolean isDebug) {

        // Logging is set up before the guard, so a repeated call can still log that the SDK is
        // already initialised.
        YLog.init(context);

        if (inited) {
            YLog.d("YueyunClient is inited");
            return;
        }

        // These values are written only on the first call. Later calls with other versions or
        // another debug flag are ignored until release.
        YueyunConfigs.IS_DEBUG = isDebug;
        YueyunConfigs.APP_MAIN_VERSION = appMainVersion;
        YueyunConfigs.APP_SUB_VERSION = appSubVersion;

        appContext = context.getApplicationContext();

        // The SDK core is started before any module is looked up. The lookups that follow store
        // the returned references in the static fields in a fixed order.
        SdkManager.getInstance().init(appContext);

        authService = AuthServiceLocator.getAuthService();

        friendService = FriendServiceLocator.getFriendService();

        imService = ImServiceLocator.getImService();

        groupService = GroupServiceProvider.getGroupService();

        oldEntService = EntServiceAccess.getEntService();

        orgService = OrgServiceLocator.getOrgService();

        classService = ClassServiceHolder.getClassService();

        contentService = ContentServiceLocator.getContentService();

        articalService = ArticalServiceHolder.getArticalService();

        entService = EntServiceLocator.getEntService();

        circleService = CircleServiceFacade.getCircleService();

        pushService = PushServiceProvider.getPushService();

        // Replaces any value stored earlier through setThPartService.
        thPartService = ThPartManager.getService();

        propertyService = PropertyServiceLocator.getPropertyService();

        // Set last, so an exception from any step above leaves inited false and a later call
        // retries the whole setup.
        inited = true;

    }

    /**
     * Opens the database chosen by the user id. Pair it with releaseDatabase when that user's
     * session ends.
     */
    public static void initDatabase(int selfId) {
        DatabaseManager.getInstance().openDatabase(selfId);
    }

    public static void initPush(Application application) {
        YueyunPush.initPush(application);
    }

    /**
     * Forwards to YueyunPush, which clears received tokens and registers by device manufacturer.
     * The Xiaomi id and key are used only on Xiaomi devices.
     */
    public static void initPushToken(Activity context, String xiaomiAppId, String xiaomiAppKey) {
        YueyunPush.initPushToken(context, xiaomiAppId, xiaomiAppKey);
    }

    /**
     * 是否已登录
     *
     * @return true 已登录 false 未登录
     */
    public static boolean isLoginStatus(Context context) {
        // Logs the context and the result around the ProtocolManager query and returns that
        // query's answer unchanged.
        YLog.d("dev", "methodName:isLoginStatus,param[context:" + context + "]");
        boolean flag = ProtocolManager.getLoginStatus(context);
        YLog.d("dev", "methodName:isLoginStatus,result:" + flag + " end");
        return flag;
    }

    /**
     * 是否为游客登录
     *
     */
    public static boolean isTouristLogin() {
        return SdkManager.getInstance().isLoggedIn();
    }

    /**
     * 网络状况变化
     */
    public static void onNetworkStateChanged() {
        // Does nothing until the protocol layer is initialised and a user is logged in, so network
        // changes before login are ignored. It uses appContext, which stays null until init.
        if (!ProtocolManager.isProtocolInited() || !ProtocolManager.getLoginStatus(appContext)) {
            return;
        }

        ProtocolManager.getInstance().updateNetStatus();

        // onReady runs on the fixed thread pool, so this method returns without waiting for it.
        if (NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    YLog.d("dev", "mid=0x foreground receiver send");
                    AuthServiceLocator.getService().onReady();
                }
            });
        }

        // Restarts the core service if it is not running while the user is still logged in. The
        // toast and log appear only when init was called with isDebug true.
        boolean isCoreServiceWork = ServiceHelper.isCoreServiceRunning(appContext);
        YLog.d("YueyunClient onNetworkStateChanged() isCoreServiceWork:" + isCoreServiceWork);
        if (!isCoreServiceWork && YueyunClient.isLoginStatus(appContext)) {
            ServiceHelper.startCoreService(appContext);
            if (YueyunConfigs.IS_DEBUG) {
                Toast.makeText(appContext, "CoreService start", Toast.LENGTH_SHORT).show();
                YLog.d("onStartJob() -- CoreService start");
            }
        }

        // Auto-login is requested only when the protocol is neither connected nor connecting and
        // the network is up. For example, if a connection attempt is still in progress,
        // isConnecting is true and no second login request is sent.
        if (!ProtocolManager.getInstance().isConnected() &&
                !ProtocolManager.getInstance().isConnecting()) {

            if (NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
                YLog.protocolLog("mid=0x reqAutoLogin");
                getAuthService().reqAutoLogin(null);
            }

        }
    }

    /**
     * 销毁
     */
    public static void release() {
        // Clears inited so the next init runs its full setup. The service fields keep their old
        // references until that init reassigns them.
        SdkManager.getInstance().release();
        inited = false;
    }

    public static void releaseDatabase() {
        DatabaseManager.getInstance().releaseDatabase();
    }

    /**
     * Overrides the third-party service. init assigns this field, so call this after init or the
     * value is replaced.
     */
    public static void setThPartService(IThPartService service) {
        thPartService = service;
    }

    /**
     * 通知SDK切换账号
     */
    public static void switchAccount(Context context) {
        // Forwards the account switch to SdkManager with the given context.
        SdkManager.getInstance().switchAccount(context);
    }

}
