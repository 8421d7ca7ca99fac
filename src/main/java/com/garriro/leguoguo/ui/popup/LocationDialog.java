/*
 * Shows a location prompt with a confirm button and a close icon. Both dismiss the dialog and then
 * report to the optional DialogListener: confirm calls onConfirm and close calls onCancel. The
 * views and click handlers are bound in onCreate, which runs on the first show.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garriro.leguoguo.R;

public class LocationDialog extends Dialog {

    private DialogListener listener;

    private TextView confirmButton;
    private ImageView closeButton;

    public LocationDialog(Context context) {
        super(context);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_location);
        try {
            // Clears the default window background so only the layout's drawing shows. Failures
            // are ignored.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception ignore) {
        }

        confirmButton = findViewById(R.id.tvConfirm);
        closeButton = findViewById(R.id.imgClose);

        confirmButton.setOnClickListener(view -> {
            onConfirmClicked(view);
        });

        closeButton.setOnClickListener(view -> {
            onCloseClicked(view);
        });
    }

    private void onConfirmClicked(View view) {
        dismiss();
        if (null != listener) listener.onConfirm();
    }

    private void onCloseClicked(View view) {
        dismiss();
        if (null != listener) listener.onCancel();
    }

}
