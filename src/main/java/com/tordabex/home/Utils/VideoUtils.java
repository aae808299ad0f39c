/*
 * Small helpers for video work: a text's UTF-8 byte count, a readable size label, and a video's
 * rotation and duration read through JAVE's MultimediaObject. The shared info helper rejects files
 * without a video stream. Audio-only and unreadable files therefore fail the same way.
 */
package com.tordabex.home.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;

public class VideoUtils {

    /** The text's size in bytes, as UTF-8; 0 for no text. */
    public static int getTextLength(String text) {
        // Counts bytes, not characters. "é" gives 2 although its length() is 1.
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }

    /** A size given in KB: below 1000 as "NKB", from 1000 on in MB with one decimal. */
    public static String formatSize(int sizeKb) {
        // Examples: 999 gives "999KB". 1536 gives 1536 / 1000 = 1.536, shown as "1.5MB". The step
        // is decimal, 1000, not 1024.
        if (sizeKb < 1000) {
            return sizeKb + "KB";
        }
        // Locale.US keeps a dot as the decimal separator whatever the device's language.
        return String.format(Locale.US, "%.1fMB", sizeKb / 1000f);
    }

    private static MultimediaInfo info(String path) throws Exception {
        MultimediaInfo info = new MultimediaObject(new File(path)).getInfo();
        // An audio-only file has no video info and is turned away here.
        if (info.getVideo() == null) {
            throw new Exception("err");
        }
        return info;
    }

    /**
     * The rotation in degrees that the video's metadata asks for, 0 when it has none. Throws an
     * exception with the message "err" when the file can't be read as a video.
     */
    public static int getRotation(String path) throws Exception {
        MultimediaInfo info;
        try {
            info = info(path);
        } catch (Exception e) {
            throw new Exception("err");
        }
        String rotate = info.getVideo().getMetadata().get("rotate");
        // The value is trimmed before parsing. Metadata that is not a number throws
        // NumberFormatException, which is not wrapped as "err".
        return rotate == null ? 0 : Integer.parseInt(rotate.trim());
    }

    /** The video's length in milliseconds, -1 when it can't be read. */
    public static int getDuration(String path) {
        try {
            // The duration is in milliseconds. The int cast holds lengths up to about 24 days.
            return (int) info(path).getDuration();
        } catch (Exception e) {
            return -1;
        }
    }
}
