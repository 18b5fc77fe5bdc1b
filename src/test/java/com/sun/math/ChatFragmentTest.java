/*
 * Drives the chat tab of WorkMainActivity against a fresh chat API server and storage server for
 * each test. Their urls reach the app through system properties, which are set before the activity
 * is built. Most tests type into the fragment's input, click the view with id j, and poll the main
 * looper until the fragment stops waiting. They then check the message list, rendered rows,
 * counters and saved history. Others cover the keyboard hiding the bottom bar, image questions,
 * the clear dialog, row actions, and voice input with a working and a failing microphone.
 */
package com.sun.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRunner;
import unnamed.ChatApiServer;
import unnamed.FileHistoryReader;
import unnamed.PreferenceUtils;
import unnamed.StorageServer;

/** The AI Teacher tab against the local chat API replacement. */
@RunWith(AppRunner.class)
public class ChatFragmentTest {

    private ChatApiServer server;
    private StorageServer storage;
    private WorkMainActivity activity;
    private ChatFragment chat;

    @Before
    public void setUp() throws Exception {
        server = new ChatApiServer(0);
        System.setProperty("chat.api.url", server.start());
        storage = new StorageServer(0, new File("stubs/storage"));
        System.setProperty("storage.url", storage.url());
        activity = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        // Switches to the tab at index 1 and idles so the fragment transaction has run before
        // teacherFragment is read.
        activity.setBottomNavSelection(1);
        idle();
        chat = activity.teacherFragment;
    }

