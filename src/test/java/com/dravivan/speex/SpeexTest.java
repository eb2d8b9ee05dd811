/*
 * Opens the codec in mode 8 and encodes and decodes 20 frames of a 300 Hz sine at amplitude 8000,
 * sampled at 8000 Hz. Each frame must encode to exactly 38 bytes and decode back to getFrameSize
 * samples. The error and signal energy are summed from the third frame on, and their ratio must
 * stay above 20.
 */
package com.dravivan.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Voice messages: a recorded frame (160 samples) becomes the 38 bytes the players skip by, and
 * decodes back to a close copy of the sound.
 */
public class SpeexTest {

    @Test
    public void frameRoundTripKeepsTheSound() {
        Speex speex = new Speex();
        speex.open(8);
        int n = speex.getFrameSize();
        short[] pcm = new short[n];
        // Sized n bytes, more than the 38 one frame needs.
        byte[] encoded = new byte[n];
        short[] decoded = new short[n];
        double err = 0, energy = 0;
        for (int frame = 0; frame < 20; frame++) {
            for (int i = 0; i < n; i++) {
                // The sample index frame * n + i keeps the sine continuous across frame borders.
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 300 * (frame * n + i) / 8000.0));
            }
            assertEquals(38, speex.encode(pcm, 0, encoded, n));
            assertEquals(n, speex.decode(encoded, decoded, 38));
            // The first two frames are left out of the sums, so the decoder's start-up output does
            // not count.
            if (frame >= 2) {
                for (int i = 0; i < n; i++) {
                    err += (pcm[i] - decoded[i]) * (double) (pcm[i] - decoded[i]);
                    energy += pcm[i] * (double) pcm[i];
                }
            }
        }
        // A ratio above 20 means the error power is below one twentieth of the signal power.
        assertTrue("signal/noise " + energy / err, energy / err > 20);
        // A frame length of 37 bytes makes decode return 0 samples.
        assertEquals("a frame of another size is refused", 0, speex.decode(encoded, decoded, 37));
        speex.close();
    }
}
