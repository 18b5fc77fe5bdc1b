package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar helpers. The screens call the same few operations under several names.
 */
public class FragmentUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Draws the content under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void applyImmersiveMode(Activity activity) {
        setTranslucentStatus(activity);
    }

    /**
     * Dark status-bar icons and text, for light backgrounds.
     */
    public static void setStatusBarDarkText(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setDarkStatusBarText(Activity activity) {
        setStatusBarDarkText(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setStatusBarDarkText(activity);
    }

    /**
     * Light status-bar icons and text, for dark backgrounds.
     */
    public static void setStatusBarLightText(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightStatusBarText(Activity activity) {
        setStatusBarLightText(activity);
    }

    /**
     * The main screen colours its status bar per tab, so it only asks for a drawn bar background.
     */
    public static void prepareBars(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * The scan tab (colour e) and the other tabs (colour b) both have dark bars.
     */
    public static void useScanBarStyle(Activity activity) {
        setStatusBarLightText(activity);
    }

    public static void useDefaultBarStyle(Activity activity) {
        setStatusBarLightText(activity);
    }
}
