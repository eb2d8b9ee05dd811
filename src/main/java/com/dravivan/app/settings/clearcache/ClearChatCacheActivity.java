/*
 * Lists cached chat files grouped per chat, using the list screen and adapter of
 * BaseCacheListActivity. loadData collects the chat ids and fills mListData with one item per
 * chat. Each item's size comes from its file ids and is added to totalSize. deleteCache removes
 * one item's files and thumbnails, then calls delContentFileId with its chat id. loadItemHeader
 * picks the row icon from the chat type.
 */
package com.dravivan.app.settings.clearcache;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.app.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

public class ClearChatCacheActivity extends BaseCacheListActivity<ChatCacheItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        ArrayList<Integer> chatIds = new ArrayList<Integer>();
        YueyunClient.getImService().queryChatIds(chatIds);
        // mListData is cleared so that queryCachesByChatId fills it from empty.
        mListData.clear();
        YueyunClient.getImService().queryCachesByChatId(mListData, chatIds);
        for (int i = 0; i < mListData.size(); i++) {

            List<String> fileIds = mListData.get(i).getCacheFileIds();
            int itemSize = computeFilesSize(fileIds);
            mListData.get(i).setFileSize(itemSize);
            // The size is stored on the item for its row and also added to the screen total.
            totalSize += itemSize;
        }
        // The adapter is created and attached only on the first load; later loads reuse it.
        if (mCacheListAdapter == null) {
            mCacheListAdapter = new CacheListAdapter();
            listview.setAdapter(mCacheListAdapter);
        }
    }

    @Override
    protected boolean isShowNoCacheTip() {
        return true;
    }

    @Override
    protected void deleteCache(int i) {
        // The file and its thumbnail are removed for every file id before delContentFileId is
        // called with the item's chat id.
        ChatCacheItem cacheItemEntity = mCacheListAdapter.getItem(i);
        List<String> fileIds = cacheItemEntity.getCacheFileIds();
        for (int j = 0; j < fileIds.size(); j++) {
            YFileHelper.delFileById(fileIds.get(j));
            YFileHelper.delThumbFileById(fileIds.get(j));
        }
        YueyunClient.getImService().delContentFileId(cacheItemEntity.getChatId());
    }

    @Override
    protected void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void afterDeleteAll() {

    }

    @Override
    protected void loadItemHeader(ViewHolder holder, int position, CacheListAdapter adapter) {
        int chatType = adapter.getItem(position).getChatType();
        // 临时会话暂时不显示图标
        int chatId = adapter.getItem(position).getChatId();
        // Type 1 shows the chat's own thumbnail head. Types 2 and 100 get one of five group icons
        // chosen by chatId % 5; for example, chat id 12 gives 2 and so cl_icon_group_2.
        if (chatType == 1) {
            holder.headView.displayThumbHead(chatId);
        } else if (chatType == 2 || chatType == 100) {
            int cid = chatId % 5;
            if (cid == 0) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group);
            } else if (cid == 1) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_1);
            } else if (cid == 2) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_2);
            } else if (cid == 3) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_3);
            } else if (cid == 4) {
                holder.headView.displayImageRes(R.drawable.cl_icon_group_4);
            }
        }
    }

}
