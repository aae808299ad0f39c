/*
 * Supplies the home video tool list from HomeVideoListModel and prepares a picked video for
 * editing. processVideo and generateThumbnails both read the input's rotation on the calling
 * thread. Each then runs an FFmpeg job on the shared executor that writes a timestamped mp4 copy,
 * rotated when the rotation is above 0 and otherwise given keyframes. processVideo opens the
 * editor on that copy. generateThumbnails also grabs ten JPEG frames from the copy and passes both
 * to onVideoProcessed, and the outputPath field carries the copy's path between the steps.
 */
package com.tordabex.home.presenter;

import com.tordabex.base.task.executor.ExecutorManager;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.contract.HomeVideoView;
import com.tordabex.home.contract.VideoListModel;
import com.tordabex.home.model.HomeVideoListModel;
import com.tordabex.util.ToastUtils;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;

public class VideoPresenter extends BasePresenter<VideoListModel, HomeVideoView> {



    @Override
    protected VideoListModel createModel() {
        return new HomeVideoListModel();
    }

    /**
     * Relies on getVideos having filled the model's list first.
     */
    public int getVideoType(int index) {
        return getModel().getVideo(index).type;
    }

    public ArrayList<HomeVideoBean> getVideos() {
        return getModel().getVideos();
    }



    /**
     * Latest converted copy. generateThumbnails first sets it to the input, and the task replaces
     * it with the copy before any frame is grabbed.
     */
    private String outputPath;

    /**
     * Writes a new mp4 under outputPath, rotated when the rotation is above 0, and passes its path
     * to openEditor. outputPath is used as a plain prefix, so it needs a trailing separator.
     */
    public void processVideo(String inputPath, String outputPath){

        // Creates the folder if needed and reuses it if it already exists.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(outputPath);
        // Example: an outputPath of "/x/" at time 123 gives "/x/video_123.mp4".
        final String outputFile = outputPath + "video_"+TimeUtils.getNowMills()+".mp4";

        int rotation = 0;
        try{
            rotation = VideoUtils.getRotation(inputPath);
        }  catch (Exception e){
            // Only an exception whose message is exactly "err" stops processing here; any other
            // failure leaves rotation at 0, and the copy is made without rotating.
            if("err".equals(e.getMessage())){
                getView().dismissLoading();
                ToastUtils.show("无法处理此视频。");
                return;
            }
        }
        // Copied into a final local so that the anonymous task can capture it.
        final int finalRotation = rotation;

        BackgroundTask decodeTask = new BackgroundTask() {
            @Override
            protected void execute() throws Exception {
                if(finalRotation>0){
                    VideoPresenter.this.outputPath = outputFile;
                    FFmpegUtils.getInstance().rotateVideoAndAddKeyframe(inputPath, outputFile, finalRotation, progress -> {});
                }else{
                    VideoPresenter.this.outputPath = outputFile;
                    FFmpegUtils.getInstance().addKeyFrame(inputPath, outputFile, progress -> {});
                }
                setResult(outputFile);
            }

        };

        // On failure the loading is dismissed and the video refused, as for an unreadable video.
        decodeTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                getView().dismissLoading();
                getView().openEditor(result);
            }

            @Override
            public void onFailed(Exception error) {
                getView().dismissLoading();
                ToastUtils.show("无法处理此视频。");
            }
        });

        ExecutorManager.getInstance().execute(decodeTask);

    }
    /**
     * Makes the same converted copy, then grabs ten frames at even steps. With length 60000 the
     * step is 6, giving times 0, 6, … 54.
     */
    public void generateThumbnails(String videoPath, String outputPath, int length) {
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(outputPath);

        final ArrayList<String> thumbnails = new ArrayList<>();
        final float interval = length/10000f;
        // %03d pads the frame index to three digits, so frame 7 becomes thumbnail_007.jpg.
        final String thumbnailPath = outputPath + "thumbnail_%03d.jpg";
        final String outputFile = outputPath + "video_"+TimeUtils.getNowMills()+".mp4";
        this.outputPath = videoPath;

        int rotation = 0;
        try{
            rotation = VideoUtils.getRotation(videoPath);
        }  catch (Exception e){
            // Same rule as in processVideo: only an "err" message aborts, and other exceptions
            // fall back to rotation 0.
            if("err".equals(e.getMessage())){
                getView().dismissLoading();
                ToastUtils.show("无法处理此视频。");
                return;
            }
        }


        final int finalRotation = rotation;

        BackgroundTask decodeTask = new BackgroundTask() {
            @Override
            protected void execute() throws Exception {
                if(finalRotation>0){
                    VideoPresenter.this.outputPath = outputFile;
                    FFmpegUtils.getInstance().rotateVideoAndAddKeyframe(videoPath, outputFile, finalRotation, progress -> {});
                }else{
                    VideoPresenter.this.outputPath = outputFile;
                    FFmpegUtils.getInstance().addKeyFrame(videoPath, outputFile, progress -> {});
                }
                // Frames come from the converted copy that outputPath now names. Each path is
                // added after its grab returns, in index order 0 to 9.
                for (int i = 0; i < 10; i++) {

                    String imagePath = String.format(thumbnailPath, i);
                    FFmpegUtils.getInstance().getThumbNail(VideoPresenter.this.outputPath, imagePath, i * interval, progress -> {});
                    thumbnails.add(imagePath);
                }
                setResult(thumbnails);
            }

        };

        decodeTask.setCallback(new TaskCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                // Unlike processVideo, success here does not dismiss the loading. onVideoProcessed
                // receives the copy's path and the ten frame paths.
                getView().onVideoProcessed(VideoPresenter.this.outputPath, result);
            }

            @Override
            public void onFailed(Exception error) {
                getView().dismissLoading();
                ToastUtils.show("无法处理此视频。");
            }
        });

        ExecutorManager.getInstance().execute(decodeTask);
    }


}
