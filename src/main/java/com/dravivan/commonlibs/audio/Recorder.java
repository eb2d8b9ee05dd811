/*
 * startRecord opens the microphone as 16-bit mono PCM. Once recording has begun and the file is
 * open, it starts a thread that fills one speex frame of samples at a time, encodes it and appends
 * it. stopRecord clears the flag, waits up to a second for that thread, then stops and releases
 * the AudioRecord. release is also the cleanup when starting fails. The thread closes the encoder
 * and the file on any way out of its loop.
 */
package com.dravivan.commonlibs.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.speex.Speex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone at 8 kHz mono into a file of speex frames, each stored as one length byte
 * followed by the frame (the format Player reads). Volume in dB goes to the volume callback once
 * per frame, from the recording thread.
 */
public class Recorder {

    private static final int SAMPLE_RATE = 8000;

    private AudioRecord audioRecord;
    /**
     * Written by the caller of stopRecord and read by the recording thread on every pass, hence
     * volatile.
     */
    private volatile boolean isRecording;
    private Thread recordThread;
    private RecordVolumeCallBack volumeCallBack;

    public interface RecordVolumeCallBack {
        void onVolumeChange(double volume);
    }

    public void setRecordVolumeCallBack(RecordVolumeCallBack callBack) {
        this.volumeCallBack = callBack;
    }

    /**
     * Starts recording into file; false when the microphone cannot be opened (for example without
     * the permission) or the file cannot be written.
     */
    public boolean startRecord(File file) {
        final FileOutputStream fos;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 320));
            audioRecord.startRecording();
            // A start that did not take effect leaves a state other than RECORDING, and is treated
            // as a failure.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                release();
                return false;
            }
            // The file is opened after the microphone, so a file error goes through the catch and
            // still releases the microphone.
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            YLog.e(e);
            release();
            return false;
        }
        // Set before the thread starts, so the thread's first check already sees true.
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(fos);
            }
        }, "speex-recorder");
        recordThread.start();
        return true;
    }

    private void record(FileOutputStream fos) {
        Speex speex = new Speex();
        speex.open(8);
        int frameSize = speex.getFrameSize();
        short[] pcm = new short[frameSize];
        byte[] encoded = new byte[frameSize];
        try {
            while (isRecording) {
                int read = 0;
                // A read may return fewer samples than asked for, so the loop keeps reading until
                // one whole frame is filled.
                while (isRecording && read < frameSize) {
                    int n = audioRecord.read(pcm, read, frameSize - read);
                    if (n <= 0) {
                        break;
                    }
                    read += n;
                }
                // A read of zero or an error code, or a stop mid-frame, drops the partial frame
                // and ends recording.
                if (read < frameSize) {
                    break;
                }
                int len = speex.encode(pcm, 0, encoded, frameSize);
                // write(int) stores only the low 8 bits of len, which become the frame's one
                // length byte.
                fos.write(len);
                fos.write(encoded, 0, len);
                if (volumeCallBack != null) {
                    volumeCallBack.onVolumeChange(getVolume(pcm));
                }
            }
        } catch (IOException e) {
            YLog.e(e);
        } finally {
            speex.close();
            try {
                fos.close();
            } catch (IOException e) {
                YLog.e(e);
            }
        }
    }

    /**
     * 10 * log10 of the mean square sample; silence gives 0.
     */
    private static double getVolume(short[] pcm) {
        double sum = 0;
        for (short s : pcm) {
            sum += (double) s * s;
        }
        // For example, samples all at 100 give a mean of 10000, which gives 40 dB; a mean of 1 or
        // less gives 0.
        double mean = sum / pcm.length;
        return mean > 1 ? 10 * Math.log10(mean) : 0;
    }

    /**
     * Stops recording and waits until the file is complete.
     */
    public void stopRecord() {
        isRecording = false;
        if (recordThread != null) {
            try {
                recordThread.join(1000);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
            recordThread = null;
        }
        release();
    }

    private void release() {
        if (audioRecord != null) {
            try {
                // stop can throw when recording never started; catching it lets release still run.
                audioRecord.stop();
            } catch (Exception e) {
                YLog.e(e);
            }
            audioRecord.release();
            // Cleared so that a second release, such as the one after stopRecord, does nothing.
            audioRecord = null;
        }
    }
}
