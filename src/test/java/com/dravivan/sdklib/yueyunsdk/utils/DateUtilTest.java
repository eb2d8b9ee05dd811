package com.dravivan.sdklib.yueyunsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Birthdays are kept only when they are real yyyy-MM-dd dates; durations show as mm:ss. */
public class DateUtilTest {

    @Test
    public void acceptsOnlyRealBirthDates() {
        assertTrue(DateUtil.isFormatBirth("1990-02-28"));
        // February 30 must be rejected rather than rolled over into March, so parsing has to be
        // strict.
        assertFalse(DateUtil.isFormatBirth("1990-02-30"));
        // Only the zero-padded two-digit form of month and day is accepted.
        assertFalse(DateUtil.isFormatBirth("1990-2-8"));
        assertFalse(DateUtil.isFormatBirth(""));
        // 75 seconds is 1 minute 15 seconds, both fields zero-padded.
        assertEquals("01:15", DateUtil.formatDurationColon(75));
    }
}
