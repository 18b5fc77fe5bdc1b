/*
 * Round-trips a saved conversation through FileHistoryReader in the app's cache, and checks what
 * happens when a file is missing. The first test saves one SaveHistoryInfo, finds the one file
 * written under the cache's deepseek folder, reads back its fields, then deletes it. The second
 * test calls all three readers on a path that does not exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.math.ChatGptMessage;
import com.sun.math.SaveHistoryInfo;

import java.io.EOFException;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class FileHistoryReaderTest {

    @Test
    public void savedHistoryReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        SaveHistoryInfo info = new SaveHistoryInfo();
        info.time = 1234L;
        // Three-byte characters, so some of them straddle the reader's 2048-byte chunks
        info.title = "二加二等于几？".repeat(200);
        info.chatGptMessageArrayList = new ArrayList<>();
        ChatGptMessage message = new ChatGptMessage();
        message.role = "user";
        message.content = "What is 2+2?";
        info.chatGptMessageArrayList.add(message);

        assertEquals(true, FileHistoryReader.INSTANCE.saveHistory(info, context));

        File[] saved = new File(context.getCacheDir(), "deepseek").listFiles();
        // The count of 1 assumes the folder was empty before this save.
        assertEquals(1, saved.length);
        SaveHistoryInfo read = FileHistoryReader.INSTANCE.readHistoryInfo(saved[0].getPath());
        assertEquals(1234L, read.time);
        assertEquals("二加二等于几？".repeat(200), read.title);
        assertEquals("user", read.chatGptMessageArrayList.get(0).role);

        FileHistoryReader.INSTANCE.deleteFile(saved[0].getPath());
        assertTrue(new File(context.getCacheDir(), "deepseek").list().length == 0);
    }

    @Test
    public void missingFilesThrowInsteadOfGivingNull() {
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.cg").getPath();
        // Each of the three readers reports a missing file by throwing EOFException rather than
        // returning null.
        assertThrows(EOFException.class, () -> FileHistoryReader.INSTANCE.readHistoryInfo(missing));
        assertThrows(EOFException.class, () -> FileHistoryReader.INSTANCE.readConfig(missing));
        assertThrows(EOFException.class, () -> FileHistoryReader.INSTANCE.readAiVoiceItems(missing));
    }
}
