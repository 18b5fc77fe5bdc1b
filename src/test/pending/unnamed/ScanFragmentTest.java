package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import androidx.fragment.app.FragmentActivity;

import com.sun.math.R;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

// Hosted in a plain activity; the permission result is handed on as WorkMainActivity forwards it.
@RunWith(AppRunner.class)
public class ScanFragmentTest {

    private FragmentActivity activity;
    private ScanFragment scan;

    @Before
    public void showScan() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        scan = new ScanFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** White with a red square from (20, 20) to (70, 70). */
    private static Bitmap madeImage(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int x = 20; x < 70; x++)
            for (int y = 20; y < 70; y++)
                image.setPixel(x, y, Color.RED);
        return image;
    }

    private Bitmap shownPhoto() {
        BitmapDrawable drawable = (BitmapDrawable) scan.photoView.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void pickStartsPickerAndCropCoversDraggedSquare() {
        activity.findViewById(R.id.scan_pick_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanFragment.PICK_PHOTO_REQUEST, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());

        // What WorkMainActivity.onActivityResult hands on for request code 200.
        scan.handleBitmap(madeImage(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // The photo is fitted to the view and centred; the red square spans (20, 20)-(70, 70).
        float scale = Math.min(scan.photoView.getWidth() / 100f, scan.photoView.getHeight() / 100f);
        float left = (scan.photoView.getWidth() - 100 * scale) / 2;
        float top = (scan.photoView.getHeight() - 100 * scale) / 2;
        drag(scan.cropOverlay.getCropRect().right, scan.cropOverlay.getCropRect().bottom,
                left + 70 * scale, top + 70 * scale);
        drag(scan.cropOverlay.getCropRect().left, scan.cropOverlay.getCropRect().top,
                left + 20 * scale, top + 20 * scale);

        Bitmap cropped = scan.cropPhoto();
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(49, 49));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        scan.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        scan.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        scan.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cropMapsFromViewToBitmapAndStaysInsideThePhoto() {
        scan.handleBitmap(madeImage(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        float scale = Math.min(scan.photoView.getWidth() / 200f, scan.photoView.getHeight() / 100f);
        float left = (scan.photoView.getWidth() - 200 * scale) / 2;
        float top = (scan.photoView.getHeight() - 100 * scale) / 2;
        scan.cropOverlay.cropRect.set(left + 10 * scale, top + 30 * scale, left + 60 * scale, top + 50 * scale);
        Bitmap cropped = scan.cropPhoto();
        assertEquals(50, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        // A rectangle over the whole view is cut down to the photo.
        scan.cropOverlay.cropRect.set(0, 0, scan.cropOverlay.getWidth(), scan.cropOverlay.getHeight());
        assertEquals(200, scan.cropPhoto().getWidth());
        assertEquals(100, scan.cropPhoto().getHeight());
    }

    @Test
    public void undecodableDataAndMissingPhotoChangeNothing() {
        Bitmap first = madeImage(200, 100);
        scan.handleBitmap(first);
        // WorkMainActivity decodes picked data that is no image; as on Android, that gives null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        scan.handleBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream("text".getBytes())));
        assertSame(first, shownPhoto());

        ScanFragment empty = new ScanFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, empty).commitNow();
        assertNull(empty.cropPhoto());
        // Solving without a photo returns before it would reach WorkMainActivity.
        activity.findViewById(R.id.scan_solve).performClick();
    }

    @Test
    public void takePhotoAsksForCameraThenDecodesTheCameraFile() throws Exception {
        activity.findViewById(R.id.scan_take_photo).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] camera = {Manifest.permission.CAMERA};
        shadowOf(activity).clearNextStartedActivities();

        scan.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Another screen's request code does not start the camera either.
        scan.onRequestPermissionsResult(200, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        scan.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sun.math.provider", output.getAuthority());
        // The camera app writes its photo through the shared uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            madeImage(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shownPhoto().getWidth());
        assertEquals(Color.RED, shownPhoto().getPixel(30, 30));

        // With the permission already granted, the camera starts at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.scan_take_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
