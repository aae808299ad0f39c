/*
 * A view that shows a titled message for either a success or a failure state.
 */
package com.tordabex.home.contract;

import com.tordabex.home.View.BaseView;

public interface LogoView extends BaseView {
    /** state 1 is success, 2 failure. */
    void showState(int state, String title, String message);
}
