/*
 * Checks two VideoUtils helpers. formatSize takes kilobytes: it prints whole KB below 1000 and
 * one-decimal MB from 1000 up, dividing by 1000. getTextLength counts UTF-8 bytes and returns zero
 * for null.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoUtilsTest {

    @Test
    public void formatSizeShowsKilobytesBelowAThousandAndMegabytesFromThere() {
        assertEquals("0KB", VideoUtils.formatSize(0));
        assertEquals("999KB", VideoUtils.formatSize(999));
        assertEquals("1.0MB", VideoUtils.formatSize(1000));
        assertEquals("2.5MB", VideoUtils.formatSize(2500));
    }

    @Test
    public void textLengthCountsUtf8Bytes() {
        assertEquals(0, VideoUtils.getTextLength(null));
        assertEquals(3, VideoUtils.getTextLength("abc"));
        assertEquals(6, VideoUtils.getTextLength("中文"));
        // This surrogate pair is one supplementary character and takes four bytes in UTF-8; each
        // of the two Chinese characters above takes three bytes, giving 6.
        assertEquals(4, VideoUtils.getTextLength("\uD83D\uDE00"));
    }
}
