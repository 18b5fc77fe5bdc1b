/*
 * Shows a chat conversation in a RecyclerView, one row per ChatGptMessage, with every row inflated
 * from the same layout. setMessages swaps in a list and forces a full rebind. onBindViewHolder
 * then shows or hides parts of the row based on the message's role, its reasoning_content and its
 * imageUrl. Taps on a row's buttons and image go to a ChatItemListener along with the row's
 * adapter position. Each holder copies the listener when it is created, so setListener has to run
 * before the list lays out its first rows.
 */
package com.sun.math;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {
    public Context context;
    /**
     * Holds the list object that setMessages was given, not a copy, so later changes the caller
     * makes to it appear only after the adapter is notified.
     */
    public List<ChatGptMessage> messages = new ArrayList<>();
    public int selectedPosition = -1;
    public ChatItemListener listener;


    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatTextView userText;
        public AppCompatTextView messageText;
        public View noReasoningView;
        public View actionBar;
        public View reasoningLayout;
        public View assistantIcon;
        public View regenerateButton;
        public View loadingView;
        public AppCompatImageView imageView;
        public ChatItemListener listener;
        public AppCompatTextView reasoningText;
        public AppCompatTextView answerText;

        /**
         * The listener parameter is the adapter's listener at creation time, and a later
         * setListener call does not reach holders that already exist. The tap handlers below call
         * it directly, so it must be set by then.
         */
        public ChatViewHolder(View itemView, ChatItemListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.I);
            this.reasoningLayout = itemView.findViewById(R.id.r);
            this.noReasoningView = itemView.findViewById(R.id.Y);
            this.messageText = itemView.findViewById(R.id.g);
            this.userText = itemView.findViewById(R.id.m);
            this.assistantIcon = itemView.findViewById(R.id.s0);
            this.regenerateButton = itemView.findViewById(R.id.y0);
            this.loadingView = itemView.findViewById(R.id.d0);
            this.actionBar = itemView.findViewById(R.id.a);
            this.reasoningText = itemView.findViewById(R.id.v);
            this.answerText = itemView.findViewById(R.id.h);
            // Each handler looks up the position at tap time rather than at bind time, so a row
            // that has moved reports its current index. RecyclerView gives NO_POSITION (-1) while
            // the holder has no position.
            itemView.findViewById(R.id.w0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClick(v, getBindingAdapterPosition());
                }
            });
            itemView.findViewById(R.id.n).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCopyClick(v, getBindingAdapterPosition());
                }
            });
            itemView.findViewById(R.id.q0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onActionClick(v, getBindingAdapterPosition());
                }
            });
            // This is the same view stored as imageView above, so the attached picture itself
            // forwards taps to onImageClick.
            itemView.findViewById(R.id.I).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(v, getBindingAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        // A "user" row shows only the user text and hides the assistant icon. Every other role is
        // drawn as an assistant reply, with its content in messageText.
        if (this.messages.get(position).role.equals("user")) {
            holder.assistantIcon.setVisibility(View.GONE);
            // A blank content, for example "  ", hides the user text view; the text is still set
            // below.
            if (!this.messages.get(position).content.isBlank()) {
                holder.userText.setVisibility(View.VISIBLE);
            } else {
                holder.userText.setVisibility(View.GONE);
            }
            holder.loadingView.setVisibility(View.GONE);
            holder.userText.setText(this.messages.get(position).content);
        } else {
            holder.assistantIcon.setVisibility(View.VISIBLE);
            holder.userText.setVisibility(View.GONE);
            holder.messageText.setText(this.messages.get(position).content);
            // Example: "first" hides regenerate and the action bar. "temp" shows the loading view
            // and hides the action bar but keeps regenerate. Any other assistant role shows
            // regenerate and the action bar and hides the loading view.
            if (this.messages.get(position).role.equals("first"))
                holder.regenerateButton.setVisibility(View.GONE);
            else
                holder.regenerateButton.setVisibility(View.VISIBLE);
            if (this.messages.get(position).role.equals("temp"))
                holder.loadingView.setVisibility(View.VISIBLE);
            else
                holder.loadingView.setVisibility(View.GONE);
            if (this.messages.get(position).role.equals("temp")
                    || this.messages.get(position).role.equals("first")) {
                holder.actionBar.setVisibility(View.GONE);
            } else {
                holder.actionBar.setVisibility(View.VISIBLE);
            }

        }
        // A null or empty reasoning_content counts as none. When reasoning is present, the content
        // is also written to answerText beside reasoningText, and noReasoningView is hidden.
        if (this.messages.get(position).reasoning_content != null
                && !this.messages.get(position).reasoning_content.isEmpty()) {
            holder.reasoningLayout.setVisibility(View.VISIBLE);
            holder.noReasoningView.setVisibility(View.GONE);
            holder.answerText.setText(this.messages.get(position).content);
            holder.reasoningText.setText(this.messages.get(position).reasoning_content);
        } else {
            holder.reasoningLayout.setVisibility(View.GONE);
            holder.noReasoningView.setVisibility(View.VISIBLE);
        }
        // Each branch sets the image view's visibility explicitly because holders are reused;
        // without the else, a row recycled from a message with a picture would keep showing it.
        // Glide loads the URL asynchronously into the view.
        if (this.messages.get(position).imageUrl != null
                && !this.messages.get(position).imageUrl.isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(this.messages.get(position).imageUrl)
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.a, parent, false);
        return new ChatViewHolder(itemView, listener);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row without diffing, so all visible rows are
     * redrawn even when only one message changed.
     */
    public void setMessages(List<ChatGptMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }


    public interface ChatItemListener {
        void onCopyClick(View view, int position);

        void onShareClick(View view, int position);

        void onActionClick(View view, int position);

        void onImageClick(View view, int position);
    }
}
