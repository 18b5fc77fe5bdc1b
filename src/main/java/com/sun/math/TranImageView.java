/*
 * An image view that draws its image and then paints solid white rectangles over the regions given
 * to setRounds. Each TransTextAn's boundingPoly vertices are reduced to an axis-aligned box from
 * their minimum and maximum x and y. The box is drawn with a white Paint that every constructor
 * creates. setRounds stores the list and invalidates, so the next onDraw uses it. A null list
 * draws nothing extra.
 */
package com.sun.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

public class TranImageView extends AppCompatImageView {

    public Paint paint;

    public List<ImageTranslateResponse.TransTextAn> translations;

    /**
     * All three constructors call this, so paint is set before the first onDraw. A new Paint uses
     * the FILL style by default, so the rectangles are solid.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    public TranImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TranImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

    }

    public TranImageView(Context context) {
        super(context);
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (translations != null) {
            // Fills the bounding box of every entry after the first one
            for (int i = 1; i < translations.size(); i++) {
                final List<ImageTranslateResponse.VerticeInfo> vertices = translations.get(i).boundingPoly.vertices;
                // The extremes start from the first vertex, so an entry with an empty vertices
                // list throws IndexOutOfBoundsException here.
                int maxX = vertices.get(0).x;
                int minX = vertices.get(0).x;
                int maxY = vertices.get(0).y;
                int minY = vertices.get(0).y;
                for (int j = 0; j < vertices.size(); j++) {
                    if (vertices.get(j).x > maxX) {
                        maxX = vertices.get(j).x;
                    }
                    if (vertices.get(j).x < minX) {
                        minX = vertices.get(j).x;
                    }
                    if (vertices.get(j).y > maxY) {
                        maxY = vertices.get(j).y;
                    }
                    if (vertices.get(j).y < minY) {
                        minY = vertices.get(j).y;
                    }
                }
                // For vertices (10,20), (50,20), (50,40) and (10,40), the loop gives minX 10, minY
                // 20, maxX 50 and maxY 40, so Rect(10,20,50,40). These values go to the canvas
                // unchanged.
                Rect rect = new Rect();
                rect.left = minX;
                rect.top = minY;
                rect.right = maxX;
                rect.bottom = maxY;
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * Keeps the caller's list reference and schedules a redraw. Call invalidate on the UI thread.
     */
    public void setRounds(List<ImageTranslateResponse.TransTextAn> translations) {
        this.translations = translations;
        invalidate();
    }
}
