package com.dravivan.commonlibs.video.mp4;

/**
 * Fixed-size byte queue shared by one writer and one reader; a write that does not fit drops the
 * oldest bytes.
 */
public class RingBuffer {

    private final byte[] buffer;
    private int readPos;
    /**
     * count is the number of bytes held, from 0 to buffer.length; the next write goes to readPos +
     * count, wrapped.
     */
    private int count;

    public RingBuffer(int size) {
        buffer = new byte[size];
    }

    public synchronized void write(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            buffer[(readPos + count) % buffer.length] = data[i];
            if (count < buffer.length) {
                count++;
            } else {
                // When full, the oldest byte is overwritten and the read position moves past it: a
                // buffer of 4 holding "abcd" holds "bcde" after writing "e".
                readPos = (readPos + 1) % buffer.length;
            }
        }
    }

    /**
     * Moves up to len bytes into data; returns how many there were.
     */
    public synchronized int read(byte[] data, int len) {
        // Limited by len, the room in data and the bytes held. An empty buffer returns 0 at once
        // rather than waiting.
        int n = Math.min(Math.min(len, data.length), count);
        for (int i = 0; i < n; i++) {
            data[i] = buffer[readPos];
            readPos = (readPos + 1) % buffer.length;
        }
        count -= n;
        return n;
    }
}
