/*
 * Keeps one text string, initially null, and returns the length that VideoUtils.getTextLength
 * computes for it.
 */
package com.tordabex.home.model;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.contract.TextModelTwo;

public class TextValueModelTwo implements TextModelTwo {
    String text;

    public TextValueModelTwo() {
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
