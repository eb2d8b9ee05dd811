/*
 * Callback for a QR-code image decode: a ZXing Result on success, no arguments on failure.
 */
package com.dravivan.commonlibs.newzxing.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    /**
     * 解析二维码成功
     *
     * @param result
     */
    void onImageDecodeSuccess(Result result);

    /**
     * 解析二维码失败
     */
    void onImageDecodeFailed();
}
