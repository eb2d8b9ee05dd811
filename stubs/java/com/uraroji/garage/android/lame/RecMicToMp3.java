// Stand-in for the lame MP3 recorder com.uraroji.garage.android.lame.RecMicToMp3 (microphone
// plus native lame encoder). There is no microphone here: while recording it writes silent MP3
// frames (MPEG-2.5 layer III, 8 kHz mono, 8 kbit/s) to the file in real time and posts the same
// handler messages as the recorder: 0 started, 1 stopped, 3/7 file errors, 9 volume, 10 paused.
package com.uraroji.garage.android.lame;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

public class RecMicToMp3 {

    private static final int MSG_REC_STARTED = 0;
    private static final int MSG_REC_STOPPED = 1;
    private static final int MSG_ERROR_CREATE_FILE = 3;
    private static final int MSG_ERROR_WRITE_FILE = 7;
    private static final int MSG_REC_VOLUME = 9;
    private static final int MSG_REC_PAUSE = 10;

    /** 576 samples at 8 kHz last 72 ms and take 72 bytes at 8 kbit/s. */
    private static final int FRAME_BYTES = 72;
    private static final int FRAME_MILLIS = 72;

    private final String mFilePath;
    private volatile boolean mIsRecording;
    private volatile boolean mIsPause;
    private Handler mHandler;

    /**
     * sampleRate is ignored here and the frames are always 8 kHz, unlike the real recorder, which
     * records and encodes at this rate.
     */
    public RecMicToMp3(String filePath, int sampleRate) {
        mFilePath = filePath;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public void pause(boolean pause) {
        mIsPause = pause;
        if (pause) {
            send(MSG_REC_PAUSE, 0);
        }
    }

    public void start() {
        if (mIsRecording) {
            return;
        }
        mIsRecording = true;
        mIsPause = false;
        new Thread() {
            @Override
            public void run() {
                record();
            }
        }.start();
    }

    public void stop() {
        mIsRecording = false;
    }

    private void record() {
        FileOutputStream out;
        try {
            out = new FileOutputStream(mFilePath);
        } catch (IOException e) {
            mIsRecording = false;
            send(MSG_ERROR_CREATE_FILE, 0);
            return;
        }
        byte[] frame = new byte[FRAME_BYTES];
        // frame header: sync, MPEG-2.5, layer III, no CRC / 8 kbit/s, 8 kHz / mono
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xE3;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC0;
        send(MSG_REC_STARTED, 0);
        int message = MSG_REC_STOPPED;
        try {
            while (mIsRecording) {
                if (!mIsPause) {
                    out.write(frame);
                    send(MSG_REC_VOLUME, 0);
                }
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (IOException e) {
            message = MSG_ERROR_WRITE_FILE;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                message = MSG_ERROR_WRITE_FILE;
            }
            mIsRecording = false;
        }
        send(message, 0);
    }

    private void send(int what, int arg1) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }
}
