/*
 * Downloads, uploads and cancels HTTP file transfers keyed by objKey, reporting through a
 * progressor and a callback.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

public interface IFileHttpManager {

    void download(String url, String savePath, String objKey, FHttpProgressor progressor, FHttpCallback callback);

    /**
     * Same as the shorter download, with an explicit choice to follow redirects.
     */
    void download(String url, String savePath, String objKey, FHttpProgressor progressor, FHttpCallback callback, boolean followRedirects);

    void upload(String url, String objKey, String savePath, FHttpProgressor progressor, FHttpCallback callback);


    boolean isDownloading(String objKey);


    void addCallback(String objKey, FHttpProgressor progressor, FHttpCallback fHttpCallback);


    void registerObserver(String objKey, FHttpProgressor progressor, FHttpCallback fHttpCallback);


    void cancelRequest(String objKey);

}
