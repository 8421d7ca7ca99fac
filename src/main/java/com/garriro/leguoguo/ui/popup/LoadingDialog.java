/*
 * Shows a modal loading dialog whose progress bar creeps forward on its own while it is open. show
 * resets the bar and starts a self-rescheduling handler message. dismiss marks the run finished,
 * fills the bar and clears pending messages before closing. The finished flag and the progress
 * counter are shared between these methods and the handler.
 */
package com.garriro.leguoguo.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.garriro.leguoguo.R;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;

    private int progress = 0;
    private boolean finished = false;

    private int limit = 30;

    public LoadingDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_new);

        progressBar = findViewById(R.id.pro_loading);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first display, so progressBar has been found before it
        // is reset here.
        super.show();
        try {
            finished = false;
            progress = 0;
            progressBar.setProgress(progress);
            progressHandler.sendEmptyMessage(1);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void dismiss() {
        try {
            finished = true;
            progressBar.setProgress(100);
            if (null != progressHandler) {
                progressHandler.removeMessages(1);
                progressHandler.removeMessages(2);
            }
        } catch (Exception ignore) {
        }
        super.dismiss();
    }

    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that
     * constructs the dialog.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Creep the bar forward until it reaches 95 or the dialog is dismissed
                    try {
                        if (finished) {
                            progress = 100;
                            progressBar.setProgress(100);
                        }

                        // Each tick adds 1 and reschedules itself 150 ms later, so from 0 the bar
                        // reaches 95 after 95 ticks, about 14.25 s, and then stops. Once finished
                        // sets progress to 100, this test fails and no further tick is queued.
                        if (progress < 95) {
                            progress++;
                            progressBar.setProgress(progress);
                            sendEmptyMessageDelayed(1, 150);
                        }
                    } catch (Exception ignore) {
                    }
                    break;

                case 2:
                    try {
                        dismiss();
                    } catch (Exception ignore) {
                    }
                    break;
            }
        }
    };

}
