/*
 * Drives the scan tab of the main screen under Robolectric. Each test builds the activity and lets
 * the main looper settle. It then feeds in a photo by a picker result, by a camera output uri, or
 * directly through handleBitmap, and checks the photo shown, how the crop maps from view to
 * bitmap, and what Solve hands on. Picked files are written to the cache folder and returned
 * through the app's file provider. A touch drag on the crop overlay moves a corner of the crop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.core.content.FileProvider;

import com.sun.math.GenericFileProvider;
import com.sun.math.R;
import com.sun.math.WorkMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

/** The Scan & Solve tab as the main screen shows it. */
@RunWith(AppRunner.class)
public class ScanFragmentTest {

    /**
     * Built fresh before each test; scan is read from it only after the looper has idled.
     */
    private WorkMainActivity main;
    private ScanFragment scan;

    @Before
    public void showScan() {
        // As on Android, data that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // FileProvider keeps the first test's cache folder in a static; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The activity is set up only after the provider cache is cleared, so its uris resolve
        // into this test's cache folder; idling then runs the work posted during setup.
        main = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        idle();
        scan = main.scanFragment;
    }

    /**
     * Runs every task queued on the main looper; tests call it after each step whose effect is
     * posted, such as a delivered result or a Solve click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** White with a red square from (20, 20) to (70, 70). */
    private static Bitmap madeImage(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // Both bounds are exclusive, so the square is 50 by 50 pixels, the size the solve test
        // expects the crop to come out at.
        for (int x = 20; x < 70; x++)
            for (int y = 20; y < 70; y++)
                image.setPixel(x, y, Color.RED);
        return image;
    }

