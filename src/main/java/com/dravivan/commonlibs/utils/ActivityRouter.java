package com.dravivan.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * Activity路由器
 *
 */

public class ActivityRouter {

    public static final String HOST_ORG = "HOST_ORG";
    public static final String HOST_IM = "HOST_IM";
    public static final String HOST_CIRCLE = "HOST_CIRCLE";
    public static final String HOST_ENT = "HOST_ENT";

    /**
     * The private overloads that take a scheme argument are only ever called with this value.
     */
    private static final String SCHEME = "yueyun";

    /**
     * Implicit VIEW intent with the DEFAULT category, which the MATCH_DEFAULT_ONLY lookup in
     * queryActivity requires in the target's filter.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Same as createIntent but with the MAIN action and LAUNCHER category; only jumpToMain uses
     * it.
     */
    private static Intent createMainIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }



    public static void jumpToIm(String path) {
        jumpToIm(path, null);
    }

    /**
     * The for-result helpers need the caller's Activity because startActivityForResult delivers
     * the result back to it; no extras are attached.
     */
    public static void jumpToImForResult(Activity activity, String path,
                                         int reqCode) {
        jumpToForResult(activity, HOST_IM, path, reqCode);
    }

    /**
     * Uses the context from YueyunClient.getAppContext(), so whether NEW_TASK is added depends on
     * that context not being an Activity; the other module helpers follow the same pattern with
     * their own host.
     */
    public static void jumpToIm(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_IM, path, bundle);
    }

    public static void jumpToOrg(String path) {
        jumpToOrg(path, null);
    }

    public static void jumpToOrgForResult(Activity activity, String path,
                                          int reqCode) {
        jumpToForResult(activity, HOST_ORG, path, reqCode);
    }

    public static void jumpToOrg(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_ORG, path, bundle);
    }

    public static void jumpToCircle(String path) {
        jumpToCircle(path, null);
    }

    public static void jumpToCircleForResult(Activity activity, String path,
                                             int reqCode) {
        jumpToForResult(activity, HOST_CIRCLE, path, reqCode);
    }

    public static void jumpToCircle(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_CIRCLE, path, bundle);
    }

    public static void jumpToEnt(String path) {
        jumpToEnt(path, null);
    }

    public static void jumpToEntForResult(Activity activity, String path,
                                          int reqCode) {
        jumpToForResult(activity, HOST_ENT, path, reqCode);
    }

    public static void jumpToEnt(String path, Bundle bundle) {
        jumpTo(YueyunClient.getAppContext(), HOST_ENT, path, bundle);
    }

    /**
     * Public entry without extras, delegating to the private overload that pins the resolved
     * class.
     */
    public static void jumpTo(Context context, String host, String path) {
        jumpTo(context, SCHEME, host, path);
    }

    private static void jumpTo(Context context, String scheme, String host,
                               String pathInfo) {
        if (context == null) {
            YLog.e("context is null");
            return;
        }
        Intent intent = createIntent(context);

        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(host).append("/").append(pathInfo);
        intent.setData(Uri.parse(sb.toString()));
        ResolveInfo resolveInfo = queryActivity(context, intent);
        if (resolveInfo == null) {
            YLog.e("context not found " + intent.toString());
            return;
        }
        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        // Setting the resolved package and class makes the launch explicit, so the activity chosen
        // by queryActivity (this app's own, if several match) is started rather than letting the
        // system resolve again.
        intent.setClassName(packageName, className);
        context.startActivity(intent);
    }

    public static void jumpTo(Context context, String host, String pathInfo,
                              Bundle bundle) {
        if (context == null) {
            YLog.e("context is null");
            return;
        }
        Intent intent = createIntent(context);
        // Extras are attached before resolving; they play no part in intent matching.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(SCHEME).append("://").append(host).append("/").append(pathInfo);
        intent.setData(Uri.parse(sb.toString()));
        ResolveInfo resolveInfo = queryActivity(context, intent);
        if (resolveInfo == null) {
            YLog.e("context not found " + intent.toString());
            return;
        }
        // Unlike the other URI overloads, the resolved class is not set here, so the system
        // resolves the implicit intent again at launch and may show a chooser when several
        // activities match.
        context.startActivity(intent);
    }
    public static void jumpToMain(Context context){
        if (context == null) {
            YLog.e("context is null");
            return;
        }
        Intent intent = createMainIntent(context);

        StringBuilder sb = new StringBuilder();
        sb.append(SCHEME).append("://").append("Main").append("/").append("Launcher");
        intent.setData(Uri.parse(sb.toString()));
        ResolveInfo resolveInfo = queryActivity(context, intent);
        if (resolveInfo == null) {
            YLog.e("context not found " + intent.toString());
            return;
        }

        context.startActivity(intent);
    }

    /**
     * Public for-result entry that supplies the default scheme.
     */
    public static void jumpToForResult(Activity activity, String host, String pathInfo,
                                       int reqCode) {
        jumpToForResult(activity, SCHEME, host, pathInfo, reqCode);
    }

    private static void jumpToForResult(Activity activity, String scheme, String host,
                                        String pathInfo, int reqCode) {
        if (activity == null) {
            YLog.e("activity is null");
            return;
        }
        Intent intent = createIntent(activity);

        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(host).append("/").append(pathInfo);
        intent.setData(Uri.parse(sb.toString()));
        ResolveInfo resolveInfo = queryActivity(activity, intent);
        if (resolveInfo == null) {
            YLog.e("activity not found " + intent.toString());
            return;
        }

        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        intent.setClassName(packageName, className);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void jumpToForResult(Activity activity, String host, String pathInfo,
                                       int reqCode, Bundle bundle) {
        // Only pathInfo is checked here; a null activity reaches queryActivity, which returns null
        // for a null context, so that case ends at the not-found log.
        if (pathInfo == null) {
            YLog.e("activity is null");
            return;
        }
        Intent intent = createIntent(activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(SCHEME).append("://").append(host).append("/").append(pathInfo);
        intent.setData(Uri.parse(sb.toString()));

        ResolveInfo resolveInfo = queryActivity(activity, intent);
        if (resolveInfo == null) {
            YLog.e("activity not found " + intent.toString());
            return;
        }

        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;
        intent.setClassName(packageName, className);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Returns null when the context or intent is null or nothing matches; MATCH_DEFAULT_ONLY
     * limits results to activities whose filter has CATEGORY_DEFAULT. With several matches, the
     * first one from this app's package wins, for example other.app followed by this app yields
     * this app's entry. For the explicit intents from jump and jumpForResult, it reports whether
     * the named component resolves.
     */
    public static ResolveInfo queryActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (activities == null || activities.size() == 0) {
            return null;
        }
        int size = activities.size();
        if (size == 1) {
            return activities.get(0);
        }
        ResolveInfo info = null;
        String packageName = context.getApplicationContext().getPackageName();
        // prefer the activity belonging to this app
        for (int i = 0; i < size; i++) {
            info = activities.get(i);
            String currPkgName = info.activityInfo.packageName;
            // Entries with an empty package name are skipped instead of compared.
            if (TextUtils.isEmpty(currPkgName)) {
                continue;
            }
            if (currPkgName.equals(packageName)) {
                return info;
            }
        }
        // When no match belongs to this app, fall back to the first match.
        return activities.get(0);
    }

    /**
     * 跳转到指定Activity
     *
     * @param context
     * @param className
     */
    public static void jump(Context context, String className) {
        jump(context, className, null);
    }

    /**
     * 跳转到指定Activity
     *
     * @param context
     * @param className
     * @param bundle
     */
    public static void jump(Context context, String className, Bundle bundle) {
        try {
            // Class.forName loads by fully qualified name and throws ClassNotFoundException,
            // caught below, when the class is absent; the intent is built directly, so
            // createIntent's action, category and NEW_TASK flag are not applied.
            Intent intent = new Intent(context, Class.forName(className));
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ResolveInfo resolveInfo = queryActivity(context, intent);
            if (resolveInfo == null) {
                YLog.e("context not found " + intent.toString());
                return;
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException ex) {
            // A missing class is only logged; the caller gets no signal that nothing was launched.
            YLog.e(ActivityRouter.class.getSimpleName(),ex.toString());
        }
    }
    /**
     * 跳转到指定Activity
     *
     * @param activity
     * @param className
     * @param reqCode 回调请求码
     */

    public static void jumpForResult(Activity activity, String className, int reqCode) {
        jumpForResult(activity,className,reqCode,null);
    }


    /**
     * Same explicit-intent path as jump, but started for a result on the given activity, with a
     * missing class logged at debug level instead of error.
     */
    public static void jumpForResult(Activity activity, String className, int reqCode, Bundle bundle) {
        if (activity == null) {
            YLog.e("activity is null");
            return;
        }
        try {
            Intent intent = new Intent(activity, Class.forName(className));
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ResolveInfo resolveInfo = queryActivity(activity, intent);
            if (resolveInfo == null) {
                YLog.e("activity not found " + intent.toString());
                return;
            }

            activity.startActivityForResult(intent, reqCode);

        } catch (ClassNotFoundException ex) {
            YLog.d(ActivityRouter.class.getSimpleName(),ex.toString());
        }
    }
}
