/*
 * Collects a phone number and password, validates them together with an agreement toggle, and
 * posts them as JSON to a login endpoint. onCreate binds the views, then setupListeners wires the
 * login button and the toggle, and setupAgreementText builds the tappable terms line and enables
 * the button. The agreed flag is the only state shared between the toggle and the login click.
 * attemptLogin checks its inputs in order and calls login only when every check passes. Results
 * are reported through toasts, with an analytics event on success.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.util.Analytics;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

import java.util.HashMap;
import java.util.Map;

public class PassWordLoginActivity extends AppCompatActivity{

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;
    private RelativeLayout agreeLayout;
    private ImageView agreeImage;
    private TextView agreementText;
    /**
     * Starts false, so a login click is refused until the agreement row has been tapped an odd
     * number of times.
     */
    private boolean agreed = false;

    private void login(String phoneNumber,String password){
        // The keys no and pwd are serialized with fastjson into the request body.
        Map<String,String> params = new HashMap<>();
        params.put("no", phoneNumber);
        params.put("pwd", password);
        String url = "https://api.service.example/app/user/auditModeUserLogin";
        HttpClient.post(url, com.alibaba.fastjson.JSON.toJSONString(params),
                new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        ToastUtils.show("登录成功");
                        Analytics.onEvent(PassWordLoginActivity.this, "3001004");
                        
                    }

                    @Override
                    public void onError(int code, String error) {
                        // A null or empty server message falls back to the generic error_server
                        // text.
                        ToastUtils.show(TextUtils.isEmpty(error) ? getString(R.string.error_server) : error);
                    }

                }) );
    }

    private void setupAgreementText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.login_protocol_tip));

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebActivity.start(PassWordLoginActivity.this,getString(R.string.app_protocol_title),"https://www.service.example/UserProtocol.html");
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(PassWordLoginActivity.this,getString(R.string.people_protocol_title),"https://www.service.example/yinsi.html");
            }
        };
        // These offsets index into login_protocol_tip: characters 6 to 11 open the privacy page
        // and 13 to 18 open the user protocol, with the end index exclusive. Editing that string
        // means moving these numbers, and a text shorter than 19 characters makes setSpan throw
        // IndexOutOfBoundsException.
        builder.setSpan(privacySpan, 6, 12, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(protocolSpan, 13, 19, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two color span instances are needed because setting one span object a second time moves
        // it instead of adding a copy.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#33C0E9"));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#33C0E9"));
        builder.setSpan(colorSpan1, 6, 12, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, 13, 19, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView route taps to the ClickableSpans; without it the
        // links do not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
        // The button is enabled whatever the inputs hold, because validation happens on click
        // instead.
        loginButton.setEnabled(true);
    }

    private void setupListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        } );
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        } );
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current flag is passed in, so attemptLogin sees the toggle state at the
                // moment of the click.
                attemptLogin(phoneInput.getText().toString(), passwordInput.getText().toString(), agreed);
            }
        } );
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawable is chosen from the old value before the flip. For example, false
                // shows the selected image and then becomes true.
                agreeImage.setImageResource(agreed ? R.drawable.tiktok_link_down_no_select : R.drawable.tiktok_link_down_select);
                agreed = !agreed;
            }
        } );

    }

    /**
     * Checks run in the order phone, password, agreement, and only the first failure is shown; for
     * example, an empty phone with no agreement shows just the number error. TextUtils.isEmpty
     * treats only null or zero length as empty, so whitespace-only input passes.
     */
    public void attemptLogin(String phoneNumber, String password, boolean agreed) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getString(R.string.add_friend_error_number));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.input_code_tip));
        } else if (!agreed) {
            ToastUtils.show(getString(R.string.add_friend_error_agreed));
        } else {
            login(phoneNumber,password);
        }
    }

    /** Opens the account login; a result comes back under request code 2001009. */
    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PassWordLoginActivity.class), 2001009);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_login);
        phoneInput = findViewById(R.id.input_phone);
        passwordInput = findViewById(R.id.login_input_pass);
        loginButton = findViewById(R.id.login_button);
        agreeLayout = findViewById(R.id.login_layout_agree);
        agreeImage = findViewById(R.id.login_image_agree);
        agreementText = findViewById(R.id.login_text_agreement);
        // Listeners are wired before setupAgreementText enables the button, so its click handler
        // is set by the time it can be pressed.
        setupListeners();
        setupAgreementText();
    }
}
