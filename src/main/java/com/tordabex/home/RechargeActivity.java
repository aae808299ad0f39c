/*
 * Runs the membership recharge screen. It loads recharge items and payment modes from the server,
 * lets the user pick one of each, creates an order and hands it to Alipay or WeChat Pay, then
 * finishes with RESULT_OK once payment succeeds. Alipay results come back through
 * payResultHandler, while WeChat Pay and WeChat login results are left in shared preferences and
 * read on the next onResume. WeChat login then continues as a chain of OAuth requests driven by
 * WxLoginHandler message tags. A type-5 recharge item drives a promo dialog with a persisted
 * countdown, ticked by a one-second timer and a separate 10 ms timer. The selected item, pay mode,
 * pay index, payType and discountItem are shared fields that order creation reads.
 */
package com.tordabex.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.tordabex.base.BaseActivity;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.base.http.StringHttpCallback;
import com.tordabex.bean.AliPayBean;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.home.Utils.AnalyticsUtils;
import com.tordabex.home.Utils.AppConfigKeys;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.Utils.PrefUtils;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.adapter.MemberEvalutionAdapter;
import com.tordabex.home.adapter.NewPayModeAdapter;
import com.tordabex.home.adapter.NewPayModeDialogAdapter;
import com.tordabex.home.adapter.ProGuardContentAdapter;
import com.tordabex.home.adapter.RechargeAdapter;
import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.PaymentBean;
import com.tordabex.home.bean.ProGuardContentBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.config.WxAppConfig;
import com.tordabex.home.dialog.FirstVideoDialog;
import com.tordabex.home.dialog.LoginDialog;
import com.tordabex.home.dialog.PurchaseFailDialog;
import com.tordabex.pay.PayResult;
import com.tordabex.util.ActivityRegistry;
import com.tordabex.util.Analytics;
import com.tordabex.util.JsonUtil;
import com.tordabex.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.common.ActionBarCommon;

public class RechargeActivity extends BaseActivity {

    private RecyclerView rechargeRecycler;
    private RecyclerView privilegeRecycler;
    private RecyclerView evaluationRecycler;
    private RecyclerView payModeRecycler;
    private RecyclerView payModeDialogRecycler;
    private ImageView payButton;
    private ImageView immediateOpenBtn;
    private RechargeAdapter rechargeAdapter;
    private NewPayModeAdapter payModeAdapter;
    private NewPayModeDialogAdapter payModeDialogAdapter;
    /**
     * Replaced by every startMsTimer call, so the running MsTimerTask always posts to the newest
     * handler.
     */
    private Handler msHandler;
    /**
     * Set by createOrder from the parsed AliPayBean body and read by payWithAlipay on its worker
     * thread.
     */
    protected String alipayOrderInfo;
    private MemberEvalutionAdapter evaluationAdapter;
    private TextView userIdText;
    private View loadingView;
    private ProGuardContentAdapter privilegeAdapter;
    private List<ProGuardContentBean> privilegeItems = new ArrayList<>();
    private RoundedImageView userAvatar;
    /**
     * Created in onCreate. It must exist before onResume starts the WeChat login chain, because
     * requestWeChatApi posts every response to it.
     */
    private WxLoginHandler wxLoginHandler;
    private View vipDialogView;
    private TextView hourLeftDialog;
    private TextView hourRightDialog;
    private TextView minLeftDialog;
    private TextView minRightDialog;
    private TextView secondLeftDialog;
    private TextView secondRightDialog;
    /**
     * OAuth access token, filled by tag 60001001 or 60001003 and used to build the token-check and
     * user-info URLs.
     */
    private String wxAccessToken;
    private String wxOpenId;
    /**
     * Used only when the token check fails, to build the refresh request.
     */
    private String wxRefreshToken;
    private String wxScope;
    /**
     * Raw order JSON from createorder for non-Alipay modes, parsed again by payWithWeChat.
     */
    private String wxOrderJson;
    private TextView dialogTitle;
    /**
     * One-second timer running CountdownTask; a new Timer is created on each startCountdown.
     */
    private Timer timer;
    private Timer msTimer;
    private TextView timeLimitText;
    private View buyVipEnterView;
    /**
     * First recharge item of type 5 found by refreshDiscount. While it is null, the immediate-open
     * button ignores clicks and no countdown starts.
     */
    private RechargeItemBean discountItem = null;
    private TextView rechargePriceDialog;
    private TextView costSymbolDialog;
    private TextView msTensDialog;
    private TextView msOnesDialog;
    private ActionBarCommon actionBar;
    /**
     * Position of the chosen mode in the payment list. requestPayment uses it to pick the same
     * mode from a freshly fetched list.
     */
    private int selectedPayIndex = 0;
    private IWXAPI wxApi;
    private ConfigBean config;
    private TextView costSymbol;
    private TextView discountPriceText;
    private TextView preferentialNameText;
    /**
     * Either "NORMAL" or "DISCOUNT". It decides whether the order carries selectedRechargeItem's
     * id or discountItem's id; any other value sends no rechargeItemId.
     */
    private String payType = "NORMAL";
    private TextView freeEntryText;
    private ImageView dialogCloseBtn;
    /**
     * Makes leaving a two-step action: the first back or left-icon press shows the promo dialog,
     * and the second finishes.
     */
    private boolean exitHintShown = false;

