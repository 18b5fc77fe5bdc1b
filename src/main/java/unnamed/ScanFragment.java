package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sun.math.CropOverlayView;
import com.sun.math.GenericFileProvider;
import com.sun.math.R;
import com.sun.math.WorkMainActivity;

import java.io.File;

/**
 * Scan & Solve tab. A photo comes from the camera or from the image picker, shows under the crop
 * overlay, and solving hands the part under the crop rectangle to the AI teacher.
 */
public class ScanFragment extends Fragment {

    // The picker is started from the activity, whose onActivityResult handles this code.
    public static final int PICK_PHOTO_REQUEST = 200;
    public static final int TAKE_PHOTO_REQUEST = 201;
    // Differs from the 200 that ChatFragment uses for RECORD_AUDIO, whose results are forwarded
    // here as well.
    public static final int CAMERA_PERMISSION_REQUEST = 202;
    public static final String PROVIDER_AUTHORITY = "com.sun.math.provider";

    public View rootView;
    public AppCompatImageView photoView;
    public CropOverlayView cropOverlay;
    public Bitmap photo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scan, container, false);
        photoView = rootView.findViewById(R.id.scan_photo);
        cropOverlay = rootView.findViewById(R.id.scan_crop);
        // The same instance is shown again after a tab switch, with a new view.
        if (photo != null)
            photoView.setImageBitmap(photo);
        rootView.findViewById(R.id.scan_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        rootView.findViewById(R.id.scan_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto();
            }
        });
        rootView.findViewById(R.id.scan_solve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                solve();
            }
        });
        return rootView;
    }

    /**
     * Starts the camera when CAMERA is granted; otherwise asks for it, and the forwarded
     * permission result starts the camera once granted.
     */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    public File photoFile() {
        return new File(requireContext().getCacheDir(), "scan_photo.jpg");
    }

    /**
     * The camera app writes the photo into the cache file shared through the provider.
     */
    public void startCamera() {
        Uri uri = GenericFileProvider.getUriForFile(requireContext(), PROVIDER_AUTHORITY, photoFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        requireActivity().startActivityForResult(intent, PICK_PHOTO_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
            handleBitmap(BitmapFactory.decodeFile(photoFile().getAbsolutePath()));
        }
    }

    /**
     * Shows the photo under the crop overlay. Null (data that could not be decoded) leaves the
     * screen as it was.
     */
    public void handleBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return;
        photo = bitmap;
        if (photoView != null)
            photoView.setImageBitmap(bitmap);
    }

    /**
     * Maps the crop rectangle from view to bitmap pixels through the photo view's image matrix
     * and cuts that part out, limited to the photo. Null without a photo or when the rectangle
     * lies outside it.
     */
    public Bitmap cropPhoto() {
        if (photo == null || photoView.getDrawable() == null)
            return null;
        RectF rect = cropOverlay.getCropRect();
        // Both views fill the same frame, so the overlay's coordinates are the photo view's.
        Matrix inverse = new Matrix();
        photoView.getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        // The drawable may be scaled for the screen density; its size is what the matrix maps to.
        Drawable drawable = photoView.getDrawable();
        float scaleX = (float) photo.getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) photo.getHeight() / drawable.getIntrinsicHeight();
        int left = Math.max(0, Math.round(rect.left * scaleX));
        int top = Math.max(0, Math.round(rect.top * scaleY));
        int right = Math.min(photo.getWidth(), Math.round(rect.right * scaleX));
        int bottom = Math.min(photo.getHeight(), Math.round(rect.bottom * scaleY));
        if (right <= left || bottom <= top)
            return null;
        return Bitmap.createBitmap(photo, left, top, right - left, bottom - top);
    }

    /**
     * Sends the cropped part to the AI teacher tab; without a photo nothing happens.
     */
    public void solve() {
        Bitmap cropped = cropPhoto();
        if (cropped == null)
            return;
        ((WorkMainActivity) requireActivity()).showImageChat(cropped);
    }
}
