/*
 * Subclasses supply a title and an edit step. The base builds the screen in onCreate and runs save
 * on the background executor. save writes into a timestamped file in the cache's edit folder and
 * hands it to LogoPresenter on success. logoView routes the presenter's reports to showState, and
 * the failure callback calls showState directly; showState re-enables the button.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.tordabex.base.BaseActivity;
import com.tordabex.base.task.executor.ExecutorManager;
import com.tordabex.home.Utils.ResultToast;
import com.tordabex.home.adapter.ThumbnailAdapter;
import com.tordabex.home.contract.LogoView;
import com.tordabex.home.presenter.LogoPresenter;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.toolbox.kf.R;

import java.util.ArrayList;

/**
 * What the video editors share: the video from the "video" extra (and its thumbnails from "tns"),
 * the save button that runs the editor's one operation into a new file, which LogoPresenter then
 * saves, and the result shown with the saved path.
 */
public abstract class BaseEditorActivity extends BaseActivity {
    /**
     * Set from the video extra in onCreate and passed as the input path to edit.
     */
    protected String videoPath;
    protected ThumbnailAdapter thumbnailAdapter;
    private RadioGroup choices;
    private TextView saveButton;
    private final LogoPresenter logoPresenter = new LogoPresenter();
    // Kept here because the presenter holds its view only weakly.
    private final LogoView logoView = this::showState;

    /** The editor's name, shown as its title. */
    protected abstract String getEditorTitle();

    /** Writes the edited copy of the video to out. */
    protected abstract void edit(String in, String out) throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        videoPath = getIntent().getStringExtra("video");
        // May be null when no tns extra is given; it goes straight to the adapter.
        ArrayList<String> thumbnails = getIntent().getStringArrayListExtra("tns");
        ((TextView) findViewById(R.id.editor_title)).setText(getEditorTitle());
        VideoView video = findViewById(R.id.editor_video);
        video.setVideoPath(videoPath);
        video.start();
        RecyclerView thumbnailList = findViewById(R.id.editor_thumbs);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailAdapter = new ThumbnailAdapter(R.layout.item_thumbnail);
        thumbnailAdapter.setNewData(thumbnails);
        thumbnailList.setAdapter(thumbnailAdapter);
        choices = findViewById(R.id.editor_choices);
        saveButton = findViewById(R.id.editor_save);
        saveButton.setOnClickListener(v -> save());
        logoPresenter.attachView(logoView);
    }

    /** Offers these choices, the first one chosen. */
    protected void showChoices(String... labels) {
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(labels[i]);
            choices.addView(button);
            button.setChecked(i == 0);
        }
        choices.setVisibility(View.VISIBLE);
    }

    protected int getChoice() {
        // Gives the index of the checked button among the group's children. With labels added to
        // an empty group and the second one checked, this returns 1.
        return choices.indexOfChild(choices.findViewById(choices.getCheckedRadioButtonId()));
    }

    private void save() {
        // Stays disabled until showState runs, so a second tap cannot start another task in the
        // meantime.
        saveButton.setEnabled(false);
        String dir = getCacheDir() + "/edit/";
        // Named by the current time in milliseconds, so each save writes a new file.
        String out = dir + "video_" + TimeUtils.getNowMills() + ".mp4";
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void execute() throws Exception {
                // The folder is made on the worker thread, just before the subclass's edit writes
                // into it.
                FileUtils.createOrExistsDir(dir);
                edit(videoPath, out);
                setResult(out);
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // LogoPresenter.saveVideo gets the edited file. The save button stays disabled
                // until something calls showState.
                logoPresenter.saveVideo(BaseEditorActivity.this, result);
            }

            @Override
            public void onFailed(Exception error) {
                // State 2 with no message shows the title alone, without a path.
                showState(2, "视频处理失败", null);
            }
        });
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * state is not used. A null message shows only the title; any other message is shown as the
     * saved path.
     */
    private void showState(int state, String title, String message) {
        saveButton.setEnabled(true);
        if (message == null) {
            ResultToast.show(this, title, 0);
        } else {
            ResultToast.showWithPath(this, title, message, 0);
        }
    }
}