    @After
    public void tearDown() {
        server.stop();
        storage.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper after each sleep.
     * It then fails the test if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waiting clears both on a reply and on a failed request, which lets the failure test reuse
     * this helper.
     */
    private void ask(String text) throws InterruptedException {
        chat.inputEditText.setText(text);
        chat.rootView.findViewById(R.id.j).performClick();
        await(() -> !chat.waiting);
    }

    private static ChatGptMessage message(String role, String content) {
        ChatGptMessage message = new ChatGptMessage();
        message.role = role;
        message.content = content;
        return message;
    }

    /**
     * Lays the list out at 1080 by 4000 pixels so the row at this position has a bound view
     * holder. Without a layout pass, rows added since the last layout have no holder and the
     * lookup returns null.
     */
    private View row(int position, int id) {
        chat.messageList.measure(0, 0);
        chat.messageList.layout(0, 0, 1080, 4000);
        return chat.messageList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void twoQuestionsAreAnsweredCountedAndSavedWhenLeaving() throws Exception {
        // Two answered questions lower maxRetries by two, and the same value is stored under the
        // chat_count preference.
        int count = MusicApplication.getInstance().maxRetries;
        ask("What is 2+2?");
        ask("And 3+3?");
        assertEquals(4, chat.messages.size());
        // the reply's leading blank-line pair is trimmed
        assertEquals("You asked: \"What is 2+2?\" (1 messages received)", chat.messages.get(1).content);
        // The second request carries the first question, its reply and the new question, so the
        // server reports three messages received.
        assertEquals("You asked: \"And 3+3?\" (3 messages received)",
                ((TextView) row(3, R.id.g)).getText().toString());
        assertEquals("What is 2+2?", chat.history.title);
        assertEquals(count - 2, MusicApplication.getInstance().maxRetries);
        assertEquals(count - 2, PreferenceUtils.get(activity, "chat_count", 0));

        // Leaving the chat for tab index 2 saves the conversation into a cache subfolder. The
        // first saved file must hold the first question as title and all four messages.
        activity.setBottomNavSelection(2);
        idle();
        File[] saved = new File(activity.getCacheDir(), "deepseek").listFiles();
        SaveHistoryInfo info = FileHistoryReader.INSTANCE.readHistoryInfo(saved[0].getAbsolutePath());
        assertEquals("What is 2+2?", info.title);
        assertEquals(4, info.chatGptMessageArrayList.size());
    }

    @Test
    public void keyboardHidesTheBottomBar() {
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        View decor = activity.getWindow().getDecorView();
        // Dropping the display height from 2000 to 1200 between two global-layout callbacks is
        // read as the keyboard opening. Restoring 2000 and dispatching again brings the bar back.
        for (int height : new int[]{2000, 1200}) {
            shadowOf(display).setHeight(height);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
        shadowOf(display).setHeight(2000);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
    }

    @Test
    public void emptyInputSendsNothing() throws Exception {
        // Whitespace-only input adds no message and keeps the empty view shown.
        ask("   ");
        assertTrue(chat.messages.isEmpty());
        assertEquals(View.VISIBLE, chat.emptyView.getVisibility());
    }

    @Test
    public void onlyTheLastTenMessagesAreSent() throws Exception {
        // Twelve earlier messages plus the new question make thirteen, yet the server reports ten
        // received, so the older ones are left out of the request. The reply lands at index 13.
        for (int i = 0; i < 6; i++) {
            chat.messages.add(message("user", "q" + i));
            chat.messages.add(message("assistant", "a" + i));
        }
        ask("q6");
        assertEquals("You asked: \"q6\" (10 messages received)", chat.messages.get(13).content);
    }

    @Test
    public void failedRequestUnlocksSendingAndRetryReplacesTheUnansweredQuestion() throws Exception {
        // With the server stopped, the request fails. Sending unlocks again, with the voice icon
        // visible and loading hidden, and the unanswered question stays as the only message.
        server.stop();
        ask("lost question");
        assertEquals(View.VISIBLE, chat.voiceIcon.getVisibility());
        assertEquals(View.GONE, chat.loadingView.getVisibility());
        assertEquals(1, chat.messages.size());

        // The next question on a new server replaces the unanswered one instead of following it.
        // The list ends with just that question and its reply, and the server saw a single
        // message.
        server = new ChatApiServer(0);
        System.setProperty("chat.api.url", server.start());
        ask("new question");
        assertEquals(2, chat.messages.size());
        assertEquals("new question", chat.messages.get(0).content);
        assertEquals("You asked: \"new question\" (1 messages received)", chat.messages.get(1).content);
    }

    @Test
    public void imageWithAndWithoutTextIsAnsweredWithItsSize() throws Exception {
        // An image sent without text is answered from the bitmap's size alone. The question
        // message keeps a file path to the image, and that file exists.
        activity.showImageChat(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        await(() -> chat.messages.size() == 2);
        assertEquals("Image of 30x20 pixels", chat.messages.get(1).content);
        assertTrue(new File(chat.messages.get(0).imageUrl).exists());

        // Text typed before the image is sent along with it and quoted in the reply.
        chat.inputEditText.setText("Which shape?");
        activity.showImageChat(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        await(() -> chat.messages.size() == 4);
        assertEquals("Image of 40x10 pixels, you asked: \"Which shape?\"", chat.messages.get(3).content);
    }

    @Test
    public void clearEmptiesTheConversationAfterConfirming() {
        // Clicking the view with id i opens a confirmation dialog. The messages are cleared only
        // after its positive button is clicked and the looper idles.
        chat.messages.add(message("user", "q"));
        chat.rootView.findViewById(R.id.i).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chat.messages.isEmpty());
    }

    @Test
    public void replyCanBeCopiedSharedAndImagePreviewed() {
        // An empty-text user message with an image file, followed by a reply. setMessages binds
        // both so rows 0 and 1 can be laid out.
        ChatGptMessage question = message("user", "");
        question.imageUrl = chat.saveBitmapToFile(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        chat.messages.add(question);
        chat.messages.add(message("assistant", "It is a square."));
        chat.messageAdapter.setMessages(chat.messages);

        // On the reply row, clicking n puts its text on the clipboard with a Copied toast.
        // Clicking w0 starts a chooser whose inner intent carries the same text.
        row(1, R.id.n).performClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("It is a square.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(1, R.id.w0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("It is a square.", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));

        row(0, R.id.I).performClick();
        assertEquals(View.VISIBLE, chat.previewOverlay.getVisibility());

        row(1, R.id.q0).performClick();
        assertTrue(chat.attachmentDialog.isShowing());
        chat.attachmentDialog.findViewById(R.id.attachment_close).performClick();
        assertFalse(chat.attachmentDialog.isShowing());
    }

    @Test
    public void recordingIsTranscribedIntoTheInputWithoutSending() throws Exception {
        // With the permission granted, the voice button shows the recorder and a file appears in
        // the audio folder of the external cache. The test fills that file with 1234 bytes before
        // stopping. The server's answer then goes into the input box, but no message is sent.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        chat.voiceButton.performClick();
        assertTrue(chat.voiceRecorder.isShowing());
        File recording = new File(activity.getExternalCacheDir(), "audio").listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1234]);
        }
        chat.voiceRecorder.getStopButton().performClick();
        await(() -> chat.inputEditText.getText().length() > 0);
        assertEquals("Recording of 1234 bytes received", chat.inputEditText.getText().toString());
        assertFalse(chat.voiceRecorder.isShowing());
        assertTrue(chat.messages.isEmpty());
    }

    /** A microphone that can be busy, and that has captured nothing when stopped. */
    @Implements(MediaRecorder.class)
    public static class FailingMicrophone extends ShadowMediaRecorder {
        /**
         * Static so a test can switch it between clicks. start throws while it is set, and stop
         * always throws.
         */
        static boolean busy;

        @Implementation
        protected void start() {
            if (busy) {
                throw new IllegalStateException("start failed");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed: no audio captured");
        }
    }

    @Test
    @Config(shadows = FailingMicrophone.class)
    public void failingMicrophoneShowsNoRecordingAndSendsNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // A busy microphone makes start fail, so no recorder dialog appears, only a toast. Once
        // the microphone is free, recording starts, but stop throws; the dialog still closes and
        // no loading dialog is left showing.
        FailingMicrophone.busy = true;
        chat.voiceButton.performClick();
        assertFalse(chat.voiceRecorder.isShowing());
        assertEquals("The microphone could not be started", ShadowToast.getTextOfLatestToast());

        FailingMicrophone.busy = false;
        chat.voiceButton.performClick();
        assertTrue(chat.voiceRecorder.isShowing());
        chat.voiceRecorder.getStopButton().performClick();
        idle();
        assertFalse(chat.voiceRecorder.isShowing());
        assertTrue(chat.loadingDialog == null || !chat.loadingDialog.isShowing());
    }
}
