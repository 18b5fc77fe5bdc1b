/*
 * Maps a uri to a file-system path. File uris give their path directly, and content uris are
 * queried through the content resolver for the data column. Any other scheme, a null uri, an empty
 * cursor, a missing column or a failed query yields null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a picked file's uri to a path on the device, or null when it has none.
 */
public class UriPathUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // The try-with-resources closes the cursor on every exit, including the early return
            // from inside it. Exceptions from the query are printed and then fall through to the
            // final null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
