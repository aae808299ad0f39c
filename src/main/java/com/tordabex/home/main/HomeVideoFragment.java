/*
 * Home screen fragment that shows a two-column grid of home video items and a two-column grid of
 * four extra tools, most of which lead to picking one video and opening an editing screen. A click
 * records the pending action (operationType for home items, pendingTool for tools), makes sure
 * write-storage permission is held, and opens the Boxing video picker. The picked path comes back
 * through onActivityResult. There, long videos first need confirmation, and then the presenter
 * either processes the video or builds thumbnails. Its answers arrive in onVideoProcessed or
 * openEditor, which read those same two fields to choose which activity to start.
 */
package com.tordabex.home.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.util.ToastUtils;
import com.tordabex.home.AddLogoActivity;
import com.tordabex.home.CropActivity;
import com.tordabex.home.DeleteLogoActivity;
import com.tordabex.home.FrontCoverVideoActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.MirrorVideoActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ReverseVideoActivity;
import com.tordabex.home.SpinVideoActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.Utils.AnalyticsUtils;
import com.tordabex.home.Utils.AppConfigKeys;
import com.tordabex.home.Utils.VideoPickerConfigProvider;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.adapter.HomeVideoAdapter;
import com.tordabex.home.adapter.VideoOtherToolsAdapter;
import com.tordabex.home.bean.VideoOtherToolsBean;
import com.tordabex.home.dialog.RechargeDialog;
import com.tordabex.home.dialog.TipDialog;
import com.tordabex.home.presenter.VideoPresenter;
import com.tordabex.home.contract.HomeVideoView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Gets its presenter from createPresenter and acts as the HomeVideoView that the presenter reports
 * back to. A static instance lets callers reuse one fragment.
 */
public class HomeVideoFragment extends BaseFragment<VideoPresenter> implements HomeVideoView {

    private HomeVideoAdapter videoAdapter;
    private VideoOtherToolsAdapter toolsAdapter;


    /**
     * Home item type from presenter.getVideoType, saved when an item is clicked. It is read much
     * later in onVideoProcessed to choose the activity, so it must survive the picker round trip.
     */
    private int operationType;

    /**
     * Cleared in onDestroy so getInstance never hands out a destroyed fragment.
     */
    private static HomeVideoFragment instance;
    private RecyclerView videoRecycler, toolsRecycler;
    private ActionBarEx actionBar;
    /**
     * Tags the picker launch so that onActivityResult can recognise the result it belongs to.
     */
    int pickRequestCode = 1000;

    private RelativeLayout vipLayout;

    // 0: home list item, 1: mirror, -1: change cover, 2: reverse, 3: rotate
    private int pendingTool = 0;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before initVideoList and initOtherTools run, because both
        // use the recycler fields set here.
        View root = inflater.inflate(R.layout.fragment_home_video, null);

        videoRecycler = root.findViewById(R.id.gv_home);

        toolsRecycler = root.findViewById(R.id.other_tools_recycle);
        actionBar = root.findViewById(R.id.action_bar);

        initVideoList();
        initOtherTools();

