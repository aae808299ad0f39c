/*
 * Adds a text input to the shared editor screen. Each edit stores the full text in
 * TextLengthPresenter and shows the length it reports. When the base class runs the save, edit
 * passes that text to FFmpegUtils as the watermark.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.View.BaseView;
import com.tordabex.home.presenter.TextLengthPresenter;
import com.toolbox.kf.R;

/**
 * Burns a typed text into the video as a watermark; the text's length is shown as it is typed.
 */
public class AddLogoActivity extends BaseEditorActivity {
    private final TextLengthPresenter textPresenter = new TextLengthPresenter();
    // Kept here because the presenter holds its view only weakly.
    private final BaseView textView = new BaseView() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is initialised and given its view before the first setText. Its text
        // starts empty to match the empty field.
        textPresenter.init(this);
        textPresenter.attachView(textView);
        textPresenter.setText("");
        EditText input = findViewById(R.id.editor_text);
        TextView length = findViewById(R.id.editor_text_length);
        // Made visible here, because the editor layout is shared.
        input.setVisibility(View.VISIBLE);
        length.setVisibility(View.VISIBLE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textPresenter.setText(s.toString());
                length.setText("文字长度：" + textPresenter.getLength());
            }
        });
    }

    @Override
    protected String getEditorTitle() {
        return "视频加水印";
    }

    @Override
    protected void edit(String in, String out) throws Exception {
        // Called from the background task in BaseEditorActivity.save. Progress updates are
        // dropped.
        FFmpegUtils.getInstance().addTextWatermark(in, out, textPresenter.getText(), progress -> {});
    }
}
