/*
 * Runs a chat screen where the user can type text, dictate it, or attach an image. Each send
 * appends a user message to the shared messages list, blocks further sends through the waiting
 * flag, and enqueues one request through ApiClient. Plain text goes out with up to the ten newest
 * messages as context. An image goes out alone, as a data URL inside a single multipart message.
 * Each reply callback appends the assistant message, unblocks sending and restores the voice icon.
 * The first successful reply stamps the history time and title, and onStop writes the history only
 * once that stamp exists.
 */
package com.sun.math;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import unnamed.ApiCall;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AttachmentDialog;
import unnamed.FileHistoryReader;
import unnamed.FragmentUtil;
import unnamed.PreferenceUtils;

public class ChatFragment extends Fragment {

    /**
     * Kept across view recreations so that onCreateView can hand back the same tree instead of
     * inflating and wiring it again.
     */
    public View rootView;
    /**
     * The full conversation shown by the adapter. After the first reply it is also saved by
     * reference into the history. The send path keeps at most one trailing user message by
     * replacing an unanswered one.
     */
    public ArrayList<ChatGptMessage> messages;
    public ChatMessageAdapter messageAdapter;
    public RecyclerView messageList;
    public View emptyView;
    public AppCompatEditText inputEditText;
    public AppCompatTextView headerText;
    public ClipboardManager clipboard;
    public AppCompatImageView voiceIcon;
    public AppCompatImageView voiceButton;
    public View previewOverlay;
    public AppCompatImageView previewImage;
    public View imageAttachmentBar;
    public View loadingView;
    /**
     * True from the moment a send is enqueued until a failure, response or completion callback, or
     * the clear dialog, resets it. Both send paths ignore taps while it is set.
     */
    public boolean waiting;
    /**
     * Holds the most recent chat or image request so the clear dialog can cancel it. Transcription
     * requests are not stored here.
     */
    public ApiCall<ChatMessageResponse> pendingCall;
    /**
     * The image chosen through attachImage that has not been sent yet. It is cleared after an
     * image send, and its presence alone allows a send with empty text.
     */
    public Bitmap pendingImage;
    public AttachmentDialog attachmentDialog;
    /**
     * A reused buffer that sendChatRequest clears and refills before every request, so its
     * contents are only valid for the latest send.
     */
    public ArrayList<ChatGptMessage> requestMessages;
    /**
     * Its time stays 0 until the first successful reply. saveHistory uses that value to decide
     * whether there is anything to write.
     */
    public SaveHistoryInfo history;
    /**
     * A non-cancelable dialog shown during transcription and dismissed by the transcription
     * callbacks. Each dismiss call is wrapped in a try block because more than one callback can
     * reach it.
     */
    public ProgressDialog loadingDialog;
    public RecordingDialog voiceRecorder;
    /**
     * The model name copied into every chat and image request.
     */
    public String model;

    /**
     * Starts with an empty conversation and a history whose time is still unset, so nothing is
     * saved until a reply arrives.
     */
    public ChatFragment() {
        messages = new ArrayList<>();
        history = new SaveHistoryInfo();
        model = "gpt-4o-mini";
        requestMessages = new ArrayList<>();
    }

    /**
     * Delegates to bitmapToJpegBytes. It is used to build the Base64 payload for image sends.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        return ChatFragment.bitmapToJpegBytes(bitmap);
    }

    /**
     * Encodes at JPEG quality 100 into memory, so the byte count grows with the bitmap's pixel
     * size and nothing is written to disk.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Builds a context window from the newest messages backwards and enqueues it. The text
     * argument is only used as the history title if this turns out to be the first successful
     * reply.
     */
    public final void sendChatRequest(final String text) {
        ChatGpt gpt = new ChatGpt();
        gpt.model = model;

        // Only role and content are copied, so an imageUrl on an earlier message is not sent as
        // context.
        requestMessages.clear();
        // Walks from the newest message and stops once ten copies exist. With 13 messages, indices
        // 12 down to 3 are copied and indices 0 to 2 are left out.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (requestMessages.size() == 10) {
                break;
            }

