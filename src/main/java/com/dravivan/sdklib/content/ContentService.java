/*
 * Client-facing content service. It stores unread flags in ConfigPrefs, registers listeners for
 * recommended articles under notifier 54, and serves pages of content articles. getContentArticals
 * runs on the ContentShare executor. A refresh of the newest page sends command 18 first; every
 * other request goes straight to the local content store. Articles in a page that have no URL get
 * their details fetched through the article service, and the store is then queried again. The page
 * reaches the callback on the UI thread. The details for the page that follows are prefetched with
 * no callback.
 */
package com.dravivan.sdklib.content;

import android.text.TextUtils;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.content.json.OrganizeJsonBuilder;
import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.content.IContentService;
import com.dravivan.sdklib.yueyunsdk.content.constant.ContentDefine;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentService extends BaseService implements IContentService, ContentDefine {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile ContentService instance;

    private ContentService() {
    }

    public static ContentService getInstance() {
        if (null == instance) {
            synchronized (ContentService.class) {
                if (null == instance) {
                    instance = new ContentService();
                }
            }
        }
        return instance;
    }

    @Override
    public int getServiceId() {
        // Same service id as ContentServiceProcess, which handles the responses for this service.
        return 32;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getContentShare();
    }

    public ContentShare getContentShare() {
        return ContentShare.getInstance();
    }

    @Override
    public void configHotPush(boolean has) {
        ConfigPrefs.getInstance().setMyHotRed(SdkManager.getAppContext(), has);
    }

    @Override
    public void configSubPush(boolean has) {
        ConfigPrefs.getInstance().setMySubRed(SdkManager.getAppContext(), has);
    }


    @Override
    public void registRecommend(INotifyCallBack notifyCallBack) {
        // 54 is the notifier id that ContentServiceProcess.handleRecommendArtical fires with each
        // parsed article.
        registNotifier(54, notifyCallBack);
    }

    @Override
    public void unRegistRecommend(INotifyCallBack notifyCallBack) {
        unRegistNotifier(54, notifyCallBack);
    }


    @Override
    public void getContentArticals(final int type, final long timestamp, final int count, final boolean refresh,
                                   final INotifyCallBack<ContentArticalListCallback> callback) {
        // With no callback, nothing would consume the result, so no work is queued.
        if (null == callback) {
            return;
        }
        getContentShare().execute(new Runnable() {
            @Override
            public void run() {
                // Only a refresh of the newest page asks the server; everything else is read locally
                if (timestamp <= 0) {
                    if (refresh) {
                        requestContentArticals(type, timestamp, count, callback);
                    } else {
                        loadLocalArticals(timestamp, callback);
                    }
                } else {
                    loadLocalArticals(timestamp, callback);
                }

            }
        });

    }

    /**
     * On success, records the refresh time and serves the newest page from the store. On failure,
     * it still delivers whatever the store holds, tagged with the server's error code, so the
     * caller gets cached rows rather than nothing.
     */
    private void requestContentArticals(final int type, final long timestamp, final int count,
                                        final INotifyCallBack<ContentArticalListCallback> callback) {
        reqHandContent(type, timestamp, count, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData uiData) {
                handleResult(uiData);
            }

            public void handleResult(UIData uiData) {
                if (uiData.isRspSuccess()) {
                    ConfigPrefs.getInstance().setRefreshTime(YueyunClient.getAppContext(),
                            DateUtil.currentTime());
                    List<ContentArtical> artList = DaoProvider.getContentArticalStore().queryArticals(timestamp);
                    List<Artical> excArticals = filterNoUrlArticals(artList);
                    if (excArticals.size() > 0) {
                        requestArticalDetails(excArticals, callback, timestamp);
                    } else {
                        notifyArticalList(0, timestamp, artList, callback);
                    }
                    // The prefetch starts right away, even while the details for the current page
                    // are still being requested.
                    prefetchArticals(artList);
                } else {
                    List<ContentArtical> artList = DaoProvider.getContentArticalStore().queryArticals(timestamp);
                    notifyArticalList(uiData.getErrorCode(), timestamp, artList, callback);
                }

            }
        });
    }

    /**
     * The timestamp picks the direction. A timestamp of 0 or less is the newest page and maps to
     * REFRESH_UP; a positive timestamp such as 1700 is an older page and maps to REFRESH_DOWN.
     */
    private void notifyArticalList(int errorCode, long timestamp, List<ContentArtical> articals,
                                   INotifyCallBack<ContentArticalListCallback> callback) {
        runOnUIThreadObj(callback, new ContentArticalListCallback(errorCode, timestamp <= 0 ?
                ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback.RefreshType.REFRESH_DOWN, articals));
    }

    /**
     * Same steps as the success branch of requestContentArticals, except that the refresh time is
     * not updated.
     */
    private void loadLocalArticals(long timestamp, INotifyCallBack<ContentArticalListCallback> callback) {
        List<ContentArtical> artList = DaoProvider.getContentArticalStore().queryArticals(timestamp);
        List<Artical> excArticals = filterNoUrlArticals(artList);
        if (excArticals.size() > 0) {
            requestArticalDetails(excArticals, callback, timestamp);
        } else {
            notifyArticalList(0, timestamp, artList, callback);
        }
        prefetchArticals(artList);
    }

    /**
     * The last article's native time is the key for the following page. For an empty or null list,
     * nothing is prefetched. The request is sent with a null callback, so its result only fills
     * the store.
     */
    private void prefetchArticals(List<ContentArtical> contentArticals) {
        if (null != contentArticals && contentArticals.size() > 0) {
            List<ContentArtical> artList = DaoProvider.getContentArticalStore().queryArticals(contentArticals.get(contentArticals.size() - 1).getNativeTime());
            List<Artical> excArticals = filterNoUrlArticals(artList);
            if (excArticals.size() > 0) {
                YueyunClient.getArticalService().reqArticleList(excArticals, null);
            }
        }
    }

    /**
     * Whether the detail request succeeded or failed, the page is read from the store again so
     * that any details saved by it are included. The detail request's error code is passed on to
     * the caller.
     */
    private void requestArticalDetails(List<Artical> artList, final INotifyCallBack<ContentArticalListCallback> callback, final long timestamp) {

        YueyunClient.getArticalService().reqArticleList(artList, new UINotify() {
            @Override
            public void notify(Object object) {
                handleResult((UIData) object);
            }

            public void handleResult(UIData uiData) {
                List<ContentArtical> articalList = DaoProvider.getContentArticalStore().queryArticals(timestamp);
                notifyArticalList(uiData.getErrorCode(), timestamp, articalList, callback);
            }
        });

    }

    /**
     * Keeps the articles whose URL is null or empty, which are the ones that still need details.
     * The input list must not be null, because the loop would throw.
     */
    private List<Artical> filterNoUrlArticals(List<ContentArtical> authArticals) {
        List<Artical> articals = new ArrayList<Artical>();
        for (Artical artical : authArticals) {
            if (TextUtils.isEmpty(artical.getUrl())) {
                articals.add(artical);
            }
        }

        return articals;
    }

    /**
     * Unlike getContentArticals, this runs on the caller's thread. The type argument is used as
     * the store query key.
     */
    @Override
    public void getContentNext(int type, final INotifyCallBack<ContentArticalListCallback> callback) {
        List<ContentArtical> artList = DaoProvider.getContentArticalStore().queryArticals(type);
        List<Artical> excArticals = filterNoUrlArticals(artList);
        if (excArticals.size() > 0) {
            requestArticalDetails(excArticals, callback, type);
        } else {
            runOnUIThreadObj(callback, new ContentArticalListCallback(0, ContentArticalListCallback.RefreshType.REFRESH_DOWN, artList));

        }

        // A full page suggests more follow, so fetch the next page's details ahead of time
        if (artList.size() == 10) {
            // The next page's key is type plus the page size of 10. For example, type 20
            // prefetches key 30.
            List<ContentArtical> artList2 = DaoProvider.getContentArticalStore().queryArticals(type + 10);
            List<Artical> excArticals2 = filterNoUrlArticals(artList2);
            if (excArticals2.size() > 0) {
                YueyunClient.getArticalService().reqArticleList(excArticals2, null);
            }
        }
    }

    @Override
    public void reqHandContent(int type, long clickTime, int num, INotifyCallBack notifyCallBack) {
        // Sends command 18; ContentProcess routes command 18 to
        // ContentServiceProcess.handleHomeContent. The JSON body is built from type, clickTime and
        // num.
        commonSend(18, OrganizeJsonBuilder.createOrganizeJson(type, clickTime, num),
                notifyCallBack);
    }

    @Override
    public boolean getHotPush() {
        return ConfigPrefs.getInstance().isMyHotRed(SdkManager.getAppContext());
    }

    @Override
    public boolean getSubPush() {
        return ConfigPrefs.getInstance().isMySubRed(SdkManager.getAppContext());
    }

    @Override
    public boolean isAutoRefresh() {
        return ConfigPrefs.getInstance().isRefreshExpired(SdkManager.getAppContext());
    }
}
