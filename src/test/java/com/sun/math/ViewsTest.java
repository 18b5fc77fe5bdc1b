/*
 * Tests custom views without a real screen. It covers tab selection in BottomNavigationView,
 * picking handles and clamped dragging in CropOverlayView, the 200 px threshold in
 * KeyboardHeightWatcher, box drawing in TranImageView, and touch gating in SViewPager. Touches go
 * through dispatchTouchEvent, so each view's own handling and its consumed flag are what get
 * checked. Drawing goes to a Canvas subclass that records drawRect calls instead of pixels. The
 * keyboard test changes the Robolectric display height and fires global-layout callbacks by hand
 * to simulate a window resize.
 */
package com.sun.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(unnamed.AppRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh resumed Activity
     * to host its views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static boolean touch(View view, int action, float x, float y) {
        // obtain takes down time, event time, action, x, y and meta state; the return value is
        // whether the view consumed the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void bottomNavigationSelectsReselectsAndIgnoresUnknownIndex() {
        BottomNavigationView nav = new BottomNavigationView(activity);
        List<String> events = new ArrayList<>();
        // Reacts like WorkMainActivity's listener: a selected tab is marked through selectByItemIndex.
        nav.setTabSelectedListener(new BottomNavigationView.TabSelectedListener() {
            public void onTabSelected(int index) { events.add("selected " + index); nav.selectByItemIndex(index); }
            public void onTabUnselected(int index) { events.add("unselected " + index); }
            public void onTabReselected(int index) { events.add("reselected " + index); }
        });
        ArrayList<BottomNavigationView.BottomMenuItem> items = new ArrayList<>();
        int[][] icons = {{R.drawable.p, R.drawable.o}, {R.drawable.b, R.drawable.a},
                {R.drawable.g, R.drawable.h}, {R.drawable.l, R.drawable.k}};
        for (int i = 0; i < 4; i++)
            items.add(new BottomNavigationView.BottomMenuItem(i, icons[i][0], icons[i][1], null,
                    BottomNavigationView.BottomMenuItemType.CENTER, 1.0F, "Tab " + i));
        // Building the tabs with pending index 0 fires exactly one selection, for tab 0, before
        // any click.
        nav.addMenuItems(items).withPendingIndex(0).buildTabs();
        assertEquals(Arrays.asList("selected 0"), events);
        assertTrue(nav.getChildAt(0).isSelected());

        // Moving to tab 2 reports the old tab's unselection before the new tab's selection.
        nav.getChildAt(2).performClick();
        assertEquals(Arrays.asList("selected 0", "unselected 0", "selected 2"), events);
        assertTrue(nav.getChildAt(2).isSelected());
        assertFalse(nav.getChildAt(0).isSelected());

        nav.getChildAt(2).performClick();
        // A click on the tab that is already selected gives a reselected event, the fourth in the
        // list.
        assertEquals("reselected 2", events.get(3));

        // Index 7 is past the four tabs and is ignored, so the current index and the selected view
        // stay at 2.
        nav.selectByItemIndex(7);
        assertEquals(2, nav.getCurrentIndex());
        assertTrue(nav.getChildAt(2).isSelected());
    }

    @Test
    public void cropOverlayFindsHandlesAndClampsDrags() {
        CropOverlayView crop = new CropOverlayView(activity);
        crop.layout(0, 0, 1000, 2000);
        // In a 1000 by 2000 view the default rectangle is 800 wide and 500 tall, spanning x 100 to
        // 900 and y 500 to 1000.
        assertEquals(new RectF(100, 500, 900, 1000), crop.getCropRect());

        // A point near both a corner and an edge takes the corner; near an edge inside, the edge.
        touch(crop, MotionEvent.ACTION_DOWN, 100, 540);
        assertEquals(CropOverlayView.CropHandle.TOP_LEFT, crop.touchedHandle);
        // 25 px inside the left edge and halfway down, far from any corner.
        touch(crop, MotionEvent.ACTION_DOWN, 125, 750);
        assertEquals(CropOverlayView.CropHandle.LEFT, crop.touchedHandle);
        touch(crop, MotionEvent.ACTION_DOWN, 500, 750);
        assertEquals(CropOverlayView.CropHandle.CENTER, crop.touchedHandle);
        // y 200 is above the rectangle, so the down is not consumed and the handle becomes
        // OUTSIDE.
        assertFalse(touch(crop, MotionEvent.ACTION_DOWN, 500, 200));
        assertEquals(CropOverlayView.CropHandle.OUTSIDE, crop.touchedHandle);

        // Edges stop at the view and minCropSize from the opposite edge.
        touch(crop, MotionEvent.ACTION_DOWN, 100, 750);
        // Dragging the left edge to x -300 stops at the view's left side, 0.
        touch(crop, MotionEvent.ACTION_MOVE, -300, 750);
        touch(crop, MotionEvent.ACTION_UP, -300, 750);
        assertEquals(0f, crop.getCropRect().left, 0f);
        touch(crop, MotionEvent.ACTION_DOWN, 0, 750);
        touch(crop, MotionEvent.ACTION_MOVE, 2000, 750);
        // The left edge cannot pass 750, which is 150 short of the right edge at 900, so
        // minCropSize is 150 px here.
        assertEquals(750f, crop.getCropRect().left, 0f);
        // The rectangle is now 750 to 900 wide, so x 825 is 75 px from each side and y 1000 is on
        // the bottom edge; dragging to 5000 stops at the view's bottom, 2000.
        touch(crop, MotionEvent.ACTION_DOWN, 825, 1000);
        touch(crop, MotionEvent.ACTION_MOVE, 825, 5000);
        assertEquals(2000f, crop.getCropRect().bottom, 0f);

        // The centre moves the whole rectangle, kept inside the view at the same size.
        crop = new CropOverlayView(activity);
        crop.layout(0, 0, 1000, 2000);
        touch(crop, MotionEvent.ACTION_DOWN, 500, 750);
        touch(crop, MotionEvent.ACTION_MOVE, 3500, 3750);
        // A +3000 drag pins the 800 by 500 rectangle to the right and bottom: 1000 - 800 = 200 and
        // 2000 - 500 = 1500.
        assertEquals(new RectF(200, 1500, 1000, 2000), crop.getCropRect());
        touch(crop, MotionEvent.ACTION_MOVE, -5000, -5000);
        // A large negative drag pins the rectangle to the top-left with its size unchanged.
        assertEquals(new RectF(0, 0, 800, 500), crop.getCropRect());
    }

    @Test
    public void keyboardWatcherReportsOnlyJumpsOver200px() {
        // Only create() is called, not setup(), so the window is never attached.
        Activity created = Robolectric.buildActivity(Activity.class).create().get();
        List<String> events = new ArrayList<>();
        KeyboardHeightWatcher.register(created, new KeyboardHeightWatcher.KeyboardListener() {
            public void onKeyboardShown(int heightDiff) { events.add("shown " + heightDiff); }
            public void onKeyboardHidden(int heightDiff) { events.add("hidden " + heightDiff); }
        });
        // The window is not attached, so its visible frame is the display's size.
        Display display = created.getWindowManager().getDefaultDisplay();
        // Against the starting 2000, 1850 differs by 150 and is ignored, while 1700 differs by 300
        // and is reported as shown. Then 1500 is 200 from 1700, not over the limit, and 1950 is
        // 250 above 1700 and reported as hidden. So the watcher compares against 1700 after its
        // first report.
        int[] heights = {2000, 1850, 1700, 1500, 1950};
        for (int height : heights) {
            shadowOf(display).setHeight(height);
            // Firing the global-layout callback by hand simulates the relayout that a keyboard
            // resize would cause.
            created.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(Arrays.asList("shown 300", "hidden 250"), events);
    }

    @Test
    public void tranImageViewFillsBoxesAfterTheFirstAnnotation() {
        TranImageView view = new TranImageView(activity);
        ImageTranslateResponse response = new ImageTranslateResponse();
        // Each polygon is a list of x, y points: two in the first, four in the second and two in
        // the third.
        int[][][] polygons = {{{0, 0}, {9, 9}}, {{5, 40}, {30, 20}, {25, 60}, {8, 50}}, {{70, 3}, {90, 8}}};
        List<ImageTranslateResponse.TransTextAn> annotations = new ArrayList<>();
        for (int[][] polygon : polygons) {
            // TransTextAn, BoundingPoly and VerticeInfo are inner classes, so each needs an
            // enclosing response instance.
            ImageTranslateResponse.TransTextAn annotation = response.new TransTextAn();
            annotation.boundingPoly = response.new BoundingPoly();
            annotation.boundingPoly.vertices = new ArrayList<>();
            for (int[] point : polygon) {
                ImageTranslateResponse.VerticeInfo vertex = response.new VerticeInfo();
                vertex.x = point[0];
                vertex.y = point[1];
                annotation.boundingPoly.vertices.add(vertex);
            }
            annotations.add(annotation);
        }
        List<Rect> boxes = new ArrayList<>();
        view.setRounds(annotations);
        // The Canvas subclass records each rectangle instead of rendering it, and checks that
        // every box is drawn filled.
        view.onDraw(new Canvas() {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                assertEquals(Paint.Style.FILL, paint.getStyle());
                // Copying keeps each recorded box separate from the Rect object passed in.
                boxes.add(new Rect(rect));
            }
        });
        // Only the second and third annotations produce boxes, each spanning the min and max of
        // its points; for example, the second's x runs 5 to 30 and its y 20 to 60.
        assertEquals(Arrays.asList(new Rect(5, 20, 30, 60), new Rect(70, 3, 90, 8)), boxes);
    }

    @Test
    public void viewPagerTakesTouchesOnlyWhenScrollEnabled() {
        SViewPager pager = new SViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        // Setting the pager as content and idling attaches it and lets it lay out its two pages.
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // A down at x 250 followed 10 ms later by a move to x 100 is a 150 px horizontal swipe.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 200, 0);
        MotionEvent swipe = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0);

        // With scrolling off, neither event is intercepted and the pager does not consume the
        // down.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(swipe));
        assertFalse(pager.dispatchTouchEvent(down));

        pager.setCanScroll(true);
        // The down is sent first so the pager has a starting point to measure the swipe from.
        pager.onInterceptTouchEvent(down);
        assertTrue(pager.onInterceptTouchEvent(swipe));
        assertTrue(pager.dispatchTouchEvent(down));
    }
}
