/*
 * Drives one MP4 recording session as a singleton: it opens the output through the native MP4
 * library, starts the video and audio recorders, and on stop waits for both to finish before
 * muxing and closing the file. Video settings are handed straight to the video recorder, which
 * reads them when recording starts, so they must be set before start. The output path is only read
 * by start.
 */
package com.dravivan.commonlibs.video.mp4;

import android.hardware.Camera;

import com.rm.mp4.RMMP4Native;

import java.io.IOException;

/**
 * 录制MP4
 */
public class RMMP4 {

    private RMVideoRecoder mRMVideoRecoder = new RMVideoRecoder();
    private RMAudioRecoder mRMAudioRecoder = new RMAudioRecoder();


    public static final int SIZE_MP4_SMALL = 1;
    public static final int SIZE_MP4_MEDIUM = 2;

    private boolean isVideoRecordSuccess;

    private String mPath;

    public static RMMP4 getInstance() {
        return SingleToneHolder.INSTANCE;
    }

    /**
     * The holder class delays creation until the first getInstance call, and class initialisation
     * makes it happen once.
     */
    private static class SingleToneHolder {
        private static final RMMP4 INSTANCE = new RMMP4();
    }

    private RMMP4() {

    }

    public void setMP4Size(int iMP4Size) {
        // Only SIZE_MP4_SMALL gives 320x240; every other value, SIZE_MP4_MEDIUM included, gives
        // 640x480.
        switch (iMP4Size) {
            case SIZE_MP4_SMALL:
                mRMVideoRecoder.setVideoSize(320, 240);
                break;
            default:
                mRMVideoRecoder.setVideoSize(640, 480);
                break;
        }
    }


    public void setCamera(Camera camera) {
        mRMVideoRecoder.setCamera(camera);
    }

    public void setOrientationHint(int degrees) {
        mRMVideoRecoder.setOrientationHint(degrees);
    }

    public void setOutputFile(String path) {
        mPath = path;
    }

    public void setVideoEncodingBitRate(int videoEncodingBitRate) {
        mRMVideoRecoder.setVideoEncodingBitRate(videoEncodingBitRate);
    }

    public void setVideoSize(int width, int height) {
        mRMVideoRecoder.setVideoSize(width, height);
    }

    public void setVideoFrameRate(int fps) {
        mRMVideoRecoder.setVideoFrameRate(fps);
    }


    public void start() throws IOException {
        isVideoRecordSuccess = false;
        // The file is opened first, then video starts, then audio; if the video start throws,
        // audio is never started.
        MP4Open(mPath);

        mRMVideoRecoder.startRecording();
        mRMAudioRecoder.startRecording();
    }

    public void stop() {

        // Read before stopping; the video recorder sets this flag once any frame has reached its
        // encoder this session.
        isVideoRecordSuccess = mRMVideoRecoder.isVideoRecordSuccess();

        mRMVideoRecoder.stopRecording();
        mRMAudioRecoder.stopRecording();


        // Both stop calls block until their threads have closed their encoders, so muxing runs on
        // finished streams.
        MP4Mudex();
        MP4Close();//录制音频和视频，录制完成后需要调用Close方法
    }

    public boolean isVideoRecordSuccess() {
        return isVideoRecordSuccess;
    }

    public void MP4Pause() {
        mRMVideoRecoder.pauseRecording();
        mRMAudioRecoder.pauseRecording();
    }

    public void MP4Resume() {
        mRMVideoRecoder.resumeRecording();
        mRMAudioRecoder.resumeRecording();
    }

    public void mp4Mudex() {
        MP4Mudex();
    }

    public void release() {
        // Closes the native file without stopping the recorders or muxing.
        MP4Close();
    }


    public int MP4Open(String fileName) {
        return RMMP4Native.getInstance().mp4Open(fileName);
    }

    private int MP4Close() {
        return RMMP4Native.getInstance().mp4Close();
    }

    private int MP4Mudex() {
        return RMMP4Native.getInstance().mp4Muxer();
    }

    private int demuxH264FromMp4() {
        return RMMP4Native.getInstance().demuxH264FromMp4();
    }

}
