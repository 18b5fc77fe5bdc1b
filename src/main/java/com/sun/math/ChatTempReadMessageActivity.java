/*
 * Shows chat messages passed in through the "msg" intent extra, drawn by a ChatMessageAdapter in a
 * vertical RecyclerView. The adapter's item callbacks look up the same messages list by position.
 * They copy a message's content to the clipboard, share it through a system chooser, or load its
 * imageUrl with Glide into a preview container that hides again when tapped.
 */
package com.sun.math;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unnamed.FragmentUtil;

public class ChatTempReadMessageActivity extends BaseActivity implements View.OnClickListener{

    public RecyclerView recyclerView;
    public ChatMessageAdapter adapter;
    public View imagePreviewContainer;
    public AppCompatImageView previewImage;

    /**
     * Replaced in onCreate by the list from the intent; the callbacks below index into whichever
     * list this field holds at click time.
     */
    public ArrayList<ChatGptMessage> messages=new ArrayList<>();

    public ClipboardManager clipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        // Sets this view's height to the value FragmentUtil.getStatusBarHeight returns, before the
        // two window styling calls.
        findViewById(R.id.x0).getLayoutParams().height = FragmentUtil.getStatusBarHeight(this);
        FragmentUtil.applyImmersiveMode(this);
        FragmentUtil.applyStatusBarStyle(this);
        findViewById(R.id.c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imagePreviewContainer = findViewById(R.id.L);
        previewImage = findViewById(R.id.M);
        // Tapping the container hides it again; onImageClick is what makes it visible.
        imagePreviewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePreviewContainer.setVisibility(View.GONE);
            }
        });


        // The cast assumes the sender stored an ArrayList<ChatGptMessage> under "msg"; any other
        // Serializable type throws ClassCastException here.
        messages= (ArrayList<ChatGptMessage>) getIntent().getSerializableExtra("msg");
        recyclerView = findViewById(R.id.i0);
        adapter = new ChatMessageAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // A zero change duration makes item change updates redraw at once instead of running the
        // default change animation.
        recyclerView.getItemAnimator().setChangeDuration(0L);

        // The adapter receives the same list instance that the callbacks below read by position.
        adapter.setMessages(messages);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        adapter.setListener(new ChatMessageAdapter.ChatItemListener() {
            @Override
            public void onCopyClick(View view, int position) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("content",messages.get(position).content));
                Toast.makeText(ChatTempReadMessageActivity.this,R.string.i,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareClick(View view, int position) {
                shareText(ChatTempReadMessageActivity.this, messages.get(position).content);
            }

            @Override
            public void onImageClick(View view, int position) {
                // The container is shown first, and Glide then fills previewImage asynchronously
                // from the message's imageUrl.
                imagePreviewContainer.setVisibility(View.VISIBLE);
                Glide.with(ChatTempReadMessageActivity.this)
                        .load(messages.get(position).imageUrl)
                        .into(previewImage);
            }

            @Override
            public void onActionClick(View view, int position) {

            }
        });
    }

    /**
     * Builds an ACTION_SEND intent with type text/plain and wraps it in a chooser. The chooser
     * title is read through MusicApplication.getInstance(), so MusicApplication.onCreate must
     * already have run.
     */
    public static void shareText(Activity activity, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent shareIntent = Intent.createChooser(sendIntent, MusicApplication.getInstance().getResources().getString(R.string.c));
        activity.startActivity(shareIntent);
    }

    @Override
    public void onClick(View v) {

    }
}
