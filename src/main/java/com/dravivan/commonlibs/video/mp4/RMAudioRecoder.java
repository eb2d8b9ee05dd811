/*
 * Captures mono 16-bit audio at 44100 Hz from the camcorder source on a background thread and
 * stores what it reads in a ring buffer, from which getAudioData hands data out. startRecording
 * builds the recorder and thread when none exists. The thread opens the native audio encoder, sets
 * isRecording, and loops reading, encoding and buffering until isRecording is cleared.
 * stopRecording clears that flag and blocks until the thread has released the recorder and closed
 * the encoder, with captureDone and wait/notify as the handshake. Pause and resume only toggle a
 * flag the loop polls.
 */
package com.dravivan.commonlibs.video.mp4;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.rm.mp4.RMMP4Native;

import java.io.IOException;

/**
 * 录制音频
 */
public class RMAudioRecoder {


    private static final String TAG = RMAudioRecoder.class.getSimpleName();

    private static final int CHANNELS = 1;
    private static final int BITPERSAMPLE = 16;
    /**
     * Works out to 1 channel times 16 bits, so the native encoder is opened with 16 as its
     * bit-rate argument.
     */
    private static final int BITRATE = CHANNELS * BITPERSAMPLE;
    private static final int SAMPLERATE = 44100;

    private AudioRecord audioRecord = null;
    private int bufferSize;
    private RingBuffer ringBuffer;
    private boolean isRecording = false;
    private boolean isPausing = false;
    /**
     * Set by the capture thread once it has finished tearing down, and reset by _wait so the next
     * stop waits again.
     */
    private boolean captureDone = false;

    private long startTime = 0;


    public int getAudioData(byte[] inBuf) {
        // Asks the ring buffer for bufferSize bytes into inBuf and returns its count; bufferSize
        // and ringBuffer are only set once initAudioRecorder has run.
        int len = ringBuffer.read(inBuf, bufferSize);
        return len;
    }


    public void startRecording() throws IOException {

        if (!isRecording) {
            // Clears any pause left from an earlier session; the recorder is built only when none
            // exists, since the capture thread nulls it out on exit.
            resumeRecording();

            if (audioRecord == null) {
                initAudioRecorder();
            }
        }
    }

    public void stopRecording() {
        if (isRecording) {
            resumeRecording();
            isRecording = false;
            // Blocks until the capture thread has stopped and released the recorder, so RMMP4.stop
            // can mux a finished audio stream.
            _wait();
        }
    }

    public void pauseRecording() {
        isPausing = true;
    }

    public void resumeRecording() {
        isPausing = false;
    }

    public long getStartTime() {
        return startTime;
    }


    private synchronized void _wait() {
        try {
            // Looping on the flag covers both a notify that came before this wait and spurious
            // wakeups.
            while (!captureDone) {
                wait();
            }
            captureDone = false;
        } catch (InterruptedException e) {
            YLog.e(e);
        }
    }

    private synchronized void _notify() {
        captureDone = true;
        notify();
    }


    private void initAudioRecorder() throws IOException {

        // Minimum buffer size the platform reports for these settings; it sizes the recorder
        // buffer, the ring buffer and each getAudioData read.
        bufferSize = android.media.AudioRecord.getMinBufferSize(SAMPLERATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        audioRecord = new android.media.AudioRecord(
                MediaRecorder.AudioSource.CAMCORDER, SAMPLERATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // Sized to 100 recorder buffers.
        ringBuffer = new RingBuffer(bufferSize * 100);


        audioRecord.startRecording();
        // If the device did not enter the recording state, the reference is dropped and no thread
        // starts, so isRecording stays false and a later startRecording tries again.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {

            audioRecord = null;
            throw new IOException();

        }


        Thread t = new Thread() {

            public void run() {

                RMMP4Native.getInstance().audioEncOpen(BITRATE, CHANNELS, SAMPLERATE, BITPERSAMPLE);

                isRecording = true;

                int max_inputbytes_size = RMMP4Native.getInstance().audioEncGetMaxInputBytes();

                byte[] inBuf = new byte[max_inputbytes_size];
                byte[] outBuf = new byte[max_inputbytes_size];
                int readBytes = 0;

                // Taken once per capture thread and passed as the timestamp to every encode call
                // of this session.
                startTime = System.currentTimeMillis();

                while (isRecording) {

                    // While paused the loop reads nothing from the recorder and checks again every
                    // 10 ms.
                    if (isPausing) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            YLog.e(e);
                        }

                        continue;
                    }

                    readBytes = audioRecord.read(inBuf, 0, max_inputbytes_size);

                    if (readBytes > 0) {
                        RMMP4Native.getInstance().audioEncEncode(inBuf, startTime, outBuf);
                        // Only the bytes actually read go into the ring buffer; a zero or negative
                        // read result is skipped.
                        ringBuffer.write(inBuf, readBytes);
                    }

                }

                try {

                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;

                } catch (Exception e) {
                    YLog.e(e);
                }
                RMMP4Native.getInstance().audioEncClose();
                // Wakes stopRecording only after the recorder is released and the encoder closed.
                _notify();
            }

        };

        t.start();


    }


}