    /**
     * Null while the view has no drawable, as before any photo decodes.
     */
    private Bitmap shownPhoto() {
        BitmapDrawable drawable = (BitmapDrawable) scan.photoView.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Picks a cache file as the picker would return it, through the app's file provider. */
    private void pick(String name, byte[] png) throws Exception {
        main.findViewById(R.id.scan_pick_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, picker.requestCode);
        assertEquals("image/*", picker.intent.getType());
        File file = new File(main.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A null png writes the 100 by 100 test image; other bytes are written as given, such
            // as text that fails to decode.
            if (png == null)
                madeImage(100, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
            else
                out.write(png);
        }
        // Going through PROVIDER_AUTHORITY gives a content uri, so the fragment reads the file the
        // way it reads a picked one.
        Uri uri = GenericFileProvider.getUriForFile(main, ScanFragment.PROVIDER_AUTHORITY, file);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * One gesture with a single move; tests start it on a corner of the current crop rect so that
     * corner ends at the target point.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        scan.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        scan.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        scan.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void pickedPhotoCroppedAndSolvedGoesToTheTeacher() throws Exception {
        // Port 0 lets the system choose a free port; start() returns the base address the app
        // reads from chat.api.url.
        ChatApiServer server = new ChatApiServer(0);
        System.setProperty("chat.api.url", server.start());
        try {
            pick("picked.png", null);
            // The photo is fitted to the view and centred; drag the crop onto the red square.
            float scale = Math.min(scan.photoView.getWidth() / 100f, scan.photoView.getHeight() / 100f);
            // Example: a 1000 by 1500 view gives scale min(10, 15) = 10, left 0 and top 250, so
            // image pixel (70, 70) sits at view point (700, 950).
            float left = (scan.photoView.getWidth() - 100 * scale) / 2;
            float top = (scan.photoView.getHeight() - 100 * scale) / 2;
            drag(scan.cropOverlay.getCropRect().right, scan.cropOverlay.getCropRect().bottom,
                    left + 70 * scale, top + 70 * scale);
            drag(scan.cropOverlay.getCropRect().left, scan.cropOverlay.getCropRect().top,
                    left + 20 * scale, top + 20 * scale);
            main.findViewById(R.id.scan_solve).performClick();
            idle();

            // Solve must switch the bottom navigation to index 1 and put the teacher fragment in
            // container G.
            assertEquals(1, main.bottomNavigation.getCurrentIndex());
            assertSame(main.teacherFragment, main.getSupportFragmentManager().findFragmentById(R.id.G));
            // The reply comes from the server on another thread, so this polls up to 1000 times at
            // 10 ms, idling each round, until the sent image (index 0) and the reply (index 1) are
            // both present.
            for (int i = 0; i < 1000 && main.teacherFragment.messages.size() < 2; i++) {
                Thread.sleep(10);
                idle();
            }
            // The server reports the decoded size, so 50x50 shows the crop matched the square; red
            // at both far corners confirms its position.
            assertEquals("Image of 50x50 pixels", main.teacherFragment.messages.get(1).content);
            Bitmap sent = BitmapFactory.decodeFile(main.teacherFragment.messages.get(0).imageUrl);
            assertEquals(Color.RED, sent.getPixel(0, 0));
            assertEquals(Color.RED, sent.getPixel(49, 49));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop();
        }
    }

    @Test
    public void cropMapsFromViewToBitmapAndStaysInsideThePhoto() {
        scan.handleBitmap(madeImage(200, 100));
        idle();
        // Example: a 1000 by 1500 view gives scale min(5, 15) = 5, left 0 and top (1500 - 500) / 2
        // = 500.
        float scale = Math.min(scan.photoView.getWidth() / 200f, scan.photoView.getHeight() / 100f);
        float left = (scan.photoView.getWidth() - 200 * scale) / 2;
        float top = (scan.photoView.getHeight() - 100 * scale) / 2;
        // Covers bitmap pixels 10 to 60 across and 30 to 50 down, so the crop must be 50 by 20.
        scan.cropOverlay.cropRect.set(left + 10 * scale, top + 30 * scale, left + 60 * scale, top + 50 * scale);
        Bitmap cropped = scan.cropPhoto();
        assertEquals(50, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        // A rectangle over the whole view is cut down to the photo.
        scan.cropOverlay.cropRect.set(0, 0, scan.cropOverlay.getWidth(), scan.cropOverlay.getHeight());
        // A rectangle over the whole view is clamped to the full 200 by 100 bitmap.
        assertEquals(200, scan.cropPhoto().getWidth());
        assertEquals(100, scan.cropPhoto().getHeight());
    }

    @Test
    public void pickedFileThatIsNoImageAndSolveWithoutPhotoChangeNothing() throws Exception {
        // A file that does not decode shows no photo, and Solve with no photo leaves the scan tab
        // in container G.
        pick("notes.txt", "not an image".getBytes());
        assertNull(shownPhoto());
        main.findViewById(R.id.scan_solve).performClick();
        idle();
        assertSame(scan, main.getSupportFragmentManager().findFragmentById(R.id.G));

        pick("picked.png", null);
        Bitmap shown = shownPhoto();
        pick("notes.txt", "not an image".getBytes());
        // A later invalid pick keeps the earlier bitmap object in the view.
        assertSame(shown, shownPhoto());
    }

    @Test
    public void takePhotoAsksForCameraThenDecodesTheCameraFile() throws Exception {
        // Without the camera permission, the click requests it instead of starting the camera.
        main.findViewById(R.id.scan_take_photo).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] camera = {Manifest.permission.CAMERA};
        // Cleared so that only activities started by the results below are seen.
        shadowOf(main).clearNextStartedActivities();

        // The main screen hands permission results on to the scan tab.
        main.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The AI Teacher's microphone request (code 200) does not start the camera.
        main.onRequestPermissionsResult(200, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(main).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent carries a provider uri as its output, and the camera app writes
        // there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sun.math.provider", output.getAuthority());
        // The camera app writes its photo through the shared uri.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            madeImage(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the photo must be read from the output uri the fragment
        // supplied.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(200, shownPhoto().getWidth());
        assertEquals(Color.RED, shownPhoto().getPixel(30, 30));

        // With the permission already granted, the camera starts at once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.scan_take_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());
    }
}
