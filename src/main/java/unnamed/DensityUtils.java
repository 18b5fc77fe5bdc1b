/*
 * Static helpers that convert dp to pixels with the system display density and format epoch
 * milliseconds with a date pattern.
 */
package unnamed;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen-density conversion and time formatting.
 */
public class DensityUtils {
    public static final String dateFormat = "yyyy-MM-dd HH:mm";

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 10dp at density 2.625 gives
        // 26.25 + 0.5, cast to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
