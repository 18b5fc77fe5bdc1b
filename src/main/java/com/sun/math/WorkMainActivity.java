/*
 * Runs the main screen, where a bottom bar with four tabs swaps the "Scan & Solve", "AI Teacher",
 * "History" and "Me" fragments in and out of one container. onCreate shows the scan tab and
 * restores counters from preferences into the MusicApplication singleton. It then starts the
 * subscription dialog and downloads three remote .cg files into the cache directory, storing their
 * parsed contents on that singleton. It also fills the language list on a background thread.
 * onResume and onStop write the counters back, and onActivityResult checks picked files and hands
 * a picked photo to the scan fragment.
 */
package com.sun.math;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadListener;
import unnamed.DownloadQueue;
import unnamed.FileHistoryReader;
import unnamed.FragmentUtil;
import unnamed.HistoryFragment;
import unnamed.MeFragment;
import unnamed.PreferenceUtils;
import unnamed.ScanFragment;
import unnamed.UriPathUtil;

public class WorkMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by setupBottomNavigation with four items whose indices, 0 to 3, match the cases of
     * its tab listener.
     */
    public ArrayList<BottomNavigationView.BottomMenuItem> menuItems = new ArrayList<>();
    public androidx.fragment.app.FragmentManager fragmentManager;
    public HistoryFragment historyFragment;
    public MeFragment meFragment;
    public ScanFragment scanFragment;
    /**
     * Created eagerly in onCreate, unlike the history and me fragments, so showImageChat can use
     * it before its tab was ever opened.
     */
    public ChatFragment teacherFragment;
    /**
     * Reassigned to a fresh transaction before each fragment swap, since a transaction can be
     * committed only once.
     */
    public androidx.fragment.app.FragmentTransaction fragmentTransaction;
    public BottomNavigationView bottomNavigation;
    /**
     * These request codes are compared in onActivityResult, where 7777 is also used as a literal
     * for the PDF check.
     */
    public int srtRequestCode = 8888;
    public int pdfRequestCode = 3456;
    /**
     * Created in onCreate, which showResultDialog and onDestroy rely on.
     */
    public SubscriptionDialog resultDialog;
    /**
     * Stays null if ReviewManagerFactory.create throws in onCreate.
     */
    public ReviewManager reviewManager = null;
    public ReviewInfo reviewInfo = null;

    /**
     * Copies retryCount to "can_time" and displayMode to "music_time", the same keys onCreate
     * reads them back from. Exceptions are printed and swallowed, so a preference write cannot
     * break onResume.
     */
    private void saveUsageTimes() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            PreferenceUtils.put(this, "can_time", MusicApplication.getInstance().retryCount);
            PreferenceUtils.put(this, "music_time", MusicApplication.getInstance().displayMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, including right after onCreate, so the values
        // restored there are written straight back.
        super.onResume();
        saveUsageTimes();
    }

    public final void downloadConfig() {
        // Each call builds a new name from the remote file's name and the current milliseconds, so
        // earlier files are not overwritten and downloads started in the same millisecond don't
        // share a file. For example, a call at 1234 ms reads <cache>/config1234.cg.
        String fileName = "config" + System.currentTimeMillis() + ".cg";
        File parent = WorkMainActivity.this.getCacheDir();
        DownloadQueue downloadQueue = new DownloadQueue();
        String filePath = parent.getAbsolutePath() + "/" + fileName;
        // Uses one connection and progress callbacks at most once per second.
        // setPassIfAlreadyCompleted(false) makes okdownload fetch again rather than skip a task it
        // already considers finished.
        DownloadTask task = new DownloadTask.Builder(DownloadQueue.url("config.cg"), parent)
                .setFilename(fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(1000)
                .setPassIfAlreadyCompleted(false)
                .build();
        downloadQueue.enqueue(task, new DownloadListener() {
            @Override
            public void onConnected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void onProgress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Parse the file once the whole length has arrived
                if (currentOffset >= totalLength) {
                    // When progress reports the full length, the file is parsed here and again in
                    // onComplete; the second result replaces the first.
                    try {
                        MusicApplication.getInstance().config =
                                FileHistoryReader.INSTANCE.readConfig(filePath);
                    } catch (Exception e) {
                        // A parse failure leaves config at its previous value.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTaskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void onComplete(@NonNull DownloadTask task) {
                try {
                    MusicApplication.getInstance().config =
                            FileHistoryReader.INSTANCE.readConfig(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors, cancels, failed resumes and retries do nothing here, so config keeps its
            // previous value.
            @Override
            public void onError(@NonNull DownloadTask task, @NonNull Exception e) {
            }

            @Override
            public void onCancel(@NonNull DownloadTask task) {

            }

            @Override
            public void onResumeFailed(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void onRetry(@NonNull DownloadTask task) {

            }
        });
        downloadQueue.start(task.getId());
    }

    /**
     * Follows the same flow as downloadConfig for the remote "dnList.cg", saved as dnList plus the
     * current milliseconds plus ".cg" in the cache directory. The parsed result replaces the
     * singleton's voiceItems.
     */
    public final void downloadDnList() {
        String fileName = "dnList" + System.currentTimeMillis() + ".cg";
        File parent = WorkMainActivity.this.getCacheDir();
        DownloadQueue downloadQueue = new DownloadQueue();
        String filePath = parent.getAbsolutePath() + "/" + fileName;
        DownloadTask task = new DownloadTask.Builder(DownloadQueue.url("dnList.cg"), parent)
                .setFilename(fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(1000)
                .setPassIfAlreadyCompleted(false)
                .build();
        downloadQueue.enqueue(task, new DownloadListener() {
            @Override
            public void onConnected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void onProgress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Parse the file once the whole length has arrived
                if (currentOffset >= totalLength) {
                    try {
                        MusicApplication.getInstance().voiceItems =
                                FileHistoryReader.INSTANCE.readAiVoiceItems(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTaskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void onComplete(@NonNull DownloadTask task) {
                try {
                    MusicApplication.getInstance().voiceItems =
                            FileHistoryReader.INSTANCE.readAiVoiceItems(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure, voiceItems keeps its previous value.
            @Override
            public void onError(@NonNull DownloadTask task, @NonNull Exception e) {
            }

            @Override
            public void onCancel(@NonNull DownloadTask task) {

            }

            @Override
            public void onResumeFailed(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void onRetry(@NonNull DownloadTask task) {

            }
        });
        downloadQueue.start(task.getId());
    }

    /**
     * Follows the same flow again for the remote "song2.cg", storing what readSpeechKey returns as
     * the singleton's speechKey.
     */
    public final void downloadSongList() {
        String fileName = "song2" + System.currentTimeMillis() + ".cg";
        File parent = WorkMainActivity.this.getCacheDir();
        DownloadQueue downloadQueue = new DownloadQueue();
        String filePath = parent.getAbsolutePath() + "/" + fileName;
        DownloadTask task = new DownloadTask.Builder(DownloadQueue.url("song2.cg"), parent)
                .setFilename(fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(1000)
                .setPassIfAlreadyCompleted(false)
                .build();
        downloadQueue.enqueue(task, new DownloadListener() {
            @Override
            public void onConnected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void onProgress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Parse the file once the whole length has arrived
                if (currentOffset >= totalLength) {
                    try {
                        MusicApplication.getInstance().speechKey =
                                FileHistoryReader.INSTANCE.readSpeechKey(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTaskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void onComplete(@NonNull DownloadTask task) {
                try {
                    MusicApplication.getInstance().speechKey =
                            FileHistoryReader.INSTANCE.readSpeechKey(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures leave speechKey unchanged.
            @Override
            public void onError(@NonNull DownloadTask task, @NonNull Exception e) {
            }

            @Override
            public void onCancel(@NonNull DownloadTask task) {

            }

            @Override
            public void onResumeFailed(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void onRetry(@NonNull DownloadTask task) {

            }
        });

        downloadQueue.start(task.getId());
    }


    /**
     * Saves four singleton values under "chat_count", "music_time", "initnew" and "isuser". onStop
     * runs whenever the activity leaves the screen, so the values are stored before the process
     * may be ended.
     */
    @Override
    public void onStop() {
        super.onStop();
        PreferenceUtils.put(this, "chat_count", MusicApplication.getInstance().maxRetries);
        PreferenceUtils.put(this, "music_time", MusicApplication.getInstance().displayMode);
        PreferenceUtils.put(this, "initnew", MusicApplication.getInstance().tempCounter);
        PreferenceUtils.put(this, "isuser", MusicApplication.getInstance().tempState);
    }

    /**
     * Each branch requires RESULT_OK; cancelled picks and unknown request codes fall through with
     * nothing done.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == srtRequestCode && resultCode == RESULT_OK) {
            // If the picked URI cannot be turned into a file path, this shows the error toast and
            // stops.
            String path = UriPathUtil.getPath(this, data.getData());
            if (path == null || path.isEmpty()) {
                Toast.makeText(this, R.string.sub_err, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the exact suffixes ".srt" and ".SRT" pass; any other name shows the same error
            // toast.
            if (!path.endsWith(".srt") && !path.endsWith(".SRT")) {
                Toast.makeText(this, R.string.sub_err, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 7777 && resultCode == RESULT_OK) {
            String path = UriPathUtil.getPath(this, data.getData());
            if (path == null || path.isEmpty()) {
                Toast.makeText(this, R.string.ppt_err, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the lowercase ".pdf" suffix passes this check.
            if (!path.endsWith(".pdf")) {
                Toast.makeText(this, R.string.ppt_err, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == pdfRequestCode && resultCode == RESULT_OK) {
            // For this request code, only a missing path is reported.
            String path = UriPathUtil.getPath(this, data.getData());
            if (path == null || path.isEmpty()) {
                Toast.makeText(this, R.string.pdf_err, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (requestCode == ScanFragment.PICK_PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
            try {
                // decodeStream reads the stream, which is closed before the bitmap is handed to
                // the scan fragment. An IOException skips the hand-off and is only printed.
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                this.scanFragment.handleBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads assets/languages.json as UTF-8 and appends one SunLanguage per key to the singleton's
     * list. Lines are joined without separators, which JSON tolerates because raw line breaks can
     * only fall between tokens.
     */
    public final void loadLanguages() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("languages.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = bufReader.readLine()) != null)
                buffer.append(line);
            bufReader.close();
            inputStreamReader.close();
            JSONObject jsonObject = new JSONObject(buffer.toString());
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String code = iterator.next();
                // Each value must be a string: {"en":"English"} becomes SunLanguage("en",
                // "English"). A number value would throw ClassCastException, which neither catch
                // below handles.
                String name = (String) jsonObject.get(code);
                MusicApplication.getInstance().languages.add(new SunLanguage(code, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void setupBottomNavigation() {
        bottomNavigation.setTabColors(R.color.c, R.color.b);
        // The first argument of each item is its index, and the tab listener's switch uses the
        // same numbers 0 to 3 to choose a fragment.
        menuItems.add(new BottomNavigationView.BottomMenuItem(0, R.drawable.p
                , R.drawable.o, null, BottomNavigationView.BottomMenuItemType.CENTER, 1.0F, "Scan & Solve"));
        menuItems.add(new BottomNavigationView.BottomMenuItem(1, R.drawable.b
                , R.drawable.a, null, BottomNavigationView.BottomMenuItemType.CENTER, 1.0F, "AI Teacher"));
        menuItems.add(new BottomNavigationView.BottomMenuItem(2, R.drawable.g
                , R.drawable.h, null, BottomNavigationView.BottomMenuItemType.CENTER, 1.0F, "History"));
        menuItems.add(new BottomNavigationView.BottomMenuItem(3, R.drawable.l
                , R.drawable.k, null, BottomNavigationView.BottomMenuItemType.CENTER, 1.0F, "Me"));
        bottomNavigation.setTabSelectedListener(new BottomNavigationView.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Each tab creates its fragment on first selection and keeps it, so returning to a
                // tab reuses the same instance. The scan tab gets R.color.e and the scan bar
                // style; the other three get R.color.b and the default style.
                bottomNavigation.selectByItemIndex(position);
                // replace removes whatever fragment is in that container. A position outside 0 to
                // 3 commits an empty transaction and leaves the current fragment in place.
                fragmentTransaction = fragmentManager.beginTransaction();
                switch (position) {
                    case 0:
                        if (scanFragment == null)
                            scanFragment = new ScanFragment();
                        setStatusBarColor(R.color.e);
                        FragmentUtil.useScanBarStyle(WorkMainActivity.this);
                        fragmentTransaction.replace(R.id.G, scanFragment);
                        break;
                    case 1:
                        if (teacherFragment == null)
                            teacherFragment = new ChatFragment();
                        setStatusBarColor(R.color.b);
                        FragmentUtil.useDefaultBarStyle(WorkMainActivity.this);
                        fragmentTransaction.replace(R.id.G, teacherFragment);
                        break;
                    case 2:
                        if (historyFragment == null)
                            historyFragment = new HistoryFragment();
                        setStatusBarColor(R.color.b);
                        FragmentUtil.useDefaultBarStyle(WorkMainActivity.this);
                        fragmentTransaction.replace(R.id.G, historyFragment);
                        break;
                    case 3:
                        if (meFragment == null)
                            meFragment = new MeFragment();
                        setStatusBarColor(R.color.b);
                        FragmentUtil.useDefaultBarStyle(WorkMainActivity.this);
                        fragmentTransaction.replace(R.id.G, meFragment);
                        break;
                }
                // commit schedules the swap to run later, unlike the commitNow in showImageChat.
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int index) {

            }
        });
        bottomNavigation.addMenuItems(menuItems);
        bottomNavigation.withPendingIndex(0);
        bottomNavigation.buildTabs();
    }

    /**
     * Takes a color resource id, not a color value. The system-bar-background flag must be set for
     * setStatusBarColor to have any effect.
     */
    public final void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }

    public void setBottomNavVisibility(int visibility) {
        bottomNavigation.setVisibility(visibility);
    }

    public void setBottomNavSelection(int selection) {
        bottomNavigation.selectTab(selection);
    }

    /**
     * Works only after onCreate has created resultDialog.
     */
    public void showResultDialog() {
        resultDialog.show();
    }

    /**
     * Shows the AI Teacher tab with a picture attached. commitNow performs the replacement at
     * once, so teacherFragment is attached before attachImage is called.
     */
    public void showImageChat(Bitmap bitmap) {
        bottomNavigation.selectByItemIndex(1);
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        FragmentUtil.useDefaultBarStyle(this);
        this.fragmentTransaction.replace(R.id.G, this.teacherFragment);
        this.fragmentTransaction.commitNow();
        setStatusBarColor(R.color.b);
        this.teacherFragment.attachImage(bitmap);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Forwarded only to the scan fragment, and only once it exists; the other fragments get no
     * permission results from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.scanFragment != null)
            this.scanFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs and before fragments are placed in its
        // container.
        setContentView(R.layout.o);
        FragmentUtil.prepareBars(WorkMainActivity.this);
        FragmentUtil.useScanBarStyle(WorkMainActivity.this);
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        // Both fragments are made here, and the tab listener reuses them because it creates a
        // fragment only when the field is null.
        this.scanFragment = new ScanFragment();
        this.teacherFragment = new ChatFragment();
        fragmentTransaction.replace(R.id.G, this.scanFragment);
        this.fragmentTransaction.commit();
        // setupBottomNavigation uses bottomNavigation, so this lookup has to come first.
        bottomNavigation = findViewById(R.id.d);
        setupBottomNavigation();
        // The casts assume the stored values are Integers. On first launch the defaults 0, 2, 5
        // and 0 apply.
        int usermode = (Integer) PreferenceUtils.get(this, "isuser", 0);
        MusicApplication.getInstance().tempState = usermode;
        int transtime = (Integer) PreferenceUtils.get(this, "music_time", 2);
        MusicApplication.getInstance().displayMode = transtime;
        int counttime = (Integer) PreferenceUtils.get(this, "chat_count", 5);
        MusicApplication.getInstance().maxRetries = counttime;
        int cantime = (Integer) PreferenceUtils.get(this, "can_time", 0);
        MusicApplication.getInstance().retryCount = cantime;
        // start receives this activity, and the matching endBilling call is made in onDestroy.
        resultDialog = new SubscriptionDialog(this);
        resultDialog.setCallback(new SubscriptionDialog.SubscriptionCallback() {
            @Override
            public void onPurchased() {
                Log.e("SUN", "__2");
            }

            @Override
            public void onCancel() {

            }
        });
        this.resultDialog.start(WorkMainActivity.this);
        // Each download gets its own queue and file name. Until one finishes, the singleton field
        // it fills keeps its earlier value.
        downloadDnList();
        downloadConfig();
        downloadSongList();
        // If the review manager cannot be created, reviewManager stays null and onCreate carries
        // on.
        try {
            reviewManager = ReviewManagerFactory.create(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This outer check only avoids starting a thread when the list is already filled.
        if (MusicApplication.getInstance().languages.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A second activity may have started its own loader; the first one fills the
                    // list.
                    synchronized (MusicApplication.getInstance().languages) {
                        if (MusicApplication.getInstance().languages.isEmpty()) {
                            loadLanguages();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * endBilling needs the resultDialog that onCreate creates. saveHistory runs here so the chat
     * is kept when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resultDialog.endBilling();
        if (this.teacherFragment != null)
            this.teacherFragment.saveHistory();
    }


    @Override
    public void onNewIntent(@NonNull Intent intent) {
        // setIntent makes getIntent return this newest intent rather than the one that first
        // launched the activity.
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
