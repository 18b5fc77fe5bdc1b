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
                int maxW = vertices.get(0).x;
                int minW = vertices.get(0).x;
                int maxH = vertices.get(0).y;
                int minH = vertices.get(0).y;
                for (int y = 0; y < vertices.size(); y++) {
                    if (vertices.get(y).x > maxW) {
                        maxW = vertices.get(y).x;
                    }
                    if (vertices.get(y).x < minW) {
                        minW = vertices.get(y).x;
                    }
                    if (vertices.get(y).y > maxH) {
                        maxH = vertices.get(y).y;
                    }
                    if (vertices.get(y).y < minH) {
                        minH = vertices.get(y).y;
                    }
                }
                Rect rect = new Rect();
                rect.left = minW;
                rect.top = minH;
                rect.right = maxW;
                rect.bottom = maxH;
                canvas.drawRect(rect, paint);
            }
        }
    }

    public void setRounds(List<ImageTranslateResponse.TransTextAn> translations) {
        this.translations = translations;
        invalidate();
    }
}
