/*
 * Holds the callback a link parse answers: at most once per parse, and never after the activity
 * finishes.
 */
package com.tordabex.home.Utils;

/**
 * What a link parse (LinkUtils.parseVideoLink) answers.
 */
public class VideoParser {

    public interface DownloadListener {
        /** The video was downloaded; path is the local file. */
        void onSuccess(String path);

        void onError();
    }
}
