/*
 * Translates the text in the input field between two languages chosen in spinners. Each spinner
 * listener stores the short code of its selected entry. A tap on the translate button posts from,
 * to and the text to the server, and a successful reply replaces the field's contents with the
 * returned content.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.adapter.LanguageSpinnerAdapter;
import com.tordabex.home.bean.TranslateSpinnerBean;
import com.tordabex.util.Analytics;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateActivity extends AppCompatActivity implements View.OnClickListener {
    private Spinner fromSpinner;
    private Spinner toSpinner;
    private TextView translateBtn;
    private EditText inputEt;
    /**
     * Short language codes, set only by the spinner selection listeners; each stays null until its
     * listener has fired.
     */
    private String fromLang;
    private String toLang;

    /**
     * Builds a new list on each call, so each adapter gets its own copy. A spinner position maps
     * to the same index here: 0 is zh, 1 is en and 2 is jp.
     */
    private List<TranslateSpinnerBean> getLanguageList() {
        List<TranslateSpinnerBean> list = new ArrayList<>();
        list.add(new TranslateSpinnerBean("中文", "zh"));
        list.add(new TranslateSpinnerBean("英语", "en"));
        list.add(new TranslateSpinnerBean("日语", "jp"));
        return list;
    }

    private void initSpinners() {
        final LanguageSpinnerAdapter fromAdapter = new LanguageSpinnerAdapter(getLanguageList(), this);
        final LanguageSpinnerAdapter toAdapter = new LanguageSpinnerAdapter(getLanguageList(), this);

        fromSpinner.setAdapter(fromAdapter);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position indexes the adapter's list; e.g. picking the second entry
                // sets fromLang to "en".
                fromLang = fromAdapter.dataList.get(i).getSimpleName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The default pair is position 0 to position 1, i.e. zh to en; the listeners store these
        // codes when the selection is delivered.
        fromSpinner.setSelection(0);
        toSpinner.setAdapter(toAdapter);
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                toLang = toAdapter.dataList.get(i).getSimpleName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        toSpinner.setSelection(1);
    }

    private void initViews() {
        fromSpinner = findViewById(R.id.translate_from);
        toSpinner = findViewById(R.id.translate_to);
        translateBtn = findViewById(R.id.translate_btn);
        inputEt = findViewById(R.id.translate_et);
        translateBtn.setOnClickListener(this);
    }

    private void doTranslate() {
        // Empty input stops here without a request; text made only of spaces still goes out.
        if (TextUtils.isEmpty(inputEt.getText().toString())) {
            ToastUtils.showLong("请先填写翻译内容");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("from", fromLang);
        params.put("to", toLang);
        params.put("query", inputEt.getText().toString());

        HttpClient.post("https://api.example/api/user/translate", com.alibaba.fastjson.JSON.toJSONString(params), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Success overwrites the input, so the source text is lost and a second tap would
                // translate the result. A reply with empty data changes nothing and shows no
                // toast.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(response.getData());
                    inputEt.setText(json.getString("content"));
                    ToastUtils.showLong("翻译成功");
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                // The server's message and code are not shown; every error gives the same toast.
                ToastUtils.showLong("翻译失败");
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_layout);
        initViews();
        // initViews must come first, because initSpinners uses the spinner fields that it assigns.
        initSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, TranslateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the translate button is registered with this listener.
        if (view.getId() == R.id.translate_btn) {
            Analytics.onEvent(this,"10007002");
            doTranslate();
        }
    }
}
