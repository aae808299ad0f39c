/*
 * Saves a video file off the calling thread and reports the outcome to a LogoView through
 * showState. saveVideo hands the path to MediaUtils.saveVideoFile inside a BackgroundTask that
 * runs on the shared executor. The path that call returns decides which state goes back to the
 * view.
 */
package com.tordabex.home.presenter;

import android.content.Context;

import com.tordabex.base.task.executor.ExecutorManager;
import com.tordabex.home.Utils.MediaUtils;
import com.tordabex.home.contract.LogoModel;
import com.tordabex.home.contract.LogoView;
import com.tordabex.home.model.EmptyModel;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.StringUtils;
import com.toolbox.kf.R;

public class LogoPresenter extends BasePresenter<LogoModel, LogoView> {

    @Override
    protected LogoModel createModel() {
        return new EmptyModel();
    }

    public void saveVideo(Context context, String path) {
        saveVideoFile(context, path);
    }

    private void saveVideoFile(final Context context, final String path) {
        BackgroundTask saveTask = new BackgroundTask() {
            @Override
            protected void execute() throws Exception {
                // setResult passes the saved path, or null, on to the callback's onSuccess.
                setResult(MediaUtils.saveVideoFile(context, path));
            }
        };
        saveTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null result is reported as state 2 with a fixed message. Any non-null path is
                // reported as state 1, with the path formatted into the save-path string resource
                // as the detail.
                if (result == null) {
                    getView().showState(2, "读取视频文件失败", null);
                } else {
                    String message = String.format(StringUtils.getString(R.string.add_logo_save_path), result);
                    getView().showState(1, StringUtils.getString(R.string.add_logo_save_success), message);
                }
            }

            // An exception thrown during the save also gives state 2, with the exception's
            // toString as the message and no detail.
            @Override
            public void onFailed(Exception error) {
                getView().showState(2, error.toString(), null);
            }
        });
        ExecutorManager.getInstance().execute(saveTask);
    }
}
