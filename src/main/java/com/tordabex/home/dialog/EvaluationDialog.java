/*
 * The rate button is index 0, so onRate runs only for it. The second button only closes the dialog
 * through MessageDialog.
 */
package com.tordabex.home.dialog;

import android.content.Context;

/**
 * Asks the user to rate the app; the rate button runs onRate.
 */
public class EvaluationDialog extends MessageDialog {
    private final Runnable onRate;

    public EvaluationDialog(Context context, Runnable onRate) {
        super(context, "喜欢我们的应用吗？去应用市场给我们一个好评吧", "去好评", "下次再说");
        this.onRate = onRate;
    }

    @Override
    protected void onButton(int index) {
        if (index == 0) {
            onRate.run();
        }
    }
}
