/*
 * Decodes a file of length-prefixed Speex frames, where each frame is one length byte followed by
 * that many encoded bytes. The 16-bit mono PCM is either played through an 8000 Hz AudioTrack or
 * written to an output stream. Each start method opens the file, estimates totalFrame from its
 * byte count, and hands the stream to a worker thread. The worker skips ahead to curFrame and
 * decodes forward from there. Playback runs only while the track is playing, so stopPlay ends it
 * by releasing the track under lock. Progress and per-frame volume go to the registered callbacks,
 * with volume posted on the main thread.
 */
package com.dravivan.commonlibs.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.speex.Speex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Player {

    /**
     * Sample rate in Hz used for the AudioTrack.
     */
    private static final int REC_SIZE = 8000;
    private AudioTrack track;
    private Speex speex;
    private int frameSize;
    private PlayerCallback callback;
    /**
     * Next frame to decode. The constructor value lets playback resume mid-file, and each worker
     * advances it.
     */
    private int curFrame;
    private int totalFrame;
    /**
     * Zero-length array used only as a monitor guarding track between stopPlay and the playing
     * thread.
     */
    private byte[] lock = new byte[0];
    private String fileName;
    private OnDecodeCompleteListener decodeCompleteListener;
    private PlayVolumeCallBack mPlayVolumeCallBack;

    /**
     * getFrameSize after open fixes the number of samples per decoded frame. A decode that yields
     * any other count is skipped.
     */
    public Player(int curFrame) {
        this.curFrame = curFrame;
        speex = new Speex();
        speex.open(8);
        frameSize = speex.getFrameSize();
    }


    public void setProgressCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * 构造AudioTrack对象播放音频文件
     */
    private void initAudioTrack() {
        // The buffer is the platform minimum for 8000 Hz mono 16-bit. MODE_STREAM lets the worker
        // write frames as they are decoded.
        int bufferSize = AudioTrack.getMinBufferSize(REC_SIZE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                REC_SIZE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);
    }

    /**
     * 开始播放
     *
     * @param file
     */
    public void startPlay(File file) {
        fileName = file.getName();
        initAudioTrack();
        if (track != null) {
            // The track must be playing before the thread starts, since doPlay loops only while
            // isPlaying is true.
            track.play();
            DecodeThread dt = new DecodeThread();
            try {
                dt.fis = new FileInputStream(file);
                // Available bytes divided by 39 give the total frame count used for progress. For
                // example, 3900 bytes gives 100 frames.
                totalFrame = dt.fis.available() / 39;
            } catch (Exception e) {
                YLog.e(e);
                return;
            }
            dt.start();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Releasing and nulling under lock makes isPlaying false, which ends the DecodeThread
        // loop. Listeners receive zero volume and zero progress on the main thread.
        synchronized (lock) {
            if (track != null) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayVolumeCallBack) {
                            mPlayVolumeCallBack.onVolumeChange(0, 0);
                        }
                    }
                });
                track.release();
                track = null;
            }
        }
    }

    private boolean isPlaying() {
        synchronized (lock) {
            return !(track == null) && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        }
    }

    /**
     * 开始解码
     *
     * @param file
     */
    public void startDecode(File file) {
        // Decodes the rest of the file into memory on a worker thread and delivers the PCM bytes
        // through OnDecodeCompleteListener.
        DecodeToStreamThread dst = new DecodeToStreamThread();
        try {
            dst.fis = new FileInputStream(file);
            dst.bos = new ByteArrayOutputStream();
            totalFrame = dst.fis.available() / 39;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        dst.start();
    }

    public void setDecodeCompleteListener(OnDecodeCompleteListener l) {
        this.decodeCompleteListener = l;
    }

    public void startDecodeToFile(File file) {
        DecodeToFileThread dft = new DecodeToFileThread();
        try {
            dft.fis = new FileInputStream(file);
            totalFrame = dft.fis.available() / 39;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        dft.start();
    }

    /**
     * 解码数据，播放音频
     */
    private class DecodeThread extends Thread {
        FileInputStream fis = null;

        @Override
        public void run() {
            doPlay();
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        /**
         * The decoder belongs to the Player, so closing it here leaves speex null for any later
         * start on this instance.
         */
        private void closeSpeex() {
            if (null != speex) speex.close();
            speex = null;
        }

        private void doPlay() {
            try {
                // Skips curFrame*39 bytes to resume. Starting at frame 10 skips 390 bytes.
                fis.skip(curFrame * 39);
                while (isPlaying()) {
                    // Each frame starts with one length byte, and end of file ends playback.
                    int dataHead = fis.read();
                    if (-1 == dataHead) {
                        return;
                    }
                    byte[] data = new byte[dataHead];
                    int len = fis.read(data);
                    // A short read means a truncated frame, which ends playback.
                    if (dataHead != len) {
                        return;
                    }
                    short[] decData = new short[frameSize];
                    len = speex.decode(data, decData, data.length);

                    // Only full frames are played. Other decode results are skipped and the loop
                    // reads the next frame.
                    if (len == frameSize) {
                        // Volume is computed on this thread and delivered on the main thread.
                        // Progress there is curFrame/totalFrame, read when the posted task runs.
                        final double volume = getVolume(decData, dataHead);
                        if (null != mPlayVolumeCallBack) {
                            HandlerUtil.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mPlayVolumeCallBack.onVolumeChange(volume, (float) curFrame / totalFrame);
                                }
                            });
                        }
                        try {
                            // In stream mode write blocks until the track accepts the samples,
                            // which paces decoding to playback. A thrown exception ends the loop.
                            track.write(decData, 0, len);
                            curFrame++;
                            if (null != callback) {
                                callback.onProgressCallback(curFrame, totalFrame);
                            }
                            continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void closeFile() {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fis = null;
        }
    }

    public void setPlayVolumeCallBack(PlayVolumeCallBack playVolumeCallBack) {
        this.mPlayVolumeCallBack = playVolumeCallBack;
    }

    /**
     * Sums the squared samples of the whole decoded frame, divides by len (the encoded byte count
     * from doPlay), and converts to decibels. For example, a sum of 1,000,000 with len 20 gives
     * 10*log10(50000), about 47. A silent frame gives negative infinity.
     */
    private double getVolume(short[] decData, int len) {
        long v = 0;
        for (int i = 0; i < decData.length; i++) {
            v += decData[i] * decData[i];
        }
        return 10 * Math.log10(v / (double) len);
    }

    private class DecodeToStreamThread extends Thread {
        FileInputStream fis = null;
        ByteArrayOutputStream bos;

        @Override
        public void run() {
            doDecode();
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        private void closeSpeex() {
            if (null != speex) speex.close();
            speex = null;
        }

        /**
         * Runs until curFrame reaches totalFrame or the file ends, regardless of any track. It
         * then hands everything decoded so far to the listener, but an IOException skips that
         * callback.
         */
        private void doDecode() {
            try {
                fis.skip(curFrame * 39);
                while (totalFrame > curFrame) {
                    int dataHead = fis.read();
                    fis.available();
                    if (-1 == dataHead) {
                        break;
                    }
                    byte[] data = new byte[dataHead];
                    int len = fis.read(data);
                    if (dataHead != len) {
                        break;
                    }
                    short[] decData = new short[frameSize];
                    len = speex.decode(data, decData, data.length);

                    // A frame that does not decode to frameSize samples is dropped without
                    // advancing curFrame.
                    if (len == frameSize) {
                        byte[] buffer = new BytesTransUtils().Shorts2Bytes(decData);
                        bos.write(buffer, 0, buffer.length);
                        curFrame++;
                    }
                }
                if (null != decodeCompleteListener) {
                    decodeCompleteListener.onDecodeComplete(bos.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void closeFile() {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fis = null;
            }
        }
    }

    /**
     * Receives all the decoded PCM bytes at once, called on the decoding thread.
     */
    public interface OnDecodeCompleteListener {
        void onDecodeComplete(byte[] data);
    }

    private class DecodeToFileThread extends Thread {
        FileInputStream fis = null;
        FileOutputStream fos;
        @Override
        public void run() {
            doDecode();
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        private void closeSpeex() {
            if (null != speex) speex.close();
            speex = null;
        }

        /**
         * Same loop as DecodeToStreamThread, but it writes to fos and reports nothing when done.
         */
        private void doDecode() {
            try {
                fis.skip(curFrame * 39);
                while (totalFrame > curFrame) {
                    int dataHead = fis.read();
                    fis.available();
                    if (-1 == dataHead) {
                        break;
                    }
                    byte[] data = new byte[dataHead];
                    int len = fis.read(data);
                    if (dataHead != len) {
                        break;
                    }
                    short[] decData = new short[frameSize];
                    len = speex.decode(data, decData, data.length);

                    if (len == frameSize) {
                        byte[] buffer = new BytesTransUtils().Shorts2Bytes(decData);
                        fos.write(buffer, 0, len);
                        curFrame++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void closeFile() {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fis = null;
            }
        }
    }

}
