/*
 * Displays one music history item received as a Serializable intent extra. The back button closes
 * the screen. When the extra is present, Glide loads the cover and the text views get the title
 * and the time, formatted by MusicListAdapter.
 */
package com.sun.math;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;

/**
 * Shows the music item passed under "result_data": cover, title and time.
 */
public class AIVoiceMusicResultActivity extends BaseActivity {

    public AIMusicListItemResponse item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_voice_music_result);
        item = (AIMusicListItemResponse) getIntent().getSerializableExtra("result_data");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra, item is null: the views keep their layout contents and only the back
        // button does anything.
        if (item != null) {
            Glide.with(this).load(item.image).into((AppCompatImageView) findViewById(R.id.music_cover));
            ((AppCompatTextView) findViewById(R.id.music_title)).setText(item.title);
            ((AppCompatTextView) findViewById(R.id.music_time)).setText(MusicListAdapter.formatTime(item.time));
        }
    }
}
