/*
 * Gives Java access to the native rmmp4 library: audio and video encoding, video decoding, and MP4
 * open, mux, demux and close. The static block loads the library when the class is initialized.
 * The single instance lives in a holder class. Most calls are thin wrappers that return native
 * status codes, while the video methods are public natives called directly.
 */
package com.rm.mp4;

public class RMMP4Native {
    static {
        System.loadLibrary("rmmp4");
    }

    private RMMP4Native() {
    }

    public static RMMP4Native getInstance() {
        return SingleToneHolder.INSTANCE;
    }

    private native int AudioEncOpen(int nBitRate, int wBitsPerSample, int nSamplesPerSec, int nAvgBytesPerSec);
    public int audioEncOpen(int nBitRate, int wBitsPerSample, int nSamplesPerSec, int nAvgBytesPerSec) {
        return AudioEncOpen(nBitRate, wBitsPerSample, nSamplesPerSec, nAvgBytesPerSec);
    }

    private native int AudioEncClose();
    public int audioEncClose() {
        return AudioEncClose();
    }

    private native int AudioEncEncode(byte[] pSrcBuf, long ts32, byte[] pDestBuf);
    public int audioEncEncode(byte[] pSrcBuf,long ts32,byte[] pDestBuf){
        return AudioEncEncode(pSrcBuf, ts32, pDestBuf);
    }

    private native int AudioEncGetMaxInputBytes();
    public int audioEncGetMaxInputBytes(){
        return AudioEncGetMaxInputBytes();
    }

    private native int Mp4Open(byte[] fileName,int fileNameLen);
    /**
     * The name goes in as default-charset bytes with their length passed separately, so no
     * terminator is appended.
     */
    public int mp4Open(String fileName){
        byte[] bytes = fileName.getBytes();
        return Mp4Open(bytes,bytes.length);
    }
    private native int Mp4Close();
    public int mp4Close(){
        return Mp4Close();
    }
    private native int Mp4Muxer();
    public int mp4Muxer(){
        return  Mp4Muxer();
    }
    private native int DemuxH264FromMp4();
    public int demuxH264FromMp4(){
        return DemuxH264FromMp4();
    }
    /**
     * These video natives are public and have no Java wrapper, so callers invoke them directly on
     * the instance.
     */
    public native int VideoEncOpen(int nWidth, int nHeight,int nBitRate,int nFrmRate,int nGopSize);//enc
    public native int VideoEncGetSps(byte[] pSpsBuf);
    public native int VideoEncGetPps(byte[] pPpsBuf);
    public native int VideoEncClose();
    public native int VideoEncEncode(byte[] pSrcBuf, long ts32, byte[] pDestBuf, int flags);


    public native int VideoDecOpen(int nWidth, int nHeight);
    public native int VideoDecClose();
    public native int VideoDecDecode(byte[] pDestBuf, int needSize,int[] sizeVal);


    /**
     * The holder idiom delays creating the instance until the first getInstance call. JVM class
     * initialization makes that creation happen only once, even across threads.
     */
    private static class SingleToneHolder {
        private static final RMMP4Native INSTANCE = new RMMP4Native();
    }
}
