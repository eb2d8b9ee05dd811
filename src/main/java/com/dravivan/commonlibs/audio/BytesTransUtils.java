package com.dravivan.commonlibs.audio;

/**
 * PCM sample conversion.
 */
public class BytesTransUtils {

    /**
     * 16-bit samples to bytes, low byte first (the order of Android PCM).
     */
    public byte[] Shorts2Bytes(short[] s) {
        byte[] b = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) {
            b[2 * i] = (byte) (s[i] & 0xff);
            // Takes the high byte. 0x1234 becomes 0x34, 0x12, and the output is twice as long as
            // the input.
            b[2 * i + 1] = (byte) ((s[i] >> 8) & 0xff);
        }
        return b;
    }
}
