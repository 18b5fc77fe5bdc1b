/*
 * Tests the conversion screens, a history list and a tip screen under Robolectric. Real ffmpeg and
 * ffprobe processes make the input clips and measure the outputs, so both must be runnable from
 * the test's environment. media writes a clip from lavfi sources, and for mp4 files it registers
 * the clip's duration, size and first frame with the MediaMetadataRetriever shadow. That way the
 * app reads the same values the file has. convert builds a screen from an intent and polls the
 * main looper until a result, a toast or the deadline. The tests then read progress, result path
 * and layout, and probe the output file.
 */
package com.sun.math;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

@RunWith(unnamed.AppRunner.class)
public class IntentScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Merges stderr into stdout and reads all output before waiting, so a full pipe cannot stall
     * the process. It fails with that output as the message on a non-zero exit.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /**
     * ffprobe prints only the container duration in seconds, which parses directly as a double.
     */
    static double duration(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    /** Makes a clip of the given seconds and tells Robolectric's MediaMetadataRetriever its duration, size and first frame. */
    String media(String name, String seconds, String... lavfi) throws Exception {
        String path = new File(tmp.getRoot(), name).getPath();
        ArrayList<String> cmd = new ArrayList<>(java.util.List.of("ffmpeg", "-v", "error"));
        // Each lavfi spec becomes its own input, so a video source plus a sine source gives a clip
        // with both streams. -t cuts the output to the given seconds.
        for (String in : lavfi) cmd.addAll(java.util.List.of("-f", "lavfi", "-i", in));
        cmd.addAll(java.util.List.of("-t", seconds, path));
        run(cmd.toArray(new String[0]));
        // Only mp4 clips are registered with the metadata shadow; audio clips are returned as
        // plain files.
        if (!name.endsWith(".mp4")) return path;
        DataSource source = DataSource.toDataSource(path);
        // csv=p=0 prints the video stream as width,height, for example 64,48 for the testsrc size
        // used here.
        String[] size = run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-select_streams", "v", "-of", "csv=p=0", path).split(",");
        // The duration key takes milliseconds as text, so a 2.0-second clip is registered as
        // "2000".
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, "" + Math.round(duration(path) * 1000));
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, size[1]);
        String frame = path + ".png";
        // The first frame is written to a sibling PNG, decoded, and registered at time 0.
        run("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", frame);
        ShadowMediaMetadataRetriever.addFrame(source, 0, BitmapFactory.decodeFile(frame));
        return path;
    }

    /** Runs the screen until its result or an error toast shows (or waitMs pass). */
    static Activity convert(Class<? extends Activity> screen, Intent intent, long waitMs) throws Exception {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // The loop ends at the deadline, when result_text becomes non-empty, or once any toast has
        // been shown. The sleep in the update clause gives background work time between idles. The
        // screen must still be open afterwards.
        for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end
                && text(a, R.id.result_text).isEmpty() && ShadowToast.shownToastCount() == 0; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(a.isFinishing());
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertProgressed(String progress) {
        // Accepts only a whole percentage of at least 90, for example 100%, and passes the text as
        // the message so a failure shows it.
        assertTrue(progress, progress.matches("\\d+%") && Integer.parseInt(progress.replace("%", "")) >= 90);
    }

    @Test
    public void videoToMp3() throws Exception {
        String video = media("my clip.mp4", "2", "testsrc=size=64x48:rate=10", "sine=frequency=440");
        Activity a = convert(TransActionMp3Activity.class, new Intent().putExtra("url", video), 30000);
        assertProgressed(text(a, R.id.progress_text));
        String out = text(a, R.id.result_text);
        assertTrue(out, out.endsWith(".mp3"));
        // The output length must match the two-second input within 0.15 seconds.
        assertEquals(2.0, duration(out), 0.15);
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", out).equals("mp3"));
        // the 4:3 preview fills the width of the taller container and keeps its shape
        View container = a.findViewById(R.id.preview_container), preview = a.findViewById(R.id.preview_image);
        // Because height*4 exceeds width*3, the width limits the fit. A container 1080 wide gives
        // a preview of 1080 by 810, each allowed one pixel off.
        assertTrue(container.getHeight() * 4 > container.getWidth() * 3);
        ViewGroup.LayoutParams fit = preview.getLayoutParams();
        assertEquals(container.getWidth(), fit.width, 1);
        assertEquals(container.getWidth() * 3 / 4, fit.height, 1);
    }

    @Test
    public void clipShorterThanASecondConverts() throws Exception {
        // Half-second inputs go through both the mp3 screen and the video-plus-voice screen.
        String video = media("short.mp4", "0.5", "testsrc=size=64x48:rate=10", "sine=frequency=440");
        String voice = media("voice.m4a", "0.5", "sine=frequency=300");
        Activity a = convert(TransActionMp3Activity.class, new Intent().putExtra("url", video), 30000);
        assertTrue(text(a, R.id.result_text).endsWith(".mp3"));
        a = convert(TransActionVideoMp3Activity.class, new Intent().putExtra("url", video).putExtra("voiceUrl", voice), 30000);
        assertTrue(text(a, R.id.result_text).endsWith(".mp4"));
    }

    @Test
    public void failedMergeEndsTheWaitWithAnError() throws Exception {
        String video = media("silent.mp4", "2", "testsrc=size=64x48:rate=10");
        // This voice path is never created, so the merge fails. The wait ends on the error toast,
        // with the loading layout hidden and no result text.
        String missing = new File(tmp.getRoot(), "none.m4a").getPath();
        Activity a = convert(TransActionVideoMp3Activity.class,
                new Intent().putExtra("url", video).putExtra("voiceUrl", missing), 10000);
        assertEquals("The video could not be converted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("", text(a, R.id.result_text));
    }

    @Test
    public void videoPlusVoiceToMp4() throws Exception {
        String video = media("silent.mp4", "2", "testsrc=size=64x48:rate=10");
        String voice = media("my voice.m4a", "2", "sine=frequency=300");
        Activity a = convert(TransActionVideoMp3Activity.class,
                new Intent().putExtra("url", video).putExtra("voiceUrl", voice), 30000);
        assertProgressed(text(a, R.id.progress_text));
        String out = text(a, R.id.result_text);
        assertTrue(out, out.endsWith(".mp4"));
        assertEquals(2.0, duration(out), 0.15);
        // ffprobe lists one line per stream, so this requires exactly one video stream followed by
        // one audio stream.
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out));
    }

    @Test
    public void missingVideoGivesNoResult() throws Exception {
        String missing = new File(tmp.getRoot(), "none.mp4").getPath();
        // The metadata shadow throws for this path, so the screen cannot read the video. After one
        // second of waiting, the result text is still empty and the result layout is hidden.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(missing), new IllegalArgumentException());
        Activity a = convert(TransActionMp3Activity.class, new Intent().putExtra("url", missing), 1000);
        assertEquals("", text(a, R.id.result_text));
        assertEquals(View.GONE, a.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void historyListOpensItem() {
        ArrayList<AIMusicListItemResponse> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AIMusicListItemResponse item = new AIMusicListItemResponse();
            item.title = "Song " + i;
            // Times are one day apart from a fixed epoch-millisecond base. Each row must show
            // MusicListAdapter.formatTime of its own item.
            item.time = 1_700_000_000_000L + i * 86_400_000L;
            items.add(item);
        }
        Activity a = Robolectric.buildActivity(MusicHistoryListActivity.class,
                new Intent().putExtra("result_data", items)).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // All three rows are children of the list right after setup.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals("Song " + i, ((TextView) row.findViewById(R.id.I0)).getText().toString());
            assertEquals(MusicListAdapter.formatTime(items.get(i).time).toString(),
                    ((TextView) row.findViewById(R.id.G0)).getText().toString());
        }
        // Clicking r0 in the second row starts the result screen, which, built from that intent,
        // shows the second item's title.
        list.getChildAt(1).findViewById(R.id.r0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AIVoiceMusicResultActivity.class.getName(), started.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(AIVoiceMusicResultActivity.class, started).setup().get();
        assertEquals("Song 1", ((TextView) result.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void tipScreenStartsMain() {
        // The tip and style passed in result_data are shown. start_button opens WorkMainActivity
        // and finishes the tip screen.
        SuImageInfo info = new SuImageInfo();
        info.tip = "Write neatly";
        info.style = "Algebra";
        Activity a = Robolectric.buildActivity(TipShowActivity.class,
                new Intent().putExtra("result_data", info)).setup().get();
        assertEquals("Write neatly", ((TextView) a.findViewById(R.id.tip_text)).getText().toString());
        assertEquals("Algebra", ((TextView) a.findViewById(R.id.style_text)).getText().toString());
        a.findViewById(R.id.start_button).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WorkMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
