/*
 * Checks WorkMainActivity's own behaviour. Switching tabs swaps the fragment and the status bar
 * colour, and MusicApplication counters come back after a full destroy and restart. Picked files
 * are checked by request code and file ending, and a malformed downloaded config leaves the
 * current one in place. The rows on the last tab start screens, show a dialog or launch a review
 * flow through a Play Core fake manager.
 */
package com.sun.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRunner;
import unnamed.HistoryFragment;
import unnamed.MeFragment;
import unnamed.ScanFragment;
import unnamed.StorageServer;

@RunWith(AppRunner.class)
public class MainScreenTest {

    static WorkMainActivity start() {
        return Robolectric.buildActivity(WorkMainActivity.class).setup().get();
    }

    /**
     * Idles first so pending fragment transactions have committed before the fragment under id G
     * is looked up.
     */
    static Object shown(WorkMainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.G);
    }

    @Test
    public void tabsShowTheirScreensAndBarColours() {
        WorkMainActivity main = start();
        ViewGroup tabs = main.findViewById(R.id.d);
        Class<?>[] screens = {ScanFragment.class, ChatFragment.class, HistoryFragment.class, MeFragment.class};
        // Tab 0 expects colour e and the others colour b. Visiting 1, 2, 3 and then 0 makes the
        // last click a real switch back from tab 3.
        int[] colours = {R.color.e, R.color.b, R.color.b, R.color.b};
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(i).performClick();
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(ContextCompat.getColor(main, colours[i]), main.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void countersComeBackAfterRestart() {
        // Counters are set while the first activity is started, and it is then taken through
        // resume to destroy before the fields are zeroed in memory. A new activity must restore 3,
        // 7 and 12, so the values are written during that lifecycle and read back on creation.
        ActivityController<WorkMainActivity> first = Robolectric.buildActivity(WorkMainActivity.class).create().start();
        MusicApplication.getInstance().maxRetries = 3;
        MusicApplication.getInstance().displayMode = 7;
        MusicApplication.getInstance().retryCount = 12;
        first.resume().pause().stop().destroy();
        MusicApplication.getInstance().maxRetries = 0;
        MusicApplication.getInstance().displayMode = 0;
        MusicApplication.getInstance().retryCount = 0;

        start();
        assertEquals(3, MusicApplication.getInstance().maxRetries);
        assertEquals(7, MusicApplication.getInstance().displayMode);
        assertEquals(12, MusicApplication.getInstance().retryCount);
    }

    @Test
    public void pickedFilesAreChecked() {
        WorkMainActivity main = start();
        String subErr = main.getString(R.string.sub_err);
        // For request 8888, an upper-case .SRT ending passes without a toast, while .txt gives
        // sub_err. Request 7777 rejects .PDF with ppt_err, and request 3456 with a content uri
        // from an unknown authority gives pdf_err.
        main.onActivityResult(8888, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.SRT")));
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onActivityResult(8888, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.txt")));
        assertEquals(subErr, ShadowToast.getTextOfLatestToast());
        main.onActivityResult(7777, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.PDF")));
        assertEquals(main.getString(R.string.ppt_err), ShadowToast.getTextOfLatestToast());
        main.onActivityResult(3456, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals(main.getString(R.string.pdf_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenRemoteConfigKeepsTheOldOne() throws Exception {
        File folder = Files.createTempDirectory("storage").toFile();
        // The storage folder serves a config.cg that is not valid JSON.
        Files.write(new File(folder, "config.cg").toPath(), "{not json".getBytes());
        StorageServer storage = new StorageServer(0, folder);
        System.setProperty("storage.url", storage.url());
        try {
            ConfigResponse old = new ConfigResponse();
            MusicApplication.getInstance().config = old;
            WorkMainActivity main = start();
            File[] downloaded = {};
            // Waits up to 200 rounds of 25 ms for a .cg file to appear in the cache folder. It
            // then waits 300 ms more and idles, so any parsing has run before the config is
            // checked to be the same instance.
            for (int i = 0; i < 200 && downloaded.length == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                downloaded = main.getCacheDir().listFiles((dir, name) -> name.endsWith(".cg"));
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(downloaded.length > 0);
            assertSame(old, MusicApplication.getInstance().config);
        } finally {
            // Stops the server even when an assertion fails.
            storage.stop();
        }
    }

    /**
     * Records the ReviewInfo passed to launchReviewFlow, then defers to the fake for the returned
     * task.
     */
    static class RecordingReviewManager extends FakeReviewManager {
        ReviewInfo launched;

        RecordingReviewManager() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
            launched = info;
            return super.launchReviewFlow(activity, info);
        }
    }

    @Test
    public void meTabOpensEveryScreen() {
        WorkMainActivity main = start();
        ((ViewGroup) main.findViewById(R.id.d)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows me_sub_info, me_coins and me_time start these three screens in order.
        // me_subscribe shows resultDialog instead, which is dismissed before the review check.
        Class<?>[] screens = {SubActivity.class, SubCharActivity.class, SubMusicCharActivity.class};
        int[] rows = {R.id.me_sub_info, R.id.me_coins, R.id.me_time};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.me_subscribe).performClick();
        assertTrue(main.resultDialog.isShowing());
        main.resultDialog.dismiss();

        RecordingReviewManager reviews = new RecordingReviewManager();
        // The manager is swapped before me_rate is clicked. The info it receives must be the very
        // object the activity holds in reviewInfo, and must not be null.
        main.reviewManager = reviews;
        main.findViewById(R.id.me_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main.reviewInfo, reviews.launched);
        assertTrue(reviews.launched != null);
    }
}
