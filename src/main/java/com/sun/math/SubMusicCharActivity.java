/*
 * Activity with no layout of its own that hosts a PurchaseDialog and finishes when the dialog is
 * dismissed. The dialog is wired to this activity as listener and attached host, then shown 300 ms
 * after onCreate. onSuccess saves MusicApplication.displayMode under the "music_time" preference
 * key, and onDestroy disposes the dialog.
 */
package com.sun.math;

import android.content.DialogInterface;
import android.os.Bundle;

public class SubMusicCharActivity extends BaseActivity implements PurchaseDialog.PurchaseCallback {

    public PurchaseDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unnamed.FragmentUtil.setTransparentStatusBar(this);
        unnamed.FragmentUtil.setLightStatusBarText(this);

        dialog = new PurchaseDialog(this);
        dialog.setListener(this);
        dialog.setGameCallback(new PurchaseDialog.GameCallback() {
            @Override
            public void onPurchased() {
            }
        });
        // Attached before the delayed show, so the dialog has its host activity when it appears.
        dialog.attachActivity(this);

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 300);
        // Set synchronously in onCreate, before the posted show runs, so dismissing the dialog
        // always ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.dispose();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess() {
        try {
            // Stores the current displayMode; any exception is printed and ignored, so a failed
            // save leaves no stored value.
            unnamed.PreferenceUtils.save(SubMusicCharActivity.this, "music_time", MusicApplication.getInstance().displayMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
