package unnamed;

import androidx.core.app.ActivityCompat;

/**
 * androidx's ActivityCompat under the name the app calls it by, for runtime permission requests.
 */
public class PermissionRequester extends ActivityCompat {
    protected PermissionRequester() {
    }
}
