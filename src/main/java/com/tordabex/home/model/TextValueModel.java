/*
 * Stores one text string, null until setText runs, and reports its length as measured by
 * VideoUtils.getTextLength.
 */
package com.tordabex.home.model;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.contract.TextModel;

public class TextValueModel implements TextModel {
    String text;

    public TextValueModel() {
    }

    @Override
    public int getLength() {
        return VideoUtils.getTextLength(text);
    }
    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}
