/*
 * Handles content responses on the processing side, under service id 32 like ContentService.
 * ContentProcess calls handleHomeContent for command 18 and handleRecommendArtical for command 22.
 * Home content is parsed into a timestamp and an article list. The timestamp goes into the
 * "share_data" preferences and the articles into the content store that ContentService pages from.
 * A recommended article raises the hot flag, is saved to the recommend store and ArticalCache, and
 * is then pushed to listeners registered through ContentService.registRecommend.
 */
package com.dravivan.sdklib.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.dravivan.sdklib.module.artical.cache.ArticalCache;
import com.dravivan.sdklib.artical.json.ArticalParser;
import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.content.json.ArticalListParser;
import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.content.constant.ContentDefine;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.Collections;
import java.util.List;

public class ContentServiceProcess extends BaseServiceProcess implements ContentDefine {
    private static final String TAG = ContentServiceProcess.class.getSimpleName();

    /**
     * volatile keeps the double-checked singleton creation correct across threads.
     */
    private static volatile ContentServiceProcess instance;

    private ContentServiceProcess() {
    }

    public static ContentServiceProcess getInstance() {
        if (null == instance) {
            synchronized (ContentServiceProcess.class) {
                if (null == instance) {
                    instance = new ContentServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public int getServiceId() {
        return 32;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return ContentShare.getInstance();
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    protected void syncModuleData() {

    }


    public void handleHomeContent(final RspParam param) {
        YLog.d(TAG, "ContentProcess :taskProcess");
        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                Pair<String, List<ContentArtical>> pair = ArticalListParser.parseArticalList(param.getParam());
                // If the parser returns no pair or no list, neither the timestamp nor the store is
                // touched.
                if (null != pair) {
                    List<ContentArtical> articals = pair.second;
                    if (null != articals) {
                        SharedPreferences sharedPreferences = YueyunClient.getAppContext().
                                getSharedPreferences("share_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // commit writes synchronously, so the home timestamp is on disk before the
                        // articles are saved.
                        editor.putString("home_timestamp", pair.first);
                        editor.commit();
                        // Reverses the parsed list in place, so the store receives the articles in
                        // the opposite order from the response.
                        Collections.reverse(articals);
                        DaoProvider.getContentArticalStore().saveArticals(articals);


                    }

                }
                return null;
            }
        });
    }

    public void handleRecommendArtical(RspParam param) {
        // The hot flag is set before parsing. getHotPush in ContentService reads this flag back.
        ConfigPrefs.getInstance().setMyHotRed(YueyunClient.getAppContext(), true);
        Artical artical = ArticalParser.parseArtical(param.getParam());
        DaoProvider.getRecommendArticalStore().insertArtical(artical);
        ArticalCache.getInstance().addArtical(artical);
        // Notifier 54 matches registRecommend, so registered listeners get the stored article
        // object.
        notifyUIObj(54, artical);

    }

}
