/*
 * Runs an HTML export of chat data off the main thread through one process-wide instance. Callers
 * store data with setData, optionally register an ExportListener, then call asyncExportChat. With
 * no data the listener fires at once on the calling thread. Otherwise an AsyncTask hands the data
 * to ExportHtml and notifies the listener afterwards.
 */
package com.dravivan.im.chat.common;

import android.os.AsyncTask;

import com.dravivan.commonlibs.audio.audioToWord.ExportHtml;

public class ExportChat {

    private ExportHtml.HtmlData[] mDatas;
    private String title;
    private String chatId;
    private ExportListener exportListener;

    private static ExportChat instance = new ExportChat();
    private ExportChat(){};

    public static ExportChat getInstance() {
        return instance;
    }

    public void setData(ExportHtml.HtmlData[] datas, String title, String chatId) {
        this.title = title;
        this.chatId = chatId;
        this.mDatas = datas;
    }

    public void asyncExportChat() {

        if (mDatas != null && mDatas.length != 0) {
            new Task().execute();
        } else {
            if (exportListener != null) {
                exportListener.onComplete();
            }
        }

    }

    public void setExportListener(ExportListener exportListener) {
        this.exportListener = exportListener;
    }

    public void clearExportListener() {
        exportListener = null;
    }

    public interface ExportListener {
        void onComplete();
    }

    /**
     * Reads mDatas and title when it runs, not when it starts. The listener is looked up only on
     * completion, so clearExportListener beforehand suppresses the callback.
     */
    private class Task extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            ExportHtml.getInstatnce().setHtmlData(mDatas);
            ExportHtml.getInstatnce().generate(title, title);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (exportListener != null) {
                exportListener.onComplete();
            }
        }
    }
}
