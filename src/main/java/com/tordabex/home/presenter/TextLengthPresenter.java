/*
 * Wraps a TextValueModelThree, giving access to its text and to its length, either raw or
 * formatted. The model exists only after attachView, so each accessor needs that call first.
 */
package com.tordabex.home.presenter;

import android.content.Context;

import com.tordabex.home.Utils.EditorUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.BaseView;
import com.tordabex.home.contract.TextModelThree;
import com.tordabex.home.model.TextValueModelThree;

public class TextLengthPresenter extends BasePresenter<TextModelThree, BaseView> {

    public TextLengthPresenter() {

    }

    public void init(Context context) {
        EditorUtils.init(context);
    }

    @Override
    protected TextModelThree createModel() {
        return new TextValueModelThree();
    }


    public int getLength() {
        return getModel().getLength();
    }

    /**
     * The length is scaled down by 1000 and rounded: 1499 gives 1.499, which becomes 1, while 500
     * gives 0.5, which rounds up to 1.
     */
    public String getFormattedLength() {
        return VideoUtils.formatSize(Math.round(getLength()/1000f));
    }

    public String getText() {
        return getModel().getText();
    }

    public void setText(String text) {
        getModel().setText(text);
    }

}
