/*
 * Profile and settings screen: it shows the user's id, VIP expiry, avatar and app version, and
 * links to recharge, web pages, account deletion and reset, feedback and rating. onCreateView
 * reads the config and wires the clicks. onResume and onHiddenChanged(false) then refresh the
 * VIP-gated rows and the avatar from stored data, and call fetchUserInfo, which saves the server's
 * user and updates the id and VIP labels. Login state lives in SPUtils keys: weixin_login_state
 * decides whether the logout row shows, and the two sign-out tags decide whether signOut,
 * clearLogin or both run once the dialog is confirmed.
 */
package com.tordabex.home.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.util.Analytics;
import com.tordabex.util.AppInfo;
import com.tordabex.util.JsonUtil;
import com.tordabex.util.ToastUtils;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.AccountDeleteActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ResetActivity;
import com.tordabex.home.ShareDynamicActivity;
import com.tordabex.home.Utils.AnalyticsUtils;
import com.tordabex.home.Utils.AppConfigKeys;
import com.tordabex.home.Utils.TimeUtil;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.WebActivity;
import com.tordabex.home.helper.EvaluationHelper;
import com.tordabex.home.dialog.LogoutDialog;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.toolbox.kf.R;

import com.alibaba.fastjson.JSON;

import per.goweii.actionbarex.ActionBarEx;

public class MineFragment extends Fragment implements View.OnClickListener {

    private ActionBarEx actionBar;
    private ImageView rechargeView;
    private View groupCommunView;
    private View userAgreementView;
    private View privacyView;
    private TextView versionNumText;
    private View accountDeleteView;
    private TextView userIdText;
    private View setVipView;
    private RoundedImageView userIcon;
    private TextView userVipStateText;
    private View vipTimeView;

    private View accountResetView;
    private View evaluationView;
    private View feedbackCenterView;
    private RelativeLayout logoutView;

    /**
     * Assigned only in onCreateView. Click handlers fall back to a default or a toast when it is
     * null or the needed field is empty.
     */
    private ConfigBean config;


    /**
     * Shared object returned by getInstance and cleared in onDestroy.
     */
    private static MineFragment instance;


    /**
     * Appends key to a fixed deep-link prefix and starts whatever activity handles that URI.
     * Returns true when startActivity returns normally. Returns false, after showing a toast, when
     * no activity handles it. onClick ignores the result.
     */
    public static boolean joinQq(Context context, String key) {
        try {
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        }catch (ActivityNotFoundException e){
            ToastUtils.show("您尚未安装QQ");
            return false;
        }
    }