        vipLayout = root.findViewById(R.id.rl_vip);

        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose VIP type is not 1 get the recharge dialog; for type 1, a tap on
                // this layout does nothing.
                if (VipUtils.getVipType() != 1) {
                    showRechargeDialog();
                }
            }
        });

        actionBar.getView(R.id.right_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file screen directly, with no permission check or picker, and then
                // logs an analytics event.
                HomeFileActivity.start(getActivity());
                AnalyticsUtils.trackEvent(getContext(), "306009", "\u6587\u4ef6");
            }
        });

        return root;
    }

    /**
     * Opens the picker at once if write-storage permission is already granted. Otherwise it asks
     * for it and opens the picker only from onGranted; a denial just shows a toast, and
     * pendingTool keeps its value until the next click.
     */
    private void ensureStoragePermission() {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openVideoPicker();
        } else {
            XXPermissions request = XXPermissions.with(getContext());
            request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            request.request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean all) {
                    ToastUtils.show("\u8bf7\u5148\u8bbe\u7f6e\u8bfb\u5199\u6743\u9650");
                }

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    openVideoPicker();
                }
            });
        }
    }

    private void openVideoPicker() {
        // The media loader is set up again with VideoPickerConfigProvider before every launch, so
        // the picker never depends on an earlier setup.
        BoxingMediaLoader.getInstance().init(new VideoPickerConfigProvider());
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.VIDEO);
        config.withVideoDurationRes(R.drawable.view_video_progress_play_btn);
        Boxing picker = Boxing.of(config);
        picker.withIntent(getContext(), BoxingActivity.class);
        // Launches BoxingActivity in video mode for a result. The chosen video returns to this
        // fragment's onActivityResult under pickRequestCode.
        picker.start(this, pickRequestCode);
    }

    /**
     * Returns the same fragment on every call, created on first use.
     * Once it is destroyed, the next call makes a new one.
     */
    public static HomeVideoFragment getInstance() {
        if (instance == null) instance = new HomeVideoFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initVideoList() {
        videoAdapter = new HomeVideoAdapter(R.layout.item_home);

        // Two columns; the tools grid in initOtherTools uses the same layout.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setAdapter(videoAdapter);

        videoAdapter.setOnItemClickListener(new HomeVideoAdapter.OnHomeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Uses the same grant-or-request flow as ensureStoragePermission, but continues
                // into handleHomeItem with the clicked position. Even the download item, which
                // never opens the picker, waits for this permission.
                if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    handleHomeItem(position);
                } else {
                    XXPermissions request = XXPermissions.with(HomeVideoFragment.this.getContext());
                    request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    request.request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> denied, boolean all) {
                            ToastUtils.show("\u8bf7\u5148\u8bbe\u7f6e\u8bfb\u5199\u6743\u9650");
                        }

                        @Override
                        public void onGranted(List<String> granted, boolean all) {
                            handleHomeItem(position);
                        }
                    });
                }
            }
        });


        // Relies on presenter already being set when createView runs, since the list data comes
        // from it.
        videoAdapter.setNewData(presenter.getVideos());
    }

    private void showRechargeDialog() {
        RechargeDialog dialog = new RechargeDialog(getContext());
        dialog.setListener(new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onRecharge() {
                // Only onRecharge does anything; cancelling just closes the dialog.
                Intent rechargeIntent = new Intent(getContext(), RechargeActivity.class);
                getContext().startActivity(rechargeIntent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Shows the loading state that onVideoProcessed later clears. Both presenter calls write into
     * a thumb folder under the activity's cache directory.
     */
    private void processSelectedVideo(String videoPath, int duration) {
        showLoading(true);

        // Mirror, reverse and rotate only need the video; the rest need thumbnails
        if (pendingTool > 0) {
            // Only positive values (1, 2, 3) reach processVideo. Both 0 (home items) and -1
            // (cover) go to generateThumbnails, so they receive thumbnails in onVideoProcessed.
            presenter.processVideo(videoPath, getActivity().getCacheDir() + "/thumb/");
        } else {
            presenter.generateThumbnails(videoPath, getActivity().getCacheDir() + "/thumb/", duration);
        }
    }

    private void initOtherTools() {
        List<VideoOtherToolsBean> list = new ArrayList<>();

        // Labels are matched by exact string in onToolClick, so any label changed here must be
        // changed there too.
        list.add(new VideoOtherToolsBean("\u89c6\u9891\u955c\u50cf", R.drawable.ic_main_mirror_icon));
        list.add(new VideoOtherToolsBean("\u66f4\u6539\u5c01\u9762", R.drawable.ic_main_front_cover_icon));

        list.add(new VideoOtherToolsBean("\u89c6\u9891\u5012\u653e", R.drawable.ic_main_reverse_video_icon));
        list.add(new VideoOtherToolsBean("\u89c6\u9891\u65cb\u8f6c", R.drawable.ic_main_spin_icon));

        toolsAdapter = new VideoOtherToolsAdapter(R.layout.video_other_tools_item);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        toolsRecycler.setLayoutManager(layoutManager);
        toolsRecycler.setAdapter(toolsAdapter);
        toolsAdapter.setOnToolClickListener(new VideoOtherToolsAdapter.OnToolClickListener() {
            @Override
            public void onToolClick(String tool) {
                // Each label sets pendingTool before the permission check, so the value is already
                // in place when the picker result comes back. For example, the second label sets
                // -1, which later routes to FrontCoverVideoActivity.
                if (tool.equals("\u89c6\u9891\u955c\u50cf")) {
                    pendingTool = 1;
                    ensureStoragePermission();
                    AnalyticsUtils.trackEvent(getContext(), "306005", "\u89c6\u9891\u955c\u50cf");
                } else if (tool.equals("\u66f4\u6539\u5c01\u9762")) {
                    pendingTool = -1;
                    ensureStoragePermission();
                    AnalyticsUtils.trackEvent(getContext(), "306006", "\u66f4\u6539\u5c01\u9762");
                } else if (tool.equals("\u89c6\u9891\u5012\u653e")) {
                    pendingTool = 2;
                    ensureStoragePermission();
                    AnalyticsUtils.trackEvent(getContext(), "306007", "\u89c6\u9891\u5012\u653e");
                } else if (tool.equals("\u89c6\u9891\u65cb\u8f6c")) {
                    pendingTool = 3;
                    ensureStoragePermission();
                    AnalyticsUtils.trackEvent(getContext(), "306008", "\u89c6\u9891\u65cb\u8f6c");
                }
            }
        });

        toolsAdapter.setNewData(list);
    }


    private void handleHomeItem(int position) {
        // Resets the tool mode so that processSelectedVideo and onVideoProcessed take the
        // home-item path. Without this, an earlier tool click would send the video to that tool's
        // screen instead.
        pendingTool = 0;

        // 1: add watermark, 2: remove watermark, 3: crop, 4: download without watermark
        operationType = presenter.getVideoType(position);
        // Types 1 to 3 only open the picker; the real action waits for onVideoProcessed. Type 4
        // needs no video, and any other type does nothing.
        switch (operationType) {
            case 3:
                openVideoPicker();
                AnalyticsUtils.trackEvent(getContext(), "306003", "\u81ea\u52a8\u88c1\u526a");
                break;
            case 1:
                openVideoPicker();
                AnalyticsUtils.trackEvent(getContext(), "306004", "\u89c6\u9891\u52a0\u6c34\u5370");
                break;
            case 2:
                openVideoPicker();
                AnalyticsUtils.trackEvent(getContext(), "306002", "\u89c6\u9891\u53bb\u6c34\u5370");
                break;
            case 4:
                AnalyticsUtils.trackEvent(getContext(), "306001", "\u65e0\u6c34\u5370\u4e0b\u8f7d");
                // Hides the hot icon on the first list item and stores false under HOT_ICON_KEY,
                // which assumes the download entry is item 0. It then opens the download screen.
                videoAdapter.getData().get(0).isShowHotIcon = false;
                videoAdapter.notifyDataSetChanged();
                SPUtils.getInstance().put(AppConfigKeys.HOT_ICON_KEY, false);
                TikTokDownloadActivity.launch(getActivity());
                return;
        }
    }

    public void showMessage(String msg) {

    }


    @Override
    public void onVideoProcessed(String videoPath, ArrayList<String> thumbnails) {
        dismissLoading();

        // Any non-zero pendingTool means a tool flow, but only -1 (cover) starts a screen here.
        // The positive tools are handled in openEditor.
        if (pendingTool != 0) {
            if (pendingTool == -1) {
                FrontCoverVideoActivity.launch(getContext(), videoPath, thumbnails);
            }
        } else {
            // Starts as an empty Intent, and only operationType 1, 2 or 3 replaces it with a
            // target activity.
            Intent intent = new Intent();
            switch (operationType) {
                case 1:
                    intent = new Intent(getActivity(), AddLogoActivity.class);
                    break;
                case 2:
                    intent = new Intent(getActivity(), DeleteLogoActivity.class);
                    break;
                case 3:
                    intent = new Intent(getActivity(), CropActivity.class);
                    break;
            }
            // The target screens read the video path under the key "video" and the thumbnail list
            // under "tns".
            Bundle bundle = new Bundle();
            bundle.putString("video", videoPath);
            bundle.putStringArrayList("tns", thumbnails);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode) {
            // A null or empty result, as when the picker is closed without a choice, does nothing.
            // Only the first selected item is used.
            List<BaseMedia> selectedMedias = Boxing.getResult(data);
            if (selectedMedias != null && selectedMedias.size() > 0) {
                final BaseMedia media = selectedMedias.get(0);
                int duration = VideoUtils.getDuration(media.getPath());
                // Videos of a minute or longer need confirmation first
                if (duration >= 60 * 1000) {
                    new TipDialog(getActivity(), StringUtils.getString(R.string.media_picker_tip), StringUtils.getString(R.string.media_picker_tip_msg), new TipDialog.TipDialogListener() {
                        @Override
                        public void onConfirm() {
                            processSelectedVideo(media.getPath(), duration);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else if (duration == -1) {
                    showMessage("\u8bfb\u53d6\u89c6\u9891\u4fe1\u606f\u9519\u8bef");
                } else {
                    processSelectedVideo(media.getPath(), duration);
                }
            }
        }
    }




    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions trigger this callback rather than onResume, so the VIP state
        // is refreshed here as well.
        if (!hidden) {
            refreshVipState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isVisible check skips the refresh while the fragment is hidden; onHiddenChanged
        // handles it when the fragment is shown again.
        if (isVisible()) {
            refreshVipState();
        }
    }

    private void refreshVipState() {
    }

    @Override
    public void openEditor(String path) {
        // Dispatches on pendingTool to the mirror, reverse or spin screen. Values 0 and -1 match
        // no case, so those flows do nothing here.
        switch (pendingTool) {
            case 1:
                MirrorVideoActivity.launch(getContext(), path);
                break;
            case 2:
                ReverseVideoActivity.launch(getContext(), path);
                break;
            case 3:
                SpinVideoActivity.launch(getContext(), path);
        }
    }

    @Override
    public VideoPresenter createPresenter() {
        // Called to supply this fragment's presenter; each call builds a new VideoPresenter.
        return new VideoPresenter();
    }
}
