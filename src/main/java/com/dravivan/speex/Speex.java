package com.dravivan.speex;

/**
 * Voice codec of the app's audio messages (".a" files), in pure Java.
 * <p>
 * It keeps the frame layout of Speex narrowband at quality 8 that the players and recorders rely
 * on (one frame = 160 samples of 8 kHz 16-bit mono in, 38 bytes out), but it is NOT the Speex CELP
 * algorithm: each frame is averaged down to 72 points and coded as 4-bit IMA ADPCM after a
 * 2-byte header (ADPCM step index, high byte of the starting sample). Frames decode on their own,
 * so playback may start at any frame. Files made by a real Speex encoder do not decode with it.
 */
public class Speex {

    private static final int FRAME_SIZE = 160;
    private static final int POINTS = 72;
    /**
     * 2 header bytes plus two 4-bit codes per byte: 2 + 72 / 2 = 38.
     */
    private static final int ENCODED_SIZE = 2 + POINTS / 2;

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707,
            1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845,
            8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
            32767};

    /** Step index carried from frame to frame by the encoder, so the step adapts across frames. */
    private int encStepIndex;
    private boolean opened;

    /**
     * Opens the codec. The quality is accepted for compatibility; the frame layout is that of
     * quality 8. Returns 0.
     */
    public int open(int compression) {
        // A new stream starts from the smallest step.
        encStepIndex = 0;
        opened = true;
        return 0;
    }

    /**
     * Samples per frame.
     */
    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /**
     * Encodes one frame, lin[offset .. offset+size), into encoded; a shorter frame is padded with
     * silence. Returns the number of bytes written (38), or 0 when the codec is closed.
     */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        if (!opened) {
            return 0;
        }
        int[] points = new int[POINTS];
        for (int j = 0; j < POINTS; j++) {
            // Each point averages 2 or 3 samples: j = 0 covers samples 0..1 and j = 4 covers
            // 8..10. Since 160 / 72 > 2, to - from is never 0.
            int from = j * FRAME_SIZE / POINTS;
            int to = (j + 1) * FRAME_SIZE / POINTS;
            long sum = 0;
            for (int i = from; i < to; i++) {
                // Samples at or past size count as silence, and lin is read only below size.
                sum += i < size ? lin[offset + i] : 0;
            }
            points[j] = (int) (sum / (to - from));
        }
        // Only the high byte of the start value is kept, so it fits the header and the decoder
        // rebuilds it exactly.
        int predicted = (points[0] >> 8) << 8;
        int stepIndex = encStepIndex;
        // Each frame stores its own starting step index, so it decodes without the frames before
        // it.
        encoded[0] = (byte) stepIndex;
        encoded[1] = (byte) (predicted >> 8);
        for (int j = 0; j < POINTS; j++) {
            int step = STEP_TABLE[stepIndex];
            int diff = points[j] - predicted;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            // delta is built exactly as in decode, so predicted here tracks the decoder's value
            // and errors do not pile up. Change both methods together.
            int delta = step >> 3;
            if (diff >= step) {
                code |= 4;
                diff -= step;
                delta += step;
            }
            if (diff >= step >> 1) {
                code |= 2;
                diff -= step >> 1;
                delta += step >> 1;
            }
            if (diff >= step >> 2) {
                code |= 1;
                delta += step >> 2;
            }
            predicted = clamp((code & 8) != 0 ? predicted - delta : predicted + delta);
            // STEP_TABLE has 89 entries, so the index must stay in 0..88.
            stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
            int b = 2 + j / 2;
            // Even points take the low nibble and write the whole byte first, so stale bytes in a
            // reused buffer are cleared.
            if ((j & 1) == 0) {
                encoded[b] = (byte) code;
            } else {
                encoded[b] = (byte) (encoded[b] | (code << 4));
            }
        }
        encStepIndex = stepIndex;
        return ENCODED_SIZE;
    }

    /**
     * Decodes one frame of size bytes into lin (at least 160 samples). Returns the number of
     * samples written, 160, or 0 when the frame is not a frame of this codec.
     */
    public int decode(byte[] encoded, short[] lin, int size) {
        if (!opened || size != ENCODED_SIZE || lin.length < FRAME_SIZE) {
            return 0;
        }
        int stepIndex = encoded[0] & 0xff;
        // An index outside the table marks data that did not come from this encoder.
        if (stepIndex > 88) {
            return 0;
        }
        // Sign extension of the signed byte restores the value the encoder stored as predicted >>
        // 8.
        int predicted = encoded[1] << 8;
        int[] points = new int[POINTS];
        for (int j = 0; j < POINTS; j++) {
            int b = encoded[2 + j / 2] & 0xff;
            int code = (j & 1) == 0 ? b & 0x0f : b >> 4;
            int step = STEP_TABLE[stepIndex];
            int delta = step >> 3;
            if ((code & 4) != 0) {
                delta += step;
            }
            if ((code & 2) != 0) {
                delta += step >> 1;
            }
            if ((code & 1) != 0) {
                delta += step >> 2;
            }
            predicted = clamp((code & 8) != 0 ? predicted - delta : predicted + delta);
            stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
            points[j] = predicted;
        }
        // Back to 160 samples by linear interpolation between the point centres.
        float ratio = (float) POINTS / FRAME_SIZE;
        for (int i = 0; i < FRAME_SIZE; i++) {
            // ratio is 0.45. i = 0 maps to -0.275 and i = 159 to 71.275, and the ends clamp to the
            // first and last point.
            float pos = (i + 0.5f) * ratio - 0.5f;
            // Uses floor, not a cast, so -0.275 gives p0 = -1 and t = 0.725 instead of a negative
            // t.
            int p0 = (int) Math.floor(pos);
            float t = pos - p0;
            int a = points[Math.max(0, Math.min(POINTS - 1, p0))];
            int c = points[Math.max(0, Math.min(POINTS - 1, p0 + 1))];
            lin[i] = (short) clamp(Math.round(a + (c - a) * t));
        }
        return FRAME_SIZE;
    }

    public void close() {
        opened = false;
    }

    private static int clamp(int v) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }
}
