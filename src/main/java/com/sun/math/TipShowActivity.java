/*
 * Shows the SuImageInfo passed in the "result_data" extra, filling a tip text, a style text and an
 * image loaded by Glide with rounded corners. The start button passes the same object under the
 * same key to WorkMainActivity and closes this screen, and the back button only closes it. If the
 * extra is missing, the views keep their layout defaults and start passes null onward.
 */
package com.sun.math;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import unnamed.DensityUtils;
import unnamed.FragmentUtil;

public class TipShowActivity extends BaseActivity implements View.OnClickListener {

    public SuImageInfo imageInfo;

    public RequestOptions requestOptions;

    /**
     * Builds the Glide options on the first call and returns that same instance after that. The
     * corner radius is whatever DensityUtils.dpToPx(8.0F) returns.
     */
    public final RequestOptions getRequestOptions() {
        if (requestOptions == null) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(8.0F)));
        }
        return requestOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_show);
        // Gives a placeholder view the status bar's height, so that content under the translucent
        // status bar set next does not sit behind it.
        findViewById(R.id.status_bar_view).getLayoutParams().height = FragmentUtil.getStatusBarHeight(this);
        FragmentUtil.setTranslucentStatus(this);
        FragmentUtil.setStatusBarDarkText(this);
        // getSerializableExtra returns null when the extra is absent, and the null check below
        // then leaves the views unfilled.
        imageInfo = (SuImageInfo) getIntent().getSerializableExtra("result_data");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final AppCompatTextView tipText = findViewById(R.id.tip_text);
        AppCompatImageView imageView = findViewById(R.id.tip_image);
        final AppCompatTextView styleText = findViewById(R.id.style_text);
        if (imageInfo != null) {
            tipText.setText(imageInfo.tip);
            styleText.setText(imageInfo.style);
            com.bumptech.glide.Glide.with(this).load(imageInfo.resId).apply(getRequestOptions()).into(imageView);
        }

        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(TipShowActivity.this, WorkMainActivity.class);
                // Forwards the same reference under the same key, which may be null.
                intent.putExtra("result_data", imageInfo);
                startActivity(intent);
                // Finishing here means that pressing back in WorkMainActivity does not return to
                // this screen.
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
