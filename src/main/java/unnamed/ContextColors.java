package unnamed;

import androidx.core.content.ContextCompat;

/**
 * androidx's ContextCompat under the name the app calls it by: colours, drawables and permission
 * checks.
 */
public class ContextColors extends ContextCompat {
    protected ContextColors() {
    }
}
