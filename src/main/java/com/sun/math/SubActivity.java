/*
 * Screen with a back button that shows the time of the purchase stored in MusicApplication. If no
 * purchase is stored, the text view keeps whatever text the layout gives it.
 */
package com.sun.math;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.DensityUtils;
import unnamed.FragmentUtil;

public class SubActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub);

        unnamed.FragmentUtil.setTransparentStatusBar(this);
        unnamed.FragmentUtil.setLightStatusBarText(this);
        // Sizes the placeholder view to the status bar height, matching the transparent status bar
        // set above.
        findViewById(R.id.status_bar_view).getLayoutParams().height = FragmentUtil.getStatusBarHeight(this);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeText = findViewById(R.id.sub_time_text);
        // The time is read only when a purchase exists, so the null case skips formatting.
        if (MusicApplication.getInstance().purchase != null) {
            long aLong = MusicApplication.getInstance().purchase.getPurchaseTime();
            // Prefixes a string resource to the purchase time, formatted with
            // DensityUtils.formatTime using its dateFormat pattern.
            timeText.setText(getResources().getString(R.string.sub_time_prefix) + DensityUtils.formatTime(aLong, DensityUtils.dateFormat));
        }

    }

    public AppCompatTextView timeText;

}
