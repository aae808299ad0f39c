/*
 * Runs a launch screen for an app held in the AppCore container, then starts that app. onCreate
 * reads the package, launch intent and user id from the extras that launchApp writes, checks
 * runtime permissions, and then plays four timed steps on messageHandler that end in an IP country
 * lookup. Whichever comes first, the lookup result or the ipCheckTimer timeout, shows the outcome
 * and starts a three-second countdown. Either the countdown's end or a tap on the run button calls
 * launchTarget, which launches once and closes the screen. A 45-second Timer and the AppCore
 * callback can also close the screen.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.lib.client.core.AppCore;
import com.app.lib.client.manager.ActivityManagerClient;
import com.app.lib.client.manager.PackageManagerClient;
import com.app.lib.server.pm.parser.VPackage;
import com.tordabex.base.BaseActivity;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.UserBean;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.bean.IpCountryBean;
import com.tordabex.home.data.AppRepository;
import com.tordabex.home.models.AppInfo;
import com.tordabex.util.ActivityRegistry;
import com.tordabex.util.JsonUtil;
import com.tordabex.widgets.EatBeansView;
import com.toolbox.kf.R;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import jonathanfinerty.once.Once;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class NewLoadingActivity extends BaseActivity {


    // 启动intent
    private Intent launchIntent;
    /**
     * Set together with launchIntent in launchAfterDelay and read only by launchTarget.
     */
    private int launchUserId;

    /**
     * Looked up from AppRepository by package name in onCreate. If it is missing, the screen
     * closes before any view or timer work.
     */
    private AppInfo appInfo;

    /**
     * Created in initViews, which runs after checkPermissionsAndLaunch. Code that can run earlier
     * reaches it only through a post on eatBeansView.
     */
    private Handler messageHandler;
    private EatBeansView eatBeansView;

    /**
     * Each step row has a spinner that is swapped for its result icon (the matching AfterIv) when
     * the step ends.
     */
    private AVLoadingIndicatorView systemLaunchLoading, simCardLoading, gpsLocationLoading, getIpLoading, avStartingLoading;
    private ImageView systemLaunchAfterIv, simCardAfterIv, gpsLocationAfterIv, getIpAfterIv;

    private TextView systemLaunchNameText, simCardNameText, getIpNumText, gpsLocationNameText;
    private TextView runTkButton, countdownText, loadingText;
    private View runTkButtonView;
    /**
     * Taken from the CUR_COUNTRIES_NAME extra. It labels the first three steps and is passed on to
     * FullVideoDemoActivity for non-VIP users.
     */
    private String countryName;
    /**
     * Elapsed-realtime mark taken early in onCreate. launchAfterMinimumDelay measures the
     * one-second minimum from here.
     */
    private long startTimeMillis;
    /**
     * Counts ipCheckTimer ticks so that reaching ipCheckWaitingTime can be treated as a timeout
     * before onFinish.
     */
    private int countdownTicks = 0;

    /**
     * Daemon timer that closes the screen 45 seconds after onCreate. onStop cancels it, and
     * nothing schedules it again.
     */
    private Timer timeoutTimer;
    /**
     * One-shot guard: the countdown end and a button tap can both call launchTarget, but only the
     * first call launches.
     */
    private boolean launchPending = true;
    /**
     * Shared by showError and showCountry. Whichever runs first shows the result and starts the
     * countdown. Later results, such as a slow network reply after the local timeout, are ignored.
     * onDestroy sets it too, so no result starts a countdown once the screen has closed.
     */
    private boolean errorShown = false;


    /**
     * Closes the loading screen as soon as AppCore reports that the target app opened or failed to
     * open, whatever step the screen is on.
     */
    private final AppCore.UiCallback launchListener = new AppCore.UiCallback() {
        @Override
        public void onAppOpened(String packageName, int userId) throws RemoteException {
            finish();
        }

        @Override
        public void onOpenFailed(String packageName, int userId) throws RemoteException {
            finish();
        }
    };

    /**
     * In seconds: the timer below multiplies it by 1000. It is read once, when the activity
     * instance is created.
     */
    private final int ipCheckWaitingTime = UserStore.getInstance().getIpCheckWaitingTime();
    private CountDownTimer ipCheckTimer;
    /**
     * Kept so that onDestroy can dispose the countdown and stop it from calling launchTarget after
     * the screen has closed.
     */
    private Disposable countdownSubscription;

    {
        // Built in an instance initializer, so it always exists. That lets onDestroy cancel it
        // even when onCreate finished early. It is started only by step 4 of the handler.
        ipCheckTimer = new CountDownTimer(ipCheckWaitingTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Timeout is detected by counting ticks against the waiting time, or else in
                // onFinish. The errorShown check keeps a country result that arrived first on
                // screen.
                countdownTicks++;
                // 手动判断是否超过总时长
                if (countdownTicks == ipCheckWaitingTime && !errorShown) {
                    Log.e("NewLoadingActivity", "倒计时超时处理");
                    showError("检测失败");
                }

            }

            // Fallback for the case where the last tick never reaches the waiting time. The
            // errorShown check keeps an earlier result in place.
            public void onFinish() {
                Log.e("NewLoadingActivity", "CountDownTimer onFinish");
                if (!errorShown) {
                    showError("检测失败");
                }

            }
        };
    }


    /**
     * The theme is chosen before setContentView, because a theme set after inflation would not
     * apply. Type 1 gets a transparent theme and a tip text, type 2 gets an "opening" app name,
     * and any other value keeps the default layout text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.register(this);
        int loadingType = getIntent()                    //这里获得intent
                .getIntExtra("loading_type", 0);
        startTimeMillis = SystemClock.elapsedRealtime();
        if (loadingType == 1) {
            setTheme(R.style.TransparentTheme);
        } else if (loadingType == 2) {
            setTheme(R.style.BaseAppTheme_NoActionBar_SwipeBack_NoActionBar);
        }
        setContentView(R.layout.activity_loading);
        eatBeansView = findViewById(R.id.loading_anim);
        int userId = getIntent().getIntExtra("KEY_USER", -1);
        String pkg = getIntent().getStringExtra("MODEL_ARGUMENT");
        appInfo = AppRepository.getInstance().getAppInfo(pkg);
        if (appInfo == null) {
            Toast.makeText(getApplicationContext(), "打开应用:" + pkg + " failed.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (loadingType == 1) {
            loadingText = findViewById(R.id.loading_text);
            // A non-empty tip from UserStore wins over the bundled warning_tip string.
            if (!TextUtils.isEmpty(UserStore.getInstance().getAppstartip())) {
                loadingText.setText(UserStore.getInstance().getAppstartip());
            } else {
                loadingText.setText(getResources().getString(R.string.warning_tip));
            }
        } else {
            if (loadingType == 2) {
                TextView appName = findViewById(R.id.app_name);
                appName.setText(getResources().getString(R.string.open_app_ing));
            }
        }
        ImageView appIc = findViewById(R.id.app_icon);
        appIc.setImageDrawable(appInfo.icon);


        // Without the container launch intent there is nothing to start, so the screen closes
        // before timers or views are set up.
        Intent intent = getIntent().getParcelableExtra("KEY_INTENT");
        if (intent == null) {
            finish();
            return;
        }
        // Registers launchListener for this intent, so AppCore's open or fail report finishes this
        // activity.
        AppCore.get()
                .setUiCallback(intent, launchListener);

        // We should check runtime permission for API>=23, if the target app's target_sdk_version < 23, runtime permission
        // check is needed by host app.
        checkPermissionsAndLaunch(intent, userId);


        // Armed after the launch path has begun. If neither a launch nor an AppCore report has
        // closed the screen within 45 seconds, TimeoutTask finishes it.
        TimeoutTask timeoutTimerTask = new TimeoutTask();
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(timeoutTimerTask, 45 * 1000);



        // Runs after checkPermissionsAndLaunch. That is safe only because every launch path
        // reaches messageHandler through a posted runnable, which runs after onCreate returns.
        initViews();
    }

    /**
     * Decides whether the host must ask for permissions for the target app. It launches straight
     * away when the device is below Android M or the target app targets M or later. If the target
     * app targets an older SDK, it collects the host's ungranted dangerous permissions that the
     * app requests and asks for them through a dialog. Any exception during the lookup falls back
     * to launching.
     */
    private void checkPermissionsAndLaunch(final Intent intent, final int userId) {

        int apiLevel = android.os.Build.VERSION.SDK_INT;
        // 如果系统版本小于安卓6，则直接启动app，不再检测动态权限
        if (apiLevel < android.os.Build.VERSION_CODES.M) {
            Log.i("NewLoadingActivity", "device's api level below Android M, do not need runtime permission.");
            launchAfterMinimumDelay(intent, userId);
            return;
        }

        final String pkg = appInfo.packageName;
        final String appName = appInfo.appName;

        try {
            ApplicationInfo info = PackageManagerClient.get().getApplicationInfo(pkg, 0, 0);
            int targetSdkVersion = info.targetSdkVersion;
            Log.i("NewLoadingActivity", "target package: " + pkg + " targetSdkVersion: " + targetSdkVersion);
            if (targetSdkVersion < android.os.Build.VERSION_CODES.M) {
                // Saved for onRequestPermissionsResult, which resumes the launch with these values
                // after the system dialog.
                this.pendingPermissionIntent = intent;
                this.pendingPermissionUserId = userId;
            } else {
                Log.i("NewLoadingActivity", "target package support runtime permission, launch directly.");
                launchAfterMinimumDelay(intent, userId);
                return;
            }

            PackageInfo packageInfo = PackageManagerClient.get()
                    .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS, 0);
            // If this array is null, the loop below throws, and the outer catch launches the app
            // anyway.
            String[] permissions = packageInfo.requestedPermissions;

            Set<String> needRequestPermissions = new HashSet<>();
            // Only permissions in VPackage's dangerous set count. Normal permissions need no
            // runtime grant, and ones already granted to the host are skipped.
            for (String permission : permissions) {
                if (VPackage.PermissionComponent.DANGEROUS_PERMISSIONS.contains(permission)) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermissions.add(permission);
                    } else {
                        Log.i("NewLoadingActivity", "permission: " + permission + " is granted, ignore.");
                    }
                }
            }

            if (needRequestPermissions.isEmpty()) {
                Log.i("NewLoadingActivity", "all permission are granted, launch directly.");
                launchAfterMinimumDelay(intent, userId);
                return;
            }

            Log.i("NewLoadingActivity", "request permission: " + needRequestPermissions);

            // The dialog has only a confirm button. Confirming asks the system for the collected
            // permissions with request code 100, which onRequestPermissionsResult matches.
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setTitle(R.string.permission_tip_title)
                    .setMessage(getResources().getString(R.string.permission_tips_content, appName))
                    .setPositiveButton(R.string.permission_tips_confirm, (dialog1, which) -> {
                        String[] permissions1 = needRequestPermissions.toArray(new String[needRequestPermissions.size()]);
                        try {
                            ActivityCompat.requestPermissions(NewLoadingActivity.this, permissions1, 100);
                        } catch (Throwable e) {

                        }
                    })
                    .create();
            // If the dialog cannot be shown, the screen closes with a failure toast instead of
            // launching.
            try {
                dialog.show();
            } catch (Throwable e) {
                finish();
                Toast.makeText(NewLoadingActivity.this,
                        getResources().getString(R.string.start_app_failed, appInfo.appName),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Throwable e) {
            // Any failure while reading the target's package data skips the permission step rather
            // than blocking the launch.
            launchAfterMinimumDelay(intent, userId);
        }

    }


    /**
     * Shows the IP step as failed with a warning icon and the given text, reveals the run button
     * and countdown, and starts the countdown. It has no effect once showCountry, an earlier call,
     * or onDestroy has set errorShown.
     */
    private void showError(String errorMessage) {
        if (!errorShown) {
            errorShown = true;
            startCountdown();
            getIpNumText.setVisibility(View.VISIBLE);
            runTkButton.setVisibility(View.VISIBLE);
            runTkButtonView.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            getIpLoading.setVisibility(View.GONE);
            getIpAfterIv.setImageResource(R.drawable.warn_progress_icon);
            getIpAfterIv.setVisibility(View.VISIBLE);
            getIpNumText.setText(errorMessage);
        }
    }

    private void initHandler() {
        // Drives the fake progress as a chain: each step finishes its own row, shows the next
        // spinner and queues the next message 500 ms later. So steps 1 to 4 run about 0, 0.5, 1.0
        // and 1.5 seconds after message 1.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:             //系统启动
                        systemLaunchLoading.setVisibility(View.GONE);
                        systemLaunchAfterIv.setVisibility(View.VISIBLE);
                        systemLaunchNameText.setVisibility(View.VISIBLE);
                        simCardLoading.setVisibility(View.VISIBLE);
                        simCardAfterIv.setVisibility(View.GONE);
                        messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(2), 500);

                        break;
                    case 2:             //模拟Sim卡检测
                        simCardLoading.setVisibility(View.GONE);
                        simCardAfterIv.setVisibility(View.VISIBLE);
                        simCardAfterIv.setImageResource(R.drawable.tick_progres_icon);
                        simCardNameText.setVisibility(View.VISIBLE);
                        gpsLocationLoading.setVisibility(View.VISIBLE);
                        gpsLocationAfterIv.setVisibility(View.GONE);
                        messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(3), 500);

                        break;
                    case 3:                                 //模拟GPS定位
                        gpsLocationLoading.setVisibility(View.GONE);
                        gpsLocationAfterIv.setVisibility(View.VISIBLE);
                        gpsLocationAfterIv.setImageResource(R.drawable.tick_progres_icon);
                        gpsLocationNameText.setVisibility(View.VISIBLE);
                        getIpLoading.setVisibility(View.VISIBLE);
                        getIpAfterIv.setVisibility(View.GONE);
                        messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(4), 500);

                        break;
                    case 4:                                 //检测Ip地址
                        // The lookup and the timeout timer start together. Whichever reports first
                        // wins through errorShown.
                        fetchIpCountry();
                        ipCheckTimer.start();
                        break;
                }
            }
        };
    }

    /**
     * Shows the detected country, reveals the run button and countdown, and starts the countdown.
     * A country equal to the compared literal gets a warning icon, and any other country gets a
     * tick. A null country would throw at the comparison.
     */
    private void showCountry(String countryName) {
        if (!errorShown) {
            errorShown = true;
            startCountdown();
            getIpNumText.setVisibility(View.VISIBLE);
            runTkButton.setVisibility(View.VISIBLE);
            runTkButtonView.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            getIpLoading.setVisibility(View.GONE);
            getIpNumText.setText(countryName);
            getIpAfterIv.setVisibility(View.VISIBLE);
            if (countryName.equals("中国")) {
                getIpAfterIv.setImageResource(R.drawable.warn_progress_icon);
            } else {
                getIpAfterIv.setImageResource(R.drawable.tick_progres_icon);
            }
        }
    }
    /**
     * Entry point used by other screens. It returns false without starting anything when AppCore
     * has no launch intent for the package and user. Otherwise it packs the extras that onCreate
     * reads back.
     */
    public static boolean launchApp(Context context, String model, int userId, int loadingType, String countryName) {
        Intent shortcutIntent = AppCore.get().getLaunchIntent(model, userId);
        if (shortcutIntent == null) {
            return false;
        }
        Intent intent = new Intent(context, NewLoadingActivity.class);
        intent.putExtra("MODEL_ARGUMENT", model);
        // Needed because the caller may pass a non-Activity context, and Android requires a new
        // task flag to start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_INTENT", shortcutIntent);
        intent.putExtra("KEY_USER", userId);
        intent.putExtra("loading_type", loadingType);
        intent.putExtra("CUR_COUNTRIES_NAME", countryName);
        context.startActivity(intent);
        return true;
    }


    /**
     * Binds the step views, labels the first three steps with the country name from the intent,
     * and hides the run button, countdown and starting spinner until an IP result arrives. It must
     * run before any handler message is delivered, because the handler uses these fields.
     */
    private void initViews() {

        systemLaunchLoading = findViewById(R.id.system_lauch_loading);
        simCardLoading = findViewById(R.id.sim_card_loading);
        gpsLocationLoading = findViewById(R.id.gps_location_loading);
        systemLaunchAfterIv = findViewById(R.id.load_system_lauach_after_iv);
        simCardAfterIv = findViewById(R.id.sim_card_load_after_iv);
        gpsLocationAfterIv = findViewById(R.id.gps_location_after_iv);
        runTkButton = findViewById(R.id.run_tk_btn);
        countdownText = findViewById(R.id.the_countdown_time);
        getIpLoading = findViewById(R.id.get_ip_loading);
        getIpAfterIv = findViewById(R.id.get_ip_after_iv);
        getIpNumText = findViewById(R.id.get_ip_tv_num);
        avStartingLoading = findViewById(R.id.av_starting_loading);
        countryName = getIntent().getStringExtra("CUR_COUNTRIES_NAME");
        systemLaunchNameText = findViewById(R.id.system_lauch_tv_name);
        simCardNameText = findViewById(R.id.sim_card_tv_name);
        gpsLocationNameText = findViewById(R.id.gps_location_tv_name);
        runTkButtonView = findViewById(R.id.run_tk_btn_view);

        systemLaunchNameText.setText(countryName);
        simCardNameText.setText(countryName);
        gpsLocationNameText.setText(countryName);
        runTkButton.setVisibility(View.GONE);
        runTkButtonView.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        avStartingLoading.setVisibility(View.GONE);

        // The handler is created here, after the views are bound, because its messages update
        // those views.
        initHandler();
        // A manual tap skips the rest of the countdown. The countdown may still complete later,
        // but launchPending stops a second launch.
        runTkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTkButton.setText(R.string.start_the_is_open_tv);
                countdownText.setVisibility(View.GONE);
                avStartingLoading.setVisibility(View.VISIBLE);
                launchTarget();
            }
        });
    }

    /**
     * Filled only when the target app targets an SDK below M. If it was never set,
     * onRequestPermissionsResult treats an all-granted result as a failure.
     */
    private Intent pendingPermissionIntent;
    private int pendingPermissionUserId;


    /**
     * Starts the step chain 500 ms from now and records what launchTarget will later start. The
     * stores run before the delayed message, so they are in place well before the countdown can
     * end.
     */
    private void launchAfterDelay(Intent intent, int userId) {
        try {
            messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(1), 500);
            launchIntent = intent;
            launchUserId = userId;
        } catch (Throwable e) {

        }
    }

    /**
     * Keeps at least 1000 ms between onCreate and the first step. For example, with 300 ms elapsed
     * the rest runs after 700 ms. At 1000 ms or more it runs on the next turn of the main thread,
     * after onCreate has created messageHandler.
     */
    private void launchAfterMinimumDelay(final Intent intent, final int userId) {
        // Example: if onCreate and the permission check took 300 ms, the delay is 1000 - 300 = 700
        // ms.
        long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
        long minimumWaitTime = 1000;
        long delay = minimumWaitTime - elapsed;
        if (delay <= 0) {
            eatBeansView.post(() -> launchAfterDelay(intent, userId));
        } else {
            // 如果总耗时还没超过1秒，就用 postDelayed 交给主线程补足差额
            eatBeansView.postDelayed(() -> launchAfterDelay(intent, userId), delay);
        }


    }

    /**
     * Runs at most once because of launchPending. VIP type 1 starts the target app in the
     * container under the saved user id. Any other type opens FullVideoDemoActivity with the
     * country name. The screen closes either way, and exceptions are swallowed.
     */
    private void launchTarget() {
        try {
            if (launchPending) {
                launchPending = false;
                if (VipUtils.getVipType() == 1) {
                    ActivityManagerClient.get().startActivity(launchIntent, launchUserId);
                } else {
                    FullVideoDemoActivity.start(this, countryName);
                }

                // Called right after the start request, so for VIP users the AppCore callback may
                // also call finish. Finishing twice is harmless for an activity.
                finish();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Null-checked because onResume can follow an onCreate that finished before the view was
     * bound.
     */
    private void resumeEatBeansAnimation() {
        if (eatBeansView != null) {
            eatBeansView.startAnim();
        }
    }

    /**
     * 获取ip国家
     */
    private void fetchIpCountry() {
        // Posts with an empty body and parses the reply data as IpCountryBean. Success with a
        // parsed bean goes to showCountry, and every other outcome goes to showError with the
        // server message or the default text.
        HttpClient.post("https://api.service.example/ip/country", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse apiResponse) {
                if (apiResponse != null && !TextUtils.isEmpty(apiResponse.getData())) {
                    IpCountryBean ipCountryBean = com.alibaba.fastjson.JSON.parseObject(apiResponse.getData(), IpCountryBean.class);
                    if (ipCountryBean != null) {
                        showCountry(ipCountryBean.getCountry());
                    } else {
                        showError(getDefaultErrorMessage());
                    }
                } else {
                    showError(getDefaultErrorMessage());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showError(TextUtils.isEmpty(errorMessage) ? getDefaultErrorMessage() : errorMessage);
            }
        }));
    }


    /**
     * Refreshes the stored user from the server on every onResume. Replies that JsonUtil rejects
     * and network errors leave the stored user unchanged.
     */
    public void fetchUserInfo() {
        HttpClient.post("https://api.service.example/user/info", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse apiResponse) {
                if (JsonUtil.isValid(apiResponse.getData())) {
                    UserStore.saveUser(com.alibaba.fastjson.JSON.parseObject(apiResponse.getData(), UserBean.class));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }));
    }

    public void startCountdown() {
        // Emits 0, 1 and 2 one second apart, starting at once, so the text shows 3, 2 and 1. The
        // stream completes right after the last value, about two seconds in, and then launches.
        countdownSubscription = Observable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    runTkButton.setText(R.string.start_the_is_open_tv);
                    avStartingLoading.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                    launchTarget();

                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 倒计时：剩余秒数 = 3 - 已执行秒数
                        String updatedNum = String.valueOf(3 - aLong);
                        // The string resource takes the remaining seconds as its format argument.
                        countdownText.setText(getString(R.string.run_tiktok_time_text, updatedNum));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Stops everything that could act on a closed screen. The handler is cleared of queued steps,
     * the IP timer is cancelled, errorShown blocks late results from starting a countdown, and any
     * running countdown is disposed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
        // 提前 finish 时 handler 尚未创建
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        // A closed screen starts nothing: the IP timeout and the countdown stop, and a late IP
        // result is ignored.
        ipCheckTimer.cancel();
        errorShown = true;
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
        }
    }

    /**
     * Handles only request code 100 from the permission dialog. Any denied result counts as not
     * all granted, while an empty result array, as on a cancelled request, counts as all granted.
     * On full grant the launch resumes. On a denial a notice is shown once per package, and later
     * denials launch directly.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                if (pendingPermissionIntent == null) {
                    Toast.makeText(NewLoadingActivity.this,
                            getResources().getString(R.string.start_app_failed, appInfo.appName),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // 权限全部授权通过，启动app
                launchAfterMinimumDelay(pendingPermissionIntent, pendingPermissionUserId);

            } else {
                Log.i("NewLoadingActivity", "can not use runtime permission, you must grant all permission,"
                        + " otherwise the app may not work!");

                // The key is unique per package, for example a.b.c becomes permission_tips_a_b_c.
                // Once.beenDone then limits the denial notice to the first denial for each app.
                final String key = "permission_tips_" + appInfo.packageName.replaceAll("\\.", "_");
                // 如果未授予所有权限，弹框提示用户一些提示，然后强制启动app
                if (!Once.beenDone(key)) {

                    // Shown only on the first denial for this package. Confirming records the key
                    // and launches anyway. If the dialog cannot be shown, only a toast appears and
                    // nothing is launched from here.
                    AlertDialog dialog = new AlertDialog.Builder(NewLoadingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(getResources().getString(R.string.permission_denied_tips_content, appInfo.appName))
                            .setPositiveButton(R.string.permission_tips_confirm, (dialog12, which) -> {
                                // The screen stays open for the launch steps; launchTarget closes it.
                                Once.markDone(key);
                                launchAfterMinimumDelay(pendingPermissionIntent, pendingPermissionUserId);
                            })
                            .create();
                    try {
                        dialog.show();
                    } catch (Throwable e) {
                        Toast.makeText(NewLoadingActivity.this,
                                getResources().getString(R.string.start_app_failed, appInfo.appName),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The notice was already seen for this package, so the launch goes ahead
                    // without asking again.
                    launchAfterMinimumDelay(pendingPermissionIntent, pendingPermissionUserId);
                }

            }
        }
    }




    /**
     * Runs on the Timer's background thread. It finishes the screen if the 45-second limit passes
     * before onStop cancels the timer.
     */
    private class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            finish();
        }
    }
    /**
     * Restarts the loading animation and refreshes the user on each return to the foreground,
     * including the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeEatBeansAnimation();
        fetchUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling is permanent, so after the screen has been hidden once, the 45-second limit
        // no longer applies.
        timeoutTimer.cancel();
        if (eatBeansView != null) {
            eatBeansView.stopAnim(); // 页面不可见时停止动画
        }
    }

    /**
     * Fallback text for an empty reply, an unparsable reply or an error with no message. It
     * matches the text used for the timeout.
     */
    private String getDefaultErrorMessage() {
        return "检测失败";
    }
}