            ChatGptMessage message = new ChatGptMessage();
            message.role = messages.get(i).role;
            message.content = messages.get(i).content;

            if (requestMessages.size() < 10) {
                requestMessages.add(message);
            }
        }
        // The walk collected messages newest first, so reversing restores chronological order; in
        // the example, 12..3 becomes 3..12.
        Collections.reverse(requestMessages);

        gpt.messages = requestMessages;
        pendingCall = ApiClient.getService()
                .sendChat(gpt);
        pendingCall.enqueue(
                        new ApiCallback<ChatMessageResponse>() {
                            @Override
                            public void onFailure(ApiCall<ChatMessageResponse> call, Throwable throwable) {
                                // Unblocks sending without adding any message, so the user's text
                                // stays as the last entry and is replaced on the next send.
                                waiting = false;
                                loadingView.setVisibility(View.GONE);
                                voiceIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResponse(ApiResponse<ChatMessageResponse> response) {
                                // A missing body, empty choices or null content throws here and
                                // falls into the catch, which still unblocks sending.
                                try {
                                    ChatMessageResponse body = response.body();
                                    ChatGptMessage message = body.choices.get(0).message;
                                    // Because startsWith already matched, replaceFirst removes
                                    // exactly that leading pair of newlines. A reply of two
                                    // newlines followed by Hi becomes Hi, and any later blank
                                    // lines stay.
                                    if (message.content.startsWith("\n\n")) {
                                        message.content = message.content.replaceFirst("\n\n", "");
                                    }
                                    // Only the first successful reply of a conversation sets the
                                    // time and uses the triggering text as the title. Later
                                    // replies keep that first title.
                                    if (history.time == 0) {
                                        history.time = System.currentTimeMillis();
                                        history.title = text;
                                    }
                                    // Counts down the application-wide counter on every successful
                                    // reply and stores the new value through PreferenceUtils under
                                    // the key chat_count.
                                    MusicApplication.getInstance().maxRetries--;
                                    PreferenceUtils.putInt(
                                            requireContext(),
                                            "chat_count",
                                            MusicApplication.getInstance().maxRetries);
                                    // Appends the reply object itself, then refreshes the adapter
                                    // and scrolls to the new last position.
                                    messages.add(message);
                                    messageAdapter.setMessages(messages);
                                    messageList.scrollToPosition(messages.size() - 1);
                                    waiting = false;
                                    loadingView.setVisibility(View.GONE);
                                    voiceIcon.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    waiting = false;
                                    loadingView.setVisibility(View.GONE);
                                    voiceIcon.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                waiting = false;
                                loadingView.setVisibility(View.GONE);
                                voiceIcon.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Sends only message2, with none of the earlier conversation as context. The text argument
     * only serves as the history title on the first successful reply.
     */
    public final void sendImageRequest(final String text, ChatGptMessage2 message2) {
        ChatGptImg img = new ChatGptImg();
        img.model = model;
        ArrayList<ChatGptMessage2> list = new ArrayList<>();
        list.add(message2);
        img.messages = list;
        pendingCall = ApiClient.getService()
                .sendImageChat(img);
        pendingCall.enqueue(
                        new ApiCallback<ChatMessageResponse>() {
                            @Override
                            public void onFailure(ApiCall<ChatMessageResponse> call, Throwable throwable) {
                                waiting = false;
                                loadingView.setVisibility(View.GONE);
                                voiceIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResponse(ApiResponse<ChatMessageResponse> response) {
                                try {
                                    ChatMessageResponse body = response.body();
                                    // Reply parsing, the counter update and unblocking mirror
                                    // sendChatRequest. A change to one reply path needs the same
                                    // change in the other.
                                    ChatGptMessage message = body.choices.get(0).message;
                                    if (message.content.startsWith("\n\n")) {
                                        message.content = message.content.replaceFirst("\n\n", "");
                                    }
                                    if (history.time == 0) {
                                        history.time = System.currentTimeMillis();
                                        history.title = text;
                                    }
                                    MusicApplication.getInstance().maxRetries--;
                                    PreferenceUtils.putInt(
                                            requireContext(),
                                            "chat_count",
                                            MusicApplication.getInstance().maxRetries);
                                    messages.add(message);
                                    messageAdapter.setMessages(messages);
                                    messageList.scrollToPosition(messages.size() - 1);
                                    waiting = false;
                                    loadingView.setVisibility(View.GONE);
                                    voiceIcon.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    waiting = false;
                                    loadingView.setVisibility(View.GONE);
                                    voiceIcon.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                waiting = false;
                                loadingView.setVisibility(View.GONE);
                                voiceIcon.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Confirms before wiping the conversation. Confirming empties the list, drops a reply still
     * pending and unlocks sending.
     * The history object, including its time and title, is left as it was.
     */
    public final void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(getResources().getString(R.string.h));
        builder.setNegativeButton(
                getResources().getString(R.string.B),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(
                getResources().getString(R.string.C),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The adapter gets the same emptied list, and the empty view is shown
                        // again.
                        messages.clear();
                        messageAdapter.setMessages(messages);
                        updateEmptyViewVisibility();
                        // pendingCall stays null until the first send, hence the check.
                        if (pendingCall != null) {
                            pendingCall.cancel();
                        }
                        waiting = false;
                        loadingView.setVisibility(View.GONE);
                        voiceIcon.setVisibility(View.VISIBLE);
                    }
                });
        builder.show();
    }

    /**
     * Writes the bitmap as a PNG into the app cache directory, named with the current millisecond,
     * and returns its absolute path. The adapter's image click later loads that path for preview.
     * On an IOException it returns an empty string, and two saves in the same millisecond would
     * share one file name.
     */
    public final String saveBitmapToFile(Bitmap bitmap) {
        File cacheDir = requireContext().getCacheDir();
        File imageFile =
                new File(
                        cacheDir,
                        System.currentTimeMillis()
                                + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally on both the success and the failure path; on success
            // this happens after the return value has been computed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Opens the system chooser to send plain text. The chooser title comes from the application's
     * resources rather than from the activity passed in.
     */
    public static void shareText(Activity activity, String text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        activity.startActivity(
                Intent.createChooser(
                        intent,
                        MusicApplication.getInstance()
                                .getResources()
                                .getString(R.string.c)));
    }

    /**
     * Skips conversations that never got a reply, since history.time is only set by a successful
     * response. The history holds a reference to the live messages list rather than a copy, and
     * FileHistoryReader does the writing.
     */
    public void saveHistory() {
        if (history.time != 0L) {
            history.chatGptMessageArrayList = messages;
            FileHistoryReader.INSTANCE.saveHistory(history, requireContext());
        }
    }

    /**
     * Shows a blocking progress dialog, uploads the recorded file, and puts the transcribed text
     * into the input field, where it waits for a normal send. lastSelectedIndex is 99 while the
     * request runs and is set back to -1 in each callback.
     */
    public final void transcribeFile(File file) {
        MusicApplication.getInstance().lastSelectedIndex = 99;
        loadingDialog =
                ProgressDialog.show(
                        requireContext(),
                        "",
                        getResources().getString(R.string.x),
                        true);
        // Not cancelable, so only a callback can take the dialog away.
        loadingDialog.setCancelable(false);
        ApiClient.getService()
                .transcribe(file)
                .enqueue(
                        new ApiCallback<ChatRecordResponse>() {
                            @Override
                            public void onFailure(
                                    ApiCall<ChatRecordResponse> call,
                                    Throwable throwable) {
                                MusicApplication.getInstance().lastSelectedIndex = -1;
                                if (loadingDialog != null) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onResponse(
                                    ApiResponse<ChatRecordResponse> response) {
                                MusicApplication.getInstance().lastSelectedIndex = -1;
                                if (loadingDialog != null) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    ChatRecordResponse body = response.body();
                                    // Setting the text fires the TextWatcher, which switches the
                                    // voice icon. A null body throws here and is only logged.
                                    inputEditText.setText(body.text);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                // This can run after onResponse or onFailure has already dismissed
                                // the dialog. The try keeps a second dismiss from escaping.
                                MusicApplication.getInstance().lastSelectedIndex = -1;
                                super.onComplete();
                                if (loadingDialog != null) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }

    /**
     * Stores the bitmap, shows the attachment bar, and then runs the same send logic as the send
     * button, posted to the input view's message queue. An image is therefore sent as soon as it
     * is attached, together with any text already typed. The post defers the send until after this
     * method returns.
     */
    public void attachImage(Bitmap bitmap) {
        pendingImage = bitmap;
        imageAttachmentBar.setVisibility(View.VISIBLE);
        inputEditText.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // If a send is already in progress, the image stays pending and the bar
                        // stays visible, so the image goes out with the next tap of send.
                        if (!waiting) {
                            if (!inputEditText.getText().toString().trim().isEmpty()
                                    || pendingImage != null) {
                                ChatGptMessage message = new ChatGptMessage();
                                message.role = "user";
                                message.content = inputEditText.getText().toString().trim();
                                // If the last entry is an unanswered user message, for example
                                // after a failed request, it is replaced. [assistant X, user A]
                                // becomes [assistant X, user B].
                                if (!messages.isEmpty()) {
                                    if (Objects.equals(
                                            messages.get(messages.size() - 1).role,
                                            "user")) {
                                        messages.remove(messages.size() - 1);
                                    }
                                }
                                if (pendingImage != null) {
                                    // Saved as a PNG for local display, while the request gets a
                                    // separate JPEG encoding of the same bitmap.
                                    message.imageUrl = saveBitmapToFile(pendingImage);
                                    messages.add(message);

                                    String base64Image =
                                            Base64.encodeToString(
                                                    toJpegBytes(pendingImage),
                                                    Base64.NO_WRAP);

                                    ChatGptMessage2 message2 = new ChatGptMessage2();
                                    message2.role = "user";
                                    ArrayList<ChatGptContentMessage> list = new ArrayList<>();
                                    // The text part is added only when it is non-empty, so an
                                    // image-only send has a one-element content list holding just
                                    // the image.
                                    if (inputEditText.getText().toString().trim().length() != 0) {
                                        ChatGptContentMessage textContent =
                                                new ChatGptContentMessage();
                                        textContent.type = "text";
                                        textContent.text =
                                                inputEditText.getText().toString().trim();
                                        list.add(textContent);
                                    }
                                    ChatGptContentMessage contentMessage =
                                            new ChatGptContentMessage();
                                    contentMessage.type = "image_url";
                                    ChatGptImageMessage imageMessage =
                                            new ChatGptImageMessage();
                                    // The image is inlined as a data URL. NO_WRAP keeps the Base64
                                    // on one line, so the URL contains no line breaks.
                                    imageMessage.url =
                                            "data:image/jpeg;base64," + base64Image;
                                    contentMessage.image_url = imageMessage;
                                    list.add(contentMessage);
                                    message2.content = list;

                                    sendImageRequest(message.content, message2);

                                    // Cleared only after the request is built, and then the icon
                                    // is recomputed without the image.
                                    pendingImage = null;
                                    updateVoiceIconState();
                                } else {
                                    // Appending before sending matters because sendChatRequest
                                    // reads messages, so the new text becomes the newest of its
                                    // context entries.
                                    messages.add(message);
                                    sendChatRequest(message.content);
                                }
                                messageAdapter.setMessages(messages);
                                imageAttachmentBar.setVisibility(View.GONE);
                                inputEditText.setText("");
                                // Blocks further sends until a request callback or the clear
                                // dialog unblocks them.
                                waiting = true;
                                loadingView.setVisibility(View.VISIBLE);
                                voiceIcon.setVisibility(View.INVISIBLE);
                                updateEmptyViewVisibility();
                                // Scrolls to the message just added, at index size minus one.
                                messageList.scrollToPosition(messages.size() - 1);
                            }
                        }
                    }
                });
    }

    /**
     * Called after every change that can empty or fill the list, so the placeholder shows only for
     * an empty conversation.
     */
    public final void updateEmptyViewVisibility() {
        if (messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows drawable j when there is neither trimmed text nor a pending image, and drawable i when
     * there is something to send. Text made only of whitespace counts as empty.
     */
    public final void updateVoiceIconState() {
        CharSequence textValue = inputEditText.getText().toString().trim();
        if (textValue.length() == 0 && pendingImage == null) {
            voiceIcon.setImageResource(R.drawable.j);
        } else {
            voiceIcon.setImageResource(R.drawable.i);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // A retained rootView is detached from its old parent and returned as it is, because a
        // view that still has a parent cannot be added to another one. Everything below therefore
        // runs only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.r, container, false);
        }
        // Sizes the spacer view to the status bar height.
        rootView
                .findViewById(R.id.x0)
                .getLayoutParams()
                .height = FragmentUtil.getStatusBarHeight(requireContext());
        previewOverlay = rootView.findViewById(R.id.L);
        previewImage =
                rootView.findViewById(R.id.M);
        imageAttachmentBar = rootView.findViewById(R.id.u0);
        // Tapping the full-screen preview hides it.
        previewOverlay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewOverlay.setVisibility(View.GONE);
                    }
                });

        View backButton = rootView.findViewById(R.id.e);

        // Back switches the host activity to bottom navigation item 0. The host must be a
        // WorkMainActivity or the cast throws.
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WorkMainActivity) requireActivity()).setBottomNavSelection(0);
                    }
                });

        loadingView = rootView.findViewById(R.id.d0);
        emptyView = rootView.findViewById(R.id.y);
        headerText =
                rootView.findViewById(R.id.I0);

        View clearButton = rootView.findViewById(R.id.i);
        clearButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClearDialog();
                    }
                });

        voiceIcon =
                rootView.findViewById(R.id.v0);
        View sendButton = rootView.findViewById(R.id.j);
        inputEditText =
                rootView.findViewById(R.id.w);
        // Uses the same send logic as the runnable posted in attachImage. A tap while waiting, or
        // with no trimmed text and no image, does nothing.
        sendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!waiting) {
                            if (!inputEditText.getText().toString().trim().isEmpty()
                                    || pendingImage != null) {
                                ChatGptMessage message = new ChatGptMessage();
                                message.role = "user";
                                message.content = inputEditText.getText().toString().trim();
                                if (!messages.isEmpty()) {
                                    if (Objects.equals(
                                            messages.get(messages.size() - 1).role,
                                            "user")) {
                                        messages.remove(messages.size() - 1);
                                    }
                                }
                                // For an image send the earlier conversation is not sent as
                                // context; see sendImageRequest.
                                if (pendingImage != null) {
                                    message.imageUrl = saveBitmapToFile(pendingImage);
                                    messages.add(message);

                                    String base64Image =
                                            Base64.encodeToString(
                                                    toJpegBytes(pendingImage),
                                                    Base64.NO_WRAP);

                                    ChatGptMessage2 message2 = new ChatGptMessage2();
                                    message2.role = "user";
                                    ArrayList<ChatGptContentMessage> list = new ArrayList<>();
                                    if (inputEditText.getText().toString().trim().length() != 0) {
                                        ChatGptContentMessage textContent =
                                                new ChatGptContentMessage();
                                        textContent.type = "text";
                                        textContent.text =
                                                inputEditText.getText().toString().trim();
                                        list.add(textContent);
                                    }
                                    ChatGptContentMessage contentMessage =
                                            new ChatGptContentMessage();
                                    contentMessage.type = "image_url";
                                    ChatGptImageMessage imageMessage =
                                            new ChatGptImageMessage();
                                    imageMessage.url =
                                            "data:image/jpeg;base64," + base64Image;
                                    contentMessage.image_url = imageMessage;
                                    list.add(contentMessage);
                                    message2.content = list;

                                    sendImageRequest(message.content, message2);

                                    pendingImage = null;
                                    updateVoiceIconState();
                                } else {
                                    // Added before the request so the new text is included as the
                                    // newest entry of the context window.
                                    messages.add(message);
                                    sendChatRequest(message.content);
                                }
                                messageAdapter.setMessages(messages);
                                imageAttachmentBar.setVisibility(View.GONE);
                                inputEditText.setText("");
                                waiting = true;
                                loadingView.setVisibility(View.VISIBLE);
                                voiceIcon.setVisibility(View.INVISIBLE);
                                updateEmptyViewVisibility();
                                messageList.scrollToPosition(messages.size() - 1);
                            }
                        }
                    }
                });
        // Every edit recomputes the voice icon so it tracks whether there is anything to send.
        inputEditText.addTextChangedListener(
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {}

                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        updateVoiceIconState();
                    }
                });
        // Created once per inflation and shown from the adapter's action click.
        attachmentDialog = new AttachmentDialog(requireContext());
        messageList =
                rootView.findViewById(R.id.i0);
        messageAdapter = new ChatMessageAdapter(requireContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        // A change duration of zero makes refreshes from setMessages appear without the
        // item-change fade.
        messageList.getItemAnimator().setChangeDuration(0L);
        messageAdapter.setMessages(messages);
        clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Positions from the adapter index directly into messages, so the adapter must be showing
        // this same list.
        messageAdapter.setListener(new ChatMessageAdapter.ChatItemListener() {
            @Override
            public void onCopyClick(View view, int position) {
                clipboard.setPrimaryClip(ClipData.newPlainText("content", messages.get(position).content));
                Toast.makeText(requireContext(), R.string.i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImageClick(View view, int position) {
                previewOverlay.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(requireContext())
                        .load(messages.get(position).imageUrl)
                        .into(previewImage);
            }

            @Override
            public void onShareClick(View view, int position) {
                shareText(requireActivity(), messages.get(position).content);
            }

            @Override
            public void onActionClick(View view, int position) {
                attachmentDialog.show();
            }
        });
        // Hides the bottom navigation while the keyboard is up. A new watcher is registered on
        // each fresh inflation, and exceptions such as requireActivity failing on a detached
        // fragment are only logged.
        KeyboardHeightWatcher.register(requireActivity(), new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int heightDiff) {
                try {
                    ((WorkMainActivity) requireActivity()).setBottomNavVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onKeyboardHidden(int heightDiff) {
                try {
                    ((WorkMainActivity) requireActivity()).setBottomNavVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        voiceButton =
                rootView.findViewById(R.id.M0);
        voiceRecorder = new RecordingDialog(requireContext());
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once granted, recording starts. Otherwise the permission
                // is requested with request code 200, and the click must be repeated after
                // granting.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    voiceRecorder.startRecording(new RecordingDialog.RecordingCallback() {
                        @Override
                        public void onRecordingSaved(String recordingPath) {
                            // The saved recording path goes straight to transcription.
                            transcribeFile(new File(recordingPath));
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 200);
                }
            }
        });
        // Shows the empty view if the retained list is empty at the first inflation.
        updateEmptyViewVisibility();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop captures the conversation whenever the screen leaves the foreground.
        // saveHistory skips the write if no reply has arrived yet.
        saveHistory();
    }
}
