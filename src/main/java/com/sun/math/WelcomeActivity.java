/*
 * A splash screen that opens WorkMainActivity after 800 ms and then finishes. On create it copies
 * the stored "initnew" int, 1 by default, into MusicApplication's tempCounter. It writes
 * tempCounter back in onStop and onDestroy, so the stored value follows whatever tempCounter holds
 * at those points.
 */
package com.sun.math;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.FragmentUtil;
import unnamed.PreferenceUtils;

public class WelcomeActivity extends BaseActivity {

    public Handler delayHandler;
    public AppCompatImageView logoView;

    /**
     * Finishing removes the splash screen, so pressing back in the main screen does not return
     * here.
     */
    public final void startWorkMain() {
        Intent intent = new Intent(this, WorkMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        FragmentUtil.setTranslucentStatus(this);
        FragmentUtil.setStatusBarDarkText(this);
        // Uses 1 when no value is stored. The result is unboxed to int.
        int temp = (int) PreferenceUtils.get(this, "initnew", 1);
        MusicApplication.getInstance().tempCounter = temp;
        logoView = findViewById(R.id.logo_image);
        delayHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    startWorkMain();
                }
            }
        };
        // Posts code 1 on the main looper, and the handler above turns it into startWorkMain after
        // 800 ms.
        delayHandler.sendEmptyMessageDelayed(1, 800);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the pending start of the main screen.
        delayHandler.removeMessages(1);
        PreferenceUtils.put(this, "initnew", MusicApplication.getInstance().tempCounter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also saved here, because onDestroy is not guaranteed to run if the process is killed.
        PreferenceUtils.put(this, "initnew", MusicApplication.getInstance().tempCounter);
    }
}
