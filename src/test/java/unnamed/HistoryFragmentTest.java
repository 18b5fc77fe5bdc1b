/*
 * Checks the History tab against conversations written to the cache through FileHistoryReader. It
 * covers ordering by save time, opening a conversation in ChatTempReadMessageActivity, removal,
 * and skipping unreadable files. save writes a 4 by 4 PNG for the question's image and stores a
 * two-message conversation. showHistory puts the one HistoryFragment into a single
 * AppCompatActivity. row forces the RecyclerView to lay out so that view holders exist for the
 * positions under test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.math.ChatGptMessage;
import com.sun.math.ChatTempReadMessageActivity;
import com.sun.math.R;
import com.sun.math.SaveHistoryInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The History tab over conversations saved in the cache, and the read-only screen it opens. */
@RunWith(AppRunner.class)
public class HistoryFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first showHistory call and reused after that, so showing the tab again reuses
     * the same fragment instance.
     */
    private AppCompatActivity activity;
    private HistoryFragment history;

    /** Saves a conversation of a question with an image and its answer, as the chat tab does. */
    private void save(String title, long time) throws Exception {
        ChatGptMessage question = new ChatGptMessage();
        question.role = "user";
        question.content = title;
        // The image is saved under the cache and named after the save time, so each saved
        // conversation has its own image file.
        question.imageUrl = new File(app.getCacheDir(), time + ".png").getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(question.imageUrl)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatGptMessage answer = new ChatGptMessage();
        answer.role = "assistant";
        answer.content = "Answer to " + title;
        SaveHistoryInfo info = new SaveHistoryInfo();
        info.title = title;
        info.time = time;
        info.chatGptMessageArrayList = new ArrayList<>();
        info.chatGptMessageArrayList.add(question);
        info.chatGptMessageArrayList.add(answer);
        FileHistoryReader.INSTANCE.saveHistory(info, app);
        Thread.sleep(2);
    }

    /** Shows the tab, as the main screen does: the same fragment each time, replacing the last. */
    private HistoryFragment showHistory() {
        if (activity == null) {
            activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            history = new HistoryFragment();
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, history).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) passes unspecified specs, and the layout to 1080 by 4000 binds holders for
        // the visible rows; findViewHolderForAdapterPosition returns null for any position that
        // was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsNewestFirstAndOpensOneReadOnly() throws Exception {
        save("Older question", 1000L);
        save("Newer question", 2000L);
        // Saved at times 1000 and 2000, the newer conversation is row 0 and the older is at items
        // index 1.
        HistoryFragment history = showHistory();
        assertEquals(2, history.historyList.getAdapter().getItemCount());
        assertEquals("Newer question",
                ((TextView) row(history.historyList, 0).findViewById(R.id.history_title)).getText().toString());
        assertEquals("Older question", history.items.get(1).title);

        row(history.historyList, 1).performClick();
        // The intent from the row click is captured by the shadow activity and used to build the
        // read screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChatTempReadMessageActivity read =
                Robolectric.buildActivity(ChatTempReadMessageActivity.class, intent).setup().get();
        assertEquals("Answer to Older question",
                ((TextView) row(read.recyclerView, 1).findViewById(R.id.g)).getText().toString());
        // In the answer row, one control's click shows the "Copied" toast and another starts a
        // chooser intent.
        row(read.recyclerView, 1).findViewById(R.id.n).performClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        row(read.recyclerView, 1).findViewById(R.id.w0).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(read).getNextStartedActivity().getAction());
        // Row 0 is the question, and a click on its image shows the preview container.
        row(read.recyclerView, 0).findViewById(R.id.I).performClick();
        assertEquals(View.VISIBLE, read.imagePreviewContainer.getVisibility());
    }

    @Test
    public void removedConversationStaysGone() throws Exception {
        save("Keep", 1000L);
        save("Remove", 2000L);
        HistoryFragment history = showHistory();
        // files is in the same order as the rows, so index 0 is the newer "Remove" conversation.
        File removed = history.files.get(0);
        row(history.historyList, 0).findViewById(R.id.history_remove).performClick();
        assertFalse(removed.exists());
        assertEquals(1, history.historyList.getAdapter().getItemCount());

        // Swapping in an empty fragment and then back rebuilds the history view, and the deleted
        // file must not come back.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new androidx.fragment.app.Fragment()).commitNow();
        history = showHistory();
        assertEquals(1, history.items.size());
        assertEquals("Keep", history.items.get(0).title);
    }

    @Test
    public void unreadableFileIsSkipped() throws Exception {
        save("Readable", 1000L);
        // A file under deepseek/ that is not JSON is skipped, leaving only the readable
        // conversation.
        Files.write(new File(app.getCacheDir(), "deepseek/broken").toPath(), "{not json".getBytes());
        assertEquals(1, showHistory().items.size());
    }
}
