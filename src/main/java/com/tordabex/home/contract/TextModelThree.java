/*
 * Declares the same text members as TextModel, but as a separate HomeModel type.
 */
package com.tordabex.home.contract;

import com.tordabex.home.model.HomeModel;

public interface TextModelThree extends HomeModel {
    int getLength();

    String getText();

    void setText(String text);
}