    /**
     * Consumes the WeChat login result that another component left in SPUtils: -1 means failure
     * and 1 means success. The flag is reset to 0 in both cases so each result is handled only
     * once across resumes.
     */
    private void syncWeChatLoginResult() {
        int result = SPUtils.getInstance().getInt("WXENTRY_RESULT_CODE", 0);
        if (result == -1) {
            ToastUtils.show("微信登录失败");
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
        } else if (result == 1) {
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
            // The auth code is read from the MMKV instance "InterProcessKV", where the component
            // that receives the WeChat callback leaves it.
            String code = MMKV.mmkvWithID("InterProcessKV", 2).decodeString("wx_code_result", "");
            if (!TextUtils.isEmpty(code)) {
                String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        WxAppConfig.appId,
                        AppConfigKeys.wxSecret,
                        code);
                // Starts the OAuth chain. Tag 60001001 makes WxLoginHandler parse the token
                // response and issue the next request.
                requestWeChatApi(60001001, url);
            }
        }
    }

    /**
     * Polls the WeChat Pay outcome stored in default SharedPreferences: -1 is failure and 1 is
     * success. The flag is reset so a later resume does not replay the same result. On success it
     * is reset before onPaySuccess, which may finish the activity.
     */
    private void checkWePayResult() {
        int payResult = PreferenceManager.getDefaultSharedPreferences(this).getInt("wepay_result_code", 0);
        if (payResult == -1) {
            showPurchaseFail();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            AnalyticsUtils.trackEvent(this, "302005", "微信支付失败");
        } else if (payResult == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            onPaySuccess();
            AnalyticsUtils.trackEvent(this, "302004", "微信支付成功");
        }
    }

    /**
     * Runs on the Timer thread once per second. It asks the main thread to redraw the remaining
     * time and then decrements it. When the value is 1 it sends message 2 to end the countdown and
     * cancels itself. Starting from 3, the ticks leave 2, then 1, and the third tick sends message
     * 2.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // The handler reads countdownSeconds when it handles the message, not when the message
            // is sent, so the digits shown may already reflect the decrement that follows.
            countdownHandler.sendEmptyMessage(1);
            if (countdownSeconds > 1) {
                countdownSeconds--;
            } else {
                countdownHandler.sendEmptyMessage(2);
                cancel();
            }
        }

    }

    /**
     * Every 10 ms it moves msCounter from 1 up to 99. At 99 it sends message 2, whose handler
     * resets the counter and starts a fresh timer, so the two digits cycle roughly once per
     * second.
     */
    class MsTimerTask extends TimerTask {

        @Override
        public void run() {
            msHandler.sendEmptyMessage(1);
            if (99 > msCounter) {
                msCounter++;
            } else {
                msHandler.sendEmptyMessage(2);
                cancel();
            }
        }
    }

    /**
     * Each cycle builds a new handler and a new Timer. The handler shows msCounter's tens and ones
     * digits; for 47 it shows "4" and "7".
     */
    private void startMsTimer() {
        msHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        msTensDialog.setText(msCounter / 10 % 10 + "");
                        msOnesDialog.setText(msCounter % 10 + "");
                        break;
                    case 2:
                        // The counter is reset before restarting so the new task counts up from 1
                        // again.
                        msCounter = 1;
                        startMsTimer();
                        break;
                }
            }

        };

        msTimer = new Timer();
        msTimer.schedule(new MsTimerTask(), 0, 10);

    }


    /**
     * Seconds left until the discount ends. startCountdown writes it, CountdownTask decrements it
     * on the timer thread, and countdownHandler reads it on the main thread.
     */
    private long countdownSeconds;
    /**
     * Counter in the range 1..99 shown as the two "ms" digits in the promo dialog.
     */
    private long msCounter = 1;
    private Handler countdownHandler;


    /**
     * Receives the Alipay result map that payWithAlipay posts from its worker thread, so the UI
     * work runs on the main thread. PayResult parses the map. A status of "9000" is treated as
     * success; any other status goes to the failure dialog and the failure event.
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(R.string.recharge_success);
                        onPaySuccess();
                        AnalyticsUtils.trackEvent(RechargeActivity.this, "302006", "支付宝支付成功");
                    } else {
                        showPurchaseFail();
                        AnalyticsUtils.trackEvent(RechargeActivity.this, "302007", "支付宝支付失败");
                    }
                    break;
            }
        }
    };
    private PayModeBean selectedPayMode;
    private RechargeItemBean selectedRechargeItem;

    /**
     * Started for result with request code 1001. The caller gets RESULT_OK from onPaySuccess when
     * a payment succeeds.
     */
    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 1001);
    }

    /**
     * Two-column grid of payment modes. A selection goes through selectPayMode, which keeps this
     * list and the dialog list in step.
     */
    private void initPayModes() {
        payModeAdapter = new NewPayModeAdapter(R.layout.pay_mode_item);
        payModeRecycler.setAdapter(payModeAdapter);
        payModeAdapter.setOnPayModeSelectListener(payModeBean -> selectPayMode(payModeBean));
        payModeRecycler.setLayoutManager(new GridLayoutManager(RechargeActivity.this, 2));
    }

    /**
     * Fetches the payment config again instead of reusing the list on screen. It takes the mode at
     * selectedPayIndex from the fresh list, so it assumes the server returns modes in the same
     * order. selectedRechargeItem and discountItem are kept as they are.
     */
    private void requestPayment() {
        HttpClient.post("https://api.service.example/app/config/getpayment", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {

                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    String data = response.getData();
                    PaymentBean paymentBean = JSON.parseObject(data, PaymentBean.class);
                    if (paymentBean.getRechargeItem() != null && paymentBean.getRechargeItem().size() > 0) {
                        selectedPayMode = paymentBean.getPaymentList().get(selectedPayIndex);
                        createOrder();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(TextUtils.isEmpty(msg)? "服务器异常" : msg);
            }
        }));
    }

    /**
     * On success it tells the user that trial time was granted and closes the screen. Errors show
     * the server message, or a generic server error when the message is empty.
     */
    private void requestFreeTrial() {
        HttpClient.post("https://api.service.example/app/user/adfreeTrial", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("您已获得试用时间，请前往试用");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showError(msg);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * GETs the URL and forwards the raw body to wxLoginHandler, with what set to the api tag and
     * the body under "result". The tag decides the next step of the chain. Errors are dropped, so
     * a failed request ends the chain with no message.
     */
    private void requestWeChatApi(int api, String url) {
        HttpClient.getString(url, new StringHttpCallback(new StringHttpCallback.StringHttpListener() {
            @Override
            public void onSuccess(String responseData) {
                Message msg = Message.obtain();
                msg.what = api;
                Bundle bd = new Bundle();
                bd.putString("result", responseData);
                msg.setData(bd);
                wxLoginHandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    /**
     * Only paymentType 1 goes through createorder; every other type goes to the union-pay
     * endpoint. If payType is NORMAL, selectedRechargeItem must be non-null; if payType is
     * DISCOUNT, discountItem must be non-null. The click handlers check this before getting here.
     */
    private void createOrder() {
        if(selectedPayMode.getPaymentType() != 1){
            createUnionPayOrder();
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("paymentId", selectedPayMode.getId());
        if (payType.equals("NORMAL")) {
            param.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (payType.equals("DISCOUNT")) {
            param.put("rechargeItemId", discountItem.getId());
        }
        param.put("paymentCode", selectedPayMode.getPaymentCode());
        // The loading view covers the screen until either callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.service.example/app/order/createorder", JSON.toJSONString(param), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadingView.setVisibility(View.GONE);
                if(JsonUtil.isValid(response.getData())){
                    // The Alipay path is chosen by matching the payment name text. Any other name
                    // is treated as WeChat, and the response data is used as its order JSON.
                    if (selectedPayMode.getPaymentName().contains("支付宝")) {
                        AliPayBean pay = JSON.parseObject(response.getData(), AliPayBean.class);
                        alipayOrderInfo = pay.getBody();
                        payWithAlipay();
                    } else {
                        wxOrderJson = response.getData();
                        payWithWeChat(wxOrderJson);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.showError(msg);
                }else{
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * Checks that the matching app is installed before creating an order, using the payment name
     * text to tell WeChat from Alipay. It then sends the same parameters as createOrder to the
     * union-pay endpoint, and PayUtils launches the payment from the response.
     */
    private void createUnionPayOrder() {
        if(!wxApi.isWXAppInstalled() && selectedPayMode.getPaymentName().contains("微信")){
            ToastUtils.show("当前设备未安装微信");
            return;
        }
        if(!PayUtils.PayInstallChecker.isAlipayInstalled(this) && selectedPayMode.getPaymentName().contains("支付宝")){
            ToastUtils.show("当前设备未安装支付宝");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("paymentId", selectedPayMode.getId());
        if (payType.equals("NORMAL")) {
            param.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (payType.equals("DISCOUNT")) {
            param.put("rechargeItemId", discountItem.getId());
        }
        param.put("paymentCode", selectedPayMode.getPaymentCode());
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.service.example/app/order/unionpaycreateorder", JSON.toJSONString(param), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadingView.setVisibility(View.GONE);
                if(JsonUtil.isValid(response.getData())){
                    if (selectedPayMode.getPaymentName().contains("支付宝")) {
                        PayUtils.payByAlipay(response, RechargeActivity.this);
                    } else {
                        PayUtils.payByWeChat(wxApi, response);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.showError(msg);
                }else{
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * AuthTask.authV2 blocks until the Alipay flow returns, so it runs on a new thread. The result
     * map is posted to payResultHandler with what = 1.
     */
    private void payWithAlipay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new AuthTask(RechargeActivity.this)
                        .authV2(alipayOrderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Builds a PayReq from the order fields appid, partnerid, prepayid, noncestr, timestamp,
     * package and sign. If any field is missing, a JSONException is printed and no request is
     * sent. The outcome arrives later through wepay_result_code, read in onResume.
     */
    private void payWithWeChat(String wxOrderJson) {
        try {
            JSONObject order = new JSONObject(wxOrderJson);
            PayReq request = new PayReq();
            String appId = order.getString("appid");
            // Overwrites the global WxAppConfig.appId and recreates wxApi with the order's app id.
            // Later login and install checks therefore use this app id.
            WxAppConfig.appId = appId;
            wxApi = WXAPIFactory.createWXAPI(this, appId);
            wxApi.registerApp(appId);
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.show("当前设备未安装微信，请更换其他支付方式");
                return;
            }
            request.appId = appId;
            request.partnerId = order.getString("partnerid");
            request.prepayId = order.getString("prepayid");
            request.nonceStr = order.getString("noncestr");
            request.timeStamp = order.getString("timestamp");
            request.packageValue = order.getString("package");
            request.sign = order.getString("sign");
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.register(this);
        setContentView(R.layout.activity_recharge);
        // Created before any click can reach the install checks or the login request.
        wxApi = WXAPIFactory.createWXAPI(this, WxAppConfig.appId);
        // Loaded before bindViews, which reads config to decide whether the free-trial entry is
        // shown.
        config = UserStore.getConfig();
        bindViews();
        initRechargeList();
        initPrivileges();
        initEvaluation();
        // The response callback uses payModeAdapter and payModeDialogAdapter, which are created
        // just below. It therefore relies on the response arriving after onCreate has finished.
        loadRechargeData();
        initPayModes();
        initPayDialog();
        wxLoginHandler = new WxLoginHandler();
        Analytics.onEvent(this, "3001009");
        AnalyticsUtils.trackEvent(this, "302001", "会员页访问事件");
    }

    /**
     * Three fixed review entries shown in a vertical list.
     */
    private void initEvaluation() {
        List<ProGuardContentBean> evalations = new ArrayList<>();
        evalations.add(new ProGuardContentBean(getString(R.string.evalution_c1), R.drawable.eva1_icon));
        evalations.add(new ProGuardContentBean(getString(R.string.evalution_c2), R.drawable.eav2_icon));
        evalations.add(new ProGuardContentBean(getString(R.string.evalution_c3), R.drawable.eva3_icon));
        evaluationAdapter = new MemberEvalutionAdapter(R.layout.member_evalution_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        evaluationRecycler.setLayoutManager(linearLayoutManager);
        evaluationRecycler.setAdapter(evaluationAdapter);
        evaluationAdapter.setNewData(evalations);
    }

    /**
     * Mirror of the main pay-mode grid inside the promo dialog. selectPayMode marks the same index
     * in both lists.
     */
    private void initPayDialog() {
        payModeDialogAdapter = new NewPayModeDialogAdapter(R.layout.pay_mode_item_dialog);
        payModeDialogRecycler.setAdapter(payModeDialogAdapter);
        payModeDialogAdapter.setOnPayModeSelectListener(payMode -> selectPayMode(payMode));
        payModeDialogRecycler.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Horizontal item list. A click updates the promo entry for that item, marks it as the only
     * selected item and makes it selectedRechargeItem.
     */
    private void initRechargeList() {
        rechargeAdapter = new RechargeAdapter(R.layout.recharge_item);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rechargeRecycler.setLayoutManager(manager);
        rechargeRecycler.setAdapter(rechargeAdapter);
        rechargeAdapter.setOnRechargeItemClickListener(
                new RechargeAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        updateEntryVisibility(position);
                        for (int i = 0; i < rechargeAdapter.getData().size(); i++) {
                            if (i == position) {
                                rechargeAdapter.getData().get(i).setSelect(true);
                                selectedRechargeItem = rechargeAdapter.getData().get(i);
                            } else {
                                rechargeAdapter.getData().get(i).setSelect(false);
                            }
                            rechargeAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * Ten fixed privilege entries in a five-column grid, which makes two rows.
     */
    private void initPrivileges() {
        privilegeItems.add(new ProGuardContentBean("免广告", R.drawable.add_pro1));
        privilegeItems.add(new ProGuardContentBean("商家支持", R.drawable.add_pro2));
        privilegeItems.add(new ProGuardContentBean("国家切换", R.drawable.add_pro3));
        privilegeItems.add(new ProGuardContentBean("区域切换", R.drawable.add_pro4));
        privilegeItems.add(new ProGuardContentBean("改变sim卡", R.drawable.add_pro5));
        privilegeItems.add(new ProGuardContentBean("去/加水印", R.drawable.add_pro6));
        privilegeItems.add(new ProGuardContentBean("自由裁剪", R.drawable.add_pro7));
        privilegeItems.add(new ProGuardContentBean("视频镜像", R.drawable.add_pro8));
        privilegeItems.add(new ProGuardContentBean("视频倒放", R.drawable.add_pro9));
        privilegeItems.add(new ProGuardContentBean("vip客服", R.drawable.add_pro10));
        privilegeAdapter = new ProGuardContentAdapter(R.layout.pro_guarad_content_item);

        GridLayoutManager manager = new GridLayoutManager(this, 5);
        privilegeRecycler.setLayoutManager(manager);
        privilegeRecycler.setAdapter(privilegeAdapter);
        if (privilegeItems != null) {
            privilegeAdapter.setNewData(privilegeItems);
        }
    }

    /**
     * First load of the screen. If the server returns at least one recharge item, it preselects
     * the first item and the first pay mode in both pay-mode lists and sets the index to 0. It
     * then refreshes the promo entry and discount state. The payment list is assumed to be
     * non-empty whenever the item list is.
     */
    private void loadRechargeData() {
        HttpClient.post("https://api.service.example/app/config/getpayment", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    String data = response.getData();
                    PaymentBean paymentBean = JSON.parseObject(data, PaymentBean.class);
                    if (paymentBean.getRechargeItem() != null && paymentBean.getRechargeItem().size() > 0) {
                        paymentBean.getRechargeItem().get(0).setSelect(true);
                        selectedRechargeItem = paymentBean.getRechargeItem().get(0);
                        rechargeAdapter.setNewData(paymentBean.getRechargeItem());

                        payModeAdapter.setNewData(paymentBean.getPaymentList());
                        payModeAdapter.getData().get(0).setSelect(true);

                        payModeDialogAdapter.setNewData(paymentBean.getPaymentList());
                        payModeDialogAdapter.getData().get(0).setSelect(true);

                        selectedPayMode = payModeAdapter.getData().get(0);
                        selectedPayIndex = 0;

                        updateEntryVisibility(0);
                        // Passing true lets the promo dialog open right away when config enables
                        // it.
                        refreshDiscount(true);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "服务器异常" : msg);
            }
        }));
    }

    /**
     * Shows the promo entry only when config enables the VIP discount and the item at this
     * position is of type 5.
     */
    private void updateEntryVisibility(int position) {
        if (config.isVipDisVisible() && ((RechargeItemBean)rechargeAdapter.getData().get(position)).getType() == 5) {
            buyVipEnterView.setVisibility(View.VISIBLE);
        } else {
            buyVipEnterView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the mode by id in the main list and uses the same index i in the dialog list. Both
     * lists must therefore hold the modes in the same order, which loadRechargeData ensures by
     * filling them from one response.
     */
    private void selectPayMode(PayModeBean payMode) {
        selectedPayMode = payMode;
        for (int i = 0; i < payModeAdapter.getData().size(); i++) {
            if (payModeAdapter.getData().get(i).id == payMode.id) {
                payModeAdapter.getData().get(i).setSelect(true);
                payModeDialogAdapter.getData().get(i).setSelect(true);
                selectedPayIndex = i;
            } else {
                payModeAdapter.getData().get(i).setSelect(false);
                payModeDialogAdapter.getData().get(i).setSelect(false);
            }
            payModeAdapter.notifyDataSetChanged();
            payModeDialogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
    }

    /**
     * Runs on every return to the screen. It refreshes user info and picks up WeChat login and
     * payment results left while the screen was in the background. It also reloads the avatar,
     * which the login chain may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo(null);
        syncWeChatLoginResult();
        loadAvatar();
        checkWePayResult();
        PayUtils.init(this);
    }

    /**
     * Sets RESULT_OK for the caller of launch. Each pref is flipped to 1 only when it still holds
     * -1; other values are left untouched. When FirstVideoDialog.shouldShow() is true, finishing
     * waits until that dialog is dismissed.
     */
    private void onPaySuccess() {
        setResult(RESULT_OK);
        if(PrefUtils.getInt(this, "show_to_video_key") == -1){
            PrefUtils.putInt(this, "show_to_video_key", 1);
        }
        if(PrefUtils.getInt(this, "show_first_video_dialog") == -1){
            PrefUtils.putInt(this, "show_first_video_dialog", 1);
        }
        if(FirstVideoDialog.shouldShow()){
            FirstVideoDialog dialog = new FirstVideoDialog(this);
            dialog.setDismissListener(new FirstVideoDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            dialog.show();
        }else {
            finish();
        }
    }

    /**
     * State machine for WeChat login, keyed by message tag. 60001001 exchanges the code for
     * tokens, and 60001002 checks the token. If errcode is 0, the chain goes to 60001004 for user
     * info; otherwise 60001003 refreshes the tokens first and then goes to 60001004. Each step
     * parses the body handed over by requestWeChatApi.
     */
    private class WxLoginHandler extends Handler {
        public void handleMessage(Message msg) {
            int tag = msg.what;
            JSONObject bodyObject = null;
            Bundle bd = msg.getData();
            switch (tag) {
                case 60001001:
                    try {
                        bodyObject = new JSONObject(bd.getString("result"));

                        // getString throws when a field is missing, for example in an error
                        // response. The chain then stops after printing the trace.
                        wxAccessToken = bodyObject.getString("access_token");
                        wxOpenId = bodyObject.getString("openid");
                        wxRefreshToken = bodyObject.getString("refresh_token");
                        wxScope = bodyObject.getString("scope");

                        String checkAccessTokenUrl = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s",
                                wxAccessToken,
                                wxOpenId);
                        requestWeChatApi(60001002, checkAccessTokenUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001002:
                    try {
                        bodyObject = new JSONObject(bd.getString("result"));
                        int codeResult = bodyObject.getInt("errcode");
                        if (codeResult == 0) {
                            String getUserInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                    wxAccessToken,
                                    wxOpenId);
                            requestWeChatApi(60001004, getUserInfoUrl);
                        } else {
                            // Runs when the token check returns a non-zero errcode; the refresh
                            // token is swapped for new tokens.
                            String refreshAccessTokenUrl = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                                    WxAppConfig.appId,
                                    wxRefreshToken);
                            requestWeChatApi(60001003, refreshAccessTokenUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001003:
                    try {
                        bodyObject = new JSONObject(bd.getString("result"));

                        wxOpenId = bodyObject.getString("openid");
                        wxAccessToken = bodyObject.getString("access_token");
                        wxRefreshToken = bodyObject.getString("refresh_token");
                        wxScope = bodyObject.getString("scope");

                        String getUserInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                wxAccessToken,
                                wxOpenId);
                        requestWeChatApi(60001004, getUserInfoUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001004:
                    try {
                        bodyObject = new JSONObject(bd.getString("result"));
                        String headImgUrl = bodyObject.getString("headimgurl");
                        ToastUtils.show(getString(R.string.weixin_login_sucess));
                        // weixin_login_state is what the pay buttons check to skip the login
                        // dialog. The stored avatar URL is what loadAvatar shows on later resumes.
                        SPUtils.getInstance().put(AppConfigKeys.USER_ICON_KEY, headImgUrl);
                        SPUtils.getInstance().put("weixin_login_state", true);
                        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "WEIXIN_SING_OUT_TAG");
                        Glide.with(RechargeActivity.this).load(headImgUrl).into(userAvatar);
                        Analytics.onEvent(RechargeActivity.this, "3001002");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001005:
                    byte[] bitmapData = bd.getByteArray("imgdata");
                    if (bitmapData != null) {
                        BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                    } else {
                        ToastUtils.show("头像图片获取失败");
                    }
                    break;
            }
        }
    }

    /**
     * Looks up every view and puts the device brand into the promo titles. The free-trial entry is
     * shown only when config is loaded, its free-trial flag is 1 and VipUtils.getVipType() is not
     * 1.
     */
    private void bindViews() {
        rechargeRecycler = findViewById(R.id.pay_recharge_view);
        privilegeRecycler = findViewById(R.id.privilege_list_recycler);
        evaluationRecycler = findViewById(R.id.eavlution_list_recycler);
        payModeRecycler = findViewById(R.id.pay_mode);
        payButton = findViewById(R.id.pay_btn);
        userIdText = findViewById(R.id.account_user_id);
        loadingView = findViewById(R.id.loading);
        userAvatar = findViewById(R.id.user_icon);
        vipDialogView = findViewById(R.id.buy_vip_dialog_view);
        hourLeftDialog = findViewById(R.id.hour_left_dialog);
        hourRightDialog = findViewById(R.id.hour_right_dialog);
        minLeftDialog = findViewById(R.id.min_left_dialog);
        minRightDialog = findViewById(R.id.min_right_dialog);
        secondLeftDialog = findViewById(R.id.sec_left_dialog);
        secondRightDialog = findViewById(R.id.sec_right_dialog);
        dialogTitle = findViewById(R.id.time_limit_title_dialog);
        payModeDialogRecycler = findViewById(R.id.pay_mode_dialog_recycle);
        timeLimitText = findViewById(R.id.time_limit_tv);
        buyVipEnterView = findViewById(R.id.buy_vip_enter_view);
        immediateOpenBtn = findViewById(R.id.immeddiately_opened_btn);
        costSymbolDialog = findViewById(R.id.cost_symbol_dialog);
        rechargePriceDialog = findViewById(R.id.tv_recharge_price_dialog);
        msTensDialog = findViewById(R.id.ms_left_dialog);
        msOnesDialog = findViewById(R.id.ms_right_dialog);
        costSymbol = findViewById(R.id.cost_symbol);
        discountPriceText = findViewById(R.id.dPrice_tv);
        preferentialNameText = findViewById(R.id.name_preferntail_tv);
        actionBar = findViewById(R.id.action_bar);
        freeEntryText = findViewById(R.id.free_entry_tv);
        dialogCloseBtn = findViewById(R.id.buy_vip_dialog_close);

        dialogTitle.setText(Build.BRAND + "");
        preferentialNameText.setText(Build.BRAND + "专属优惠");


        Glide.with(this).asGif().load(R.drawable.immeddiately_opened_icon).into(immediateOpenBtn);

        if(config != null && config.getFreeTrialEntry() == 1 && VipUtils.getVipType() != 1){
            freeEntryText.setVisibility(View.VISIBLE);
        }else {
            freeEntryText.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    /**
     * Wires clicks that share the payment path. Both pay buttons set payType first, then either
     * open the login dialog or go straight to requestPayment. The login dialog appears when config
     * requires WeChat login and weixin_login_state is false.
     */
    private void bindClickListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRechargeItem != null) {
                    payType = "NORMAL";
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        showLoginDialog();
                    } else {
                        requestPayment();
                    }
                    AnalyticsUtils.trackEvent(RechargeActivity.this, "302003", "点击立即支付");
                }
            }
        });

        immediateOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discountItem != null) {
                    // The promo dialog is hidden whichever branch runs.
                    payType = "DISCOUNT";
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        showLoginDialog();
                    } else {
                        requestPayment();
                    }
                    vipDialogView.setVisibility(View.GONE);
                    AnalyticsUtils.trackEvent(RechargeActivity.this, "302002", "点击优惠弹窗的立即开通");
                }
            }
        });

        buyVipEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the dialog; the close button and the immediate-open button hide it.
                if(vipDialogView.getVisibility() == View.GONE){
                    vipDialogView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same two-step exit as onBackPressed, except this one also runs while the dialog is
        // visible.
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exitHintShown) {
                    exitHintShown = true;
                    vipDialogView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        freeEntryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFreeTrial();
            }
        });

        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialogView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * While the promo dialog is visible, back does nothing. Otherwise the first press shows the
     * dialog and a later press finishes. The platform's default back handling is never called.
     */
    @Override
    public void onBackPressed() {
        if (vipDialogView.getVisibility() == View.GONE) {
            if(!exitHintShown){
                exitHintShown = true;
                vipDialogView.setVisibility(View.VISIBLE);
            }else {
                finish();
            }
        }
    }

    /**
     * onConfirm continues to payment without logging in, using the payType set before the dialog
     * opened. WeChat login sends a SendAuth request whose result returns through
     * WXENTRY_RESULT_CODE on the next resume.
     */
    private void showLoginDialog() {
        LoginDialog loginDialog = new LoginDialog(RechargeActivity.this);
        loginDialog.setLoginListener(new LoginDialog.LoginListener() {
            @Override
            public void onConfirm() {
                if (selectedRechargeItem != null) {
                    requestPayment();
                    Analytics.onEvent(RechargeActivity.this, "3001005");
                }
            }

            @Override
            public void onWeChatLogin() {
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.show("当前设备未安装微信或者版本过低");
                    return;
                }
                Analytics.onEvent(RechargeActivity.this, "3001001");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            }

            @Override
            public void onAccountLogin() {
                PassWordLoginActivity.launch(RechargeActivity.this);
                Analytics.onEvent(RechargeActivity.this, "3001003");
            }
        });
        loginDialog.show();
    }

    /**
     * Takes the first type-5 item as the discount and fills the price texts. The end time is kept
     * in epoch seconds under "COUNT_DOUN_TIME". If it is 0, a new end is made as now plus the
     * configured seconds minus a value in 0..29. For example, 3600 configured and 12 drawn gives
     * an end 3588 s away. A future end is resumed. A past end, or one equal to 1, is cleared and
     * the method runs again.
     */
    private void refreshDiscount(boolean showDialog) {
        for (RechargeItemBean item : rechargeAdapter.getData()) {
            if (item.getType() == 5) {
                discountItem = item;
                costSymbolDialog.setText(item.getSymbol());
                rechargePriceDialog.setText(discountItem.getCost());
                costSymbol.setText("-" + discountItem.getSymbol());
                discountPriceText.setText(discountItem.getdPrice());
                break;
            }
        }
        if (discountItem == null) {
            return;
        }

        // End of the discount count-down, in epoch seconds, kept across visits
        long countDown = PrefUtils.getLong(this, "COUNT_DOUN_TIME");

        // When nothing is stored and config's countdown is 0 or less, no countdown starts.
        if (countDown == 0L && config.getCountdownTime() > 0) {
            Random random = new Random(10);
            long serverTimestamp = System.currentTimeMillis() / 1000;
            long cd = serverTimestamp + (config.getCountdownTime() - random.nextInt(30));
            PrefUtils.putLong(this, "COUNT_DOUN_TIME", cd);

            startCountdown(cd);
        } else if (countDown > 1L && countDown > System.currentTimeMillis() / 1000) {

            startCountdown(countDown);
        } else if (countDown != 0L) {
            PrefUtils.putLong(this, "COUNT_DOUN_TIME", 0L);
            // The nested call sets the dialog visibility first, then this call sets it again from
            // its own showDialog, so the outer value wins.
            refreshDiscount(true);
        }

        if (config.isVipDisVisible() && showDialog) {
            vipDialogView.setVisibility(View.VISIBLE);
        } else {
            vipDialogView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the stored end time into seconds remaining and starts both timers. Message 1 splits
     * those seconds into hh:mm:ss digits; 3725 gives "01:02:05". Message 2 clears the stored end
     * and calls refreshDiscount with the current dialog visibility. A positive config countdown
     * then starts a new cycle.
     */
    private void startCountdown(long countDown) {

        countdownSeconds = countDown - System.currentTimeMillis() / 1000;

        countdownHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:


                        // Hours are not capped, so from 100 hours on this tens digit goes above 9.
                        long hourLeft = countdownSeconds / 3600 / 10;
                        long hourRight = countdownSeconds / 3600 % 10;
                        long minLeft = countdownSeconds % 3600 / 60 / 10;
                        long minRight = countdownSeconds % 3600 / 60 % 10;
                        long secondLeft = countdownSeconds % 3600 % 60 / 10;
                        long secondRight = countdownSeconds % 3600 % 60 % 10;

                        hourLeftDialog.setText(hourLeft + "");
                        hourRightDialog.setText(hourRight + "");
                        minLeftDialog.setText(minLeft + "");
                        minRightDialog.setText(minRight + "");
                        secondLeftDialog.setText(secondLeft + "");
                        secondRightDialog.setText(secondRight + "");
                        timeLimitText.setText("限时 " + hourLeft + hourRight + ":" + minLeft + minRight + ":" + secondLeft + secondRight);
                        break;
                    case 2:

                        PrefUtils.putLong(RechargeActivity.this, "COUNT_DOUN_TIME", 0L);

                        refreshDiscount(vipDialogView.getVisibility() == View.VISIBLE);
                        break;
                }
            }

        };

        timer = new Timer();
        timer.schedule(new CountdownTask(), 0, 1000);

        startMsTimer();
    }

    /**
     * Posts to the user-info endpoint. On valid data it saves the user in UserStore and shows the
     * id padded to five digits, so "42" becomes "00042". An id that is not numeric makes
     * Long.parseLong throw. Errors are ignored.
     */
    public void loadUserInfo(UserInfoCallback callback) {
        HttpClient.post("https://api.service.example/app/user/info", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if(JsonUtil.isValid(response.getData())){
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    UserStore.saveUser(userBean);
                    userIdText.setText("用户ID: " + String.format("%05d", Long.parseLong(userBean.getId())));
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    /**
     * Shows the avatar URL saved by the WeChat login chain, or the default VIP icon when none is
     * saved.
     */
    private void loadAvatar() {
        String avatarUrl = SPUtils.getInstance().getString(AppConfigKeys.USER_ICON_KEY, "");
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this).load(avatarUrl).into(userAvatar);
        } else {
            Glide.with(this).load(getDrawable(R.drawable.vip_center_icon)).into(userAvatar);
        }
    }

    /**
     * Shown only when config is loaded and its purchase-fail flag is 1. Retry runs requestPayment
     * again with the current payType and selection.
     */
    private void showPurchaseFail(){
        if(config != null && config.getShowPurchaseFail() == 1){
            PurchaseFailDialog dialog = new PurchaseFailDialog(this);
            dialog.setRetryListener(()-> requestPayment());
            dialog.show();
        }
    }

    interface UserInfoCallback {
    }

    /**
     * Request code 1001 is accepted with no action. Code 2001009 finishes this screen, but only
     * when it returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001){
        }else if(requestCode == 2001009 && resultCode == RESULT_OK){
            finish();
        }
    }
}