    /**
     * Server-side sign-out for the phone login path. The local flags are cleared only on success.
     * An error leaves them as they are and shows the server's message, or the generic error string
     * when the message is empty.
     */
    private void signOut(){
        HttpClient.post("https://api.service.example/app/user/signOut","",new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Clearing weixin_login_state is what makes refreshLogoutVisibility below hide the
                // logout row.
                SPUtils.getInstance().put("weixin_login_state",false);
                SPUtils.getInstance().put("PHONE_SING_OUT_TAG","");
                SPUtils.getInstance().put("sms_login",false);
                ToastUtils.show("退出成功");
                //隐藏登录布局
                refreshLogoutVisibility();
                Analytics.onEvent(getContext(),"3001008");
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(TextUtils.isEmpty(message)?getString(R.string.error_server):message);
            }
        }));
    }


    /**
     * Every call after the first returns the same fragment object. The null check has no locking,
     * so it expects main-thread callers. Once it is destroyed, the next call makes a new one.
     */
    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    /**
     * Requires bindViews to have run, since every view here is dereferenced.
     */
    private void bindClickListeners(){
        rechargeView.setOnClickListener(this);
        groupCommunView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        accountDeleteView.setOnClickListener(this);
        accountResetView.setOnClickListener(this);
        evaluationView.setOnClickListener(this);
        feedbackCenterView.setOnClickListener(this);
        logoutView.setOnClickListener(this);


        actionBar.getView(R.id.setting_service_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "";
                // The configured contact address is used when present. A null config or an empty
                // value falls back to the built-in chat page.
                if (config!=null&&!TextUtils.isEmpty(config.getCallUsUrl())) {
                    url = config.getCallUsUrl();
                }else {
                    url = "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_CHAT_SIGN";
                }
                WebActivity.start(getActivity(),getString(R.string.contact_us_title),url);
            }
        });
        actionBar.getView(R.id.setting_contrl_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDynamicActivity.start(getContext());


            }
        });


    }

    private void refreshLogoutVisibility() {
        // The logout row shows only when the stored flag is true. A missing key reads as false and
        // hides it.
        if (SPUtils.getInstance().getBoolean("weixin_login_state",false)){
            logoutView.setVisibility(View.VISIBLE);
        }else {
            logoutView.setVisibility(View.GONE);
        }
    }

    private void refreshVipViews(){

        versionNumText.setText("版本号 v"+AppInfo.getInstance().AppVersionName);
        // Each of the three rows here hides in exactly one case: restricted mode with a user whose
        // isVip is not 1. For example, restricted with isVip 0 hides all three, while restricted
        // with isVip 1, or no restriction, shows all three. getUser is called only when
        // isVipRestricted is true, because && and || stop early.
        vipTimeView.setVisibility(VipUtils.isVipRestricted()&& UserStore.getUser().getIsVip() != 1?View.GONE:View.VISIBLE);
        setVipView.setVisibility(VipUtils.isVipRestricted()&& UserStore.getUser().getIsVip() != 1?View.GONE:View.VISIBLE);
        accountResetView .setVisibility((!VipUtils.isVipRestricted()|| UserStore.getUser().getIsVip() == 1?View.VISIBLE:View.GONE));

    }

    /**
     * Only looks up views; the click wiring is done separately in bindClickListeners.
     */
    private void bindViews(View view){
        //充值
        rechargeView = view.findViewById(R.id.rechage_tv);
        //加入群聊
        groupCommunView = view.findViewById(R.id.group_commun);
        //用户协议
        userAgreementView = view.findViewById(R.id.user_agreement_view);
        //隐私政策
        privacyView = view.findViewById(R.id.setting_privacy_view);
        versionNumText = view.findViewById(R.id.version_num);
        //注销
        accountDeleteView = view.findViewById(R.id.setting_account_delete_view);
        userIdText = view.findViewById(R.id.user_id);
        userVipStateText = view.findViewById(R.id.user_vip_state);
        setVipView = view.findViewById(R.id.set_vip_view);
        vipTimeView = view.findViewById(R.id.vip_time_view);
        accountResetView  =view.findViewById(R.id.setting_account_reset_view);
        userIcon = view.findViewById(R.id.user_icon);
        actionBar = view.findViewById(R.id.action_bar);
        evaluationView = view.findViewById(R.id.user_evaluation);
        feedbackCenterView = view.findViewById(R.id.feedback_center);
        logoutView = view.findViewById(R.id.setting_logout_view);

    }

    private void loadUserIcon() {

        // Loads the stored avatar URL with Glide, or the default drawable when the stored value is
        // empty or missing.
        String url = SPUtils.getInstance().getString(AppConfigKeys.USER_ICON_KEY,"");
        if (!TextUtils.isEmpty(url)){
            Glide.with(getContext()).load(url).into(userIcon);
        }else {
            Glide.with(getContext()).load(getActivity().getDrawable(R.drawable.vip_use)).into(userIcon);
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        // Read before the clicks are wired so the handlers can use it. It is not re-read on
        // resume.
        config = UserStore.getConfig();
        bindViews(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment after a hide does not pass through onResume, so the same refresh is
        // repeated here.
        if (!hidden) {

            fetchUserInfo();
            refreshVipViews();
            loadUserIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshVipViews reads the cached user, so the rows reflect the previous fetch.
        // fetchUserInfo saves the new user but does not redraw these rows, so a change appears on
        // the next resume or show.
        refreshVipViews();
        refreshLogoutVisibility();
        loadUserIcon();
        fetchUserInfo();
    }
    public void fetchUserInfo() {
        // Posts an empty body. A valid JSON answer is parsed, saved to UserStore and shown. Errors
        // are ignored, and the labels keep their previous text.
        HttpClient.post("https://api.service.example/app/user/info","",new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (JsonUtil.isValid(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    UserStore.saveUser(userBean);
                    // The id is parsed as a long and padded to five digits: "42" becomes 00042,
                    // while "123456" stays as it is. A non-numeric id throws NumberFormatException
                    // from Long.parseLong.
                    userIdText.setText("用户ID: "+ String.format("%05d",Long.parseLong(userBean.getId())));
                    // For a VIP user, etm is divided by 1000 with long division and passed as a
                    // string to TimeUtil.format, so 1234567 becomes "1234". Other users get the
                    // not-yet-a-member text.
                    userVipStateText.setText(userBean.getIsVip() ==1?TimeUtil.format(""+(userBean.getEtm() /1000L),"yyyy-MM-dd HH:mm"): "您还未开通会员");

                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //开通VIP
            case R.id.rechage_tv:
                RechargeActivity.launch(getActivity());
                // Logs a tracking event after the recharge screen is started.
                AnalyticsUtils.trackEvent(getContext(), "301005", "在我的页面点击会员入口");
                break;
            //加入群聊
            case R.id.group_commun:
                // Needs both a config and a non-empty join key; otherwise only a toast is shown.
                if (config != null && !TextUtils.isEmpty(config.getJoinQQKey())) {
                    joinQq(getContext(),config.getJoinQQKey());
                }else {
                    ToastUtils.show("暂无群加入");
                }
                break;
            case R.id.user_agreement_view:
                WebActivity.start(getActivity(), getString(R.string.user_agree_title), "https://www.service.example/UserProtocol.html");
                break;
            case R.id.setting_privacy_view:
                WebActivity.start(getActivity(), getString(R.string.user_privacy_title),"https://www.service.example/yinsi.html");
                break;
            case R.id.setting_account_delete_view:
                AccountDeleteActivity.start(getContext());
                break;
            case R.id.setting_account_reset_view:
                ResetActivity.start(getContext());
                break;

            case R.id.setting_logout_view:


                //登录判断
                String weixinTag = SPUtils.getInstance().getString("WEIXIN_SING_OUT_TAG","");
                String phoneTag = SPUtils.getInstance().getString("PHONE_SING_OUT_TAG","");

                // When both tags are empty there is no login to end, so the click does nothing.
                // Each tag counts only when it equals its own key name. A phone tag of
                // "PHONE_SING_OUT_TAG" runs signOut, and a matching weixin tag runs clearLogin.
                // Both can run on one confirm. Any other non-empty value opens the dialog, but
                // confirming it runs neither.
                if (TextUtils.isEmpty(weixinTag)&&TextUtils.isEmpty(phoneTag)) {
                    //未登录状态
                }else {
                    LogoutDialog logoutDialog = new LogoutDialog(getContext());
                    logoutDialog.setOnConfirmListener(new LogoutDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            //手机号登录
                            if (phoneTag.equals("PHONE_SING_OUT_TAG")){
                                signOut();
                            }
                            //微信登录
                            if (weixinTag.equals("WEIXIN_SING_OUT_TAG")){
                                clearLogin();
                            }
                        }
                    });
                    logoutDialog.show();
                }
                break;

            case R.id.feedback_center:
                // Without a configured URL the click is ignored.
                if (config!=null&&!TextUtils.isEmpty(config.getFeedbackCenterUrl())) {
                    WebActivity.start(getActivity(),getString(R.string.feedback_center),config.getFeedbackCenterUrl());
                }
                break;

            case R.id.user_evaluation:
                // The callback is empty, so nothing follows a successful rating here.
                EvaluationHelper.show(getContext(), new EvaluationHelper.EvaluationCallback() {
                    @Override
                    public void onSuccess() {
                    }
                });
                break;

        }
    }

    /**
     * Local-only logout for the weixin path; no request is sent. It clears the stored avatar and
     * resets the image to the default. It then clears the login flag and tag, so
     * refreshLogoutVisibility hides the row.
     */
    private void clearLogin() {
        SPUtils.getInstance().put(AppConfigKeys.USER_ICON_KEY,"");
        Glide.with(getContext()).load(getActivity().getDrawable(R.drawable.vip_use)).into(userIcon);
        SPUtils.getInstance().put("weixin_login_state",false);
        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG","");
        ToastUtils.show("退出成功");
        //没有数据之后需要将views隐藏
        refreshLogoutVisibility();
        Analytics.onEvent(getContext(),"3001007");
    }
}
