/*
 * Draws a dimmed overlay with a rounded, undimmed crop window and lets the user drag its corners,
 * edges or interior to resize or move it. onSizeChanged places the initial rectangle. On
 * ACTION_DOWN, onTouchEvent picks a handle with findHandle, then feeds per-move deltas to
 * moveHandle. onDraw repaints from the shared cropRect. Each change clamps edges to the view
 * bounds and against minCropSize, and getCropRect hands out a copy.
 */
package com.sun.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class CropOverlayView extends View {

    public enum CropHandle {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        LEFT, TOP, RIGHT, BOTTOM, CENTER, OUTSIDE
    }

    /**
     * overlayPaint fills the dimmed area, cornerPaint strokes the rounded outline, and handlePaint
     * strokes the L-shaped corner marks; initPaints creates all three.
     */
    public Paint overlayPaint, cornerPaint, handlePaint;
    /**
     * Crop window in view pixels, the geometry shared by drawing, hit testing and moving; it stays
     * empty until onSizeChanged sets it.
     */
    public RectF cropRect;
    /**
     * Besides the drawn rounding, this widens the corner hit radius in isNearPoint and trims the
     * edge and center hit zones in findHandle, so changing it also changes touch behavior.
     */
    public float cornerRadius = 20f;
    public float minEdgeLength = 50f;
    /**
     * Half-width of the edge hit band; the corner hit radius is this plus cornerRadius, 30 + 20 =
     * 50 px by default.
     */
    public float touchTolerance = 30f;

    // lưu vị trí touch trước đó
    public float lastTouchX, lastTouchY;

    /**
     * Set on ACTION_DOWN and used by every following ACTION_MOVE until ACTION_UP resets it to
     * OUTSIDE.
     */
    public CropHandle touchedHandle = CropHandle.OUTSIDE;

    // Kích thước tối thiểu cho vùng crop
    public float minCropSize = 150f;

    public CropOverlayView(Context context) {
        super(context);
        initPaints();
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /** Cho phép thay đổi bán kính bo góc */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate(); // vẽ lại
    }

    /** Trả bản sao vùng crop */
    public RectF getCropRect() {
        // A new RectF, so a caller that edits the result does not move the live crop window.
        return new RectF(cropRect);
    }

    /**
     * Every constructor calls this; it must run before onSizeChanged or onDraw, because both
     * dereference cropRect.
     */
    public final void initPaints() {
        // cornerPaint dành cho bo góc
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3);
        cornerPaint.setAntiAlias(true);

        // handlePaint dành cho 4 góc chữ L
        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(5);
        handlePaint.setAntiAlias(true);

        overlayPaint = new Paint();
        // "#80000000" is black with alpha 0x80 (128 of 255), which dims whatever lies under the
        // overlay by about half.
        overlayPaint.setColor(Color.parseColor("#80000000"));
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);

        cropRect = new RectF();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Initial window: inset 10% on each side horizontally, top at 25% and bottom at 50% of the
        // height. A 1000x2000 view gives (100, 500, 900, 1000). It is reset on every size change,
        // which discards any user adjustment.
        float paddingX = w * 0.1f;
        float paddingY = h * 0.25f;
        cropRect.set(paddingX, paddingY, w - paddingX, h * 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // obscure bên ngoài vùng crop
        Path outerPath = new Path();
        // The full-view rect plus the inner rounded rect, filled with EVEN_ODD, paints only the
        // area outside the window and leaves the crop region clear.
        outerPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path innerPath = new Path();
        innerPath.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CW);
        outerPath.addPath(innerPath);
        outerPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(outerPath, overlayPaint);

        // vẽ đường viền bo góc
        canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, cornerPaint);

        // vẽ 4 handle-corner
        drawCorner(canvas, cropRect.left  + cornerRadius, cropRect.top    + cornerRadius, true,  true);
        // Each L mark sits cornerRadius inside its rectangle corner on both axes, with arms
        // pointing inward, so it lies just within the rounded outline.
        drawCorner(canvas, cropRect.right - cornerRadius, cropRect.top    + cornerRadius, false, true);
        drawCorner(canvas, cropRect.left  + cornerRadius, cropRect.bottom - cornerRadius, true,  false);
        drawCorner(canvas, cropRect.right - cornerRadius, cropRect.bottom - cornerRadius, false, false);
    }

    /**
     * Vẽ một góc L tại (x,y) với hai cánh dài arm px
     * @param right  nếu true thì cánh ngang hướng right, else hướng left
     * @param down   nếu true thì cánh dọc hướng down, else hướng up
     */
    public final void drawCorner(Canvas canvas, float x, float y, boolean right, boolean down) {
        // Arm length is fixed at 30 px and does not scale with cornerRadius or the rectangle size.
        float arm = 30f;
        if (right && down) {
            // top-left
            canvas.drawLine(x, y, x + arm, y, handlePaint);
            canvas.drawLine(x, y, x, y + arm, handlePaint);
        } else if (!right && down) {
            // top-right
            canvas.drawLine(x, y, x - arm, y, handlePaint);
            canvas.drawLine(x, y, x, y + arm, handlePaint);
        } else if (right && !down) {
            // bottom-left
            canvas.drawLine(x, y, x + arm, y, handlePaint);
            canvas.drawLine(x, y, x, y - arm, handlePaint);
        } else {
            // bottom-right
            canvas.drawLine(x, y, x - arm, y, handlePaint);
            canvas.drawLine(x, y, x, y - arm, handlePaint);
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                touchedHandle = findHandle(x, y);
                // Returning false for OUTSIDE declines the gesture, so this view receives no MOVE
                // or UP events for it.
                return touchedHandle != CropHandle.OUTSIDE;

            case MotionEvent.ACTION_MOVE:
                // moveHandle is driven by the delta from the previous event, not by absolute
                // positions, so lastTouchX/Y are refreshed on every move.
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                lastTouchX = x;
                lastTouchY = y;

                moveHandle(dx, dy);
                // invalidate schedules onDraw so the overlay follows the finger.
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                touchedHandle = CropHandle.OUTSIDE;
                return true;
        }

        // Other actions, including ACTION_CANCEL, go to View's default handling without changing
        // touchedHandle.
        return super.onTouchEvent(event);
    }

    /**
     * Tests run in priority order: corners, then the left and right edges, then the top and bottom
     * edges, then the interior, and the first match wins. With default sizes and rect
     * (100,500,900,1000), a touch at (130,520) is about 36 px from (100,500), which is under 50,
     * so TOP_LEFT.
     */
    public final CropHandle findHandle(float x, float y) {
        // 4 góc
        if (isNearPoint(x, y, cropRect.left, cropRect.top))       return CropHandle.TOP_LEFT;
        if (isNearPoint(x, y, cropRect.right, cropRect.top))      return CropHandle.TOP_RIGHT;
        if (isNearPoint(x, y, cropRect.left, cropRect.bottom))    return CropHandle.BOTTOM_LEFT;
        if (isNearPoint(x, y, cropRect.right, cropRect.bottom))   return CropHandle.BOTTOM_RIGHT;

        // 4 cạnh
        if (isNearEdge(x, y, cropRect.left, cropRect.top + cornerRadius,
                cropRect.left, cropRect.bottom - cornerRadius))             return CropHandle.LEFT;
        if (isNearEdge(x, y, cropRect.right, cropRect.top + cornerRadius,
                cropRect.right, cropRect.bottom - cornerRadius))            return CropHandle.RIGHT;
        if (isNearEdge(x, y, cropRect.left + cornerRadius, cropRect.top,
                cropRect.right - cornerRadius, cropRect.top))               return CropHandle.TOP;
        if (isNearEdge(x, y, cropRect.left + cornerRadius, cropRect.bottom,
                cropRect.right - cornerRadius, cropRect.bottom))            return CropHandle.BOTTOM;

        // bên trong (move)
        if (x > cropRect.left + cornerRadius && x < cropRect.right - cornerRadius
                && y > cropRect.top + cornerRadius && y < cropRect.bottom - cornerRadius)
            return CropHandle.CENTER;

        // Anything no test above matched, such as a point well outside the rectangle, is OUTSIDE.
        return CropHandle.OUTSIDE;
    }

    /**
     * Euclidean distance test against touchTolerance + cornerRadius (50 px by default), so the
     * corner grab area grows with the rounding.
     */
    public final boolean isNearPoint(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2))
                < (touchTolerance + cornerRadius);
    }

    /**
     * A segment counts as vertical when x1 equals x2. The touch must lie within touchTolerance of
     * the line and between the endpoints inclusive, which assumes the endpoints come in increasing
     * order.
     */
    public final boolean isNearEdge(float x, float y, float x1, float y1, float x2, float y2) {
        if (x1 == x2) { // cạnh đứng
            return Math.abs(x - x1) < touchTolerance
                    && y >= y1 && y <= y2;
        } else {        // cạnh ngang
            return Math.abs(y - y1) < touchTolerance
                    && x >= x1 && x <= x2;
        }
    }

    /**
     * Each edge update clamps twice: the inner min/max keeps the opposite side minCropSize away,
     * then the outer max(0) or min(getWidth/getHeight) keeps it inside the view. For LEFT with
     * rect (100,500,900,1000) and dx=-150: min(-50, 750) = -50, then max(0, -50) = 0. The corner
     * cases apply the two matching edge rules.
     */
    public final void moveHandle(float dx, float dy) {
        switch (touchedHandle) {
            case CENTER:
                // Moving keeps the size: left and top are clamped to between 0 and the view size
                // minus the saved size, and right and bottom are rebuilt from them. Width 800 in a
                // 1000 px view dragged to left -30 gives max(0, min(-30, 200)) = 0 and right 800.
                float rectWidth = cropRect.width();
                float rectHeight = cropRect.height();
                cropRect.offset(dx, dy);
                // Giới hạn trong canvas nhưng vẫn giữ cùng kích thước
                cropRect.left = Math.max(0, Math.min(cropRect.left, getWidth() - rectWidth));
                cropRect.top = Math.max(0, Math.min(cropRect.top, getHeight() - rectHeight));
                cropRect.right = cropRect.left + rectWidth;
                cropRect.bottom = cropRect.top + rectHeight;
                break;

            case LEFT:
                cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - minCropSize));
                break;
            case RIGHT:
                cropRect.right = Math.min(getWidth(), Math.max(cropRect.right + dx, cropRect.left + minCropSize));
                break;
            case TOP:
                cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - minCropSize));
                break;
            case BOTTOM:
                cropRect.bottom = Math.min(getHeight(), Math.max(cropRect.bottom + dy, cropRect.top + minCropSize));
                break;

            case TOP_LEFT:
                cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - minCropSize));
                cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - minCropSize));
                break;
            case TOP_RIGHT:
                cropRect.right = Math.min(getWidth(), Math.max(cropRect.right + dx, cropRect.left + minCropSize));
                cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - minCropSize));
                break;
            case BOTTOM_LEFT:
                cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - minCropSize));
                cropRect.bottom = Math.min(getHeight(), Math.max(cropRect.bottom + dy, cropRect.top + minCropSize));
                break;
            case BOTTOM_RIGHT:
                cropRect.right = Math.min(getWidth(), Math.max(cropRect.right + dx, cropRect.left + minCropSize));
                cropRect.bottom = Math.min(getHeight(), Math.max(cropRect.bottom + dy, cropRect.top + minCropSize));
                break;
        }
    }
}
