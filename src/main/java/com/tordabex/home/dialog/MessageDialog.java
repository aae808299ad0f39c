/*
 * Subclasses pass the message and button labels to the constructor and implement onButton.
 * onCreate inflates one layout, sets the message text, and shows or hides three fixed button views
 * according to how many labels were given.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.toolbox.kf.R;

import per.goweii.anylayer.DialogLayer;

/**
 * A dialog of one message and up to three buttons; a tap on a button closes it and reaches
 * onButton with the button's index.
 */
public abstract class MessageDialog extends DialogLayer {
    /**
     * Button views in index order. A label past the third has no view and is never shown.
     */
    private static final int[] BUTTONS = {R.id.dialog_button_0, R.id.dialog_button_1, R.id.dialog_button_2};
    private final String message;
    private final String[] labels;

    protected MessageDialog(Context context, String message, String... labels) {
        super(context);
        this.message = message;
        this.labels = labels;
    }

    protected abstract void onButton(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        for (int i = 0; i < BUTTONS.length; i++) {
            TextView button = findViewById(BUTTONS[i]);
            // Copying i into an effectively final local gives each click lambda its own index.
            int index = i;
            // With two labels, buttons 0 and 1 are visible and button 2 is gone, so it takes no
            // space.
            button.setVisibility(i < labels.length ? View.VISIBLE : View.GONE);
            button.setText(i < labels.length ? labels[i] : null);
            button.setOnClickListener(v -> {
                // Dismissing before onButton means any screen or dialog a handler opens appears
                // after this one has closed.
                dismiss();
                onButton(index);
            });
        }
    }
}
