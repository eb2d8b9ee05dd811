/*
 * Runs HTTP uploads and downloads keyed by a file id and passes their progress and results to
 * every listener registered for that id. The first request for an id adds it to downloadingIds and
 * starts the transfer on the main thread, directly or through TaskHandler. Later requests for the
 * same id only add listeners. A download is written to <path>.tmp and renamed into place once it
 * checks out. notifyResult or cancelTask then clears every map entry for the id. Ids that got a
 * 404 or an unusable file are kept in failedIds and refused afterwards unless a download is
 * forced.
 */
package com.dravivan.sdklib.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpRspCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.IFileHttpManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FileHttpManager implements IFileHttpManager {
    public static final String TAG = FileHttpManager.class.getSimpleName();

    private static FileHttpManager instance = new FileHttpManager();

    /**
     * Listeners per id; notifyResult and cancelTask remove an id's lists when its transfer ends,
     * so each listener hears about one transfer only.
     */
    private Map<String, List<FHttpCallback>> callbacks = new HashMap<>();
    private Map<String, List<FHttpProgressor>> progressors = new HashMap<>();
    /**
     * Created lazily by addRequestHandle; it keeps the handles so cancelRequest can cancel every
     * request for an id.
     */
    private Map<String, List<RequestHandle>> requestHandles;
    /**
     * Ids with a transfer in flight, uploads included. Presence of an id here is what stops a
     * second request from starting a duplicate transfer.
     */
    private List<String> downloadingIds = new ArrayList<>();
    // ids that must not be downloaded again unless forced
    private List<String> failedIds = new ArrayList<>();

    private TaskHandler handler = new TaskHandler();

    /**
     * One shared client: headers added to it in startDownload stay on it for later requests.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    private FileHttpManager() {
        // The client is limited to a single connection, and connecting times out after 5000 ms.
        httpClient.setMaxConnections( 1 );
        httpClient.setConnectTimeout(5000);
    }
    
    public static synchronized FileHttpManager getInstance(){
        return instance;
    }

    /**
     * Progressors are appended even if already listed, so one added twice receives each update
     * twice; callbacks are de-duplicated with contains. upload and download call this under the
     * instance lock, while registerObserver calls it directly.
     */
    @Override
    public void addCallback(String fId, FHttpProgressor progressor, FHttpCallback callback) {
        if (progressor != null) {
            List<FHttpProgressor> proList = progressors.get(fId);
            if (proList == null) {
                proList = new ArrayList<>();
                progressors.put(fId, proList);
            }
            proList.add(progressor);
        }

        if (callback != null) {
            List<FHttpCallback> cbList = callbacks.get(fId);
            if (cbList == null) {
                cbList = new ArrayList<>();
                callbacks.put(fId, cbList);
            }

            if (!cbList.contains(callback)) {
                cbList.add(callback);
            }
        }
    }

    /**
     * rate is the percentage the caller computed; for example 512 of 2048 bytes gives 25.
     */
    private void publishProgress(String fId, int rate) {
        List<FHttpProgressor> proList = progressors.get(fId);
        if (proList != null) {
            for (int i = 0; i < proList.size(); i++) {
                FHttpProgressor progressor = proList.get(i);
                progressor.publicProgress(fId, rate);
            }
        }
    }

    /**
     * Clears the same state as notifyResult, but only listeners that are FHttpRspCallback hear of
     * it, through onCancel; other callbacks get no call. Dropping the id from downloadingIds lets
     * a later request start a new transfer.
     */
    private synchronized void cancelTask(String id) {
        if (requestHandles != null) {
            requestHandles.remove(id);
        }
        progressors.remove(id);
        downloadingIds.remove(id);
        List<FHttpCallback> cbList = callbacks.remove(id);
        if (cbList != null) {
            for( int i = 0; i < cbList.size(); i++ ) {
                FHttpCallback callback = cbList.get(i);
                if( callback instanceof FHttpRspCallback ) {
                    ((FHttpRspCallback)callback).onCancel(id);
                }
            }
        }
    }

    /**
     * A null id stores no handle, so such a transfer cannot be reached by cancelRequest.
     */
    private synchronized void addRequestHandle( String fId, RequestHandle requestHandle ) {
        if (requestHandles == null) {
            requestHandles = new HashMap<>();
        }
        if( fId != null ) {
            List<RequestHandle> handleList = requestHandles.get(fId);
            if( handleList == null ){
                handleList = new ArrayList<>();
                requestHandles.put( fId, handleList );
            }
            handleList.add(requestHandle);
        }
    }

    /**
     * Only asks each handle to cancel with interruption; the bookkeeping is left to the handlers'
     * onCancel, which calls cancelTask.
     */
    @Override
    public synchronized void cancelRequest( String fId ) {
        if( requestHandles != null && fId != null ) {
            List<RequestHandle> handleList = requestHandles.get( fId );
            if( handleList != null ) {
                for( int i = 0; i < handleList.size(); ++i ) {
                    RequestHandle requestHandle = handleList.get( i );
                    if( requestHandle != null ) {
                        requestHandle.cancel( true );
                    }
                }
            }
        }
    }

    /**
     * Removes every entry for the id before calling the callbacks, so a callback that starts the
     * same id again finds no stale state. errCode 0 means success.
     */
    private synchronized void notifyResult(boolean isUpload, String id, int errCode) {
        progressors.remove(id);
        downloadingIds.remove(id);
        if (requestHandles != null) {
            requestHandles.remove(id);
        }
        List<FHttpCallback> cbList = callbacks.remove(id);
        if (cbList != null) {
            for (int i = 0; i < cbList.size(); i++) {
                FHttpCallback callback = cbList.get(i);
                callback.callback(isUpload, id, errCode);
            }
        }
    }

    /**
     * Listeners are registered even when tmpFId is already in flight, so a repeated request shares
     * the running transfer's result.
     */
    @Override
    public synchronized void upload(final String tmpFId, final String path, String url, final FHttpProgressor progressor, final FHttpCallback callback) {
        addCallback(tmpFId, progressor, callback);

        if (!downloadingIds.contains(tmpFId)) {
            downloadingIds.add(tmpFId);
            // Transfers are started on the main thread. Calls from other threads go through a
            // message, code 101 for upload and 102 for download, to TaskHandler, whose Handler is
            // bound to the main looper.
            switch( Looper.myLooper() == Looper.getMainLooper() ? 1 : -1 ) {
                case 1:
                    startUpload( tmpFId, path, url );
                    break;
                case -1:
                default:
                    handler.obtainMessage(101, new TransferTask(tmpFId, url, path)).sendToTarget();
            }
        }
    }

    /**
     * Called on the main thread. If params.put throws FileNotFoundException, every listener hears
     * code 10002 at once and no request is sent.
     */
    private void startUpload( final String tmpFId, final String path, final String url ) {
        RequestParams params = null;
        try {
            params = new RequestParams();
            YLog.d( TAG, "doUpload() path:" + path );
            File file = YFileUtils.getFileByRoute( path );
            params.put("upload_file", file);

            YLog.d( TAG, "upload id =" + tmpFId );
            YLog.d( TAG, "file size = " + YFileHelper.getFileSize( tmpFId ) );

            RequestHandle requestHandle = httpClient.post( url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    YLog.d("onSuccess() statusCode =" + statusCode + " tmpFId=" + tmpFId);
                    notifyResult(true, tmpFId, 0);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    YLog.d("onFailure() statusCode =" + statusCode + " tmpFId=" + tmpFId );
                    notifyResult(true, tmpFId, 10002);
                }

                @Override
                public void onProgress(long bytesWritten, long bytesTotal) {
                    // Computed in double, because long division would truncate to 0 before the
                    // final byte; 300 of 1200 gives 25.
                    YLog.d("onProgress(): " + (int) (bytesWritten * 1.0 / bytesTotal * 100) + " tmpFId=" + tmpFId);
                    super.onProgress(bytesWritten, bytesTotal);
                    publishProgress(tmpFId, (int) (bytesWritten * 1.0 / bytesTotal * 100));
                }

                @Override
                public void onCancel() {
                    YLog.d("onCancel()");
                    cancelTask( tmpFId );
                }
            } );
            
            addRequestHandle( tmpFId, requestHandle );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyResult(true, tmpFId, 10002);
        }
    }

    /**
     * Checks run in order. No storage or an id in failedIds gives 10001, and a valid file already
     * at path gives 0. Only then are listeners added and a transfer started. The early answers go
     * only to the callback passed in, not to other listeners of fId.
     */
    @Override
    public synchronized void download(final String fId, final String path, String url, FHttpProgressor progressor, FHttpCallback callback) {

        // Without storage, or for an id that failed before, the callback is told of the failure
        // at once, with code 10001 (no valid file), and nothing is downloaded.
        if (!YFileUtils.isStorageAvailable() || failedIds.contains(fId)) {
            if (callback != null) {
                callback.callback(false, fId, 10001);
            }
            return;
        }

        if (YFileUtils.isFileValid(path)) {
            if (callback != null) {
                callback.callback(false, fId, 0);
            }
            return;
        }

        addCallback(fId, progressor, callback);

        if (!downloadingIds.contains(fId)) {
            downloadingIds.add(fId);
            switch( Looper.myLooper() == Looper.getMainLooper() ? 1 : -1 ) {
                case 1:
                    startDownload( fId, url, path );
                    break;
                case -1:
                default:
                    handler.obtainMessage(102, new TransferTask(fId, url, path)).sendToTarget();
            }
        }
    }

    /**
     * force skips both the failedIds check and the valid-file shortcut, so an existing file is
     * fetched again; missing storage still gives 10001. A forced download does not remove the id
     * from failedIds.
     */
    @Override
    public synchronized void download(final String fId, final String path, String url, FHttpProgressor progressor, FHttpCallback callback, boolean force) {

        if (!YFileUtils.isStorageAvailable() || (failedIds.contains(fId) && !force)) {
            if (callback != null) {
                callback.callback(false, fId, 10001);
            }
            return;
        }

        if (YFileUtils.isFileValid(path) && !force) {
            if (callback != null) {
                callback.callback(false, fId, 0);
            }
            return;
        }

        addCallback(fId, progressor, callback);

        if (!downloadingIds.contains(fId)) {
            downloadingIds.add(fId);
            switch( Looper.myLooper() == Looper.getMainLooper() ? 1 : -1 ) {
                case 1:
                    startDownload( fId, url, path );
                    break;
                case -1:
                default:
                    handler.obtainMessage(102, new TransferTask(fId, url, path)).sendToTarget();
            }
        }
    }
    
    private void startDownload( final String fId, String url, final String descPath ) {
        // download into a temporary file and rename it once it is complete
        final String TMP_PATH = descPath + ".tmp";
        final String tempFile = YFileUtils.getFileNameByRoute(TMP_PATH);
        final String descFile = YFileUtils.getFileNameByRoute(descPath);

        YLog.d( TAG, "download id=" + url );

        // These headers go onto the shared client, so every later request it sends carries them
        // too, uploads included.
        httpClient.addHeader( "ua", "android" );
        httpClient.addHeader( "iid", String.valueOf( ProtocolManager.getUserId() ) );

        RequestHandle requestHandle = httpClient.get( url, new FileAsyncHttpResponseHandler( YFileUtils.getFileByRoute( TMP_PATH ) ) {
            private String getId() {
                return fId;
            }

            private String getFileName() {
                return tempFile;
            }

            @Override
            public void onProgress(long bytesWritten, long bytesTotal) {

                super.onProgress(bytesWritten, bytesTotal);
                publishProgress(getId(), (int) (bytesWritten * 1.0 / bytesTotal * 100));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                boolean failed = false;
                // Even on HTTP success, a returnCode header of 14 or a Content-Length that is 0 or
                // empty marks the download as failed; for 14 both the temporary and the final file
                // are deleted.
                for( int i = 0; i < headers.length; ++i ) {
                    Header header = headers[i];
                    if( "returnCode".equals( header.getName() ) ) {
                        int returnCode = Integer.parseInt( header.getValue() );
                        if( returnCode == 14 ) {
                            YFileHelper.delFile(getFileName());
                            YFileHelper.delFile(descFile);
                            failed = true;
                            YLog.d( TAG, "onFailure:" + returnCode + " id=" + getId() );
                        }
                    }
                    else if( "User-Agent".equals( header.getName() ) ) {
                        header.getValue();
                    }

                    if( "Content-Length".equals( header.getName() )
                            && ("0".equals( header.getValue() ) || TextUtils.isEmpty( header.getValue() ) ) ) {
                        failed = true;
                        YLog.d( TAG, "onFailure: length = 0 id=" + getId() );
                    }
                }
                // rename file
                if (failed || !YFileUtils.isFileValid(TMP_PATH)) {
                    failedIds.add(getId());
                    notifyResult(false, getId(), 10001);
                } else {
                    YFileUtils.renameFileByRoute(TMP_PATH, descPath);
                    notifyResult(false, getId(), 0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                YLog.d(TAG, "onFailure:" + statusCode + " id=" + getId());
                // Only a 404 blocks the id for later requests, so other failures can be retried.
                // Every failure deletes the temporary file and reports 10003.
                if (404 == statusCode) {
                    failedIds.add(getId());
                }
                YFileHelper.delFile(getFileName());
                notifyResult(false, getId(), 10003);
            }

            @Override
            public void onCancel() {
                // A cancel removes the handles, callbacks, progressors and the id from
                // downloadingIds, so a later request starts a new transfer.
                cancelTask( fId );
            }
        } );

        addRequestHandle( fId, requestHandle );
    }

    @Override
    public boolean isDownloading(String fId) {
        return downloadingIds.contains(fId);
    }

    @Override
    public void registerObserver(String fId, FHttpProgressor progressor, FHttpCallback callback) {
        addCallback(fId, progressor, callback);
    }

    // runs transfers requested from background threads
    static class TaskHandler extends Handler {
        /**
         * Binding to the main looper makes handleMessage run on the main thread whatever thread
         * first loads the singleton; being static, the handler reaches the manager through
         * getInstance.
         */
        TaskHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    {
                        TransferTask task = (TransferTask) msg.obj;
                        getInstance().startUpload(task.id, task.path, task.url);
                    }
                    break;
                case 102:
                    {
                        TransferTask task = (TransferTask) msg.obj;
                        getInstance().startDownload(task.id, task.url, task.path);
                    }
                default:
            }
        }
    }

    /**
     * Carries id, url and path from the calling thread to TaskHandler in Message.obj. startUpload
     * and startDownload take url and path in different orders, so handleMessage passes the fields
     * by name.
     */
    class TransferTask {
        public String id;
        public String url;
        public String path;

        public TransferTask(String id, String url, String path) {
            this.id = id;
            this.url = url;
            this.path = path;
        }
    }
}
