/*
 * Boots the app from a launcher intent under Robolectric and checks the whole start path. The
 * first screen starts nothing at once, then hands off to WorkMainActivity and finishes. That
 * screen then fills the application's config, voice items, speech key and languages from the local
 * servers. The servers start once for the class, and their urls reach the app through system
 * properties, so those must be set before any activity is built. The test also prints an outline
 * of the tab bar and can save a picture of the screen.
 */
package com.sun.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.AppRunner;
import unnamed.ChatApiServer;
import unnamed.StorageServer;

/**
 * Starts the app as Android does: the launcher intent to WelcomeActivity, past the splash to the
 * main screen, which loads its remote files from the local storage replacement. Run alone with
 * -Dstart.png=FILE (and -Drobolectric.graphicsMode=NATIVE) it also saves a picture of the screen.
 */
@RunWith(AppRunner.class)
public class AppStartTest {
    static StorageServer storage;
    static ChatApiServer chat;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 is passed, and whatever url the server then reports is what the app reads from
        // storage.url.
        storage = new StorageServer(0, new File("stubs/storage"));
        System.setProperty("storage.url", storage.url());
        chat = new ChatApiServer(0);
        System.setProperty("chat.api.url", chat.start());
    }

    @AfterClass
    public static void stopServers() {
        storage.stop();
        chat.stop();
    }

    /**
     * Polls up to 400 times at 25 ms, about ten seconds, running pending main-looper work each
     * round so background results can land. It returns quietly on timeout and leaves the following
     * asserts to fail.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void launcherOpensMainScreenWithRemoteFiles() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sun.math", WelcomeActivity.class.getName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Right after setup nothing has been started; only after 800 ms of looper time does the
        // next screen appear.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WorkMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WorkMainActivity main = Robolectric.buildActivity(WorkMainActivity.class, next).setup().get();
        MusicApplication app = MusicApplication.getInstance();
        waitFor(() -> app.config != null && app.voiceItems != null && app.speechKey != null);
        // The expected ad count is read from the same config.cg file the storage server serves, so
        // the check follows whatever that file holds.
        ConfigResponse served = new Gson().fromJson(
                new String(Files.readAllBytes(new File("stubs/storage/config.cg").toPath())), ConfigResponse.class);
        assertEquals(served.adCount, app.config.adCount);
        assertEquals(2, app.voiceItems.size());
        assertNotNull(app.speechKey.name);
        // Languages are awaited on their own, since they may still be empty when the other three
        // fields are set.
        waitFor(() -> app.languages.size() > 0);
        assertEquals(4, app.languages.size());

        ViewGroup tabs = main.findViewById(R.id.d);
        // Builds a line such as "Main screen: X in the tab container; tabs: [A *] [B]", where a
        // star marks the selected child.
        StringBuilder screen = new StringBuilder("Main screen: " + main.getSupportFragmentManager()
                .findFragmentById(R.id.G).getClass().getSimpleName() + " in the tab container; tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            screen.append(" [").append(((TextView) tab.findViewById(R.id.V)).getText())
                    .append(tab.isSelected() ? " *" : "").append("]");
        }
        System.out.println(screen);
        System.out.println("Remote files: config.adCount=" + app.config.adCount + ", " + app.voiceItems.size()
                + " voice items, speech key " + app.speechKey.name + "; " + app.languages.size() + " languages");
        assertEquals(4, tabs.getChildCount());
        savePicture(main);
    }

    /**
     * Does nothing unless the start.png property names an output file. Otherwise it draws the
     * decor view into an ARGB bitmap of its laid-out size and writes it as a PNG at quality 100.
     */
    static void savePicture(WorkMainActivity main) throws Exception {
        String png = System.getProperty("start.png");
        if (png == null) {
            return;
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }
}
