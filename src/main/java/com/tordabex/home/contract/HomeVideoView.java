/*
 * Callbacks a presenter makes on the home video screen on top of BaseView's: a processed video
 * with its thumbnails, a path for the editor, and hiding the loading display.
 */
package com.tordabex.home.contract;

import com.tordabex.home.View.BaseView;

import java.util.ArrayList;

/**
 * The home video screen as VideoPresenter drives it.
 */
public interface HomeVideoView extends BaseView {
    /** The converted video and the thumbnails taken from it are ready. */
    void onVideoProcessed(String videoPath, ArrayList<String> thumbnails);

    /** The converted video is ready for its editor. */
    void openEditor(String path);

    void dismissLoading();
}
